// Stand-in for the FBReader SDK's book model (not served by any registry): the open book and its table of contents.
package org.geometerplus.fbreader.bookmodel;

import org.geometerplus.fbreader.book.Book;

public class BookModel {
    public final Book Book;
    public final TOCTree TOCTree = new TOCTree();

    public BookModel(Book book) { Book = book; }
}
