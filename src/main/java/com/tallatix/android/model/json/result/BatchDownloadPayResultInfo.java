/*
 * Holds the list of BatchDownloadListResultInfo chapters; the list is null until setChapters is
 * called.
 */
package com.tallatix.android.model.json.result;

import java.util.List;

public class BatchDownloadPayResultInfo {
	private List<BatchDownloadListResultInfo> chapters;

	public List<BatchDownloadListResultInfo> getChapters() {
		return chapters;
	}

	public void setChapters(List<BatchDownloadListResultInfo> chapters) {
		this.chapters = chapters;
	}

}
