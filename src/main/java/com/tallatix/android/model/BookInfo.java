/*
 * Model of one book on the shelf, covering identity, display metadata, download progress, sync
 * state and the reader's chapter position. Identity is bookId alone: equals and hashCode both key
 * on it, so two instances with the same id but different other fields count as equal in sets and
 * maps. update copies one instance's shelf fields into another, and the copy constructor builds on
 * it; cloneBookInfo goes through clone() instead. Many methods first ask PatchProxy whether a
 * patch handles the call and return that result if so.
 */
package com.tallatix.android.model;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.HashUtils;
import com.tallatix.android.common.util.AppUtils;

public class BookInfo extends BookShelfItemInfo implements Cloneable {
    /**
     * Values of bookFreeType that isBookFreeType accepts; that method compares against the
     * literals 1 and 2, so changing these constants alone doesn't change its result.
     */
    public static final int LIMIT_FREE = 2;
    /**
     * Threshold for isMaxChapter, which compares against the literal 2000 rather than this
     * constant.
     */
    public static final int MAX_CHAPTER = 2000;
    public static final int PRIVILEGE_FREE = 1;
    /**
     * Static hook passed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Boxed so it can hold null; getBackupTime turns a null into 0.
     */
    private Long backupTime;
    private String bookAuthor;
    private String bookCopyrightOwner;
    private String bookCoverPageUrl;
    private String bookCoverPicUrl;
    private int bookDownloadPercent;
    private long bookDownloadSize;
    private String bookDownloadUrl;
    private int bookFreeType;
    private long bookIndex;
    private String bookName;
    private String bookPath;
    private boolean bookStatus;
    private int bookTotalSize;
    private int bookType;
    private ChapterInfo chapterInfo;
    private int chapterTotalSize;
    private String classify;
    private int geneId;
    private boolean isChecked;
    private boolean isDownloadFinish;
    private boolean isInitBook;
    private boolean isSerial;
    private boolean isSerialDownload;
    private String lineText;
    private ResponseInfo responseInfo;
    /**
     * Null means no sync state; isSyncDel tests for 0 and isSyncUpd for 1.
     */
    private Integer syncStatus;
    private String timeStamp;
    private long updataChaperTime;
    private String userName;
    private long currentTime;
    /**
     * Identity key for equals and hashCode; it starts as "" so a fresh instance can be compared.
     */
    private String bookId = "";
    private String diffShelfTime = "";
    private int position = 0;
    private int folderId = 0;
    private int canRead = -1;

    /**
     * bookIndex and chapterTotalSize start at -1 and most strings at "", so text getters return
     * non-null until a setter stores null. The copy constructor repeats these defaults, so a
     * change here must be made there too.
     */
    public BookInfo() {
        this.bookIndex = -1;
        this.isChecked = true;
        this.bookPath = "";
        this.bookName = "";
        this.bookAuthor = "";
        this.classify = "";
        this.bookTotalSize = 0;
        this.chapterTotalSize = -1;
        this.bookCoverPageUrl = "";
        this.bookCoverPicUrl = "";
        this.bookStatus = true;
        this.isSerial = true;
        this.timeStamp = "";
        this.lineText = "";
        this.chapterInfo = new ChapterInfo();
        this.bookDownloadUrl = "";
        this.bookDownloadSize = 0;
        this.isSerialDownload = false;
        this.isDownloadFinish = false;
        this.bookDownloadPercent = 0;
        this.backupTime = 0L;
        this.isInitBook = false;
    }

    /**
     * The defaults are set first and update then copies from the source, so every field update
     * skips keeps its default rather than the source's value; bookInfo must be non-null.
     */
    public BookInfo(BookInfo bookInfo) {
        this.bookIndex = -1;
        this.isChecked = true;
        this.bookPath = "";
        this.bookName = "";
        this.bookAuthor = "";
        this.classify = "";
        this.bookTotalSize = 0;
        this.chapterTotalSize = -1;
        this.bookCoverPageUrl = "";
        this.bookCoverPicUrl = "";
        this.bookStatus = true;
        this.isSerial = true;
        this.timeStamp = "";
        this.lineText = "";
        this.chapterInfo = new ChapterInfo();
        this.bookDownloadUrl = "";
        this.bookDownloadSize = 0;
        this.isSerialDownload = false;
        this.isDownloadFinish = false;
        this.bookDownloadPercent = 0;
        this.backupTime = 0L;
        this.isInitBook = false;
        update(bookInfo);
    }

