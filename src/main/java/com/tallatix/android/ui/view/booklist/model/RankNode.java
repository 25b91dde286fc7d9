/*
 * Builds and holds a small tree of ranking nodes, each with a title, key, category id, value,
 * selection flag, parent link and child list. RankFactory.create picks a fixed root by id and
 * fills it through addNode, which wraps addChild so that every child gets its parent pointer set.
 * Nodes compare equal by title alone. Each method that consults PatchProxy first returns early,
 * skipping its own body, when the proxy reports the call as handled.
 */
package com.tallatix.android.ui.view.booklist.model;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.util.PreferenceHelper;

import java.util.ArrayList;

public class RankNode {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays null for a root; only addChild assigns it.
     */
    private RankNode parent;
    /**
     * These empty defaults are always overwritten by the constructor, so passing null leaves the
     * field null rather than empty.
     */
    private String title = "";
    private String key = "";
    private String categoryId = "";
    private String value = "";
    /**
     * getChildren hands out this list itself, so callers that modify it change the tree directly.
     */
    private ArrayList<RankNode> children = new ArrayList<>();

    public RankNode(String title, String key, String categoryId, String value) {
        this.title = title;
        this.key = key;
        this.categoryId = categoryId;
        this.value = value;
    }

    public RankNode getParent() {
        return parent;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<RankNode> getChildren() {
        return children;
    }

    public String getKey() {
        return key;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getValue() {
        return value;
    }

    /**
     * There is no duplicate check: adding the same node twice lists it twice, and the node's
     * parent is simply reassigned to this node.
     */
    private void addChild(RankNode node) {
        if (PatchProxy.proxy(new Object[]{node}, this, changeQuickRedirect, false, 5134, new Class[]{RankNode.class}, Void.TYPE).isSupported) {
            return;
        }
        this.children.add(node);
        // Linking back after the add keeps getParent consistent with the child list.
        node.parent = this;
    }

    /**
     * Starts false and is changed only through setSelected; no tree method reads or propagates it.
     */
    private boolean selected = false;

    public boolean getSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Creates the child from the four fields and delegates to addChild, so the parent link is set
     * in one place.
     */
    private void addNode(String title, String key, String categoryId, String value) {
        if (PatchProxy.proxy(new Object[]{title, key, categoryId, value}, this, changeQuickRedirect, false, 5135, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        RankNode node = new RankNode(title, key, categoryId,value);
        addChild(node);
    }


    /**
     * Only title is compared, via TextUtils.equals, which treats two null titles as equal; for
     * example, nodes ("A", "x", "", "") and ("A", "y", "1", "") are equal despite different keys.
     */
    @Override
    public boolean equals(Object o) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 5136, new Class[]{Object.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((boolean) proxyResult.result);
        }
        return o instanceof RankNode
                && TextUtils.equals(this.title, ((RankNode) o).title);
    }

    public static class RankFactory {
        public static final String KEY = "key";
        public static final String LOAD = "load";
        public static ChangeQuickRedirect changeQuickRedirect;
        public static final String NAME = "name";
        public static final String BEHAVIOR = "behavior";
        public static final int[] rankIds = new int[]{98, 122, 79, 270};

        /**
         * Every call builds a fresh tree, so selection flags set on one result never show up in
         * another. Ids 1, 2 and 3 select specific roots; any other int, including 0 or negatives,
         * falls to the default root. Roots always have empty key, categoryId and value.
         */
        public static RankNode create(int id) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{id}, null, changeQuickRedirect, true, 5137, new Class[]{int.class}, RankNode.class);
            if (proxyResult.isSupported) {
                return (RankNode) proxyResult.result;
            }
            RankNode root = null;
            // The reading-preference flag is read here but its value is not used
            PreferenceHelper.getAppFlagIntValue(PreferenceHelper.userScopedKeyCopy("readLike"),0);
            switch (id) {
                case 1:
                    root = new RankNode("女生榜", "", "", "");
                    root.addNode("热度榜", "manHot", "", "");
                    root.addNode("新书榜", "manNew", "", "");
                    root.addNode("好评榜", "manPraised", "", "");
                    root.addNode("畅销榜", "sale", "", "");
                    root.addNode("全本榜", "wholebook", "", "");
                    root.addNode("免费榜", "free", "", "");
                    break;
                case 2:
                    root = new RankNode("出版榜", "", "","");
                    root.addNode("畅销榜", "sale", "", "");
                    root.addNode("人气榜", "popularity", "", "");
                    root.addNode("免费榜", "free", "", "");
                    break;
                // Unlike the other roots, these children carry an empty key and a category id
                // instead; for example, create(3) returns a root whose five children have category
                // ids "271" through "275".
                case 3:
                    root = new RankNode("二次元", "", "","");
                    root.addNode("异能·幻想榜", "", "271", "");
                    root.addNode("校园·青春榜", "", "272", "");
                    root.addNode("动漫·同人榜", "", "273", "");
                    root.addNode("日常·变身榜", "", "274", "");
                    root.addNode("剑与魔法榜", "", "275", "");
                    break;
                // Builds the same six keyed children as case 1 under a different root title.
                default:
                    root = new RankNode("男生榜", "", "", "");
                    root.addNode("热度榜", "manHot", "", "");
                    root.addNode("新书榜", "manNew", "", "");
                    root.addNode("好评榜", "manPraised", "", "");
                    root.addNode("畅销榜", "sale", "", "");
                    root.addNode("全本榜", "wholebook", "", "");
                    root.addNode("免费榜", "free", "", "");
                    break;
            }
            return root;
        }
    }
}
