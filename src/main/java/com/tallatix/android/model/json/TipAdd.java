/*
 * Request object for "/ci/tip/add": the constructor passes that path to the inherited setUrl,
 * book_id, tadou and comment are string fields, and data holds the TipAddResult.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;
import com.tallatix.android.model.json.result.TipAddResult;

public class TipAdd extends BaseBeen{
	public static ChangeQuickRedirect changeQuickRedirect;
	private String book_id;

	/**
	 * The tadou amount is a String, so nothing here checks that it is numeric or positive.
	 */
	private String tadou;
	private String comment;
	private TipAddResult data;
	public TipAdd(){
		setUrl("/ci/tip/add");
	}

	public String getBook_id() {
		return book_id;
	}

	public void setBook_id(String book_id) {
		this.book_id = book_id;
	}

	public String getTadou() {
		return tadou;
	}

	public void setTadou(String tadou) {
		this.tadou = tadou;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public TipAddResult getData() {
		return data;
	}

	public void setData(TipAddResult data) {
		this.data = data;
	}
}