    public void update(BookInfo bookInfo) {
        // When a patch handles this call, PatchProxy reports isSupported and the method returns
        // without running its body; the same check opens each proxied method below.
        if (PatchProxy.proxy(new Object[]{bookInfo}, this, changeQuickRedirect, false, 3711, new Class[]{BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // bookId and geneId come straight from the fields, but most values go through getters, so
        // the copy gets their output: a trimmed name, a cover picture URL already passed through
        // AppUtils.toAbsoluteUrlWithHost, and "" in place of a null cover page URL.
        this.bookId = bookInfo.getBookId();
        this.geneId = bookInfo.geneId;
        this.isChecked = bookInfo.isChecked();
        this.bookName = bookInfo.getBookName();
        this.bookPath = bookInfo.getBookPath();
        this.bookAuthor = bookInfo.getBookAuthor();
        this.classify = bookInfo.getClassify();
        this.bookTotalSize = bookInfo.getBookTotalSize();
        this.chapterTotalSize = bookInfo.getChapterTotalSize();
        this.bookCoverPageUrl = bookInfo.getBookCoverPageUrl();
        this.bookCoverPicUrl = bookInfo.getBookCoverPicUrl();
        this.bookStatus = bookInfo.isBookStatus();
        this.isSerial = bookInfo.isSerial();
        this.timeStamp = bookInfo.getTimeStamp();
        this.lineText = bookInfo.getLineText();
        // The same ChapterInfo object is shared with the source, not copied, so later changes to
        // it show in both books.
        this.chapterInfo = bookInfo.getChapterInfo();
        this.bookDownloadUrl = bookInfo.getBookDownloadUrl();
        this.bookDownloadSize = bookInfo.getBookDownloadSize();
        this.isSerialDownload = bookInfo.getSerialDownloadFlag();
        this.isDownloadFinish = bookInfo.getDownloadFinishFlag();
        this.bookDownloadPercent = bookInfo.getBookDownloadPercent();
        this.diffShelfTime = bookInfo.getDiffShelfTime();
        this.position = bookInfo.getPosition();
        this.folderId = bookInfo.getFolderId();
        this.canRead = bookInfo.getCanRead();
        this.bookType = bookInfo.getBookType();
        this.bookFreeType = bookInfo.getBookFreeType();
        this.bookCopyrightOwner = bookInfo.getBookCopyrightOwner();
        this.currentTime = bookInfo.getCurrentTime();
        // responseInfo, backupTime, syncStatus, userName, updataChaperTime, isInitBook and the
        // reader-state fields declared at the end of the class are not copied.
        setBookIndex(bookInfo.getBookIndex());
    }

    public String getBookPath() {
        return this.bookPath;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }

    public String getBookId() {
        return this.bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getGeneId() {
        return this.geneId;
    }

    public void setGeneId(int geneId) {
        this.geneId = geneId;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getBookName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3712, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // A null or empty name comes back unchanged; any other name loses surrounding whitespace,
        // so " abc " reads as "abc".
        return TextUtils.isEmpty(this.bookName) ? this.bookName : this.bookName.trim();
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookAuthor() {
        return this.bookAuthor;
    }

    public String getBookAuthorAppend() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3713, new Class[0], String.class);
        // Puts a fixed label before the raw author; a null author is joined as the text "null".
        return result.isSupported ? (String) result.result : ("作者:" + this.bookAuthor);
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public int getBookTotalSize() {
        return this.bookTotalSize;
    }

    public void setBookTotalSize(int bookTotalSize) {
        this.bookTotalSize = bookTotalSize;
    }

    public int getChapterTotalSize() {
        return this.chapterTotalSize;
    }

    public void setChapterTotalSize(int chapterTotalSize) {
        this.chapterTotalSize = chapterTotalSize;
    }

    public String getBookCoverPageUrl() {
        // A stored null reads back as "".
        return this.bookCoverPageUrl == null ? "" : this.bookCoverPageUrl;
    }

    public void setBookCoverPageUrl(String bookCoverPageUrl) {
        this.bookCoverPageUrl = bookCoverPageUrl;
    }

    public boolean isBookStatus() {
        return this.bookStatus;
    }

    public void setBookStatus(boolean bookStatus) {
        this.bookStatus = bookStatus;
    }

    public boolean isSerial() {
        return this.isSerial;
    }

    public void setSerial(boolean serial) {
        this.isSerial = serial;
    }

    public int getBookType() {
        return this.bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public int getBookFreeType() {
        return this.bookFreeType;
    }

    public void setBookFreeType(int bookFreeType) {
        this.bookFreeType = bookFreeType;
    }

    /**
     * bookType 1, 2 and 3 select free, member and charge books; any other value, including the
     * default 0, makes all three checks false.
     */
    public boolean isFreeBook() {
        return this.bookType == 1;
    }

    public boolean isMemberBook() {
        return this.bookType == 2;
    }

    public boolean isChargeBook() {
        return this.bookType == 3;
    }

    /**
     * True for bookFreeType 1 or 2, the values of PRIVILEGE_FREE and LIMIT_FREE; the default 0
     * gives false.
     */
    public boolean isBookFreeType() {
        return this.bookFreeType == 1 || this.bookFreeType == 2;
    }

    public String getBookCoverPicUrl() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3714, new Class[0], String.class);
        // Returns the stored value after AppUtils.toAbsoluteUrlWithHost, so the result can differ
        // from what was set.
        return result.isSupported ? (String) result.result : AppUtils.toAbsoluteUrlWithHost(this.bookCoverPicUrl);
    }

    public void setBookCoverPicUrl(String bookCoverPicUrl) {
        this.bookCoverPicUrl = bookCoverPicUrl;
    }

    public String getClassify() {
        return this.classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public BookInfo cloneBookInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3715, new Class[0], BookInfo.class);
        if (result.isSupported) {
            return (BookInfo) result.result;
        }
        try {
            // If clone() throws, the stack trace is printed and null is returned, so callers must
            // check for null.
            return (BookInfo) clone();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public ResponseInfo getResponseInfo() {
        return this.responseInfo;
    }

    public void setResponseInfo(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public String getTimeStamp() {
        return this.timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setChapterInfo(ChapterInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
    }

    public ChapterInfo getChapterInfo() {
        return this.chapterInfo;
    }

    public String getLineText() {
        return this.lineText;
    }

    public void setLineText(String lineText) {
        this.lineText = lineText;
    }

    public String getBookDownloadUrl() {
        return this.bookDownloadUrl;
    }

    public void setBookDownloadUrl(String bookDownloadUrl) {
        this.bookDownloadUrl = bookDownloadUrl;
    }

    public long getBookDownloadSize() {
        return this.bookDownloadSize;
    }

    public void setBookDownloadSize(long bookDownloadSize) {
        this.bookDownloadSize = bookDownloadSize;
    }

    public Boolean getSerialDownloadFlag() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3716, new Class[0], Boolean.class);
        // Boxes the primitive flag; the matching setter unboxes its argument, so it needs a
        // non-null Boolean.
        return result.isSupported ? (Boolean) result.result : Boolean.valueOf(this.isSerialDownload);
    }

    public void setSerialDownloadFlag(Boolean serialDownloadFlag) {
        if (PatchProxy.proxy(new Object[]{serialDownloadFlag}, this, changeQuickRedirect, false, 3717, new Class[]{Boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        this.isSerialDownload = serialDownloadFlag.booleanValue();
    }

    public Boolean getDownloadFinishFlag() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3718, new Class[0], Boolean.class);
        return result.isSupported ? (Boolean) result.result : Boolean.valueOf(this.isDownloadFinish);
    }

    public void setDownloadFinishFlag(Boolean downloadFinishFlag) {
        if (PatchProxy.proxy(new Object[]{downloadFinishFlag}, this, changeQuickRedirect, false, 3719, new Class[]{Boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        this.isDownloadFinish = downloadFinishFlag.booleanValue();
    }

    public void setBookDownloadPercent(int bookDownloadPercent) {
        this.bookDownloadPercent = bookDownloadPercent;
    }

    public int getBookDownloadPercent() {
        return this.bookDownloadPercent;
    }

    public String getDiffShelfTime() {
        return this.diffShelfTime;
    }

    public void setDiffShelfTime(String diffShelfTime) {
        this.diffShelfTime = diffShelfTime;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getUpdataChaperTime() {
        return this.updataChaperTime;
    }

    public void setUpdataChaperTime(long updataChaperTime) {
        this.updataChaperTime = updataChaperTime;
    }

    public int getFolderId() {
        return this.folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public int getCanRead() {
        return this.canRead;
    }

    public void setCanRead(int canRead) {
        this.canRead = canRead;
    }

    public String getBookCopyrightOwner() {
        return this.bookCopyrightOwner;
    }

    public void setBookCopyrightOwner(String bookCopyrightOwner) {
        this.bookCopyrightOwner = bookCopyrightOwner;
    }

    public long getBookIndex() {
        return this.bookIndex;
    }

    public void setBookIndex(long bookIndex) {
        this.bookIndex = bookIndex;
    }

    public long getCurrentTime() {
        return this.currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public boolean isNativeBook() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3720, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // A non-empty path marks a local file whatever the bookId holds.
        if (!TextUtils.isEmpty(getBookPath())) {
            return true;
        }
        // Online books have a numeric id; anything else is treated as a local file
        try {
            // For example, "12345" parses and gives false, while "", "abc", a null id or a number
            // too large for a long throw NumberFormatException and give true.
            Long.parseLong(getBookId());
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getDefaultNativeBookCover() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3721, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // isNativeBook already returns true for any non-empty path, so unless a patch changes it,
        // the path check decides here; the extension test ignores case, so "a.TXT" gets the txt
        // cover.
        if (isNativeBook() && !TextUtils.isEmpty(this.bookPath)) {
            if (this.bookPath.toLowerCase().endsWith(".txt")) {
                return R.drawable.cover_default_txt;
            }
            if (this.bookPath.toLowerCase().endsWith(".epub")) {
                return R.drawable.cover_default_epub;
            }
        }
        // Online books, empty paths and paths ending in neither .txt nor .epub all get the general
        // shelf cover.
        return R.drawable.bookshelf_bookcover_def;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 3722, new Class[]{Object.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        try {
            if (!(obj instanceof BookInfo)) {
                return false;
            }
            BookInfo bookInfo = (BookInfo) obj;
            // Only the ids are compared; a null bookId on this object throws inside the try, and
            // false is returned even when obj is this same object.
            if (getBookId().equals(bookInfo.getBookId())) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int hashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3723, new Class[0], Integer.TYPE);
        // Hashes bookId, the same key equals uses, so equal books hash alike.
        return result.isSupported ? ((Integer) result.result).intValue() : HashUtils.hash(this.bookId);
    }

    public boolean isMaxChapter() {
        // With 2000 chapters this gives true and with 1999 false; the default of -1 gives false.
        return this.chapterTotalSize >= 2000;
    }

    public Long getBackupTime() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3724, new Class[0], Long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // A null stored through setBackupTime is replaced by 0 on first read, so this getter
        // returns non-null unless a patch answers instead.
        if (this.backupTime == null) {
            this.backupTime = 0L;
        }
        return this.backupTime;
    }

    public void setBackupTime(Long backupTime) {
        this.backupTime = backupTime;
    }

    @Override
    public long getLatestOptionTime() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3725, new Class[0], Long.TYPE);
        // Parsed from the timeStamp string, so this value and setLatestOptionTime round-trip
        // through AppUtils' date format.
        return result.isSupported ? ((Long) result.result).longValue() : AppUtils.parseDateTime(this.timeStamp);
    }

    public void setLatestOptionTime(Long latestOptionTime) {
        if (PatchProxy.proxy(new Object[]{latestOptionTime}, this, changeQuickRedirect, false, 3726, new Class[]{Long.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null time leaves timeStamp as it was.
        if (latestOptionTime != null) {
            setTimeStamp(AppUtils.formatDateTime(latestOptionTime.longValue()));
        }
    }

    public long getNowOptionTime() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3727, new Class[0], Long.TYPE);
        // Reads the current time from AppUtils on each call; none of this book's fields are
        // involved.
        return result.isSupported ? ((Long) result.result).longValue() : AppUtils.getNow();
    }

    public boolean isInitBook() {
        return this.isInitBook;
    }

    public void setInitBook(boolean initBook) {
        this.isInitBook = initBook;
    }

    public Integer getSyncStatus() {
        return this.syncStatus;
    }

    public void setSyncStatus(Integer syncStatus) {
        this.syncStatus = syncStatus;
    }

    public boolean isSyncDel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3728, new Class[0], Boolean.TYPE);
        // True only for status 0; a null status makes both isSyncDel and isSyncUpd false.
        return result.isSupported ? ((Boolean) result.result).booleanValue() : getSyncStatus() != null && getSyncStatus().intValue() == 0;
    }

    public boolean isSyncUpd() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3729, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // True only for status 1.
        return getSyncStatus() != null && getSyncStatus().intValue() == 1;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3730, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // chapterInfo is printed with no value, and bookName comes straight from the field,
        // untrimmed.
        return "BookInfo{bookIndex=" + this.bookIndex + ", bookId='" + this.bookId + "', bookPath='" + this.bookPath + "', bookName='" + this.bookName + "', bookAuthor='" + this.bookAuthor + "', classify='" + this.classify + "', bookTotalSize=" + this.bookTotalSize + ", chapterTotalSize=" + this.chapterTotalSize + ", bookCoverPageUrl='" + this.bookCoverPageUrl + "', bookCoverPicUrl='" + this.bookCoverPicUrl + "', bookStatus=" + this.bookStatus + ", isSerial=" + this.isSerial + ", bookType='" + this.bookType + "', bookFreeType='" + this.bookFreeType + "', timeStamp='" + this.timeStamp + "', lineText='" + this.lineText + "', chapterInfo=, bookDownloadUrl='" + this.bookDownloadUrl + "', bookDownloadSize=" + this.bookDownloadSize + ", isSerialDownload=" + this.isSerialDownload + ", isDownloadFinish=" + this.isDownloadFinish + ", bookDownloadPercent=" + this.bookDownloadPercent + ", diffShelfTime='" + this.diffShelfTime + "', responseInfo=" + this.responseInfo + ", position=" + this.position + ", folderId=" + this.folderId + ", canRead=" + this.canRead + ", bookCopyrightOwner='" + this.bookCopyrightOwner + "', userName='" + this.userName + "'}";
    }

    // Chapter state of the classic reader (BookActivity); field names kept apart from server JSON keys.
    private String chapterNum = "1", chapterName = "", lastReadChapter, chapterFilePath, zoneMessage, detailUrl, monthlyStatus = "";
    /**
     * Neither update nor the copy constructor copies any of the reader-state fields, so a copy
     * starts with chapterNum "1", chapterName and monthlyStatus "", the other strings null and the
     * numbers and flags at zero or false.
     */
    private int readOffset, chapterStart, chapterPrice, chapterWordCount;
    private long lastReadTime;
    private boolean vipChapter, needBuy, zoneAvailable;
    private AppConfig userAccount;
    private ApiResult apiResult;

    public String getChapterNum() { return chapterNum; }
    public void setChapterNum(String chapterNum) { this.chapterNum = chapterNum; }
    public String getChapterName() { return chapterName; }
    public void setChapterName(String chapterName) { this.chapterName = chapterName; }
    public String getLastReadChapter() { return lastReadChapter; }
    public void setLastReadChapter(String lastReadChapter) { this.lastReadChapter = lastReadChapter; }
    public String getChapterFilePath() { return chapterFilePath; }
    public void setChapterFilePath(String chapterFilePath) { this.chapterFilePath = chapterFilePath; }
    public String getZoneMessage() { return zoneMessage; }
    public void setZoneMessage(String zoneMessage) { this.zoneMessage = zoneMessage; }
    public String getDetailUrl() { return detailUrl; }
    public void setDetailUrl(String detailUrl) { this.detailUrl = detailUrl; }
    public String getMonthlyStatus() { return monthlyStatus; }
    public void setMonthlyStatus(String monthlyStatus) { this.monthlyStatus = monthlyStatus; }
    /**
     * The offset and price accessors use shorter names than their backing fields readOffset and
     * chapterPrice.
     */
    public int getOffset() { return readOffset; }
    public void setOffset(int offset) { this.readOffset = offset; }
    public int getChapterStart() { return chapterStart; }
    public void setChapterStart(int chapterStart) { this.chapterStart = chapterStart; }
    public int getPrice() { return chapterPrice; }
    public void setPrice(int price) { this.chapterPrice = price; }
    public int getChapterWordCount() { return chapterWordCount; }
    public void setChapterWordCount(int chapterWordCount) { this.chapterWordCount = chapterWordCount; }
    public long getLastReadTime() { return lastReadTime; }
    public void setLastReadTime(long lastReadTime) { this.lastReadTime = lastReadTime; }
    public boolean isVipChapter() { return vipChapter; }
    public void setVipChapter(boolean vipChapter) { this.vipChapter = vipChapter; }
    public boolean isNeedBuy() { return needBuy; }
    public void setNeedBuy(boolean needBuy) { this.needBuy = needBuy; }
    public boolean isZoneAvailable() { return zoneAvailable; }
    public void setZoneAvailable(boolean zoneAvailable) { this.zoneAvailable = zoneAvailable; }
    /**
     * isSerializing and getTotalSize alias isSerial and bookTotalSize, so setting either name also
     * changes what isSerial() and getBookTotalSize() return.
     */
    public boolean isSerializing() { return isSerial; }
    public void setSerializing(boolean serializing) { this.isSerial = serializing; }
    public int getTotalSize() { return bookTotalSize; }
    public void setTotalSize(int totalSize) { this.bookTotalSize = totalSize; }
    public AppConfig getAccount() { return userAccount; }
    public void setAccount(AppConfig account) { this.userAccount = account; }
    public ApiResult getResult() { return apiResult; }
    public void setResult(ApiResult result) { this.apiResult = result; }
}
