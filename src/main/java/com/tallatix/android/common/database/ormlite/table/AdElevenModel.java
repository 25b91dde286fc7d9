/*
 * Maps one advert entry to table_advert_eleven, keyed by the string posId. It holds source, SDK,
 * creative and position fields plus a cache timestamp. generatedId builds a key from the source,
 * SDK type and position type and appends a random UUID, so each call gives a new posId. isSdkAd
 * and isDirectAd classify the adSource value. The remaining members are plain accessors; adPosType
 * and adPosID are also public fields that can be read or written directly.
 */
package com.tallatix.android.common.database.ormlite.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.UUID;

@DatabaseTable(tableName = "table_advert_eleven")
public class AdElevenModel implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Primary key that the database does not generate. It cannot be null and must be assigned, for
     * example from generatedId, before the row is saved.
     */
    @DatabaseField(columnName = "posId", canBeNull = false, id = true)
    private String posId;
    @DatabaseField(columnName = "adSource")
    private int adSource;
    /**
     * Read by generatedId only when adSource is non-zero: 1 picks the _GDT suffix, and any other
     * value picks _CSJ.
     */
    @DatabaseField(columnName = "sdkType")
    private int sdkType;
    @DatabaseField(columnName = "sdkPositionId")
    private String sdkPositionId;
    @DatabaseField(columnName = "sdkMediaId")
    private String sdkMediaId;
    @DatabaseField(columnName = "creativityId")
    private String creativityId;
    @DatabaseField(columnName = "orderId")
    private String orderId;
    @DatabaseField(columnName = "pictureUrl")
    private String pictureUrl;
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "subtitle")
    private String subtitle;
    @DatabaseField(columnName = "jumpUrl")
    private String jumpUrl;
    @DatabaseField(columnName = "creativityStyle")
    private int creativityStyle;
    @DatabaseField(columnName = "saleType")
    private int saleType;
    @DatabaseField(columnName = "creativityType")
    private int creativityType;
    /**
     * The column is named latestTimestamp, unlike the field, so query builders must use the column
     * name.
     */
    @DatabaseField(columnName = "latestTimestamp")
    private long latestCacheTimestamp;
    /**
     * Public and also accessor-backed, so direct writes and setAdPosType change the same value.
     */
    @DatabaseField(columnName = "adPosType")
    public String adPosType;
    @DatabaseField(columnName = "adPosID")
    public String adPosID;
    @DatabaseField(columnName = "tactics")
    private int tactics;

    /**
     * Example: adSource 0, adPosType "splash" and creativityId "77" give "splash_77_" followed by
     * a UUID. adSource 2 with sdkType 1 gives "splash_GDT_" followed by a UUID. A null model
     * throws NullPointerException at the first getter.
     */
    public static String generatedId(AdElevenModel advertModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{advertModel}, null, changeQuickRedirect, true, 619, new Class[]{AdElevenModel.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }

        String adId;
        // Any non-zero adSource takes the SDK branch here, while isSdkAd accepts only the value 1.
        if (advertModel.getAdSource() != 0) {
            if (advertModel.getSdkType() == 1) {
                adId = advertModel.getAdPosType() + "_GDT";
            } else {
                adId = advertModel.getAdPosType() + "_CSJ";
            }
        } else {
            adId = advertModel.getAdPosType() + "_" + advertModel.getCreativityId();
        }
        // The random UUID makes the key differ on every call, so two calls for the same ad return
        // two different ids.
        adId += "_" + UUID.randomUUID();
        return adId;
    }

    /**
     * Exactly 1 counts as SDK and exactly 0 as direct; any other adSource value is neither.
     */
    public boolean isSdkAd() {
        return adSource == 1;
    }

    public boolean isDirectAd() {
        return adSource == 0;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public int getAdSource() {
        return adSource;
    }

    public void setAdSource(int adSource) {
        this.adSource = adSource;
    }

    public int getSdkType() {
        return sdkType;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    public String getSdkPositionId() {
        return sdkPositionId;
    }

    public void setSdkPositionId(String sdkPositionId) {
        this.sdkPositionId = sdkPositionId;
    }

    public String getSdkMediaId() {
        return sdkMediaId;
    }

    public void setSdkMediaId(String sdkMediaId) {
        this.sdkMediaId = sdkMediaId;
    }

    public String getCreativityId() {
        return creativityId;
    }

    public void setCreativityId(String creativityId) {
        this.creativityId = creativityId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getCreativityStyle() {
        return creativityStyle;
    }

    public void setCreativityStyle(int creativityStyle) {
        this.creativityStyle = creativityStyle;
    }

    public int getSaleType() {
        return saleType;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }

    public int getCreativityType() {
        return creativityType;
    }

    public void setCreativityType(int creativityType) {
        this.creativityType = creativityType;
    }

    public long getLatestCacheTimestamp() {
        return latestCacheTimestamp;
    }

    public void setLatestCacheTimestamp(long latestCacheTimestamp) {
        this.latestCacheTimestamp = latestCacheTimestamp;
    }

    public String getAdPosType() {
        return adPosType;
    }

    public void setAdPosType(String adPosType) {
        this.adPosType = adPosType;
    }

    public String getAdPosID() {
        return adPosID;
    }

    public void setAdPosID(String adPosID) {
        this.adPosID = adPosID;
    }

    public int getTactics() {
        return tactics;
    }

    public void setTactics(int tactics) {
        this.tactics = tactics;
    }
}
