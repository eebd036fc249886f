package com.elrorio.ftpapplet;

/**
 * Marks the constructors of the clipboard popup listeners (EditActionListener,
 * TextAreaPopupListener) that ClipboardTextField calls.
 */
final class EditMenu {
}
