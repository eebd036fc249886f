/*
 * A package-private interface with no methods, so it places no requirements on implementers.
 */
package com.elrorio.ftpapplet.ui;

interface MenuCallback {
}
