package com.elrorio.ftpapplet.tree;

import java.util.Comparator;

/**
 * Compares two site nodes by name.
 */
final class NodeNameComparator implements Comparator<SiteNode> {
    public int compare(SiteNode first, SiteNode second) {
        return first.getName().compareTo(second.getName());
    }
}
