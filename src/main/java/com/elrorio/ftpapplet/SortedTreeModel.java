/*
 * Keeps each parent's children ordered by the given comparator by making insertNodeInto ignore the
 * requested index and binary-search for a position instead. The search gives a correct place only
 * while the existing children are already in comparator order.
 */
package com.elrorio.ftpapplet;

import java.util.Comparator;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

class SortedTreeModel extends DefaultTreeModel
{
    private Comparator comparator;

    public SortedTreeModel(TreeNode root, Comparator comparator)
    {
        super(root);
        this.comparator = comparator;
    }

    public SortedTreeModel(TreeNode root, boolean asksAllowsChildren,
            Comparator comparator)
    {
        super(root, asksAllowsChildren);
        this.comparator = comparator;
    }

    public void insertSorted(MutableTreeNode child, MutableTreeNode parent)
    {
        // Calls the superclass directly, since going through the override would recurse back here.
        super.insertNodeInto(child, parent, findInsertIndex(child, parent));
    }

    /**
     * insert so we are sorted
     */
    @Override
    public void insertNodeInto(MutableTreeNode child,
            MutableTreeNode parent, int index)
    {
        insertSorted(child, parent);
    }

    private int findInsertIndex(MutableTreeNode child, MutableTreeNode parent)
    {
        int childCount = parent.getChildCount();
        if (childCount == 0)
            return 0;
        if (childCount == 1)
        {
            int diff = comparator.compare(child, parent.getChildAt(0));
            return diff <= 0 ? 0 : 1;
        }
        return searchInsertIndex(child, parent, 0, childCount - 1);
    }

    private int searchInsertIndex(MutableTreeNode child,
            MutableTreeNode parent, int minIndex, int maxIndex)
    {
        if (minIndex == maxIndex)
        {
            int dif = comparator.compare(child, parent.getChildAt(minIndex));
            if (dif <= 0)
                return minIndex;
            else
                return minIndex + 1;
        }
        int medIdx = (minIndex + maxIndex) / 2;
        int diff = comparator.compare(child, parent.getChildAt(medIdx));
        // A child equal to an existing node goes before it. With children a, c, e and child d: the
        // middle node c is smaller, the range narrows to index 2, e is not smaller than d, so d is
        // inserted at 2.
        if (diff <= 0)
        {
            return searchInsertIndex(child, parent, minIndex, medIdx);
        }
        else
        {
            return searchInsertIndex(child, parent, medIdx + 1, maxIndex);
        }
    }
}
