/*
 * Applies an in-place rename from the tree's text field. focusGained records the selected node so
 * its old name is known, and focusLost writes the typed name to the store and saves it.
 */
package com.elrorio.ftpapplet.tree;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.TreePath;

class EditFocusListener implements FocusListener {
    private SiteNode editedNode;
    private TreePath editedPath;
    final FtpTreeCellEditor editor;

    EditFocusListener(FtpTreeCellEditor editor) {
        this.editor = editor;
    }

    /**
     * A tree selection is required: with none, getSelectionPath returns null and the next line
     * throws.
     */
    public void focusGained(FocusEvent e) {
        editedPath = TreePanel.getTree(editor.owner).getSelectionPath();
        editedNode = new SiteNode((SiteNode) editedPath.getLastPathComponent());
    }

    public void focusLost(FocusEvent e) {
        try {
            SiteNode lost = TreePanel.getStore(editor.owner).findNode(editedNode.getName());
            // If the store no longer holds a node under the old name, no rename is made.
            if (lost == null) {
                return;
            }

            DefaultTreeCellEditor.DefaultTextField field = (DefaultTreeCellEditor.DefaultTextField) e.getSource();
            String newName = field.getText();

            lost = TreePanel.getStore(editor.owner).findNode(editedNode.getName());
            // Unchanged text needs no save. Otherwise the store, the recorded node and the stored
            // node all take the new name before saving.
            if (newName.equals(editedNode.getName())) {
                return;
            }
            TreePanel.getStore(editor.owner).renameNode(editedNode, -1, newName);
            editedNode.setName(newName);
            lost.setName(newName);
            TreePanel.getStore(editor.owner).save();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }
}
