/*
 * Swing panel that shows a tree of SiteNode objects supplied by a TreeDataSource through a
 * RemoteTreeModel. Each edit (create, remove, move, rename) updates the tree model, then the
 * store, then saves the store, and finally restores selection and scrolling. Selecting the root
 * notifies registered Refreshable listeners, and the static accessors let other classes in the
 * package reach the tree, the store and that notification.
 */
package com.elrorio.ftpapplet.tree;

import com.elrorio.ftpapplet.OptionsPanel;
import com.elrorio.ftpapplet.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public class TreePanel extends JPanel {
    private JTree tree;
    protected SiteNode rootNode;
    /**
     * Holds Refreshable objects added through addRefreshListener; they are refreshed in insertion
     * order.
     */
    private List listeners = new ArrayList();
    static final int panelWidthWide = 460;
    static final int panelHeightShort = 300;
    static final int panelHeight = 340;
    static final int panelWidthFull = 640;
    private TreeDataSource store;
    private RemoteTreeModel treeModel;
    private static final String iconResource;
    private JScrollPane scrollPane = null;
    private static final String[] texts;

    // XOR-decode the string constants
    static {
        String[] strings = new String[3];
        char[] charArray = "".toCharArray();
        for (int ox = 0; ox < charArray.length; ox++) {
            int i;
            switch (ox % 5) {
                case 0:
                    i = 2;
                    break;
                case 1:
                    i = 57;
                    break;
                case 2:
                    i = 37;
                    break;
                case 3:
                    i = 74;
                    break;
                default:
                    i = 103;
                    break;
            }
            charArray[ox] = (char) (charArray[ox] ^ i);
        }
        iconResource = "images/site.png";
        charArray = "".toCharArray();
        for (int ox = 0; ox < charArray.length; ox++) {
            int i;
            switch (ox % 5) {
                case 0:
                    i = 2;
                    break;
                case 1:
                    i = 57;
                    break;
                case 2:
                    i = 37;
                    break;
                case 3:
                    i = 74;
                    break;
                default:
                    i = 103;
                    break;
            }
            charArray[ox] = (char) (charArray[ox] ^ i);
        }
        strings[0] = "Center";
        charArray = "".toCharArray();
        for (int ox = 0; ox < charArray.length; ox++) {
            int i;
            switch (ox % 5) {
                case 0:
                    i = 2;
                    break;
                case 1:
                    i = 57;
                    break;
                case 2:
                    i = 37;
                    break;
                case 3:
                    i = 74;
                    break;
                default:
                    i = 103;
                    break;
            }
            charArray[ox] = (char) (charArray[ox] ^ i);
        }
        strings[1] = "Name of the site:";
        charArray = "".toCharArray();
        for (int ox = 0; ox < charArray.length; ox++) {
            int i;
            switch (ox % 5) {
                case 0:
                    i = 2;
                    break;
                case 1:
                    i = 57;
                    break;
                case 2:
                    i = 37;
                    break;
                case 3:
                    i = 74;
                    break;
                default:
                    i = 103;
                    break;
            }
            charArray[ox] = (char) (charArray[ox] ^ i);
        }
        strings[2] = "New Site";
        texts = strings;
    }

    public TreePanel(TreeDataSource treeDataSource) {
        this.setLayout(new BorderLayout());
        this.store = treeDataSource;
        this.buildUi();
    }

    /**
     * The root is read from the store once; the tree keeps a fixed preferred width of 150 with
     * whatever height its rows need, and selection mode 1 is single-path selection.
     */
    private void buildUi() {
        this.rootNode = this.store.getRoot();
        this.treeModel = new RemoteTreeModel(this.store, this.rootNode);
        this.tree = new JTree(this.treeModel);
        this.tree.setFocusable(true);
        this.tree.setPreferredSize(
                new Dimension(150, this.tree.getPreferredSize().height));
        this.tree.getSelectionModel().setSelectionMode(1);
        // One icon serves the leaf, closed and open states, so every node looks alike; the editor
        // gets the same renderer so a node keeps that icon while it is being edited.
        DefaultTreeCellRenderer defaultTreeCellRenderer = new DefaultTreeCellRenderer();
        ImageIcon imageIcon = new ImageIcon(
                Resources.class.getResource(iconResource));
        defaultTreeCellRenderer.setLeafIcon(imageIcon);
        defaultTreeCellRenderer.setClosedIcon(imageIcon);
        defaultTreeCellRenderer.setOpenIcon(imageIcon);
        this.tree.setCellRenderer(defaultTreeCellRenderer);
        this.scrollPane = new JScrollPane(this.tree);
        this.add(texts[0], this.scrollPane);
        this.setOpaque(true);
        this.tree.setEditable(true);
        this.tree.setExpandsSelectedPaths(false);
        this.tree.addTreeSelectionListener(new RootSelectionListener(this));
        this.tree.setCellEditor(
                new FtpTreeCellEditor(
                        this, this.tree,
                        (DefaultTreeCellRenderer) tree.getCellRenderer()));
        // When editing is interrupted, for instance by selecting another node, the edit is
        // committed rather than discarded.
        this.tree.setInvokesStopCellEditing(true);
        // No Refreshable can have been added yet during construction, so this first notification
        // reaches no refresh listener.
        this.selectRootNode();
    }

    /**
     * The selection change reaches every TreeSelectionListener on the tree, including those added
     * through addSelectionListener, before the refresh listeners run.
     */
    public void selectRootNode() {
        TreePath treePath = new TreePath(rootNode.getPath());
        this.tree.setSelectionPath(treePath);
        this.notifyListeners();
    }

    /**
     * Clearing the preferred size lets the tree recompute its height for the new row; the width of
     * 150 is then restored with that height. The name comes from store.normalizeName applied to
     * the default text, and the node is attached and saved before editing starts so the user can
     * rename it at once. If the store throws, the model already holds the node.
     */
    public TreePath createNode() throws Exception {
        this.tree.setPreferredSize(null);
        this.tree.invalidate();
        this.tree.validate();
        this.tree.repaint();
        SiteNode siteNode = this.treeModel.addNode(
                this.store.normalizeName(texts[2]));
        TreePath treePath = new TreePath(siteNode.getPath());
        this.store.attachNode(siteNode);
        this.store.save();
        this.tree.setPreferredSize(
                new Dimension(150, this.tree.getPreferredSize().height));
        // The scroll bar is set to its maximum first, then scrollPathToVisible settles on the new
        // row's position.
        JScrollBar jScrollBar = this.scrollPane.getVerticalScrollBar();
        jScrollBar.setValue(jScrollBar.getMaximum());
        this.tree.invalidate();
        this.tree.validate();
        this.tree.repaint();
        this.tree.setSelectionPath(treePath);
        this.tree.scrollPathToVisible(treePath);
        this.tree.startEditingAtPath(treePath);
        return treePath;
    }

    /**
     * Unlike selectNode, this touches neither the model nor the store; it only selects, reveals
     * and opens the path for editing.
     */
    public void selectPath(TreePath treePath) {
        this.tree.setSelectionPath(treePath);
        this.tree.scrollPathToVisible(treePath);
        this.tree.startEditingAtPath(treePath);
    }

    /**
     * Does nothing without a selection; the root, which has no parent, is never removed, though
     * the tree is still resized and repainted. Otherwise the model reports the node's index, which
     * the store needs to drop the same entry; then the node leaves the model, the store is saved,
     * and the root becomes selected, which fires the refresh listeners.
     */
    public void removeNode() throws Exception {
        boolean bl = SiteNode.reentryCount != 0;
        TreePath treePath = this.tree.getSelectionPath();
        Object selected = treePath;
        if (!bl) {
            if (selected == null) {
                return;
            }
            selected = treePath.getLastPathComponent();
        }
        DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode) selected;
        MutableTreeNode mutableTreeNode = (MutableTreeNode) defaultMutableTreeNode.getParent();
        SiteNode siteNode = (SiteNode) treePath.getLastPathComponent();
        if (!bl) {
            if (mutableTreeNode != null) {
                this.tree.setPreferredSize(null);
                this.tree.invalidate();
                this.tree.validate();
                this.tree.repaint();
                int n = this.treeModel.removeNode(siteNode);
                this.store.removeNodeAt(siteNode, n);
                this.treeModel.removeNodeFromParent(defaultMutableTreeNode);
                this.store.save();
                this.selectRootNode();
            }
            this.tree.setPreferredSize(
                    new Dimension(150, this.tree.getPreferredSize().height));
            this.tree.invalidate();
            this.tree.validate();
        }
        this.tree.repaint();
    }

    /**
     * Same as selectNode with reloading enabled.
     */
    public void moveNode(SiteNode siteNode) throws Exception {
        this.selectNode(siteNode, true);
    }

    /**
     * Returns early without a selection. The store receives siteNode at the index the model gives
     * for its name and is saved; only when bl is true is the parent of the current selection
     * reloaded and siteNode selected and scrolled to, otherwise the method stops after saving.
     */
    public void selectNode(SiteNode siteNode, boolean bl) throws Exception {
        boolean bl2 = SiteNode.reentryCount != 0;
        TreePath treePath = this.tree.getSelectionPath();
        Object selected = treePath;
        if (!bl2) {
            if (selected == null) {
                return;
            }
            selected = treePath.getLastPathComponent();
        }
        MutableTreeNode mutableTreeNode = (MutableTreeNode) ((DefaultMutableTreeNode) selected).getParent();
        int n = this.treeModel.indexOfName(siteNode.getName());
        this.store.insertNode(siteNode, n);
        this.store.save();
        if (!bl2) {
            if (!bl) {
                return;
            }
            this.treeModel.reload(mutableTreeNode);
        }
        treePath = new TreePath(siteNode.getPath());
        this.tree.setSelectionPath(treePath);
        this.tree.scrollPathToVisible(
                new TreePath(siteNode.getPath()));
    }

    /**
     * Prompts with the selected node's current name; cancelling or entering an empty string leaves
     * everything unchanged. A new name is applied to the selected node through the model, the
     * model reloads, and the index of the new name decides where siteNode goes in the store before
     * saving; the renamed node is then selected and shown.
     */
    public void renameNode(SiteNode siteNode) throws Exception {
        boolean bl = SiteNode.reentryCount != 0;
        TreePath treePath = this.tree.getSelectionPath();
        Object selected = treePath;
        if (!bl) {
            if (selected == null) {
                return;
            }
            selected = treePath.getLastPathComponent();
        }
        SiteNode siteNode2 = (SiteNode) selected;
        String string = JOptionPane.showInputDialog(
                this.getParent(), texts[1],
                siteNode2.getName());
        if (!bl) {
            if (string == null) {
                return;
            }
        }
        // n is 1 for an empty answer, which returns; otherwise it is replaced by the index
        // computed below.
        int n = string.equals("") ? 1 : 0;
        if (!bl) {
            if (n != 0) {
                return;
            }
            this.treeModel.valueForPathChanged(treePath, string);
            this.treeModel.reload();
            n = this.treeModel.indexOfName(string);
        }
        this.store.insertNode(siteNode, n);
        this.store.save();
        treePath = new TreePath(siteNode2.getPath());
        this.tree.setSelectionPath(treePath);
        this.tree.scrollPathToVisible(
                new TreePath(siteNode2.getPath()));
    }

    public void addSelectionListener(TreeSelectionListener treeSelectionListener) {
        this.tree.addTreeSelectionListener(treeSelectionListener);
    }

    /**
     * Calls refresh on each registered listener in the order they were added.
     */
    private void notifyListeners() {
        boolean bl = SiteNode.reentryCount != 0;
        for (Refreshable refreshable : (List<Refreshable>) this.listeners) {
            refreshable.refresh();
            if (bl) {
                break;
            }
        }
    }

    /**
     * Null is ignored; the same object added twice is refreshed twice.
     */
    public void addRefreshListener(Refreshable refreshable) {
        if (refreshable != null) {
            this.listeners.add(refreshable);
        }
    }

    public void setEditable(boolean bl) {
        this.tree.setEditable(bl);
    }

    /**
     * Hands the options panel to the tree model as its owner; nothing else in this class uses it.
     */
    protected void refreshFrom(OptionsPanel optionsPanel) {
        this.treeModel.setOwner(optionsPanel);
    }

    /**
     * Package-level accessors let other classes in the package reach the private notification,
     * tree and store.
     */
    static void fireListeners(TreePanel treePanel) {
        treePanel.notifyListeners();
    }

    static JTree getTree(TreePanel treePanel) {
        return treePanel.tree;
    }

    static TreeDataSource getStore(TreePanel treePanel) {
        return treePanel.store;
    }
}
