// Stand-in for the FBReader SDK's table-of-contents node (not served by any registry): a titled entry pointing at a paragraph.
package org.geometerplus.fbreader.bookmodel;

import org.geometerplus.zlibrary.core.tree.ZLTree;

public class TOCTree extends ZLTree<TOCTree> {
    private String text;
    private Reference reference;

    public TOCTree() { super(); }

    public TOCTree(TOCTree parent) { super(parent); }

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }

    public Reference getReference() { return reference; }

    public void setReference(int paragraphIndex) { reference = new Reference(paragraphIndex); }

    public static class Reference {
        public final int ParagraphIndex;

        public Reference(int paragraphIndex) { ParagraphIndex = paragraphIndex; }
    }
}
