/*
 * Carries the inputs for fetching chapter text: the book, the chapter, a next-chapter flag, a
 * compose flag, a progress percent and whether to finish the activity, all through plain
 * accessors.
 */
package com.tallatix.android.model;

/**
 * 获取正文信息类
 */
public class GetTextInfo {

	public void setBookInfo(BookInfo info) {
		this.bookInfo = info;
	}
	public BookInfo getBookInfo() {
		return this.bookInfo;
	}
	
	public void setChapterInfo(ChapterInfo info) {
		this.chapterInfo = info;
	}
	public ChapterInfo getChapterInfo() {
		return this.chapterInfo;
	}
	
	public void setIsNextChapter(boolean isNext) {
		this.isNextChapter = isNext;
	}
	public boolean getIsNextChapter() {
		return this.isNextChapter;
	}
	
	public void setComposeDir(boolean composeDir) {
		this.composeDir = composeDir;
	}
	public boolean getComposeDir() {
		return this.composeDir;
	}
	
	public void setPercent(float percent) {
		this.percent = percent;
	}
	public float getPercent() {
		return this.percent;
	}
	
	public void setIsFinishActivity(boolean isFinish) {
		this.isFinishActivity= isFinish;
	}
	public boolean getIsFinishActivity() {
		return this.isFinishActivity;
	}
	
	/**
	 * Book and chapter start null until set.
	 */
	private BookInfo bookInfo = null;
	private ChapterInfo	chapterInfo = null;
	/**
	 * isNextChapter is the only flag that defaults to true; the other two flags start false.
	 */
	private boolean isNextChapter = true;
	private boolean composeDir = false;
	/**
	 * No range is enforced, so any float, including a negative one, is stored as given.
	 */
	private float percent = 0.0f;
	private boolean isFinishActivity = false;

}
