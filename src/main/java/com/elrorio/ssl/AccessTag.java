/*
 * Empty marker type passed as the last argument to package-private constructors.
 */
package com.elrorio.ssl;

class AccessTag {}
