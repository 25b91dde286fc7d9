/*
 * Request bean for the batch download calculation. The constructor passes the path
 * /ci/book/directory/calculate to BaseBeen's setUrl. book_id and chapter_ids name the book and
 * chapters to calculate for, and data holds the BatchDownloadCalculateResult.
 */
package com.tallatix.android.model.json;

import com.tallatix.android.model.json.result.BatchDownloadCalculateResult;

/**
 * 批量下载计算
 */
public class BatchDownloadCalculate extends BaseBeen {
	private String book_id;
	private String chapter_ids;

	/**
	 * Null until setData is called.
	 */
	private BatchDownloadCalculateResult data;

	public BatchDownloadCalculate() {
		setUrl("/ci/book/directory/calculate");
	}

	public String getBook_id() {
		return book_id;
	}

	public void setBook_id(String book_id) {
		this.book_id = book_id;
	}

	public String getChapter_ids() {
		return chapter_ids;
	}

	public void setChapter_ids(String chapter_ids) {
		this.chapter_ids = chapter_ids;
	}

	public BatchDownloadCalculateResult getData() {
		return data;
	}

	public void setData(BatchDownloadCalculateResult data) {
		this.data = data;
	}

}
