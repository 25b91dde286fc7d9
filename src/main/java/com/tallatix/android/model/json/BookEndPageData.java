/*
 * Carries the data of a book's end page: serial state, a notice message, a tip URL, comment and
 * community info, three book lists, a next-page flag and a vote count. All accessors are plain
 * except getTipUrl, which converts the stored URL on each read and can be answered by a Robust hot
 * patch through the static changeQuickRedirect.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.model.json.result.BookEndCommentInfo;
import com.tallatix.android.model.json.result.BookEndCommunityInfo;
import com.tallatix.android.model.json.result.BookEndPageBooksInfo;
import com.tallatix.android.model.json.result.BookEndRelatedBooksInfo;
import com.tallatix.android.model.json.result.NoticeMessage;

import java.util.List;

public class BookEndPageData {

	public static ChangeQuickRedirect changeQuickRedirect;

	// 是否连载中
	private boolean isSerial;

	/**
	 * Exposed as getMs/setMs, whereas BookInfoData exposes its NoticeMessage field as
	 * getNoticeMessage.
	 */
	private NoticeMessage ms;

	// 打赏url
	private String tipUrl;

	// 评论信息
	private BookEndCommentInfo commentInfo;

	// 社区信息
	private List<BookEndCommunityInfo> communityInfo;

	// 相关书籍
	private List<BookEndRelatedBooksInfo> relatedBooksList;

	// 作者还写过的书
	private List<BookEndPageBooksInfo> authorOtherBooks;

	// 类似的书
	private List<BookEndPageBooksInfo> similarBooks;

	// 是否有下一页
	private boolean hasNextPage;

	// 用户投票数
	private int userVoteNum;

	public boolean isSerial() {
		return isSerial;
	}

	/**
	 * Named setSerial/isSerial, so bean-style tools see a property called serial rather than
	 * isSerial.
	 */
	public void setSerial(boolean isSerial) {
		this.isSerial = isSerial;
	}

	public NoticeMessage getMs() {
		return ms;
	}

	public void setMs(NoticeMessage ms) {
		this.ms = ms;
	}

	/**
	 * Stores the raw value but returns it passed through AppUtils.toAbsoluteUrlIfNotEmpty on every
	 * call, so the setter and getter work on different forms whenever that helper changes the
	 * value.
	 */
	public String getTipUrl() {
		PatchProxyResult patchProxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3776, new Class[0], String.class);
		return patchProxy.isSupported ? (String) patchProxy.result : AppUtils.toAbsoluteUrlIfNotEmpty(this.tipUrl);
	}

	public void setTipUrl(String tipUrl) {
		this.tipUrl = tipUrl;
	}

	public int getUserVoteNum() {
		return userVoteNum;
	}

	public void setUserVoteNum(int userVoteNum) {
		this.userVoteNum = userVoteNum;
	}

	public BookEndCommentInfo getCommentInfo() {
		return commentInfo;
	}
	public void setCommentInfo(BookEndCommentInfo commentInfo) {
		this.commentInfo = commentInfo;
	}
	public List<BookEndCommunityInfo> getCommunityInfo() {
		return communityInfo;
	}
	public void setCommunityInfo(List<BookEndCommunityInfo> communityInfo) {
		this.communityInfo = communityInfo;
	}
	public List<BookEndPageBooksInfo> getAuthorOtherBooks() {
		return authorOtherBooks;
	}
	public void setAuthorOtherBooks(List<BookEndPageBooksInfo> authorOtherBooks) {
		this.authorOtherBooks = authorOtherBooks;
	}
	public List<BookEndPageBooksInfo> getSimilarBooks() {
		return similarBooks;
	}
	public void setSimilarBooks(List<BookEndPageBooksInfo> similarBooks) {
		this.similarBooks = similarBooks;
	}
	public List<BookEndRelatedBooksInfo> getRelatedBooksList() {
		return relatedBooksList;
	}
	public void setRelatedBooksList(List<BookEndRelatedBooksInfo> relatedBooksList) {
		this.relatedBooksList = relatedBooksList;
	}
	/**
	 * Getter named isHasNextPage, so the bean property is hasNextPage.
	 */
	public boolean isHasNextPage() {
		return hasNextPage;
	}
	public void setHasNextPage(boolean hasNextPage) {
		this.hasNextPage = hasNextPage;
	}

}
