/*
 * Maps one pop-up message row of table_pop_message for one user through ORMLite. Fields copied
 * from the message itself (style, picture, open URL, show position, show condition, show times,
 * date window) sit beside local columns for how often and when it was shown on the device. There
 * is no setter for the primary key uniqueId. createUniqueId builds it from the user name, the
 * message id and the show position, so setId and setShowPosition must be called before it.
 * getUniqueId(String) computes the same key without storing it. The int constants are the values
 * that the style, position and condition columns are compared against.
 */
package com.tallatix.android.common.database.ormlite.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 文件说明: 弹窗消息数据模型
 */
@DatabaseTable(tableName = "table_pop_message")
public class PopMessageModel {
    public static final String UNIQUE_ID = "unique_id"; //　唯一标示
    public static final String USER_NAME = "user_name"; //　当前用户
    public static final String MESSAGE_ID = "message_id"; //　后台ID
    public static final String SHOW_STYLE = "show_style"; //　显示样式
    public static final String PICTURE_URL = "picture_url"; //　图片地址
    public static final String FOLLOW_UP_OPERATION = "follow_up_operation"; //　后续操作
    public static final String OPEN_URL = "open_url"; //　打开地址
    public static final String SHOW_POSITION = "show_position"; //　显示位置
    public static final String SHOW_CONDITION = "show_condition"; //　显示条件
    public static final String SHOW_TIMES = "show_times"; //　显示次数
    public static final String LONG_START_DATE = "long_start_date"; //　开始时间
    public static final String LONG_END_DATE = "long_end_date"; //　结束时间
    public static final String LONG_CREATE_DATE = "long_create_date"; //　创建时间
    public static final String LONG_UPDATE_DATE = "long_update_date"; //　更新时间
    public static final String LOCAL_SHOWN_TIMES = "local_shown_times"; //　本地显示次数（已显示次数）
    public static final String LOCAL_INSERT_DATE = "local_insert_date"; //　插入时间
    public static final String LOCAL_LATEST_SHOW_DATE = "local_latest_show_date"; //　最后显示时间

    /**
     * STYLE_ values are what showStyle is expected to hold; nothing in this class checks that it
     * does.
     */
    public static final int STYLE_LARGE = 0; //　样式 - 大图
    public static final int STYLE_SMALL = 1; //　样式 - 小图

    public static final int POSITION_BOOK_READER = 0; //　位置 - 阅读器
    public static final int POSITION_HOME_PAGE = 1; //　位置 - 首页

    public static final int SHOW_TYPE_EVERY_DAY = 0; //　显示类型 - 每天都要显示
    public static final int SHOW_TYPE_WITHIN_VALIDITY = 1; //　显示类型 - 有效期内显示

    /**
     * Static handle passed to each PatchProxy.isSupport guard in this class; it is the only static
     * field that is not a constant.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * uniqueId is the primary key and is declared not-null, so createUniqueId has to run before
     * the row is written.
     */
    @DatabaseField(columnName = UNIQUE_ID, id = true, canBeNull = false)
    private String uniqueId;
    @DatabaseField(columnName = USER_NAME)
    private String userName;
    /**
     * This id is the message id column (MESSAGE_ID), not the table key; it feeds into uniqueId.
     */
    @DatabaseField(columnName = MESSAGE_ID)
    private int id;
    @DatabaseField(columnName = SHOW_STYLE)
    private int showStyle;
    @DatabaseField(columnName = PICTURE_URL)
    private String pictureUrl;
    @DatabaseField(columnName = FOLLOW_UP_OPERATION)
    private int followUpOperation;
    @DatabaseField(columnName = OPEN_URL)
    private String openUrl;
    @DatabaseField(columnName = SHOW_POSITION)
    private int showPosition;
    @DatabaseField(columnName = SHOW_CONDITION)
    private int showCondition;
    /**
     * showTimes and localShownTimes are separate columns; nothing in this class compares them.
     */
    @DatabaseField(columnName = SHOW_TIMES)
    private int showTimes;
    /**
     * The four date columns are plain long values; the class does no check on their order or unit.
     */
    @DatabaseField(columnName = LONG_START_DATE)
    private long longStartDate;
    @DatabaseField(columnName = LONG_END_DATE)
    private long longEndDate;
    @DatabaseField(columnName = LONG_CREATE_DATE)
    private long longCreateDate;
    @DatabaseField(columnName = LONG_UPDATE_DATE)
    private long longUpdateDate;
    @DatabaseField(columnName = LOCAL_SHOWN_TIMES)
    private int localShownTimes;
    @DatabaseField(columnName = LOCAL_INSERT_DATE)
    private long localInsertDate;
    @DatabaseField(columnName = LOCAL_LATEST_SHOW_DATE)
    private long localLatestShowDate;

