package com.elrorio.ftpapplet;

/**
 * Marks the constructor of TextInputKeyListener that its dialog calls.
 */
final class SyntheticAccess {
}
