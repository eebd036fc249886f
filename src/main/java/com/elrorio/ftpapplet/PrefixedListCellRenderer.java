/*
 * Renders list entries as localized labels. Each value is joined to a fixed key prefix and looked
 * up through the options panel's context, while the default renderer still supplies selection
 * colors and the focus border.
 */
package com.elrorio.ftpapplet;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class PrefixedListCellRenderer extends DefaultListCellRenderer {
    final OptionsPanel owner;
    private static final String prefix;

    private PrefixedListCellRenderer(OptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Drops any icon the default renderer set when the value itself is an Icon, so only text
        // shows.
        label.setIcon(null);
        // For a value x, the key is prefix followed by x's string form; a null value yields the
        // prefix followed by null.
        label.setText(OptionsPanel.getContext(owner).localize(prefix + value));
        return label;
    }

    PrefixedListCellRenderer(OptionsPanel options, PasswordToggleListener marker) {
        this(options);
    }

    // Decodes the lookup key prefix with a repeating five-character XOR key.
    static {
        char ac[];
        int i = (ac = "".toCharArray()).length;
        int j = i;
        char ac1[] = ac;
        for (int k = 0; i > k; k++) {
            char[] ac3 = ac1;
            int l = k;
            char c = ac3[l];
            char c1;
            switch (k % 5) {
                case 0:
                    c1 = '\002';
                    break;

                case 1:
                    c1 = 'L';
                    break;

                case 2:
                    c1 = ')';
                    break;

                case 3:
                    c1 = '/';
                    break;

                default:
                    c1 = '?';
                    break;
            }
            ac3[l] = (char) (c ^ c1);
        }

        prefix = "type.";
    }
}