    /**
     * Returns the stored key, which stays null on a new object until createUniqueId has run.
     */
    public String getUniqueId() {
        return uniqueId;
    }

    public String getUserName() {
        return userName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getShowStyle() {
        return showStyle;
    }

    public void setShowStyle(int showStyle) {
        this.showStyle = showStyle;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public int getFollowUpOperation() {
        return followUpOperation;
    }

    public void setFollowUpOperation(int followUpOperation) {
        this.followUpOperation = followUpOperation;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public int getShowPosition() {
        return showPosition;
    }

    public void setShowPosition(int showPosition) {
        this.showPosition = showPosition;
    }

    public int getShowCondition() {
        return showCondition;
    }

    /**
     * Only the value SHOW_TYPE_EVERY_DAY (0) counts; SHOW_TYPE_WITHIN_VALIDITY or any other value
     * gives false. An int field that was never set is 0, so an unset condition also returns true.
     */
    public boolean isShowEveryDay() {
        return showCondition == SHOW_TYPE_EVERY_DAY;
    }

    public void setShowCondition(int showCondition) {
        this.showCondition = showCondition;
    }

    public int getShowTimes() {
        return showTimes;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    public long getLongStartDate() {
        return longStartDate;
    }

    public void setLongStartDate(long longStartDate) {
        this.longStartDate = longStartDate;
    }

    public long getLongEndDate() {
        return longEndDate;
    }

    public void setLongEndDate(long longEndDate) {
        this.longEndDate = longEndDate;
    }

    public long getLongCreateDate() {
        return longCreateDate;
    }

    public void setLongCreateDate(long longCreateDate) {
        this.longCreateDate = longCreateDate;
    }

    public long getLongUpdateDate() {
        return longUpdateDate;
    }

    public void setLongUpdateDate(long longUpdateDate) {
        this.longUpdateDate = longUpdateDate;
    }

    /**
     * Stores userName and builds the key as userName_id_showPosition; for example user "u1" with
     * id 15 and POSITION_HOME_PAGE gives "u1_15_1". A null userName becomes the text "null"
     * through concatenation. Later changes to id or showPosition do not rebuild uniqueId.
     */
    public void createUniqueId(String userName) {
        // When PatchProxy.isSupport returns true, the call goes to PatchProxy.accessDispatchVoid
        // and the body below is skipped, so neither userName nor uniqueId is set here.
        if (PatchProxy.isSupport(new Object[]{userName}, this, changeQuickRedirect, false, 626, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{userName}, this, changeQuickRedirect, false, 626, new Class[]{String.class}, Void.TYPE);
            return;
        }
        this.userName = userName;
        uniqueId = userName + "_" + id + "_" + showPosition;
    }

    /**
     * Uses the same formula as createUniqueId but changes no field. The result can differ from the
     * stored uniqueId if the argument, id or showPosition differ from those used when the key was
     * created.
     */
    public String getUniqueId(String userName) {
        if (PatchProxy.isSupport(new Object[]{userName}, this, changeQuickRedirect, false, 627, new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{userName}, this, changeQuickRedirect, false, 627, new Class[]{String.class}, String.class);
        }
        return userName + "_" + id + "_" + showPosition;
    }

    public int getLocalShownTimes() {
        return localShownTimes;
    }

    public void setLocalShownTimes(int localShownTimes) {
        this.localShownTimes = localShownTimes;
    }

    /**
     * Adds one in memory only; the new count reaches the table only when this object is saved
     * again.
     */
    public void addLocalShownTimes() {
        this.localShownTimes++;
    }

    public long getLocalInsertDate() {
        return localInsertDate;
    }

    public void setLocalInsertDate(long localInsertDate) {
        this.localInsertDate = localInsertDate;
    }

    public long getLocalLatestShowDate() {
        return localLatestShowDate;
    }

    public void setLocalLatestShowDate(long localLatestShowDate) {
        this.localLatestShowDate = localLatestShowDate;
    }

    @Override
    public String toString() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 628, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 628, new Class[0], String.class);
        }
        // userName and localLatestShowDate are not part of this text.
        return "PopMessageModel{" +
                "uniqueId='" + uniqueId + '\'' +
                ", id=" + id +
                ", showStyle=" + showStyle +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", followUpOperation=" + followUpOperation +
                ", openUrl='" + openUrl + '\'' +
                ", showPosition='" + showPosition + '\'' +
                ", showCondition=" + showCondition +
                ", showTimes=" + showTimes +
                ", longStartDate=" + longStartDate +
                ", longEndDate=" + longEndDate +
                ", longCreateDate=" + longCreateDate +
                ", longUpdateDate=" + longUpdateDate +
                ", localShownTimes=" + localShownTimes +
                ", localInsertDate=" + localInsertDate +
                '}';
    }
}
