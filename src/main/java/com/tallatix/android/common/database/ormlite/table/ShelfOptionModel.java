/*
 * Maps one bookshelf operation per user and book to table_bookshelf_option through ORMLite. The
 * primary key is built by createUniqueId as user name, underscore, book id. Because that method
 * reads bookId, setBookId has to be called before it. The remaining fields record the chapter and
 * the type and time of the operation.
 */
package com.tallatix.android.common.database.ormlite.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

@DatabaseTable(tableName = "table_bookshelf_option")
public class ShelfOptionModel {
	/**
	 * Hook field passed to PatchProxy.proxy by createUniqueId.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Primary key that may not be null, so createUniqueId or setUniqueId must run before the row
	 * is saved.
	 */
	@DatabaseField(canBeNull = false, columnName = "unique_id", id = true)
	private String uniqueId;// 自带的唯一标识、必须有。

	@DatabaseField(columnName = "user_name")
	private String userName;

	@DatabaseField(columnName = "book_id")
	private String bookId;

	@DatabaseField(columnName = "chapter_id")
	private String chapterId;

	@DatabaseField(columnName = "chapter_num")
	private String chapterNum;

	@DatabaseField(columnName = "option_type")
	private int optionType;

	/**
	 * Boxed Long, so an operation with no recorded time is stored as null rather than 0.
	 */
	@DatabaseField(columnName = "option_time")
	private Long optionTime;

	/**
	 * Constructor
	 */
	public ShelfOptionModel() {
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	/**
	 * This is the only shown way to set userName, since the class has no setter for it.
	 */
	public void createUniqueId(String userName) {
		if (PatchProxy.proxy(new Object[]{userName}, this, changeQuickRedirect, false, 647, new Class[]{String.class}, Void.TYPE).isSupported) {
			return;
		}
		this.userName = userName;
		// For user "u1" and book "1001" the key is "u1_1001"; if bookId is still null the key
		// becomes "u1_null".
		uniqueId = userName + "_" + bookId;
	}
	
	public String getUserName() {
		return userName;
	}


	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterNum() {
		return chapterNum;
	}

	public void setChapterNum(String chapterNum) {
		this.chapterNum = chapterNum;
	}

	public int getOptionType() {
		return optionType;
	}

	public void setOptionType(int optionType) {
		this.optionType = optionType;
	}

	public Long getOptionTime() {
		return optionTime;
	}

	public void setOptionTime(Long optionTime) {
		this.optionTime = optionTime;
	}

}
