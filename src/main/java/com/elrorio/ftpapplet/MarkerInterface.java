/*
 * Declares an empty package-private interface with no methods.
 */
package com.elrorio.ftpapplet;

interface MarkerInterface
{
}
