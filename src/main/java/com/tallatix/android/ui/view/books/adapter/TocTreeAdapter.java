/*
 * A table-of-contents tree adapter that draws each TOCTree node as a row, coloring the current
 * chapter differently in light and dark themes. Nodes with children get a context menu to expand
 * or collapse them or to read them. When the base ZLTreeAdapter does not handle a selected item,
 * jumpToReference closes the activity and moves the reader's text view to that node's paragraph.
 * Each overridden method first asks PatchProxy, and uses its result instead of the body when it is
 * marked supported.
 */
package com.tallatix.android.ui.view.books.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;

import org.geometerplus.android.fbreader.ZLTreeAdapter;
import org.geometerplus.android.util.ViewUtil;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.resources.ZLResource;
import org.geometerplus.zlibrary.core.tree.ZLTree;

public class TocTreeAdapter extends ZLTreeAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    private Activity activity;
    /**
     * The node to highlight in getView, matched by object identity.
     */
    private ZLTree<?> currentTree;

    private boolean isLightTheme;

    private static final int MENU_COLLAPSE = 0;
    private static final int MENU_READ = 1;

    public TocTreeAdapter(Activity activity, ListView listView, TOCTree rootTree, ZLTree<?> currentTree, String theme) {
        super(listView, rootTree);
        this.activity = activity;
        this.currentTree = currentTree;

        // Only the exact theme name "defaultLight" selects the light colors. Any other value,
        // including null, selects the dark ones.
        if ("defaultLight".equals(theme)) {
            isLightTheme = true;
        } else {
            isLightTheme = false;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        if (PatchProxy.proxy(new Object[]{menu, view, menuInfo}, this, changeQuickRedirect, false, 5419, new Class[]{ContextMenu.class, View.class, ContextMenu.ContextMenuInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // The menu position indexes the adapter's items. Leaf nodes fall through with no header or
        // items, so they show no menu.
        final TOCTree tree = (TOCTree) getItem(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
        if (tree.hasChildren()) {
            menu.setHeaderTitle(tree.getText());
            final ZLResource resource = ZLResource.resource("tocView");
            // The first item's label follows the node's state: "collapseTree" when it is open,
            // "expandTree" when it is closed.
            menu.add(0, MENU_COLLAPSE, 0, resource.getResource(isOpen(tree) ? "collapseTree" : "expandTree").getValue());
            menu.add(0, MENU_READ, 0, resource.getResource("readText").getValue());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 5420, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        if (convertView == null) {
            // Inflating against the parent with attach set to false gives the row the parent's
            // layout params without adding it to the parent.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.toc_tree_item, parent, false);
        }
        final TOCTree tree = (TOCTree) getItem(position);

        // Compared with == rather than equals, so only the very node passed to the constructor is
        // highlighted.
        if (tree == currentTree) {
            if (isLightTheme) {
                ViewUtil.findTextView(convertView, R.id.toc_tree_item_text).setTextColor(ContextCompat.getColor(activity, R.color.comm_color));
            } else {
                ViewUtil.findTextView(convertView, R.id.toc_tree_item_text).setTextColor(Color.parseColor("#1d4c43"));
            }
        } else {
            if (isLightTheme) {
                ViewUtil.findTextView(convertView, R.id.toc_tree_item_text).setTextColor(Color.parseColor("#222222"));
            } else {
                ViewUtil.findTextView(convertView, R.id.toc_tree_item_text).setTextColor(Color.parseColor("#3f3f3f"));
            }
        }
        setIcon(ViewUtil.findImageView(convertView, R.id.toc_tree_item_icon), tree);
        ViewUtil.findTextView(convertView, R.id.toc_tree_item_text).setText(tree.getText());

        return convertView;
    }

    public void jumpToReference(TOCTree tocTree) {
        if (PatchProxy.proxy(new Object[]{tocTree}, this, changeQuickRedirect, false, 5421, new Class[]{TOCTree.class}, Void.TYPE).isSupported) {
            return;
        }
        // Nodes without a reference do nothing and leave the activity open.
        final TOCTree.Reference reference = tocTree.getReference();
        if (reference == null) {
            return;
        }
        // The activity is finished before the reader moves. The invisible bookmark is added before
        // gotoPosition, and storePosition runs after the text view is shown.
        this.activity.finish();
        FBReaderApp fbreader = (FBReaderApp) ZLApplication.Instance();
        fbreader.addInvisibleBookmark();
        fbreader.BookTextView.gotoPosition(reference.ParagraphIndex, 0, 0);
        fbreader.showBookTextView();
        fbreader.storePosition();
    }

    @Override
    public boolean runTreeItem(ZLTree<?> tree) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tree}, this, changeQuickRedirect, false, 5422, new Class[]{ZLTree.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Items the base class does not handle are treated as jump targets. The method returns
        // true in both cases.
        if (!super.runTreeItem(tree)) {
            jumpToReference((TOCTree) tree);
        }
        return true;
    }
}
