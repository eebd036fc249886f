package com.elrorio.ftpapplet.tree;

import java.util.Vector;

/**
 * Source of the site nodes shown in the tree.
 */
public interface TreeDataSource {
    /**
     * Attaches a newly created node.
     *
     * @param node new node
     */
    void attachNode(SiteNode node);

    /**
     * Add node to designated position of tree.
     *
     * @param node new node
     * @param index index to insert
     */
    void insertNode(SiteNode node, int index) throws Exception;

    /**
     * Rename affected node.
     *
     * @param node affected node
     * @param index index in tree
     * @param newValue new node value
     */
    void renameNode(SiteNode node, int index, String newValue) throws Exception;

    /**
     * @return tree root
     */
    SiteNode getRoot();

    /**
     * @return collection of nodes of tree root
     */
    Vector getNodes();

    /**
     * Store values.
     */
    void save() throws Exception;

    /**
     * Creates new site name.
     *
     * @param name original name
     * @return new valid node name
     */
    String normalizeName(String name);

    /**
     * Checks additional criteria for node name.
     *
     * @param name potential node name
     * @return true if name complies with criteria
     */
    boolean isValidName(String name);

    /**
     * Delete affected node.
     *
     * @param node affected node
     * @param nodeIndex index in tree
     */
    void removeNodeAt(SiteNode node, int nodeIndex) throws Exception;

    /**
     * Deletes node.
     * */
    void deleteNode(SiteNode node) throws Exception;

    /**
     * Marks a renamed node.
     *
     * @param renamedNodeName node name
     */
    void markRenamed(String renamedNodeName);

    /**
      * Updates the given node.
      *
      * @param siteNode node selected
      */
    void updateNode(SiteNode siteNode);

    /**
     * Returns currently selected node.
     * */
    SiteNode getSelected();

    boolean isReadOnly();

    /**
     * Find required node
     * */
    SiteNode findNode(String name);
}
