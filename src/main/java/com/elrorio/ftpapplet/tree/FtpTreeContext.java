package com.elrorio.ftpapplet.tree;

import com.elrorio.ftpapplet.AppContext;
import com.elrorio.ftpapplet.OptionsPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * The site list of the site manager: the tree of sites and its buttons, for the site editor
 * ({@link OptionsPanel}), with the listener that tracks unsaved changes of the editor's fields.
 */
public class FtpTreeContext extends JPanel {

    private final TreePanel treePanel;
    private final ButtonPanel buttonPanel;
    private final TreeChangeListener changeListener = new TreeChangeListener(this);

    public FtpTreeContext(TreeDataSource store, OptionsPanel editor, AppContext context, ActionListener edit,
                          ActionListener connect, TreeSelectionListener selection) {
        super(new BorderLayout(6, 6));
        treePanel = new TreePanel(store);
        treePanel.refreshFrom(editor);
        treePanel.addSelectionListener(selection);
        buttonPanel = new ButtonPanel(treePanel, store, context, edit, connect);
        add(treePanel, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new BorderLayout());
        buttons.add(buttonPanel, BorderLayout.NORTH);
        add(buttons, BorderLayout.EAST);
    }

    public TreeChangeListener getChangeListener() {
        return changeListener;
    }

    public TreePanel getTreePanel() {
        return treePanel;
    }

    /** The selected site; null when the root is selected. */
    public SiteNode getSelectedSite() {
        return buttonPanel.getSelected();
    }

    /** Selects the site of the given name. */
    public void select(SiteNode site) {
        TreePanel.getTree(treePanel).setSelectionPath(new TreePath(site.getPath()));
    }
}
