// Stand-in for the FBReader SDK's reader application (not served by any registry): the open model, its text view and position.
package org.geometerplus.fbreader.fbreader;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.options.ViewOptions;

public class FBReaderApp extends org.geometerplus.zlibrary.core.application.ZLApplication {
    public final ViewOptions ViewOptions = new ViewOptions();
    public final FBView BookTextView = new FBView();
    public volatile BookModel Model;
    private Bookmark invisibleBookmark;
    private int storedParagraph;

    /** The deepest TOC entry that starts at or before the current paragraph. */
    public TOCTree getCurrentTOCElement() {
        if (Model == null) return null;
        int p = BookTextView.getParagraphIndex();
        TOCTree found = null;
        for (TOCTree t = Model.TOCTree; t != null; ) {
            TOCTree next = null;
            for (TOCTree c : t.subtrees()) {
                if (c.getReference() != null && c.getReference().ParagraphIndex <= p) next = c;
            }
            if (next != null) found = next;
            t = next;
        }
        return found;
    }

    /** Remembers where the reader was before a jump, so it can return. */
    public void addInvisibleBookmark() {
        if (Model != null && Model.Book != null) invisibleBookmark = new Bookmark(Model.Book.getId(), "", 0);
    }

    public Bookmark getInvisibleBookmark() { return invisibleBookmark; }

    public void showBookTextView() { }

    public void storePosition() { storedParagraph = BookTextView.getParagraphIndex(); }

    public int getStoredParagraph() { return storedParagraph; }

}
