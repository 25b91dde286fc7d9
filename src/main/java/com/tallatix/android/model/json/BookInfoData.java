/*
 * Groups book info data: the book detail, a notice message, a list of CommentInfo items with a
 * boolean comment100More flag, three related-book lists, paging values, a member relation and
 * several account flags, plus a comment count and URL. Every accessor stores or returns its field
 * as is; nothing derives one field from another or checks that they agree.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;
import com.tallatix.android.model.json.result.BookEndPageBooksInfo;
import com.tallatix.android.model.json.result.BookEndRelatedBooksInfo;
import com.tallatix.android.model.json.result.BookInfoDetail;
import com.tallatix.android.model.json.result.MemberRelation;
import com.tallatix.android.model.json.result.NoticeMessage;

import java.util.List;

public class BookInfoData {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Read and written through getNoticeMessage/setNoticeMessage, so the bean property name
     * differs from the field name ms.
     */
    private NoticeMessage ms;

    private BookInfoDetail bookInfo;

    /**
     * Uses CommentInfo from this package, whose getters convert the head image URL and map the
     * author flag to text.
     */
    private List<CommentInfo> commentList;

    private boolean comment100More;

    private List<BookEndPageBooksInfo> authorOtherBooks;

    private List<BookEndPageBooksInfo> similarBooks;

    private List<BookEndRelatedBooksInfo> relatedBooksList;

    /**
     * hasNextPage and nextPageNO are set independently; nothing here keeps them in step.
     */
    private boolean hasNextPage;

    private int nextPageNO;

    private MemberRelation memberRelation;

    /**
     * A plain boolean here, while BookBulkBuyDialogInfo keeps an Integer and derives its boolean
     * from the value 1.
     */
    private boolean isMember;

    private boolean level;

    private boolean binding;

    /**
     * An int with getIsOnlyWhole/setIsOnlyWhole accessors rather than a boolean; any meaning of
     * its values lies with callers.
     */
    private int isOnlyWhole;

    /**
     * Held as a String rather than a number, so it is returned exactly as set.
     */
    private String commentCount;

    /**
     * Returned as stored, with no URL conversion of the kind BookEndPageData.getTipUrl applies.
     */
    private String commentUrl;

    public MemberRelation getMemberRelation() {
        return memberRelation;
    }

    public void setMemberRelation(MemberRelation memberRelation) {
        this.memberRelation = memberRelation;
    }

    public boolean isMember() {
        return isMember;
    }

    public void setMember(boolean isMember) {
        this.isMember = isMember;
    }

    public int getNextPageNO() {
        return nextPageNO;
    }

    public void setNextPageNO(int nextPageNO) {
        this.nextPageNO = nextPageNO;
    }

    public NoticeMessage getNoticeMessage() {
        return ms;
    }

    public void setNoticeMessage(NoticeMessage ms) {
        this.ms = ms;
    }

    public BookInfoDetail getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookInfoDetail bookInfo) {
        this.bookInfo = bookInfo;
    }

    public List<CommentInfo> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentInfo> commentList) {
        this.commentList = commentList;
    }

    public boolean isComment100More() {
        return comment100More;
    }

    public void setComment100More(boolean comment100More) {
        this.comment100More = comment100More;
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

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public boolean isLevel() {
        return level;
    }

    public void setLevel(boolean level) {
        this.level = level;
    }

    public boolean isBinding() {
        return binding;
    }

    public void setBinding(boolean binding) {
        this.binding = binding;
    }

    public int getIsOnlyWhole() {
        return isOnlyWhole;
    }

    public void setIsOnlyWhole(int isOnlyWhole) {
        this.isOnlyWhole = isOnlyWhole;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }
}
