/*
 * Empty package-private class with no fields or methods.
 */
package com.elrorio.collections;

class Unused {
}
