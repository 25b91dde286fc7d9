/*
 * Abstract base for a book opened from a path. Subclasses report its name, length, encoding,
 * chapters, page marks and cover, and supply raw bytes through readBytes. getHeader and
 * getPageData default to null and getPadding defaults to -1; subclasses may override them. The
 * DataSink listener is only stored and returned here.
 */
package com.tallatix.android.ui.view.reader.cache;

import android.graphics.Bitmap;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.Vector;

/**
 书籍抽象类

 */

public abstract class BookSource {
	public static ChangeQuickRedirect changeQuickRedirect;

	public boolean valid;

	DataSink listener;


	public DataSink getListener() {
		return this.listener;
	}

	public void setListener(DataSink listener) {
		this.listener = listener;
	}

	public byte[] getHeader() {
		return null;
	}
	
	public abstract boolean isOpen();

	public abstract String getPath();

	public abstract String getName();


	public abstract int getLength();


	
	public abstract int readBytes(byte[] destination, int pos, int len);

	public abstract String getEncoding();

	public abstract Vector getChapters();


	public abstract Vector getPageMarks();


	public abstract Bitmap getCover();

	/**
	 * The default is -1; TxtBookSource overrides this to read the next byte of the file.
	 */
	public byte getPadding() {
		return -1;
	}

	/**
	 * 获取某页的图片
	 */
	public abstract Bitmap getPageImage(int page);


	public byte[] getPageData(int page) {
		return null;
	}


	public abstract int getPageCount();


	public abstract boolean hasCover();


	public abstract void close();

}
