/*
 * A tree of values in which all nodes grown from one root share a single map from value to node,
 * so find can look up any value from any node. of makes a root with a fresh map. addChild,
 * addParent and put make new nodes through createNode, which hands the shared map on.
 */
package com.elrorio.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TreeNode2<T> {

    private static final String[] TEXT = {
        decode("", 119, 43, 104, 97, 51),
        decode("", 119, 43, 104, 97, 51)
    };

    // Restores a string stored XOR-masked with the given key.
    private static String decode(String encoded, int... key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    public static <T> TreeNode2<T> of(T value) {
        return new TreeNode2<T>(value, null, new LinkedList<TreeNode2<T>>(), new HashMap<T, TreeNode2<T>>());
    }

    private final T value;

    private TreeNode2<T> parent;

    private final List<TreeNode2<T>> children;

    private final Map<T, TreeNode2<T>> index;

    private TreeNode2(T value, TreeNode2<T> parent, List<TreeNode2<T>> children, Map<T, TreeNode2<T>> index) {
        this.value = value;
        this.parent = parent;
        this.children = children;
        this.index = index;
        // Each node registers itself here, so a later node with an equal value replaces the
        // earlier map entry.
        this.index.put(this.value, this);
    }

    public T getValue() {
        return value;
    }

    public TreeNode2<T> getParent() {
        return parent;
    }

    /**
     * The new parent is registered in the shared map but has no parent of its own, and it is not
     * attached to any previous parent of this node.
     */
    public TreeNode2<T> addParent(T value) {
        TreeNode2<T> parent = createNode(value, null);
        parent.children.add(this);
        this.parent = parent;
        return parent;
    }

    public Collection<TreeNode2<T>> getChildren() {
        return children;
    }

    public TreeNode2<T> find(T value) {
        return index.get(value);
    }

    public TreeNode2<T> addChild(T value) {
        TreeNode2<T> child = createNode(value, this);
        children.add(child);
        return child;
    }

    public void put(T parentValue, T childValue) {
        TreeNode2<T> parentNode;
        if ((parentNode = find(parentValue)) != null) {
            parentNode.addChild(childValue);
        }
        else {
            // An unknown parentValue first becomes a child of this node, and the new child is
            // added under it.
            addChild(parentValue).addChild(childValue);
        }
    }

    public Collection<T> getChildValues(T parentValue) {
        TreeNode2<T> parent = find(parentValue);
        if (parent == null) {
            return Collections.emptyList();
        }

        Collection<T> values = new ArrayList<T>(parent.children.size());

        TreeNode2<T> child;
        // The condition both checks for more children and assigns the next one to child; the ||
        // true keeps that assignment from ending the loop.
        for (Iterator<TreeNode2<T>> iterator = parent.children.iterator(); iterator.hasNext() && ((child = iterator.next()) != null || true); ) {
            values.add(child.value);
        }

        return values;
    }

    @Override
    public String toString() {
        return TEXT[1] + value + TEXT[0] + children + '}';
    }

    /**
     * An override must pass index on, or find will not see the nodes it creates.
     */
    protected TreeNode2<T> createNode(T value, TreeNode2<T> parent) {
        return new TreeNode2<T>(value, parent, new LinkedList<TreeNode2<T>>(), index);
    }
}
