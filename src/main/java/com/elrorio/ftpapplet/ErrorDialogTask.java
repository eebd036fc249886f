/*
 * Shows a single modal error dialog when run, using the uploader's controller both to find the
 * dialog's parent component and to localize the title and message keys held in strings.
 */
package com.elrorio.ftpapplet;

import javax.swing.JOptionPane;

class ErrorDialogTask implements Runnable {
    final ParallelUploader owner;
    private static final String[] strings;

    ErrorDialogTask(ParallelUploader owner) {
        this.owner = owner;
    }

    /**
     * strings[1] supplies the message and strings[0] the title; the final 0 is
     * JOptionPane.ERROR_MESSAGE, which picks the error icon. The controller is fetched separately
     * for each of the three arguments.
     */
    public void run() {
        JOptionPane.showMessageDialog(ParallelUploader.getController(owner).getDialogParent(),
                ParallelUploader.getController(owner).localize(strings[1]),
                ParallelUploader.getController(owner).localize(strings[0]), 0);
    }

    // Decodes the string table with a repeating five-character XOR key.
    static {

        // Two slots: index 0 holds the title key and index 1 the message key, in the order run
        // reads them.
        String as[] = new String[2];
        char[] ac = "".toCharArray();
        char[] ac2;
        int i;
        int j = i = (ac2 = ac).length;
        char[] ac3 = ac2;
        for (int k = 0; (j = j) > k; k++) {
            char[] ac1 = ac3;
            int l = k;
            char c = ac1[l];
            char c1;
            switch (k % 5) {
                case 0:
                    c1 = 'X';
                    break;

                case 1:
                    c1 = '+';
                    break;

                case 2:
                    c1 = 'f';
                    break;

                case 3:
                    c1 = 'X';
                    break;

                default:
                    c1 = '%';
                    break;
            }
            ac1[l] = (char) (c ^ c1);
        }

        as[0] = "error.title";
        char[] ac4;
        int i1 = (ac4 = "".toCharArray()).length;
        j = i = i1;
        char ac6[] = ac4;
        for (int j1 = 0; (i = i1) > j1; j1++) {
            char[] ac8 = ac6;
            int k1 = j1;
            char c2 = ac8[k1];
            char c4;
            switch (j1 % 5) {
                case 0:
                    c4 = 'X';
                    break;

                case 1:
                    c4 = '+';
                    break;

                case 2:
                    c4 = 'f';
                    break;

                case 3:
                    c4 = 'X';
                    break;

                default:
                    c4 = '%';
                    break;
            }
            ac8[k1] = (char) (c2 ^ c4);
        }

        as[1] = "error.upload";
        strings = as;
    }
}
