/*
 * Holds display and playback settings (font size and style, text and background colors, theme,
 * custom color tap positions, night mode, brightness, page flipping, screen-on time, chapter
 * caching and speech) and carries them between Android components as a Parcelable. Field
 * initializers supply the defaults. writeToParcel writes the fields in one fixed order, and
 * readFromParcel, which the Parcel constructor used by CREATOR calls, reads them back in that same
 * order, with each boolean stored as the int 1 or 0. readFromParcel, writeToParcel, getFontStyleId
 * and createFromParcel first ask PatchProxy whether to skip their own body; the remaining members
 * are plain accessors.
 */
package com.tallatix.android.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.util.StringUtils;

/**
 * 设置信息
 */

public class BookSettingInfo implements Parcelable {
    /**
     * Static hook passed to every PatchProxy.proxy call in this class; the isSupported flag of the
     * returned result decides whether a method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private int fontSize = 1; //字体大小
    private String fontStyle = "default"; // 字体样式
    private String fontName = "default"; // 字体名称
    private String spearkerStyle = "1";// 朗读声音
    private int theme = 0;// 背景主题
    private int fontColor = Color.DKGRAY;//字体颜色
    private int bgColor = Color.WHITE;//背景颜色
    /**
     * These defaults are the reverse of fontColor and bgColor, giving white text on dark gray
     * instead of dark gray on white.
     */
    private int customFontColor = Color.WHITE;//用户自定义背景主题2 的字体颜色
    private int customBgColor = Color.DKGRAY;//用户自定义背景主题2 的背景颜色
    private int lineSpace = 0;//行间距
    private float customFontX1 = 100, customFontY1 = 100;// 自定义文字背景点击位置
    private float customBgX1 = 200, customBgY1 = 200;// 自定义文字背景点击位置
    private float customFontX2 = 100, customBgX2 = 100;// 第二个自定义文字背景点击位置
    private boolean isNightMode = false;// 夜间
    private boolean screenSensor = false;//屏幕传感
    private boolean statebar = false;//状态栏
    private boolean filpVolume = false;// 音量键翻页
    /**
     * flipPageModel, brightness and brightnessNight have no initializer, so they start at 0 until
     * a setter or readFromParcel assigns them.
     */
    private int flipPageModel;//翻页模式
    private int brightness;// 白天亮度
    private boolean isCheckFollowSystem = true;// 亮度跟随系统
    private int brightnessNight;// 夜间模式下亮度
    private int keepScreenOnTime = 5;// 锁定时间
    private int cachingChapterNum = 3;// 自动缓存章节范围
    private boolean isLeftFlipPageMode = false; // 点击左部翻页
    private boolean isMaleSpeaker = false; // 是否男性朗诵
    private int speakeSpeed = 5; // 语音播放速度
    private boolean isWifiSaveChapters = false;// WiFi自动下载章节
    /**
     * Defaults to 50 and is read and changed only through getAutoSpeed and setAutoSpeed.
     */
    private int autoSpeed = 50;

    /**
     * Leaves every field at its initializer default, for example fontSize 1, theme 0,
     * keepScreenOnTime 5, cachingChapterNum 3 and speakeSpeed 5.
     */
    public BookSettingInfo() {
    }

    /**
     * Field initializers run before readFromParcel, so any field the parcel does not overwrite
     * keeps its default value.
     */
    public BookSettingInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Must read exactly the sequence and types that writeToParcel writes. If one method's order
     * changes and the other's does not, every later field is read from the wrong position, and a
     * String read where an int was written corrupts the rest. When PatchProxy reports the call as
     * supported, nothing is read and the fields keep their current values.
     */
    public void readFromParcel(Parcel in) {
        if (PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 3732, new Class[]{Parcel.class}, Void.TYPE).isSupported) {
            return;
        }

