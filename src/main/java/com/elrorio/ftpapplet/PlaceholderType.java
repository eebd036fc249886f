/*
 * Declares a package-private class with a public no-argument constructor and no state or
 * behaviour.
 */
package com.elrorio.ftpapplet;

class PlaceholderType {

    public PlaceholderType() {
    }
}
