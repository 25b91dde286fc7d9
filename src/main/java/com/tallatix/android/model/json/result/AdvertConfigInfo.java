/*
 * Holds reader ad settings: a list of page intervals, three weight pairs, and string or int
 * options with built-in defaults. getInterval fills in levels and types for entries that arrive
 * without them. Each *RemainWidgets getter substitutes and stores a default
 * AdvertOperationInterval when its weight is missing, then expands it through widgetAdapter into
 * video and member widgets. Most methods first ask PatchProxy.proxy and return the patch's result
 * when it reports isSupported.
 */
package com.tallatix.android.model.json.result;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdvertConfigInfo {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * May be null or empty; getInterval() returns it unchanged in those cases.
     */
    private List<AdvertInterval> interval;
    /**
     * Each weight may be null; its getter replaces null with a default pair and stores it, so the
     * default is built only once.
     */
    private AdvertOperationInterval flipChapterWeight;
    private AdvertOperationInterval flipPageWeight;
    private AdvertOperationInterval insertPageWeight;
    /**
     * Defaults that stay when no value is set: showTime starts as "30" and notAdTime as "20", both
     * held as strings.
     */
    private String showTime = "30";
    private String notAdTime = String.valueOf(20);
    private int readerStyle = 1;
    private int isCsjOrGdt = 0;
    private int readerVideoIsShow = 0;

    public List<AdvertInterval> getInterval() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3822, new Class[0], List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // Entries without a type get sequential levels; the last one becomes the portrait entry
        AdvertInterval first;
        // Runs only when the first entry still has the unset type -1; later entries are not
        // checked. After one pass the first entry's type is 0 or 1, so repeated calls leave the
        // list alone. Example: three entries get levels 1, 2, 3 and types 0, 0, 1; a single entry
        // gets level 1 and type 1.
        if (!(this.interval == null || this.interval.isEmpty() || (first = this.interval.get(0)) == null || first.type != -1)) {
            for (int i = 0; i < this.interval.size(); i++) {
                AdvertInterval current = this.interval.get(i);
                current.setLevel(i + 1);
                if (i == this.interval.size() - 1) {
                    current.setType(1);
                } else {
                    current.setType(0);
                }
            }
        }
        // The list is changed in place and the same reference is returned, so the caller and this
        // object share the updated entries.
        return this.interval;
    }

    public void setInterval(List<AdvertInterval> interval) {
        this.interval = interval;
    }

    public String getShowTime() {
        return this.showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getNotAdTime() {
        return this.notAdTime;
    }

    public void setNotAdTime(String notAdTime) {
        this.notAdTime = notAdTime;
    }

    public int getReaderStyle() {
        return this.readerStyle;
    }

    public void setReaderStyle(int readerStyle) {
        this.readerStyle = readerStyle;
    }

    public int getIsCsjOrGdt() {
        return this.isCsjOrGdt;
    }

    public void setIsCsjOrGdt(int isCsjOrGdt) {
        this.isCsjOrGdt = isCsjOrGdt;
    }

    public int getReaderVideoIsShow() {
        return this.readerVideoIsShow;
    }

    public void setReaderVideoIsShow(int readerVideoIsShow) {
        this.readerVideoIsShow = readerVideoIsShow;
    }

    /**
     * With the default pair (1, 1) the result is one video widget followed by one member widget.
     */
    public List<RemainWidget> getChapterRemainWidgets() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3823, new Class[0], List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        if (this.flipChapterWeight == null) {
            this.flipChapterWeight = getDefaultChapterWidget();
        }
        return widgetAdapter(this.flipChapterWeight);
    }

    public void setFlipChapterWeight(AdvertOperationInterval flipChapterWeight) {
        this.flipChapterWeight = flipChapterWeight;
    }

    /**
     * With the default pair (2, 1) the result is two video widgets and then one member widget.
     */
    public List<RemainWidget> getScreenRemainWidgets() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3824, new Class[0], List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        if (this.flipPageWeight == null) {
            this.flipPageWeight = getDefaultScreenWidget();
        }
        return widgetAdapter(this.flipPageWeight);
    }

    public void setFlipPageWeight(AdvertOperationInterval flipPageWeight) {
        this.flipPageWeight = flipPageWeight;
    }

    /**
     * Falls back to the same pair as the screen widgets, (2, 1), built by its own method.
     */
    public List<RemainWidget> getInsertRemainWidgets() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3825, new Class[0], List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        if (this.insertPageWeight == null) {
            this.insertPageWeight = getDefaultInsertPagerWidget();
        }
        return widgetAdapter(this.insertPageWeight);
    }

    public void setInsertPageWeight(AdvertOperationInterval insertPageWeight) {
        this.insertPageWeight = insertPageWeight;
    }

    /**
     * Each call builds a new pair: 1 short-video slot and 1 member slot.
     */
    public static AdvertOperationInterval getDefaultChapterWidget() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3826, new Class[0], AdvertOperationInterval.class);
        return proxy.isSupported ? (AdvertOperationInterval) proxy.result : new AdvertOperationInterval(1, 1);
    }

    public static AdvertOperationInterval getDefaultScreenWidget() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3827, new Class[0], AdvertOperationInterval.class);
        return proxy.isSupported ? (AdvertOperationInterval) proxy.result : new AdvertOperationInterval(2, 1);
    }

    public static AdvertOperationInterval getDefaultInsertPagerWidget() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3828, new Class[0], AdvertOperationInterval.class);
        return proxy.isSupported ? (AdvertOperationInterval) proxy.result : new AdvertOperationInterval(2, 1);
    }

    /**
     * Adds shortVideo widgets of type 0, then userMember widgets of type 1, so videos always come
     * first. Example: (2, 1) gives [video, video, member]; a zero or negative count adds nothing
     * of that kind. The argument must not be null.
     */
    public List<RemainWidget> widgetAdapter(AdvertOperationInterval advertOperationInterval) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{advertOperationInterval}, this, changeQuickRedirect, false, 3829, new Class[]{AdvertOperationInterval.class}, List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        ArrayList widgets = new ArrayList();
        for (int i = 0; i < advertOperationInterval.shortVideo; i++) {
            widgets.add(new RemainWidget(0));
        }
        for (int i = 0; i < advertOperationInterval.userMember; i++) {
            widgets.add(new RemainWidget(1));
        }
        return widgets;
    }

    /**
     * One interval entry: a level used for ordering, a page value kept as a string, and a type
     * where -1 means not yet assigned, 0 a landscape entry and 1 a portrait one.
     */
    public static class AdvertInterval implements Comparable<AdvertInterval> {

        public static ChangeQuickRedirect changeQuickRedirect;
        private int level;
        private String value;
        /**
         * -1 stays until setType runs; AdvertConfigInfo.getInterval() looks for it on the first
         * entry to decide whether to assign types.
         */
        private int type = -1;

        /**
         * Parses the stored string; null, empty or non-numeric text falls back to 3, so "abc"
         * gives 3 while "6" gives 6.
         */
        public int getValue() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3830, new Class[0], Integer.TYPE);
            if (proxy.isSupported) {
                return ((Integer) proxy.result).intValue();
            }
            try {
                return Integer.parseInt(this.value);
            } catch (Exception e) {
                return 3;
            }
        }

        public void setValue(String value) {
            this.value = value;
        }

        public int getType() {
            return this.type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getLevel() {
            return this.level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public boolean isPortraitAdvert() {
            return this.type == 1;
        }

        /**
         * Builds four entries with values 5, 5, 6, 4 and levels 1 to 4; only the last has type 1.
         * They are added in level order, so the sort leaves the order unchanged. Each call returns
         * a new list.
         */
        public static List<AdvertInterval> getDefaultInterval() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3831, new Class[0], List.class);
            if (proxy.isSupported) {
                return (List) proxy.result;
            }
            ArrayList intervals = new ArrayList();
            AdvertInterval first = new AdvertInterval();
            first.setValue("5");
            first.setLevel(1);
            first.setType(0);
            AdvertInterval second = new AdvertInterval();
            second.setValue("5");
            second.setLevel(2);
            second.setType(0);
            AdvertInterval third = new AdvertInterval();
            third.setValue("6");
            third.setLevel(3);
            third.setType(0);
            AdvertInterval fourth = new AdvertInterval();
            fourth.setValue("4");
            fourth.setLevel(4);
            fourth.setType(1);
            intervals.add(first);
            intervals.add(second);
            intervals.add(third);
            intervals.add(fourth);
            Collections.sort(intervals);
            return intervals;
        }

        public int compareTo(AdvertInterval advertInterval) {
            // Orders by level; equal levels compare as 0.
            return Integer.compare(this.level, advertInterval.level);
        }

        public String toString() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3832, new Class[0], String.class);
            if (proxy.isSupported) {
                return (String) proxy.result;
            }
            // Uses the raw value string, not getValue(), so an unparsable value prints as stored;
            // the default fourth entry prints "4页,竖屏".
            return this.value + "页," + (isPortraitAdvert() ? "竖屏" : "横屏");
        }
    }

    /**
     * Pair of counts that widgetAdapter turns into that many video widgets and member widgets.
     */
    public static class AdvertOperationInterval {

        public static ChangeQuickRedirect changeQuickRedirect;
        private int shortVideo;
        private int userMember;

        public AdvertOperationInterval(int shortVideo, int userMember) {
            this.shortVideo = shortVideo;
            this.userMember = userMember;
        }

        public int getShortVideo() {
            return this.shortVideo;
        }

        public void setShortVideo(int shortVideo) {
            this.shortVideo = shortVideo;
        }

        public int getUserMember() {
            return this.userMember;
        }

        public void setUserMember(int userMember) {
            this.userMember = userMember;
        }
    }

    /**
     * One widget slot: type 0 is a video widget, and any other type is a member widget.
     */
    public static class RemainWidget {

        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * The initializer 1 never survives, since the only constructor assigns widgetType.
         */
        private int widgetType = 1;

        public RemainWidget(int widgetType) {
            this.widgetType = widgetType;
        }

        public boolean isShowVideo() {
            return this.widgetType == 0;
        }

        public String toString() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3833, new Class[0], String.class);
            if (proxy.isSupported) {
                return (String) proxy.result;
            }
            // Type 0 prints "看视频"; every other type prints "开通会员".
            return isShowVideo() ? "看视频" : "开通会员";
        }
    }
}
