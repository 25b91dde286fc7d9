/*
 * Pairs a list of RedPacketsIndexModel rows with one RedPaperBitmapModel for a chapter, with plain
 * accessors that store and return the references as given.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;
import com.tallatix.android.common.database.ormlite.table.RedPacketsIndexModel;
import com.tallatix.android.common.database.ormlite.table.RedPaperBitmapModel;

import java.util.List;

public class ChapterRedPaperInfo {

	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Null until set; the getter hands back this same list reference.
	 */
	private List<RedPacketsIndexModel> chapterList;

	private RedPaperBitmapModel chapterImg;

	public List<RedPacketsIndexModel> getChapterList() {
		return chapterList;
	}

	public void setChapterList(List<RedPacketsIndexModel> chapterList) {
		this.chapterList = chapterList;
	}

	public RedPaperBitmapModel getChapterImg() {
		return chapterImg;
	}

	public void setChapterImg(RedPaperBitmapModel chapterImg) {
		this.chapterImg = chapterImg;
	}
}
