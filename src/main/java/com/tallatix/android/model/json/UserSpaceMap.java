/*
 * Carries a user's profile: ids, contact and social handles, level and currency counts, VIP data
 * and a medal list. Most accessors return fields as stored. The image and icon links go through
 * AppUtils.normalizeUrl on read, and three boolean checks turn Integer codes into flags. Methods
 * that call PatchProxy.proxy return the patch's result instead when it reports isSupported.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.util.AppUtils;

import java.util.List;

public class UserSpaceMap {

    /**
     * Static hook passed to every PatchProxy.proxy call in this class; the class never assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private String cellPhone;
    private Integer growUpLev;
    /**
     * Kept as Integer, so an absent value stays null; isPerfect(), isGuests() and isVip() unbox
     * their fields and throw NullPointerException when the field is null.
     */
    private Integer isPerfect;
    private List<UserSpaceMedals> lstMedals;
    private String nickName;
    private String sina_weibo;
    private Integer tadou;
    private String tecent_qq;
    private String tecent_wx;
    private Integer userId;
    private String userImage;
    private Integer userStatus;
    private String vipIcon;
    private Integer vipLevel;

    public Integer getIsPerfect() {
        return isPerfect;
    }

    /**
     * True only when isPerfect equals 1; 0, 2 or any other code gives false.
     */
    public boolean isPerfect() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3809, new Class[0], Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : isPerfect.intValue() == 1;
    }

    public void setIsPerfect(Integer isPerfect) {
        this.isPerfect = isPerfect;
    }

    public Integer getGrowUpLev() {
        return growUpLev;
    }

    public void setGrowUpLev(Integer growUpLev) {
        this.growUpLev = growUpLev;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    /**
     * Each read passes userImage through AppUtils.normalizeUrl; setUserImage stores the string
     * untouched, so normalization happens at read time.
     */
    public String getUserImage() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3810, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : AppUtils.normalizeUrl(userImage);
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public Integer getTadou() {
        return tadou;
    }

    public void setTadou(Integer tadou) {
        this.tadou = tadou;
    }

    public Integer getUserStatus() {
        return userStatus;
    }

    /**
     * A userStatus of 0 marks a guest; any other code, such as 1, returns false.
     */
    public boolean isGuests() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3811, new Class[0], Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : this.userStatus.intValue() == 0;
    }

    public void setUserStatus(Integer userStatus) {
        this.userStatus = userStatus;
    }

    public Integer getVipLevel() {
        return vipLevel;
    }

    /**
     * Any positive vipLevel counts: 1 gives true, while 0 or a negative level gives false.
     */
    public boolean isVip() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3812, new Class[0], Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : this.vipLevel.intValue() > 0;
    }

    /**
     * Builds the label by plain concatenation: vipLevel 3 yields "VIP3", and a null vipLevel
     * yields "VIPnull" instead of throwing, unlike isVip().
     */
    public String getVipLevelString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3813, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return "VIP" + this.vipLevel;
    }

    public void setVipLevel(Integer vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getSina_weibo() {
        return sina_weibo;
    }

    public void setSina_weibo(String sina_weibo) {
        this.sina_weibo = sina_weibo;
    }

    public String getTecent_qq() {
        return tecent_qq;
    }

    public void setTecent_qq(String tecent_qq) {
        this.tecent_qq = tecent_qq;
    }

    public String getTecent_wx() {
        return tecent_wx;
    }

    public void setTecent_wx(String tecent_wx) {
        this.tecent_wx = tecent_wx;
    }

    /**
     * Returns the stored list object itself, so changes the caller makes to it are seen by this
     * object; null when never set.
     */
    public List<UserSpaceMedals> getLstMedals() {
        return lstMedals;
    }

    public void setLstMedals(List<UserSpaceMedals> lstMedals) {
        this.lstMedals = lstMedals;
    }

    /**
     * Like getUserImage, the icon link is normalized on each read while the setter keeps the raw
     * value.
     */
    public String getVipIcon() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3814, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : AppUtils.normalizeUrl(vipIcon);
    }

    public void setVipIcon(String vipIcon) {
        this.vipIcon = vipIcon;
    }
}
