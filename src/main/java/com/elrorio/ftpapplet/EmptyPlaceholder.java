/*
 * Declares a package-private class with no fields or methods.
 */
package com.elrorio.ftpapplet;

class EmptyPlaceholder {

}
