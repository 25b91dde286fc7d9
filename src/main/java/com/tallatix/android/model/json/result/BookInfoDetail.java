/*
 * Holds the detail data of one book as plain fields with getters and setters, and nearly every
 * getter returns the stored value untouched. Counts such as character total, views, comments,
 * reading rate and part count are strings, so callers format or parse them themselves.
 * getVoteTotal is the one derived value: it puts "0" in place of an empty total and appends a unit
 * suffix, after first letting PatchProxy return its own result. The free, time-limited free,
 * whole-book and price fields sit side by side, and no method combines them.
 */
package com.tallatix.android.model.json.result;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 书籍详情信息模型
 */
public class BookInfoDetail {

    /**
     * Static and shared by all instances; only getVoteTotal passes it to PatchProxy.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    // 书籍id
    private String id;
    // 书籍标题
    private String title;
    // 作者
    private String authors;
    /**
     * Stored and returned exactly as given; no method here turns it into an absolute URL.
     */
    private String authorUrl;
    // 分类1
    private String categoryName;
    // 分类1id
    private String categoryId;
    // 分类2
    private String categoryNextName;
    // 分类2id
    private String categoryNextId;
    // 封面地址
    private String coverImage;
    // 总字数
    private String numOfChars;
    // 价格
    private int price;
    // 简介
    private String intro;
    // 总浏览量
    private String totalView;
    // 总评论数
    private String commentCount;
    // 完读率
    private String readingRate;
    // 总共多少章节
    private String bookPartsCount;
    // 最新章节名
    private String newPartTitle;
    // 最新章节id
    private String newPartId;
    // 最新章节编号
    private int newPartNum;
    // 最新章节更新时间
    private String newPartUpdateDate;
    // 是否是连载书籍
    private boolean isSerial;
    // 版权所有方
    private String copyrightOwner;
    // hbook详情页地址
    private String hbookDetailUrl;
    // 是否免费
    private boolean isFree;
    // 限时免费状态:false -免费结束 true -免费中,
    private boolean freePeriod;
    /**
     * Exposed through isSpecial() and setSpecial(); nothing in this class reads it together with
     * the free or price fields.
     */
    private boolean isSpecial;
    /**
     * A boolean kept apart from wholePrice and the int onlyWholePrice; no method here checks them
     * against each other, so callers decide which one governs.
     */
    private boolean isWhole;
    // 整本价格
    private int wholePrice;
    /**
     * An int rather than a boolean, so it reads 0 when never set.
     */
    private int onlyWholePrice;
    /**
     * Like commentUrl below, it is stored and returned exactly as set, with no prefixing or null
     * handling.
     */
    private String tipUrl;
    private String commentUrl;
    /**
     * Defaults to false until set.
     */
    private boolean commentMore;

    private boolean newPartIsCharge;
    /**
     * A boxed Integer, so it stays null when never set, and a caller that unboxes it into an int
     * then gets NullPointerException; price above is a plain int and reads 0 instead.
     */
    private Integer vipPrice;

    // 书籍类型
    private int bookType = 1;

