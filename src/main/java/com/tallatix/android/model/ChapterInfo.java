/*
 * Holds one chapter's data as a mutable bean: ids, name, number, offsets, resource package,
 * pricing and account strings, member and discount values, plus a few derived checks. isFree,
 * isCanRead and isLimitCanRead combine the isFree code with bit 0 of flag. isMember,
 * isOrderChapter and isMemberFreeType compare int codes with fixed values. validDiscount and
 * getValDiscount read the discount. Copies come either from the copy constructor, which copies
 * through getters, or from cloneChapterinfo, which is a shallow Object.clone. getKey builds a
 * lookup string from chapterNum and chapterType.
 */
package com.tallatix.android.model;

import com.tallatix.android.common.util.AppUtils;

/**
 * 单个章节信息。
 */
public class ChapterInfo implements Cloneable {

    public static final int CHAPTER_NONET = 3;

    public static final int CHAPTER_STATUS = 1;

    /**
     * isOrderChapter compares chapterType with this value and is true only when chapterType is
     * exactly 2.
     */
    public static final int CHAPTER_ORDER = 2;

    /**
     * This is the default value of chapterType, so a chapter built with the no-argument
     * constructor has type 0 and its getKey ends in "_0".
     */
    public static final int CHAPTER_BODY = 0;

    public static final int CHAPTERAD_PRE = -1;

    public static final int CHAPTERAD_END = 1;

    /**
     * Bit mask for flag: isCanRead tests only bit 0, so flag 1 or 3 counts as readable and flag 0
     * or 2 does not.
     */
    public static final int CANREAD_FLAG = 1;

    // 普通章节
    public static final int CHAPTER_FREE_TYPE = 1;
    // 限免章节
    public static final int CHAPTER_LIMIT_FREE_TYPE = 2;
    // 会员免费章节
    public static final int CHAPTER_MEMBER_FREE_TYPE = 3;
    // 限免(订阅)章节
    public static final int CHAPTER_BUY_FREE_TYPE = 4;
    // 新特殊的免费，即普通的免费，但按照限免处理
    public static final int CHAPTER_NEW_SPECIL_TYPE = 5;

    private int chapterType = CHAPTER_BODY;
    /**
     * In this class it is checked only against CHAPTER_MEMBER_FREE_TYPE; it starts at 0, which
     * matches none of the free-type constants above.
     */
    private int freeType;
    /**
     * Starts empty, and setBookID turns null into an empty string, so getBookID never returns
     * null.
     */
    private String bookId = "";
    private String chapterId = "";
    private String chapterName = "";
    private int chapterNum = 0;
    private int size = 0;
    private int bookOffset = 0;
    private int chapterOffset = 0;
    private boolean isVipChapter = false;
    private String chapterUrl = "";
    /**
     * Copied and printed as given; nothing in this class compares it with the current time.
     */
    private long freeEndTime = 0;
    private int isFree = 0;                        //	1 表示该章节为免费章节   0：收费章节
    private boolean delete = false;                //手动删除的缓存章节
    private String resourceUrl = "";            // 资源包下载连接
    private String md5 = "";                    // 资源包MD5
    private int resourceType = 0;                // 资源包类型
    private String price;                        // 章节价格
    private String accountTadou;                // 用户书豆账户
    private String accountTaquan;                // 用户塔券账户
    private int needRecharge;                    // 是否需要自动充值	 1 通用章节收费状态，充值不补
    // 2 通用章节收费状态，充值补
    // 3 限时免费章节类型，过期自动订阅
    // 4 限时免费章节类型，过期提示购买
    private int isShowFreePeriodDialog;            // 0 没有限时免费，1 限时免费
    private int showVipFlag;
    private String costprice;
    private int isLastChapter;
    /**
     * Boxed so it can be null; it stays null until setUserStatus or a copy assigns it, and
     * toString then prints null.
     */
    private Integer userStatus;
    /**
     * Bit field read by isCanRead; only bit 0 has a meaning inside this class.
     */
    private int flag;
    private int isOnlyWhole;
    private int onlyWholePrice;
    private int wholePrice;
    private int vipPrice;
    private boolean flipAdvert;
    /**
     * Stored as an int code; isMember() treats only the value 1 as true, so 0, 2 or -1 all read as
     * not a member.
     */
    private int isMember;
    /**
     * validDiscount accepts it only strictly between 0 and 100, and getValDiscount scales it down
     * by 10, so 85 becomes 8.5.
     */
    private float discount;
    private int chapterStatus;

