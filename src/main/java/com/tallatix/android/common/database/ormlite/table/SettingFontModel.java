/*
 * Maps one row of table_setting_font, the font options offered on the reading page, with the font
 * id as primary key, through ORMLite. Most members are plain accessors. The four methods that
 * compute values (getHashFontName, getUrl, getFileLengthString, getImage) first hand the call to
 * PatchProxy and return its result when a patch supports it. getUrl and getImage turn a relative
 * address into a full one by prefixing the media address, and they store that full value back into
 * the field. isFree decides from the isCharged state codes below, and price and sale live only in
 * memory.
 */
package com.tallatix.android.common.database.ormlite.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.common.util.StringUtils;

/**
 * 阅读页面,设置选项 "字体" 数据模型类
 */
@DatabaseTable(tableName = "table_setting_font")
public class SettingFontModel {
    /**
     * State codes held in isCharged. isFree counts 0, 1 and 2 as free, while 3 (sale) and 4
     * (charge) are not free.
     */
    public static final int STATE_PAYED = 0;//已支付
	public static final int STATE_FREE = 1;//免费
	public static final int STATE_FREE_FOR_LIMIT = 2; //时间内免费
    public static final int STATE_SALE = 3;  //折扣
    public static final int STATE_CHARGE = 4; //收费
	
	public static final int DEFAULT_FONT_ID = -1;
    public static final String DEFAULT_FONT = "default";

    public static final String ID = "id";//字体id
    public static final String IS_CHARGED = "isCharged"; // 字体是否收费
    public static final String NAME = "name"; // 字体名称
    public static final String URL = "url"; // 字体文件路径
    public static final String PATH = "path"; //下载到本地路径
    public static final String IMAGE = "image"; // 标识图片地址
    public static final String FILE_LENGTH = "fileLength";  //字体文件大小
    public static final String TASK_ID = "taskId";  // 下载任务ID
    /**
     * Hook field that every proxied method passes to PatchProxy.proxy; while no patch claims the
     * call, the method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Separator between the name hash and the id in getHashFontName.
     */
    public static final String GAP_LINE = "#";

    /**
     * id = true makes the font id the primary key, so two fonts with the same id map to the same
     * row.
     */
    @DatabaseField(columnName = ID, id = true)
    private int id; //字体id

    @DatabaseField(columnName = TASK_ID)
    private int taskId;

    @DatabaseField(columnName = IS_CHARGED)
    private int isCharged; // 字体是否收费

	@DatabaseField(columnName = NAME)
    private String name; //字体名称

    @DatabaseField(columnName = URL)
    private String fileUrl; // 字体文件路径

    @DatabaseField(columnName = PATH)
    private String path; //下载到本地路径

    @DatabaseField(columnName = IMAGE)
    private String image; // 标识图片地址
    
    @DatabaseField(columnName = FILE_LENGTH)
    private int fileLength; //字体文件大小

    private int price;

    private int sale;

    /**
     * 获取下载任务ID
     * @return
     */
    public int getTaskId() {
		return taskId;
	}

    /**
     * 　设置下载任务ID
     * @param taskId  下载任务ID
     */
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

    /**
     * 获取字体id
     * @return
     */
	public int getFontId() {
		return id;
	}

    /**
     * 设置字体ＩＤ
     * @param fontId 字体ID
     */
	public void setFontId(int fontId) {
		this.id = fontId;
	}

    /**
     *　获取字体名称
     * @return
     */
	public String getName() {
		return name;
	}

    /**
     * 获取混淆之后的字体名（名称哈希 # 字体ＩＤ号）
     * @return
     */
    public String getHashFontName() {
        // The number 643 and the empty argument arrays identify this method to PatchProxy; a
        // supported result replaces the whole computation.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 643, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        // The name hash is joined to the id with GAP_LINE, so a name hashing to h with id 12 gives
        // "h#12", and the id keeps fonts with equal names apart.
        String hashFontName =
                StringUtils.stringHash(name) +
                GAP_LINE
                + id;
		return hashFontName;
	}

    /**
     * 字体名称
     * @param name
     */
	public void setName(String name) {
		this.name = name;
	}

    /**
     * 字体下载路径
     * @return
     */
	public String getUrl() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 644, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
		// A value that AppUtils does not accept as a URL is taken as relative and gets the media
		// address prefixed. The field itself is overwritten, so later reads and any later save see
		// the prefixed form.
		if(!AppUtils.isSupportedUrl(fileUrl)) {
			fileUrl = AppUtils.getMediaAddress() + fileUrl;
		}
		return fileUrl;
	}

    /**
     * 设置字体下载路径
     * @param url
     */
	public void setUrl(String url) {
		this.fileUrl = url;
	}

    /**
     * 获取字体保存到本地路径
     * @return
     */
	public String getPath() {
		return path;
	}

    /**
     * 设置字体保存到本地路径
     * @param path
     */
	public void setPath(String path) {
		this.path = path;
	}

    /**
     * 字体文件大小
     * @return
     */
	public int getFileLength() {
		return fileLength;
	}

    /**
     * 字体文件大小
     * @return 字符串
     */
    public String getFileLengthString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 645, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Only the display text changes here; fileLength keeps the raw integer size.
        return FileUtils.formatFileSize(fileLength);
    }

    /**
     * 字体文件大小
     * @param fileLength
     */
	public void setFileLength(int fileLength) {
		this.fileLength = fileLength;
	}

    /**
     * 字体标识图片地址
     * @return
     */
	public String getImage() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 646, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
		// Same relative-to-full rule as getUrl, and it also rewrites the image field in place.
		if(!AppUtils.isSupportedUrl(image)) {
			image = AppUtils.getMediaAddress() + image;
		}
		return image;
	}

    /**
     * 设置字体标识图片地址
     * @param image
     */
	public void setImage(String image) {
		this.image = image;
	}

    /**
     * 获取是否收费
     * @return
     */
	public int getIsCharged() {
		return isCharged;
	}

    /**
     * 设置是否收费
     * @param isCharged
     */
	public void setIsCharged(int isCharged) {
		this.isCharged = isCharged;
	}

    /**
     * 如果该字体是免费，返回true
     * @return
     */
	public boolean isFree() {
		// Paid (already bought), free and limited-time free fonts all count as usable without
		// payment.
		return isCharged == STATE_PAYED 
				|| isCharged == STATE_FREE
				|| isCharged == STATE_FREE_FOR_LIMIT;
	}

    /**
     * 获取字体的价格
     * @return
     */
	public int getPrice() {
		return price;
	}

    /**
     * 设置字体的价格
     * @param price
     */
	public void setPrice(int price) {
		this.price = price;
	}

    /**
     * 获取对应的字体折扣
     * @return
     */
	public int getSale() {
		return sale;
	}

    /**
     * 设置对应的字体折扣
     * @param sale
     */
	public void setSale(int sale) {
		this.sale = sale;
	}
}