    /**
     * Example: a null or empty voteTotal gives "0银票", and "12" gives "12银票". No plain getter
     * exposes the raw stored value.
     */
    public String getVoteTotal() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3846, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return (TextUtils.isEmpty(voteTotal) ? "0" : voteTotal) + "银票";
    }

    public void setVoteTotal(String voteTotal) {
        this.voteTotal = voteTotal;
    }

    // 总票数
    private String voteTotal;

    /**
     * Returns 1 when setBookType was never called, because the field starts at 1 rather than
     * Java's default of 0.
     */
    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public String getAuthorUrl() {
        return authorUrl;
    }

    public void setAuthorUrl(String authorUrl) {
        this.authorUrl = authorUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryNextName() {
        return categoryNextName;
    }

    public void setCategoryNextName(String categoryNextName) {
        this.categoryNextName = categoryNextName;
    }

    public String getCategoryNextId() {
        return categoryNextId;
    }

    public void setCategoryNextId(String categoryNextId) {
        this.categoryNextId = categoryNextId;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getNumOfChars() {
        return numOfChars;
    }

    public void setNumOfChars(String numOfChars) {
        this.numOfChars = numOfChars;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * Returned as the unparsed string it was set with; no method here converts these count fields
     * to numbers.
     */
    public String getTotalView() {
        return totalView;
    }

    public void setTotalView(String totalView) {
        this.totalView = totalView;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getReadingRate() {
        return readingRate;
    }

    public void setReadingRate(String readingRate) {
        this.readingRate = readingRate;
    }

    public String getBookPartsCount() {
        return bookPartsCount;
    }

    public void setBookPartsCount(String bookPartsCount) {
        this.bookPartsCount = bookPartsCount;
    }

    public String getNewPartTitle() {
        return newPartTitle;
    }

    public void setNewPartTitle(String newPartTitle) {
        this.newPartTitle = newPartTitle;
    }

    public String getNewPartId() {
        return newPartId;
    }

    public void setNewPartId(String newPartId) {
        this.newPartId = newPartId;
    }

    /**
     * Reads 0 when never set, since the field is an int and not a boxed value.
     */
    public int getNewPartNum() {
        return newPartNum;
    }

    public void setNewPartNum(int newPartNum) {
        this.newPartNum = newPartNum;
    }

    public String getNewPartUpdateDate() {
        return newPartUpdateDate;
    }

    public void setNewPartUpdateDate(String newPartUpdateDate) {
        this.newPartUpdateDate = newPartUpdateDate;
    }

    /**
     * The setters for the boolean flags drop the is prefix (setSerial, setFree, setSpecial,
     * setWhole), and each one assigns its field directly.
     */
    public boolean isSerial() {
        return isSerial;
    }

    public void setSerial(boolean serial) {
        isSerial = serial;
    }

    public String getCopyrightOwner() {
        return copyrightOwner;
    }

    public void setCopyrightOwner(String copyrightOwner) {
        this.copyrightOwner = copyrightOwner;
    }

    public String getHbookDetailUrl() {
        return hbookDetailUrl;
    }

    public void setHbookDetailUrl(String hbookDetailUrl) {
        this.hbookDetailUrl = hbookDetailUrl;
    }

    /**
     * Independent of isFreePeriod(); an object can carry any combination of the two flags.
     */
    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public boolean isSpecial() {
        return isSpecial;
    }

    public void setSpecial(boolean special) {
        isSpecial = special;
    }

    public boolean isWhole() {
        return isWhole;
    }

    public void setWhole(boolean whole) {
        isWhole = whole;
    }

    public int getWholePrice() {
        return wholePrice;
    }

    public void setWholePrice(int wholePrice) {
        this.wholePrice = wholePrice;
    }

    public int getOnlyWholePrice() {
        return onlyWholePrice;
    }

    public void setOnlyWholePrice(int onlyWholePrice) {
        this.onlyWholePrice = onlyWholePrice;
    }

    public Integer getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(Integer vipPrice) {
        this.vipPrice = vipPrice;
    }

    public boolean isNewPartIsCharge() {
        return newPartIsCharge;
    }

    public void setNewPartIsCharge(boolean newPartIsCharge) {
        this.newPartIsCharge = newPartIsCharge;
    }

    public String getTipUrl() {
        return tipUrl;
    }

    public void setTipUrl(String tipUrl) {
        this.tipUrl = tipUrl;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }

    public boolean isCommentMore() {
        return commentMore;
    }

    public void setCommentMore(boolean commentMore) {
        this.commentMore = commentMore;
    }

    public boolean isFreePeriod() {
        return freePeriod;
    }

    public void setFreePeriod(boolean freePeriod) {
        this.freePeriod = freePeriod;
    }
}