    /**
     * Builds a field-by-field copy through the source's getters, and a null source throws
     * NullPointerException. String and Integer values are shared as references, not new objects.
     */
    public ChapterInfo(ChapterInfo chapterInfo) {
        this.chapterType = chapterInfo.getChapterType();
        this.chapterId = chapterInfo.getChapterId();
        this.chapterName = chapterInfo.getChapterName();
        this.chapterNum = chapterInfo.getChapterNum();
        this.size = chapterInfo.getSize();
        this.bookOffset = chapterInfo.getBookOffset();
        this.chapterOffset = chapterInfo.getChapterOffset();
        this.isVipChapter = chapterInfo.isVipChapter();
        this.chapterUrl = chapterInfo.getChapterUrl();
        this.freeEndTime = chapterInfo.getFreeEndTime();
        this.isFree = chapterInfo.getIsFree();
        this.resourceUrl = chapterInfo.getResourceUrl();
        this.resourceType = chapterInfo.getResourceType();
        this.md5 = chapterInfo.getMd5();
        this.price = chapterInfo.getPrice();
        this.accountTadou = chapterInfo.getAccountTadou();
        this.accountTaquan = chapterInfo.getAccountTaquan();
        this.needRecharge = chapterInfo.getNeedRecharge();
        this.isShowFreePeriodDialog = chapterInfo.getIsShowFreePeriodDialog();
        this.showVipFlag = chapterInfo.getShowVipFlag();
        this.costprice = chapterInfo.getCostprice();
        this.isLastChapter = chapterInfo.getIsLastChapter();
        this.userStatus = chapterInfo.getUserStatus();
        this.flag = chapterInfo.getFlag();
        this.isOnlyWhole = chapterInfo.getIsOnlyWhole();
        this.wholePrice = chapterInfo.getWholePrice();
        this.vipPrice = chapterInfo.getVipPrice();
        this.flipAdvert = chapterInfo.isFlipAdvert();
        this.isMember = chapterInfo.getIsMember();
        this.discount = chapterInfo.getDiscount();
        this.freeType = chapterInfo.getFreeType();
        this.chapterStatus = chapterInfo.getChapterStatus();
    }

    /**
     * Leaves the field initializers in place: chapterId, chapterName, bookId, chapterUrl,
     * resourceUrl and md5 start empty, while price, costprice, both account strings and userStatus
     * start as null.
     */
    public ChapterInfo() {

    }

    /**
     * Assigns the four values directly, so a null chapterId is kept rather than turned into an
     * empty string as setChapterId would do.
     */
    public ChapterInfo(String chapterId, String chapterName, int chapterNum, int chapterType) {
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.chapterNum = chapterNum;
        this.chapterType = chapterType;
    }

