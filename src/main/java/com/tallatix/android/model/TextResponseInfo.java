/*
 * Carries what a chapter request returns: the response status, the book, the chapter, end-of-book
 * data, order and recharge links, the neighbouring chapters' numbers and ids, and two ad links. It
 * has no logic of its own. Something fills it through setters, and readers use the getters.
 */
package com.tallatix.android.model;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 章节返回数据封装
 */

public class TextResponseInfo {

	public static ChangeQuickRedirect changeQuickRedirect;

	private ResponseInfo responseInfo;
	private BookInfo bookInfo;
	private ChapterInfo chapterInfo;
	private BookEndInfo bookEndInfo;
	private String orderURL;
	private String rechargeURL;
	/**
	 * Number and id of the previous chapter; the next chapter has the same pair just below.
	 */
	private int preChapterNum;
	private String preChapterID;
	private int nextChapterNum;
	private String nextChapterID;
	private String chapterPreAdURL;
	private String chapterEndAdURL;

	/**
	 * The four object parts start as null and must be checked before use. Strings start empty and
	 * chapter numbers at 0, so a neighbour that was never set reads as number 0 with an empty id.
	 */
	public TextResponseInfo() {
		responseInfo = null;
		bookInfo = null;
		chapterInfo = null;
		bookEndInfo = null;
		orderURL = "";
		rechargeURL = "";
		preChapterNum = 0;
		preChapterID = "";
		nextChapterNum = 0;
		nextChapterID = "";
		chapterPreAdURL = "";
		chapterEndAdURL = "";
	}

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}

	public void setResponseInfo(ResponseInfo responseInfo) {
		this.responseInfo = responseInfo;
	}

	public void setBookInfo(BookInfo bookInfo) {
		this.bookInfo = bookInfo;
	}

	public BookInfo getBookInfo() {
		return this.bookInfo;
	}

	public void setChapterInfo(ChapterInfo chapterInfo) {
		this.chapterInfo = chapterInfo;
	}

	public ChapterInfo getChapterInfo() {
		return this.chapterInfo;
	}

	public void setBookEndInfo(BookEndInfo bookEndInfo) {
		this.bookEndInfo = bookEndInfo;
	}

	public BookEndInfo getBookEndInfo() {
		return this.bookEndInfo;
	}

	public void setOrderURL(String orderURL) {
		this.orderURL = orderURL;
	}

	public String getOrderURL() {
		return orderURL;
	}

	public void setRechargeURL(String rechargeURL) {
		this.rechargeURL = rechargeURL;
	}

	public String getRechargeURL() {
		return rechargeURL;
	}

	public void setPreChapterNum(int preChapterNum) {
		this.preChapterNum = preChapterNum;
	}

	public int getPreChapterNum() {
		return preChapterNum;
	}

	public void setPreChapterID(String preChapterID) {
		this.preChapterID = preChapterID;
	}

	public String getPreChapterID() {
		return preChapterID;
	}

	public void setNextChapterNum(int nextChapterNum) {
		this.nextChapterNum = nextChapterNum;
	}

	public int getNextChapterNum() {
		return nextChapterNum;
	}

	public void setNextChapterID(String nextChapterID) {
		this.nextChapterID = nextChapterID;
	}

	public String getNextChapterID() {
		return nextChapterID;
	}

	public void setChapterPreAdURL(String chapterPreAdURL) {
		this.chapterPreAdURL = chapterPreAdURL;
	}

	public String getChapterPreAdURL() {
		return chapterPreAdURL;
	}

	public void setChapterEndAdURL(String chapterEndAdURL) {
		this.chapterEndAdURL = chapterEndAdURL;
	}

	public String getChapterEndAdURL() {
		return chapterEndAdURL;
	}
}
