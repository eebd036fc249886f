package com.elrorio.ftpapplet.tree;

import com.elrorio.ftpapplet.AppContext;

import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The site manager's buttons: new, rename, save (the form into the site), delete, up, down, sort and connect.
 */
public class ButtonPanel extends JPanel {

    private final TreePanel tree;
    private final TreeDataSource store;
    private final AppContext context;
    private final JButton newButton, renameButton, editButton, deleteButton, upButton, downButton, sortButton, connectButton;

    public ButtonPanel(TreePanel tree, TreeDataSource store, AppContext context, ActionListener edit, ActionListener connect) {
        super(new GridLayout(0, 1, 4, 4));
        this.tree = tree;
        this.store = store;
        this.context = context;
        newButton = button("sites.new", new NewNodeListener(this));
        renameButton = button("sites.rename", new RenameNodeListener(this));
        editButton = button("sites.save", edit);
        deleteButton = button("sites.delete", new DeleteNodeListener(this));
        upButton = button("sites.up", new UpListener(this));
        downButton = button("sites.down", new DownListener(this));
        sortButton = button("sites.sort", new MoveNodeListener(this));
        connectButton = connect == null ? null : button("sites.connect", connect);
        tree.addSelectionListener(new ButtonStateListener(this));
        tree.addRefreshListener(new ButtonDisabler(this));
        new ButtonDisabler(this).refresh();
    }

    private JButton button(String key, ActionListener listener) {
        JButton button = new JButton(context.localize(key));
        button.setName(key);
        button.addActionListener(listener);
        add(button);
        return button;
    }

    /** The selected site; null when the root or nothing is selected. */
    SiteNode getSelected() {
        TreePath path = TreePanel.getTree(tree).getSelectionPath();
        SiteNode node = path == null ? null : (SiteNode) path.getLastPathComponent();
        return node == null || node.isRoot() ? null : node;
    }

    private void fail(Exception e) {
        context.showError(e.getMessage(), context.localize("error.title"));
    }

    static JButton getRenameButton(ButtonPanel panel) {
        return panel.renameButton;
    }

    static JButton getEditButton(ButtonPanel panel) {
        return panel.editButton;
    }

    static JButton getDeleteButton(ButtonPanel panel) {
        return panel.deleteButton;
    }

    static JButton getNewButton(ButtonPanel panel) {
        return panel.newButton;
    }

    static JButton getConnectButton(ButtonPanel panel) {
        return panel.connectButton;
    }

    /** A site can be connected to when one of the transfer factories knows its type. */
    static boolean canConnect(ButtonPanel panel, SiteNode node) {
        return node.getType() != null && node.getType().length() > 0;
    }

    static void addNode(ButtonPanel panel) {
        try {
            panel.tree.createNode();
        } catch (Exception e) {
            panel.fail(e);
        }
    }

    static void deleteNode(ButtonPanel panel) {
        try {
            panel.tree.removeNode();
            ((DefaultTreeModel) TreePanel.getTree(panel.tree).getModel()).reload();
            panel.tree.selectRootNode();
        } catch (Exception e) {
            panel.fail(e);
        }
    }

    static void renameNode(ButtonPanel panel) {
        SiteNode node = panel.getSelected();
        try {
            if (node != null)
                panel.tree.renameNode(node);
        } catch (Exception e) {
            panel.fail(e);
        }
    }

    /** Sorts the sites by name. */
    static void moveNode(ButtonPanel panel) {
        Collections.sort(panel.store.getNodes(), SiteNode.nodeComparator);
        SiteNode node = panel.getSelected();
        try {
            if (node != null) {
                panel.tree.moveNode(node);
            } else {
                panel.store.save();
                refresh(panel);
            }
        } catch (Exception e) {
            panel.fail(e);
        }
    }

    static void moveUp(ButtonPanel panel) {
        move(panel, -1);
    }

    static void moveDown(ButtonPanel panel) {
        move(panel, 1);
    }

    private static void move(ButtonPanel panel, int step) {
        SiteNode node = panel.getSelected();
        Vector nodes = panel.store.getNodes();
        int index = nodes.indexOf(node);
        if (node == null || index + step < 0 || index + step >= nodes.size())
            return;
        nodes.remove(index);
        nodes.add(index + step, node);
        try {
            panel.tree.moveNode(node);
        } catch (Exception e) {
            panel.fail(e);
        }
    }

    static void refresh(ButtonPanel panel) {
        ((DefaultTreeModel) TreePanel.getTree(panel.tree).getModel()).reload();
        panel.tree.selectRootNode();
    }
}