    // 封面默认章节ID 为空
    public static ChapterInfo getBookCover() {
        // The cover entry uses chapter number 0 and chapter type 1, so its getKey is "0_1".
        return new ChapterInfo("", "书封", 0, 1);
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    /**
     * True for a chapter marked free (isFree == 1) whose flag lacks bit 0; for example, isFree 1
     * with flag 2 gives true, and with flag 3 gives false.
     */
    public boolean isLimitCanRead() {
        return isFree() && !isCanRead();
    }

    public boolean isFree() {
        return isFree == 1;
    }

    public int getChapterStatus() {
        return chapterStatus;
    }

    public void setChapterStatus(int chapterStatus) {
        this.chapterStatus = chapterStatus;
    }

    /**
     * Masks flag with CANREAD_FLAG and compares the result with the mask, so higher bits never
     * change the answer.
     */
    public boolean isCanRead() {
        return (flag & CANREAD_FLAG) == CANREAD_FLAG;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Null is stored as an empty string, which keeps bookId non-null for string building such as
     * toString.
     */
    public void setBookID(String bookId) {
        if (bookId == null) {
            this.bookId = "";
            return;
        }
        this.bookId = bookId;
    }

    public String getBookID() {
        return this.bookId;
    }

    /**
     * Same null rule as setBookID: null becomes an empty string.
     */
    public void setChapterId(String chapterId) {
        if (chapterId == null) {
            this.chapterId = "";
            return;
        }
        this.chapterId = chapterId;
    }

    public long getFreeEndTime() {
        return freeEndTime;
    }

    public void setFreeEndTime(long freeEndTime) {
        this.freeEndTime = freeEndTime;
    }

    public String getChapterId() {
        return this.chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChapterName() {
        return this.chapterName;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public int getChapterNum() {
        return this.chapterNum;
    }

    public void setBookOffset(int bookOffset) {
        this.bookOffset = bookOffset;
    }

    public void setChapterType(int type) {
        this.chapterType = type;
    }

    public int getChapterType() {
        return this.chapterType;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return this.size;
    }

    public int getBookOffset() {
        return this.bookOffset;
    }

    public void setChapterOffset(int chapterOffset) {
        this.chapterOffset = chapterOffset;
    }

    public int getChapterOffset() {
        return this.chapterOffset;
    }

    public boolean isVipChapter() {
        return isVipChapter;
    }

    public void setVipChapter(boolean isVipChapter) {
        this.isVipChapter = isVipChapter;
    }

    public String getChapterUrl() {
        return this.chapterUrl;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public int getOnlyWholePrice() {
        return onlyWholePrice;
    }

    public void setOnlyWholePrice(int onlyWholePrice) {
        this.onlyWholePrice = onlyWholePrice;
    }

    // 克隆ChapterInfo
    public ChapterInfo cloneChapterinfo() {
        // Object.clone makes a shallow copy of every field. Because the class implements Cloneable
        // the call does not throw here, and the catch would only print the trace and return null.
        ChapterInfo copy = null;
        try {
            copy = (ChapterInfo) this.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return copy;
    }

    public String getKey() {
        // The key is the chapter number and chapter type joined by an underscore, so number 12
        // with type 0 gives "12_0". chapterId and bookId play no part, so chapters of different
        // books with equal number and type share a key.
        return this.chapterNum + "_" + this.chapterType;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAccountTadou() {
        return accountTadou;
    }

    public void setAccountTadou(String accountTadou) {
        this.accountTadou = accountTadou;
    }

    public String getAccountTaquan() {
        return accountTaquan;
    }

    public void setAccountTaquan(String accountTaquan) {
        this.accountTaquan = accountTaquan;
    }

    public int getNeedRecharge() {
        return needRecharge;
    }

    public void setNeedRecharge(int needRecharge) {
        this.needRecharge = needRecharge;
    }

    public int getIsShowFreePeriodDialog() {
        return isShowFreePeriodDialog;
    }

    public void setIsShowFreePeriodDialog(int isShowFreePeriodDialog) {
        this.isShowFreePeriodDialog = isShowFreePeriodDialog;
    }

    public int getShowVipFlag() {
        return showVipFlag;
    }

    public void setShowVipFlag(int showVipFlag) {
        this.showVipFlag = showVipFlag;
    }

    public String getCostprice() {
        return costprice;
    }

    public void setCostprice(String costprice) {
        this.costprice = costprice;
    }

    public int getIsLastChapter() {
        return isLastChapter;
    }

    public void setIsLastChapter(int isLastChapter) {
        this.isLastChapter = isLastChapter;
    }

    public Integer getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(Integer userStatus) {
        this.userStatus = userStatus;
    }

    public int getIsOnlyWhole() {
        return isOnlyWhole;
    }

    public void setIsOnlyWhole(int isOnlyWhole) {
        this.isOnlyWhole = isOnlyWhole;
    }

    public int getWholePrice() {
        return wholePrice;
    }

    public void setWholePrice(int wholePrice) {
        this.wholePrice = wholePrice;
    }

    public int getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(int vipPrice) {
        this.vipPrice = vipPrice;
    }

    public boolean isFlipAdvert() {
        return flipAdvert;
    }

    public void setFlipAdvert(boolean flipAdvert) {
        this.flipAdvert = flipAdvert;
    }

    public int getIsMember() {
        return isMember;
    }

    public void setIsMember(int isMember) {
        this.isMember = isMember;
    }

    public boolean isMember() {
        // Unlike getIsMember, which returns the raw code, this collapses it to true only for 1.
        return isMember == 1;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public String getValDiscount() {
        // Divides the stored discount by 10 before formatting, so 75 becomes 7.5 passed to
        // AppUtils.formatFloat; float division keeps the fraction.
        return AppUtils.formatFloat(discount / 10);
    }

    public boolean validDiscount() {
        // Both bounds are exclusive: 0 and 100 return false, and so do negative values.
        return discount > 0 && discount < 100;
    }

    public boolean isOrderChapter() {
        return CHAPTER_ORDER == chapterType;
    }

    public int getFreeType() {
        return freeType;
    }

    public void setFreeType(int freeType) {
        this.freeType = freeType;
    }

    public boolean isMemberFreeType() {
        // True only when freeType equals 3.
        return freeType == CHAPTER_MEMBER_FREE_TYPE;
    }

    @Override
    public String toString() {
        // Concatenates the fields into one line; null strings and a null userStatus appear as the
        // text null.
        return "ChapterInfo{" + "chapterType=" + chapterType + ", bookId='" + bookId + '\'' + ", chapterId='" + chapterId + '\'' + ", chapterName='" + chapterName + '\'' + ", chapterNum=" + chapterNum + ", size=" + size
                + ", bookOffset=" + bookOffset + ", chapterOffset=" + chapterOffset + ", isVipChapter=" + isVipChapter + ", chapterUrl='" + chapterUrl + '\'' + ", freeEndTime=" + freeEndTime + ", isFree=" + isFree
                + ", delete=" + delete + ", resourceUrl='" + resourceUrl + '\'' + ", md5='" + md5 + '\'' + ", resourceType=" + resourceType + ", price='" + price + '\'' + ", accountTadou='" + accountTadou + '\''
                + ", accountTaquan='" + accountTaquan + '\'' + ", needRecharge=" + needRecharge + ", isShowFreePeriodDialog=" + isShowFreePeriodDialog + ", showVipFlag=" + showVipFlag + ", costprice='" + costprice + '\''
                + ", isLastChapter=" + isLastChapter + ", userStatus=" + userStatus + ", isOnlyWhole=" + isOnlyWhole + ", wholePrice=" + wholePrice + ", vipPrice=" + vipPrice + ", isMember=" + isMember + ", discount="
                + discount + ", freeType=" + freeType + '}';
    }
}
