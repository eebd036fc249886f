package com.elrorio.ftpapplet.tree;

import com.elrorio.ftpapplet.OptionsPanel;

import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Builds a tree model for display.
 * Manages the nodes vector from TreeDataSource.
 */
public class RemoteTreeModel extends DefaultTreeModel {
    private TreeDataSource source;
    private Vector nodes;
    private SiteNode root;
    private OptionsPanel owner;

    /**
     * @param source tree data source
     */
    public RemoteTreeModel(TreeDataSource source, SiteNode root) {
        super(root);
        this.source = source;
        this.nodes = this.source.getNodes();
        this.root = root;
        loadNodes();
    }

    /**
     * Add all nodes from the outside.
     */
    private void loadNodes() {
        for(int i = 0; i < nodes.size(); i++) {
            insertNodeInto((SiteNode)nodes.elementAt(i), root, root.getChildCount());
        }
    }

    /**
     * @param parent parent node
     * @param index index of needed child
     * @return child node
     */
    public Object getChild(Object parent, int index) {
        if (((SiteNode)parent).getName().equals(root.getName())) {
            return nodes.elementAt(index);
        }
        return null;
    }

    /**
     * @param parent parent node
     * @return parent children count
     */
    public int getChildCount(Object parent) {
        if (((SiteNode) parent).getName().equals(root.getName())) {
            return nodes.size();
        }
        return 0;
    }

    /**
     * @param parent parent node
     * @param child needed node
     * @return index of child in parent
     */
    public int getIndexOfChild(Object parent, Object child) {
        if (((SiteNode) parent).getName().equals(root.getName())) {
            String childName = ((SiteNode) child).getName();
            for (int i = 0; i < nodes.size(); i++) {
                if (((SiteNode)nodes.elementAt(i)).getName().equals(childName)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public Object getRoot() {
        return root;
    }

    /**
     * @return true is node has no children
     */
    public boolean isLeaf(Object node) {
        if (((SiteNode) node).getName().equals(root.getName())) {
            return false;
        }
        return true;
    }

    /**
     * Rename affected node.
     *
     * @param path tree path
     * @param value new node value
     */
    public void valueForPathChanged(TreePath path, Object value) {
        SiteNode node = (SiteNode)path.getLastPathComponent();
        if (node.isProxyAuth()) {
            return;
        }
        int periodIndex = indexOfName(node.getName());
        String newValue = value.toString();
        if (periodIndex >= 0 && source.isValidName(newValue)) {
            try {
                source.renameNode(node, periodIndex, newValue);
                node.setName(newValue);
                source.save();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (root.getName().equals(node.getName())) {
            if (source.isValidName(newValue)) {
                try {
                    source.markRenamed(newValue);
                    root.setName(newValue);
                    source.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        owner.treeChanged();
    }

    /**
     * Adds new node to end of list.
     *
     * @param name node name
     * @return added node
     */
    public SiteNode addNode(String name) {
        int newNodeIndex = nodes.size();
        SiteNode node = new SiteNode();
        node.setName(name);
        nodes.add(node);
        insertNodeInto(node, root, root.getChildCount());
        return node;
    }

    /**
     * @param node removed node
     * @return index the node had in the vector of nodes
     */
    public int removeNode(SiteNode node) {
        int periodIndex = indexOfName(node.getName());
        nodes.remove(periodIndex);
        return periodIndex;
    }

    /**
     * @param name node name
     * @return node index in vector of nodes
     */
    public int indexOfName(String name) {
        for(int i = 0; i < nodes.size(); i++) {
            if (((SiteNode)nodes.elementAt(i)).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces the node of the given name with the one found in the source.
     *
     * @param name node name
     */
    public void replaceNode(String name) {
        SiteNode newNode = source.findNode(name);
        for (int i = 0; i < nodes.size(); i++) {
            SiteNode node = (SiteNode)nodes.elementAt(i);
            if (node.getName().equals(name)) {
                nodes.set(i, newNode);
                break;
            }
        }
    }

    protected void setOwner(OptionsPanel pan6) {
       owner = pan6 ;
    }

    protected OptionsPanel getOwner() {
        return owner;
    }
}
