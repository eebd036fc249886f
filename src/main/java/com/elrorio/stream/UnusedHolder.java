/*
 * Declares no fields or methods, only an empty package-private constructor.
 */
package com.elrorio.stream;

class UnusedHolder {
    UnusedHolder() {
    }
}
