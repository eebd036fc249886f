package com.elrorio.ftpapplet;

/**
 * Marks the constructor of a listener that its outer class may call (ToggleSelectionListener).
 */
final class AccessMarker {
}
