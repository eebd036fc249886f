/*
 * Declares a package-private class whose only member is an empty constructor.
 */
package com.elrorio.ftpapplet;

class PlaceholderHolder
{
    PlaceholderHolder()
    {
    }
}
