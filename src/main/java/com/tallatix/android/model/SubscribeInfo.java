/*
 * Holds the result of a subscribe request: the book, the server response, recharge and download
 * links, the download size and a tip text. It is a plain holder that callers fill through setters
 * and read back through getters, with no logic in between.
 */
package com.tallatix.android.model;

import com.meituan.robust.ChangeQuickRedirect;

public class SubscribeInfo {

    public static ChangeQuickRedirect changeQuickRedirect;

	private BookInfo bookInfo;
	private ResponseInfo responseInfo;
	private String rechargeUrl;
	private String bookDownloadURL;
	private long bookDownloadSize;
	private String tip;
	
	/**
	 * Starts with a fresh BookInfo and empty strings so readers get non-null values. Only
	 * responseInfo stays null until it is set.
	 */
	public SubscribeInfo(){
		bookInfo = new BookInfo();
		rechargeUrl = "";
		bookDownloadURL = "";
		bookDownloadSize = 0;
		tip = "";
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
		return bookInfo;
	}
	public String getRechargeUrl() {
		return rechargeUrl;
	}
	public void setRechargeUrl(String rechargeUrl) {
		this.rechargeUrl = rechargeUrl;
	}
	public String getBookDownloadUrl() {
		return bookDownloadURL;
	}
	public void setBookDownloadUrl(String bookDownloadURL) {
		this.bookDownloadURL = bookDownloadURL;
	}
	public long getBookDownloadSize() {
		return bookDownloadSize;
	}
	public void setBookDownloadSize(long bookDownloadSize) {
		this.bookDownloadSize = bookDownloadSize;
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}

	/**
	 * Returns the same tip field as getTip, so setTip changes both.
	 */
	public String getMessage() {
		return tip;
	}
}
