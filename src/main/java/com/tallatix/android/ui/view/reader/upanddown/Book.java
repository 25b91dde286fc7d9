/*
 * Holds one book's identity and size and, for a book with a local file, reads its text through a
 * PageReader in 8,192-byte blocks. It is built from a BookInfo or rebuilt from a Parcel; only the
 * seven descriptive fields travel through the Parcel, so open() must run again before readChars
 * can return text. open() replaces the size and chapter count taken from BookInfo with values
 * derived from the file.
 */
package com.tallatix.android.ui.view.reader.upanddown;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.ui.view.reader.cache.PageReader;

/**
 * 书籍的基本信息
 */
public class Book implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Rebuilds through the Parcel constructor; newArray returns an array of nulls for the caller
     * to fill.
     */
    public static final Parcelable.Creator<Book> CREATOR = new Parcelable.Creator<Book>() {
        public Book createFromParcel(Parcel in) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 6947, new Class[]{Parcel.class}, Book.class);
            if (result.isSupported) {
                return (Book) result.result;
            }
            return new Book(in);
        }

        public Book[] newArray(int size) {
            return new Book[size];
        }
    };
    /**
     * Block size given to PageReader; open() divides the file length by the same 8,192 to count
     * chapters.
     */
    public static final int BUFFER_SIZE = 8*1024;

    /**
     * Created only by open() when bookPath is non-empty; stays null otherwise and is never written
     * to the Parcel.
     */
    PageReader reader;
    int readOffset;
    byte[]buffer;
    /**
     * 必填参数，标示本书籍的ID
     */
    String bookId;
    /**
     * 书籍的存储路径
     */
    String bookPath;
    /**
     * 书籍的名称
     */
    String bookName;
    /**
     * 书籍的作者信息
     */
    String bookAuthor;
    /**
     * 版权归属
     */
    String copyrightOwner;
    /**
     * Comes from BookInfo or the Parcel, and open() overwrites it with the reader's total length.
     */
    int totalSize;
    int chapterCount;


    /**
     * Example: a 20,000-length file gives 20,000 / 8,192 = 2.44, rounded up to 3 chapters, so the
     * last chapter is a partial block. With an empty or null path nothing changes and reader stays
     * null.
     */
    void open() throws Exception{
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6942, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(bookPath)){
            reader = new PageReader(bookPath,BUFFER_SIZE);
            reader.setPosition(0);
            totalSize = reader.totalLength;
            chapterCount = (int)Math.ceil(totalSize/8192f);
        }
    }

    /**
     * Synchronized so callers share the one reader in turn. Any exception, including a null reader
     * before open(), is printed and an empty array returned, so callers cannot tell a failure from
     * an empty block.
     */
    synchronized char[] readChars(int chapter) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(chapter)}, this, changeQuickRedirect, false, 6943, new Class[]{Integer.TYPE}, char[].class);
        if (result.isSupported) {
            return (char[]) result.result;
        }
        try {
            return reader.loadBufferAndPrefetch(chapter,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new char[0];
    }

    /**
     * The count is two more than the BookInfo chapter total, so 10 chapters gives 12; no reader is
     * opened here.
     */
    public Book(BookInfo bookInfo) {
        this.bookId = bookInfo.getBookId();
        this.bookPath = bookInfo.getBookPath();
        this.bookName = bookInfo.getBookName();
        this.bookAuthor = bookInfo.getBookAuthor();
        this.copyrightOwner = bookInfo.getBookCopyrightOwner();
        this.totalSize = bookInfo.getBookTotalSize();
        this.chapterCount = bookInfo.getChapterTotalSize() + 2;
    }


    public Book(Parcel source) {
        readFromParcel(source);
    }

    public String getBookId() {
        return this.bookId;
    }

    public int getChapterCount() {
        return this.chapterCount;
    }

    public String getBookName() {
        return this.bookName;
    }

    public String getBookAuthor() {
        return this.bookAuthor;
    }

    public String getCopyrightOwner() {
        return this.copyrightOwner;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Five strings then chapterCount then totalSize; readFromParcel must read in exactly this
     * order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 6944, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        dest.writeString(this.bookId);
        dest.writeString(this.bookPath);
        dest.writeString(this.bookName);
        dest.writeString(this.bookAuthor);
        dest.writeString(this.copyrightOwner);
        dest.writeInt(this.chapterCount);
        dest.writeInt(this.totalSize);
    }

    private void readFromParcel(Parcel source) {
        if (PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 6945, new Class[]{Parcel.class}, Void.TYPE).isSupported) {
            return;
        }
        this.bookId = source.readString();
        this.bookPath = source.readString();
        this.bookName = source.readString();
        this.bookAuthor = source.readString();
        this.copyrightOwner = source.readString();
        this.chapterCount = source.readInt();
        this.totalSize = source.readInt();
    }


    /**
     * Same non-empty test that open() uses before it creates a reader.
     */
    boolean hasBookPath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6946, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return !TextUtils.isEmpty(this.bookPath);
    }

}
