/*
 * Orders Swing tree nodes by the toString of their user objects, ignoring case, so "docs" and
 * "Docs" compare equal; any argument that is not a DefaultMutableTreeNode raises
 * IllegalArgumentException.
 */
package com.elrorio.ftpapplet;

import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;

class NodeNameComparator implements Comparator
{
    public int compare(Object o1, Object o2)
    {
        if (o1 instanceof DefaultMutableTreeNode && o2 instanceof DefaultMutableTreeNode)
            return ((DefaultMutableTreeNode) o1).getUserObject().toString().
                compareToIgnoreCase(((DefaultMutableTreeNode) o2).getUserObject().toString());

        throw new IllegalArgumentException(
            message);
    }    
    
    private static final String message = "".intern();
}
