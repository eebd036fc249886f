/*
 * Tree cell editor that behaves like the Swing default editor. It also attaches a focus listener
 * to the text field, so leaving the field commits a site rename through the owning TreePanel.
 */
package com.elrorio.ftpapplet.tree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

class FtpTreeCellEditor extends DefaultTreeCellEditor {
    /**
     * The panel whose tree and store EditFocusListener reads when it commits a rename.
     */
    final TreePanel owner;

    public FtpTreeCellEditor(TreePanel treePanel,
                             JTree parent,
                             DefaultTreeCellRenderer renderer) {
        super(parent, renderer);
        this.owner = treePanel;
    }

    public Component getTreeCellEditorComponent(JTree tree,
                                                Object object,
                                                boolean isSelected,
                                                boolean expanded,
                                                boolean isLeaf,
                                                int row) {

        Component component = super.getTreeCellEditorComponent(tree, object, isSelected, expanded, isLeaf, row);

        // the text field inside the container gets a listener that applies the rename on focus loss
        if (component instanceof EditorContainer) {
            EditorContainer container = (EditorContainer)component;
            // Only the container's first child is checked. If that child is not a
            // DefaultTextField, no listener is added and editing works as in the default editor.
            Component editingComponent = container.getComponent(0);
            if (editingComponent != null && editingComponent instanceof DefaultTextField) {
                DefaultTextField editableComponent = (DefaultTextField)editingComponent;
                editableComponent.addFocusListener(new EditFocusListener(this));
            }
        }

        // The component goes back exactly as the default editor built it, so only the added focus
        // behaviour differs.
        return component;
    }
}
