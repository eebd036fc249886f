package com.elrorio.ftpapplet;

/**
 * The answer of a ChoiceDialog.
 */
public enum DialogResult {
    OK,
    CANCEL
}
