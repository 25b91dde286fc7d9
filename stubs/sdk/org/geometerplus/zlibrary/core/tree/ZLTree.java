// Stand-in for the FBReader SDK's tree node (not served by any registry): a node with its parent, level and children.
package org.geometerplus.zlibrary.core.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ZLTree<T extends ZLTree<T>> {
    public final T Parent;
    public final int Level;
    private final List<T> subtrees = new ArrayList<>();

    protected ZLTree() { this(null); }

    @SuppressWarnings("unchecked")
    protected ZLTree(T parent) {
        Parent = parent;
        Level = parent == null ? 0 : parent.Level + 1;
        if (parent != null) ((ZLTree<T>) parent).subtrees.add((T) this);
    }

    public boolean hasChildren() { return !subtrees.isEmpty(); }

    public List<T> subtrees() { return Collections.unmodifiableList(subtrees); }

    /** This node and all nodes under it. */
    public int getSize() {
        int size = 1;
        for (T t : subtrees) size += t.getSize();
        return size;
    }
}
