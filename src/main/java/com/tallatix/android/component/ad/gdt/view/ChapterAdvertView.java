/*
 * Shows a chapter-level advert block in the reader. showChapterAdvert drops repeat calls for the
 * same chapter or while a load is running, and calls that fail the refresh check. Otherwise it
 * records the chapter's index, name, number and hidden flag, then either loads a local ad or
 * re-shows the adverts already held. showAdverts paints the background, writes the chapter name
 * into the title and the chapter number into the title's tag, then hands off to the base class.
 * The adapter from initAdContent reads that tag back, so its state names the chapter on screen.
 * getAdState maps the user's ad-position setting to an expired, ready or failed AdState.
 */
package com.tallatix.android.component.ad.gdt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.account.UserManager;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.ad.gdt.AdvertAdapter;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.provider.advert.Advert;
import com.tallatix.android.provider.advert.AdvertType;

import java.util.List;

/** 广点通应用内广告 展示类**/
public class ChapterAdvertView extends AbstractReadAdvertView {
    /**
     * Read by every PatchProxy.proxy call in this class: when the returned result reports
     * isSupported, the patched result is used and the normal body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private String chapterName;
    private int chapterNum;
    /**
     * Passed to applyBackground on every showAdverts; it is separate from chapterNum, which is
     * what the title tag and the same-chapter check use.
     */
    private int chapterIndex;

    @Override
    public void initAdContent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2104, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Observers of this adapter receive the AdvertState built in createState each time they
        // ask for state.
        adapter = new AdvertAdapter("ChapterAdvert") {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public Object getState() {
                return createState();
            }

            public AdvertState createState() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2110, new Class[0], AdvertState.class);
                if (proxyResult.isSupported) {
                    return (AdvertState) proxyResult.result;
                }
                // Falls back to 0 when the tag is unset: unboxing a null tag throws, and so does a
                // non-Integer tag. Before the first showAdverts, for example, the state carries
                // tag 0.
                int tag = 0;
                try {
                    tag = (int) ChapterAdvertView.this.titleView.getTag();
                } catch (Exception e) {
                }
                // The hidden slot carries loadingFlag, so it is true while a load is running;
                // fixed is always false for this view.
                return new AdvertState(loadingFlag, tag, false);
            }
        };
    }

    public static class AdvertState {
        public boolean hidden;
        public int tag;
        public boolean fixed;

        public AdvertState(boolean hidden, int tag) {
            this(hidden, tag, false);
        }

        public AdvertState(boolean hidden, int tag, boolean fixed) {
            this.hidden = hidden;
            this.tag = tag;
            this.fixed = fixed;
        }
    }

    @Override
    public void showAdverts(List<Advert> adverts) {
        if (PatchProxy.proxy(new Object[]{adverts}, this, changeQuickRedirect, false, 2105, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // The tag is set before super.showAdverts, so any state read during or after the base
        // display already names the new chapter.
        applyBackground(chapterIndex);

        titleView.setText(chapterName);
        titleView.setTag(chapterNum);

        super.showAdverts(adverts);
    }


    public ChapterAdvertView(Context context) {
        super(context);
    }

    public ChapterAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showChapterAdvert(int index, String chapterName, int chapterNum, boolean hidden) {
        if (PatchProxy.proxy(new Object[]{index, chapterName, Integer.valueOf(chapterNum), hidden ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 2106, new Class[]{Integer.TYPE, String.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Also true while loadingFlag is set, so every call made during a load is dropped. Calling
        // twice with chapterNum 5 ignores the second call.
        if (isSameChapter(chapterNum)) {
            return;
        }
        if (!shouldRefresh()) {
            return;
        }
        // Stamped only after both checks pass, so rejected calls leave the last refresh time
        // unchanged.
        lastRefreshTime = AppUtils.getNow();
        Logger.info("Chapter advert view show, the chapter name is " + chapterName + ", chapterNum: " + chapterNum);
        this.chapterIndex = index;
        this.chapterName = chapterName;
        this.chapterNum = chapterNum;
        this.hidden = hidden;

        // A null list triggers a fresh local load, while a non-null list (even an empty one) is
        // shown again as it is.
        if (getAdverts() == null) {
            loadLocalAd();
        } else {
            showAdverts(getAdverts());
        }
    }

    public boolean isSameChapter(int chapterNum) {
        return loadingFlag || chapterNum == this.chapterNum;
    }

    @Override
    public int getAdType() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2107, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        return AdvertType.getTypeCode(AdvertType.CHAPTER);
    }

    @Override
    public View getAdView() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2108, new Class[0], View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        return LayoutInflater.from(mContext).inflate(R.layout.view_book_info_advert, null, false);
    }

    @Override
    public AdState getAdState() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2109, new Class[0], AdState.class);
        if (proxyResult.isSupported) {
            return (AdState) proxyResult.result;
        }
        AdState adState = new AdState();
        try {
            UserManager userManager = ApplicationData.instance.getDataManager();
            // Position "none" maps to expired, position "one" to ready, and any other value to
            // failed.
            if (userManager.isAdPositionNone()) {
                adState.markExpired();
            } else if (userManager.isAdPositionOne()) {
                adState.markReady();
            } else {
                adState.markFailed();
            }
        } catch (Exception e) {
            Logger.error(getAdName() + " advert check advert type error, the msg: " + e.getMessage());
            adState.markExpired();
        }
        return adState;
    }

    @Override
    public String getCodeId() {
        return "YOUR_CODE_ID";
    }

    @Override
    public String getAdTag() {
        return "YOUR_GDT_POS_ID";
    }

    @Override
    public String getAdName() {
        return "Chapter";
    }
}
