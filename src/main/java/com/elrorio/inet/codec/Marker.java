/*
 * Declares an empty package-private interface with no methods to implement.
 */
package com.elrorio.inet.codec;

interface Marker {
}
