package com.tallatix.android.model.json;

import android.graphics.drawable.Drawable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One comment row. Display helpers are layered over the raw server fields.
 */
public class CommentInfo {

	public static ChangeQuickRedirect changeQuickRedirect;

	private String comment;
	
	private boolean isAuthor;

	private String commentId;

	private String nickname;
	
	private String userHeadImage;
	
	private boolean isTop;
	
	private boolean isTip;

	private boolean isHighLight;

	private int tipTadou;

	private String submitDate;

	private int zanCount;

	private boolean zanStatus;

	private int replyCount;

	private String detailUrl; // 点击查看详情url

	private String commentTitle; // 评论标题

	/**
	 * This is a flag, not a bitmask check: only 1, 2 and 3 map to text, and any other value gives
	 * an empty string.
	 */
	private int authorFlag = 0; // 作者标记：1赞过，2回复，3既赞过又回复

	private boolean isMember;

	private String memberCenterUrl;

	private List<String> titleList;

	/**
	 * A client-side cache of badge drawables, keyed by title. It is created lazily and is never
	 * part of the JSON.
	 */
	private transient Map<String, Drawable> titleImgs;

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public boolean isAuthor() {
		return isAuthor;
	}

	public void setAuthor(boolean isAuthor) {
		this.isAuthor = isAuthor;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * The avatar path is made absolute with the app host on every call. The stored field keeps the
	 * raw value.
	 */
	public String getUserHeadImage() {
		PatchProxyResult patchProxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3781, new Class[0], String.class);
		return patchProxy.isSupported ? (String) patchProxy.result : AppUtils.toAbsoluteUrlWithHost(this.userHeadImage);
	}

	public void setUserHeadImage(String userHeadImage) {
		this.userHeadImage = userHeadImage;
	}

	public boolean isTop() {
		return isTop;
	}

	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}

	public boolean isTip() {
		return isTip;
	}

	public void setTip(boolean isTip) {
		this.isTip = isTip;
	}

	public boolean isHighLight() {
		return isHighLight;
	}

	public void setHighLight(boolean isHighLight) {
		this.isHighLight = isHighLight;
	}

	public int getTipTadou() {
		return tipTadou;
	}

	public void setTipTadou(int tipTadou) {
		this.tipTadou = tipTadou;
	}

	public String getSubmitDate() {
		return submitDate;
	}

	public void setSubmitDate(String submitDate) {
		this.submitDate = submitDate;
	}

	public int getZanCount() {
		return zanCount;
	}

	public void setZanCount(int zanCount) {
		this.zanCount = zanCount;
	}

	public boolean isZanStatus() {
		return zanStatus;
	}

	public void setZanStatus(boolean zanStatus) {
		this.zanStatus = zanStatus;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getCommentTitle() {
		return commentTitle;
	}

	public void setCommentTitle(String commentTitle) {
		this.commentTitle = commentTitle;
	}

	public boolean isMember() {
		return isMember;
	}

	public void setMember(boolean member) {
		isMember = member;
	}

	public String getMemberCenterUrl() {
		return memberCenterUrl;
	}

	public void setMemberCenterUrl(String memberCenterUrl) {
		this.memberCenterUrl = memberCenterUrl;
	}

	public List<String> getTitleList() {
		return titleList;
	}

	public void setTitleList(List<String> titleList) {
		this.titleList = titleList;
	}

	/**
	 * Creates the map on first use, so badges can be added before any lookup. A repeated key
	 * replaces the earlier drawable.
	 */
	public void putTitleImgs(String key, Drawable value) {
		if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 3782, new Class[]{String.class, Drawable.class}, Void.TYPE).isSupported) {
			return;
		}
		if (titleImgs == null) {
			titleImgs = new HashMap<>();
		}
		this.titleImgs.put(key, value);
	}

	/**
	 * Returns null for an unknown key. Calling this can allocate the empty map as a side effect.
	 */
	public Drawable getTitleImg(String key) {
		PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 3783, new Class[]{String.class}, Drawable.class);
		if (patchProxy.isSupported) {
			return (Drawable) patchProxy.result;
		}
		if (titleImgs == null) {
			titleImgs = new HashMap<>();
		}
		return titleImgs.get(key);
	}

	public int getAuthorFlag() {
		return authorFlag;
	}

	public void setAuthorFlag(int authorFlag) {
		this.authorFlag = authorFlag;
	}

	/**
	 * Text is read from app resources through the global ApplicationData instance, so the
	 * application must already be initialised.
	 */
	public String getAuthorReplyText() {
		PatchProxyResult patchProxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3784, new Class[0], String.class);
		if (patchProxy.isSupported) {
			return (String) patchProxy.result;
		}
		String res = "";
		if ( this.authorFlag == 1) {
			res = ApplicationData.instance.getString(R.string.comment_author_zan);
		} else if (this.authorFlag == 2) {
			res = ApplicationData.instance.getString(R.string.comment_author_reply);
		} else if (this.authorFlag == 3) {
			res = ApplicationData.instance.getString(R.string.comment_author_reply_and_zan);
		}
		return res;
	}
}
