// Stand-in for the FBReader SDK's tree list adapter (not served by any registry): shows the open part of a tree in a list.
package org.geometerplus.android.fbreader;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import org.geometerplus.zlibrary.core.tree.ZLTree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ZLTreeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, View.OnCreateContextMenuListener {
    private final ListView parent;
    private final ZLTree<?> root;
    private final Set<ZLTree<?>> openItems = new HashSet<>();
    private final List<ZLTree<?>> items = new ArrayList<>();

    protected ZLTreeAdapter(ListView parent, ZLTree<?> root) {
        this.parent = parent;
        this.root = root;
        openItems.add(root);
        rebuild();
        parent.setAdapter(this);
        parent.setOnItemClickListener(this);
        parent.setOnCreateContextMenuListener(this);
    }

    private void rebuild() {
        items.clear();
        add(root);
    }

    private void add(ZLTree<?> tree) {
        if (!openItems.contains(tree)) return;
        for (Object o : tree.subtrees()) {
            ZLTree<?> t = (ZLTree<?>) o;
            items.add(t);
            add(t);
        }
    }

    protected final void openTree(ZLTree<?> tree) {
        for (ZLTree<?> t = tree; t != null; t = (ZLTree<?>) t.Parent) openItems.add(t);
        rebuild();
        notifyDataSetChanged();
    }

    public final void expandOrCollapseTree(ZLTree<?> tree) {
        if (!tree.hasChildren()) return;
        if (isOpen(tree)) openItems.remove(tree);
        else openItems.add(tree);
        rebuild();
        notifyDataSetChanged();
    }

    public final boolean isOpen(ZLTree<?> tree) { return openItems.contains(tree); }

    public void openTreeItem(ZLTree<?> tree) {
        if (tree.hasChildren()) openTree(tree);
        selectItem(tree);
    }

    public final void selectItem(ZLTree<?> tree) {
        if (tree == null) return;
        if (tree.Parent != null) openTree((ZLTree<?>) tree.Parent);
        int index = items.indexOf(tree);
        if (index >= 0) parent.setSelection(index);
    }

    public int getCount() { return items.size(); }

    public Object getItem(int position) { return items.get(position); }

    public long getItemId(int position) { return position; }

    public boolean runTreeItem(ZLTree<?> tree) {
        if (!tree.hasChildren()) return false;
        expandOrCollapseTree(tree);
        return true;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        runTreeItem((ZLTree<?>) getItem(position));
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) { }

    protected final void setIcon(ImageView imageView, ZLTree<?> tree) {
        // Uses the platform's arrow icons and clears the icon of a leaf, unlike FBReader, which
        // sets its own group icons, including an empty-group icon for a leaf.
        if (tree.hasChildren()) imageView.setImageResource(isOpen(tree) ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
        else imageView.setImageDrawable(null);
        imageView.setPadding(25 * Math.max(0, tree.Level - 1), imageView.getPaddingTop(), 0, imageView.getPaddingBottom());
    }
}
