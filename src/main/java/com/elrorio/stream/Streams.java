/*
 * Package-private class that declares no members or behavior.
 */
package com.elrorio.stream;

class Streams {
}
