/*
 * Keeps every page setting of the classic reader in one bean: cache size, the three brightness
 * values, theme, font, margins, line spacing, flip mode, colours and screen flags. Each setter
 * stores its argument as is, with no clamping or range check, so keeping values valid is up to the
 * callers. A fresh instance starts from the defaults in the field initializers. The six backup
 * fields mirror theme, the four colours and the background path, but nothing here copies between a
 * live field and its backup; callers must do that themselves.
 */
package com.tallatix.android.model;

/** Page settings of the classic reader, kept by FileUtil. Colours follow BookActivity.THEME_COLORS[0]. */
public class ReadSettings {
    /**
     * cacheCount starts at 3. All three brightness values start at 60, so the current, saved and
     * daytime brightness agree until one of them is changed. theme and backupTheme start at 0.
     */
    private int cacheCount = 3, brightness = 60, currentBrightness = 60, dayBrightness = 60, theme, backupTheme;
    /**
     * Font size 20, margin 12 and line space 10 are the starting layout. fontType and flipMode
     * start at 0.
     */
    private int fontSize = 20, fontType, margin = 12, lineSpace = 10, flipMode;
    /**
     * Main and alternate colour pairs start with the same two values, so switching between them
     * shows no change until one is edited.
     */
    private int fontColor = -12041164, bgColor = -1647939, altFontColor = -12041164, altBgColor = -1647939;
    /**
     * The backups start equal to the live colours, so restoring an untouched backup changes
     * nothing.
     */
    private int backupFontColor = -12041164, backupBgColor = -1647939, backupAltFontColor = -12041164, backupAltBgColor = -1647939;
    /**
     * Full screen, volume-key flipping and the system font start on. Auto-rotate, keep-screen-on,
     * weiboBound and the embedded font start off.
     */
    private boolean fullScreen = true, autoRotate, keepScreenOn, volumeKeyFlip = true, weiboBound, useSystemFont = true, useEmbeddedFont;
    /**
     * Paths start as empty strings rather than null, so a fresh instance can be read without null
     * checks.
     */
    private String fontPath = "", bgPath = "", backupBgPath = "";

    public int getCacheCount() { return cacheCount; }
    public void setCacheCount(int v) { cacheCount = v; }
    public int getBrightness() { return brightness; }
    /**
     * No range is enforced. Any int, including a negative one, is stored.
     */
    public void setBrightness(int v) { brightness = v; }
    public int getCurrentBrightness() { return currentBrightness; }
    public void setCurrentBrightness(int v) { currentBrightness = v; }
    public int getDayBrightness() { return dayBrightness; }
    public void setDayBrightness(int v) { dayBrightness = v; }
    public int getTheme() { return theme; }
    public void setTheme(int v) { theme = v; }
    public int getBackupTheme() { return backupTheme; }
    public void setBackupTheme(int v) { backupTheme = v; }
    public int getFontSize() { return fontSize; }
    /**
     * Any int is stored as is, including 0 or a negative size.
     */
    public void setFontSize(int v) { fontSize = v; }
    public int getFontType() { return fontType; }
    public void setFontType(int v) { fontType = v; }
    public int getMargin() { return margin; }
    public void setMargin(int v) { margin = v; }
    public int getLineSpace() { return lineSpace; }
    public void setLineSpace(int v) { lineSpace = v; }
    public int getFlipMode() { return flipMode; }
    public void setFlipMode(int v) { flipMode = v; }
    public int getFontColor() { return fontColor; }
    public void setFontColor(int v) { fontColor = v; }
    public int getBgColor() { return bgColor; }
    public void setBgColor(int v) { bgColor = v; }
    public int getAltFontColor() { return altFontColor; }
    public void setAltFontColor(int v) { altFontColor = v; }
    public int getAltBgColor() { return altBgColor; }
    public void setAltBgColor(int v) { altBgColor = v; }
    public int getBackupFontColor() { return backupFontColor; }
    public void setBackupFontColor(int v) { backupFontColor = v; }
    public int getBackupBgColor() { return backupBgColor; }
    public void setBackupBgColor(int v) { backupBgColor = v; }
    public int getBackupAltFontColor() { return backupAltFontColor; }
    public void setBackupAltFontColor(int v) { backupAltFontColor = v; }
    public int getBackupAltBgColor() { return backupAltBgColor; }
    public void setBackupAltBgColor(int v) { backupAltBgColor = v; }
    public boolean isFullScreen() { return fullScreen; }
    public void setFullScreen(boolean v) { fullScreen = v; }
    public boolean isAutoRotate() { return autoRotate; }
    public void setAutoRotate(boolean v) { autoRotate = v; }
    public boolean isKeepScreenOn() { return keepScreenOn; }
    public void setKeepScreenOn(boolean v) { keepScreenOn = v; }
    public boolean isVolumeKeyFlip() { return volumeKeyFlip; }
    public void setVolumeKeyFlip(boolean v) { volumeKeyFlip = v; }
    public boolean isWeiboBound() { return weiboBound; }
    public void setWeiboBound(boolean v) { weiboBound = v; }
    public boolean isUseSystemFont() { return useSystemFont; }
    public void setUseSystemFont(boolean v) { useSystemFont = v; }
    public boolean isUseEmbeddedFont() { return useEmbeddedFont; }
    public void setUseEmbeddedFont(boolean v) { useEmbeddedFont = v; }
    public String getFontPath() { return fontPath; }
    public void setFontPath(String v) { fontPath = v; }
    public String getBgPath() { return bgPath; }
    public void setBgPath(String v) { bgPath = v; }
    public String getBackupBgPath() { return backupBgPath; }
    public void setBackupBgPath(String v) { backupBgPath = v; }
}
