package com.elrorio.ftpapplet.tree;

/**
 * Marker interface
 * */
interface TreeMarker {
}