        fontSize = in.readInt();
        // readString returns null if null was written, so fontStyle, fontName and spearkerStyle
        // can become null even though their defaults are non-null.
        fontStyle = in.readString();
        fontName = in.readString();
        spearkerStyle = in.readString();
        theme = in.readInt();
        fontColor = in.readInt();
        bgColor = in.readInt();
        customFontColor = in.readInt();
        customBgColor = in.readInt();
        lineSpace = in.readInt();
        customFontX1 = in.readFloat();
        customFontY1 = in.readFloat();
        customBgX1 = in.readFloat();
        customBgY1 = in.readFloat();
        customFontX2 = in.readFloat();
        customBgX2 = in.readFloat();
        // Booleans arrive as ints, and only 1 maps to true, so 0 or any other value gives false.
        isNightMode = in.readInt() == 1;
        screenSensor = in.readInt() == 1;
        statebar = in.readInt() == 1;
        filpVolume = in.readInt() == 1;
        flipPageModel = in.readInt();
        brightness = in.readInt();
        isCheckFollowSystem = in.readInt() == 1;
        brightnessNight = in.readInt();
        keepScreenOnTime = in.readInt();
        cachingChapterNum = in.readInt();
        isLeftFlipPageMode = (in.readInt() == 1);
        isMaleSpeaker = (in.readInt() == 1);
        speakeSpeed = in.readInt();
        isWifiSaveChapters = (in.readInt() == 1);
    }

    /**
     * Android locates this factory by its exact name CREATOR and its public static final modifiers
     * when rebuilding instances from a Parcel.
     */
    public static final Creator<BookSettingInfo> CREATOR = new Creator<BookSettingInfo>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public BookSettingInfo createFromParcel(Parcel in) {
            // If PatchProxy supplies a result, that object is returned as the instance; otherwise
            // a fresh object is built through the Parcel constructor, which reads every parcelled
            // field.
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 3735, new Class[]{Parcel.class}, BookSettingInfo.class);
            if (proxyResult.isSupported) {
                return (BookSettingInfo) proxyResult.result;
            }

            return new BookSettingInfo(in);
        }

        @Override
        public BookSettingInfo[] newArray(int size) {
            return new BookSettingInfo[size];
        }
    };

    /**
     * Returns 0, meaning the parcel holds no file descriptors or other special objects that the
     * flag bits would need to describe.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        // The flag argument is boxed only to be handed to PatchProxy, and the body never uses it.
        // A supported proxy result skips all writes.
        if (PatchProxy.proxy(new Object[]{out, new Integer(flag)}, this, changeQuickRedirect, false, 3733, new Class[]{Parcel.class, int.class}, Void.TYPE).isSupported) {
            return;
        }

        // This order is the parcel format, 30 values in all: fontSize, three strings, six ints
        // (theme, the four colors, lineSpace), six floats for the tap positions, then the
        // remaining ints and int-encoded booleans interleaved, ending with isWifiSaveChapters.
        out.writeInt(fontSize);
        out.writeString(fontStyle);
        out.writeString(fontName);
        out.writeString(spearkerStyle);
        out.writeInt(theme);
        out.writeInt(fontColor);
        out.writeInt(bgColor);
        out.writeInt(customFontColor);
        out.writeInt(customBgColor);
        out.writeInt(lineSpace);
        out.writeFloat(customFontX1);
        out.writeFloat(customFontY1);
        out.writeFloat(customBgX1);
        out.writeFloat(customBgY1);
        out.writeFloat(customFontX2);
        out.writeFloat(customBgX2);
        // true is written as 1 and false as 0, which matches the == 1 test on the read side.
        out.writeInt(isNightMode ? 1 : 0);
        out.writeInt(screenSensor ? 1 : 0);
        out.writeInt(statebar ? 1 : 0);
        out.writeInt(filpVolume ? 1 : 0);
        out.writeInt(flipPageModel);
        out.writeInt(brightness);
        out.writeInt(isCheckFollowSystem ? 1 : 0);
        out.writeInt(brightnessNight);
        out.writeInt(keepScreenOnTime);
        out.writeInt(cachingChapterNum);
        out.writeInt(isLeftFlipPageMode ? 1 : 0);
        out.writeInt(isMaleSpeaker ? 1 : 0);
        out.writeInt(speakeSpeed);
        out.writeInt(isWifiSaveChapters ? 1 : 0);
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontStyleId() {
        // The id is not stored. It is recomputed from fontStyle by StringUtils.parseSuffixNumber
        // on every call, so it follows setFontStyle. A supported PatchProxy result is unboxed and
        // returned instead.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3734, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        return StringUtils.parseSuffixNumber(fontStyle);
    }


    public String getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getSpearkerStyle() {
        return spearkerStyle;
    }

    public void setSpearkerStyle(String spearkerStyle) {
        this.spearkerStyle = spearkerStyle;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getCustomFontColor() {
        return customFontColor;
    }

    public void setCustomFontColor(int customFontColor) {
        this.customFontColor = customFontColor;
    }

    public int getCustomBgColor() {
        return customBgColor;
    }

    public void setCustomBgColor(int customBgColor) {
        this.customBgColor = customBgColor;
    }

    public float getCustomFontX1() {
        return customFontX1;
    }

    public void setCustomFontX1(float customFontX1) {
        this.customFontX1 = customFontX1;
    }

    public float getCustomFontY1() {
        return customFontY1;
    }

    public void setCustomFontY1(float customFontY1) {
        this.customFontY1 = customFontY1;
    }

    public float getCustomBgX1() {
        return customBgX1;
    }

    public void setCustomBgX1(float customBgX1) {
        this.customBgX1 = customBgX1;
    }

    public float getCustomBgY1() {
        return customBgY1;
    }

    public void setCustomBgY1(float customBgY1) {
        this.customBgY1 = customBgY1;
    }

    public float getCustomFontX2() {
        return customFontX2;
    }

    public void setCustomFontX2(float customFontX2) {
        this.customFontX2 = customFontX2;
    }

    public float getCustomBgX2() {
        return customBgX2;
    }

    public void setCustomBgX2(float customBgX2) {
        this.customBgX2 = customBgX2;
    }

    public boolean isNightMode() {
        return isNightMode;
    }

    public void setNightMode(boolean nightMode) {
        isNightMode = nightMode;
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    public boolean isScreenSensor() {
        return screenSensor;
    }

    public void setScreenSensor(boolean screenSensor) {
        this.screenSensor = screenSensor;
    }

    public boolean isStatebar() {
        return statebar;
    }

    public void setStatebar(boolean statebar) {
        this.statebar = statebar;
    }

    public boolean isFilpVolume() {
        return filpVolume;
    }

    public void setFilpVolume(boolean filpVolume) {
        this.filpVolume = filpVolume;
    }

    public int getFlipPageModel() {
        return flipPageModel;
    }

    public void setFlipPageModel(int flipPageModel) {
        this.flipPageModel = flipPageModel;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getBrightnessNight() {
        return brightnessNight;
    }

    public void setBrightnessNight(int brightnessNight) {
        this.brightnessNight = brightnessNight;
    }

    public boolean isCheckFollowSystem() {
        return isCheckFollowSystem;
    }

    public void setCheckFollowSystem(boolean checkFollowSystem) {
        isCheckFollowSystem = checkFollowSystem;
    }

    public int getKeepScreenOnTime() {
        return keepScreenOnTime;
    }

    public void setKeepScreenOnTime(int keepScreenOnTime) {
        this.keepScreenOnTime = keepScreenOnTime;
    }

    public int getCachingChapterNum() {
        return cachingChapterNum;
    }

    public void setCachingChapterNum(int cachingChapterNum) {
        this.cachingChapterNum = cachingChapterNum;
    }

    public boolean isLeftFlipPageMode() {
        return isLeftFlipPageMode;
    }

    public void setLeftFlipPageMode(boolean leftFlipPageMode) {
        isLeftFlipPageMode = leftFlipPageMode;
    }

    public boolean isWifiSaveChapters() {
        return isWifiSaveChapters;
    }

    public void setWifiSaveChapters(boolean wifiSaveChapters) {
        isWifiSaveChapters = wifiSaveChapters;
    }

    /**
     * The speech speed; the default is 5.
     */
    public int getSpeakeSpeed() {
        return speakeSpeed;
    }

    public void setSpeakeSpeed(int speakeSpeed) {
        this.speakeSpeed = speakeSpeed;
    }

    public int getAutoSpeed() {
        return autoSpeed;
    }

    public void setAutoSpeed(int autoSpeed) {
        this.autoSpeed = autoSpeed;
    }
}
