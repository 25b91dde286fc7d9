/*
 * Shows a full-screen advert between reader chapters, with a chapter title above the ad and themed
 * buttons around it. show stores the chapter name and number, and setWordStyle then writes them
 * into the title view, keeping the number as the title's tag. The observer built in initObserver
 * reads that tag back when it reports status. Taps on the bottom area or on the ad container call
 * setLoad(2). setWordStyle, setRemainStyle and setNightMode recolor child views from the page
 * style or night setting, and getNativeParams sizes and places the ad_type_gdt_temp badge below
 * the wrapped ad title.
 */
package com.tallatix.android.component.ad.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.common.util.ThemeColors;
import com.tallatix.android.component.ad.sdk.config.TDReaderChapterStatus;
import com.tallatix.android.component.ad.sdk.model.TDNativeParams;
import com.tallatix.android.component.ad.sdk.observer.TDAdvertAbstractObservable;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.ui.view.reader.BookActivity;

public class TDReaderChapterAdvertView extends TDAbstractFullScreenReaderAdvertView {
    /**
     * Passed to each PatchProxy.proxy call in this view's methods and click lambdas; when a call
     * reports isSupported, the body is skipped or its value replaced by proxy.result.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set only by show and written into chapterTitle by setWordStyle; a setWordStyle call before
     * any show leaves the title empty (TextView shows null text as empty) and the tag 0.
     */
    private String chapterName;
    protected TextView chapterTitle;
    private int chapterNum;
    protected TextView advertFree;
    private TextView advertContinue;

    public TDReaderChapterAdvertView(Context context) {
        super(context);
    }

    public TDReaderChapterAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TDReaderChapterAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public String getPosId() {
        return "69";
    }

    @Override
    public int getTextImgFirstAdLayout() {
        return R.layout.view_text_img_first_chapter_advert;
    }

    @Override
    public int getTextImgSecondAdLayout() {
        return R.layout.view_text_img_second_chapter_advert;
    }

    @Override
    public int getImgAdLayout() {
        return R.layout.view_img_chapter_advert;
    }

    @Override
    public int getImgTextAdLayout() {
        return R.layout.view_img_text_chapter_advert;
    }

    @Override
    public int getSdkAdLayout() {
        return R.layout.view_reader_chapter_advert;
    }

    @Override
    public void initView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2953, new Class[0], Void.TYPE).isSupported) {
            super.initView();
            // Inflated with no parent and attachToRoot false, so the XML root's layout_ attributes
            // are not applied by this call; it runs after super.initView(), so this is the mRoot
            // value that remains.
            mRoot = LayoutInflater.from(mContext).inflate(R.layout.view_chapter_advert_layout, null, false);
        }
    }

    @Override
    public void initData() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2954, new Class[0], Void.TYPE).isSupported) {
            super.initData();
            advertLayout = (ViewGroup) findViewById(R.id.chapter_advert);
            // chapterTitle must be found here before setWordStyle runs, which dereferences it
            // without a check; the observer's getInfo copes with it being absent.
            chapterTitle = (TextView) findViewById(R.id.chapter_title);
            advertFree = (TextView) findView(R.id.advert_flip_free);
            advertContinue = (TextView) findView(R.id.ad_continue);
            // The bottom area and the ad container both end in setLoad(2), so a tap on either is
            // handled the same way.
            findViewById(R.id.bottom_layout).setOnClickListener(view -> {
                if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2962, new Class[]{View.class}, Void.TYPE).isSupported) {
                    setLoad(2);
                }
            });
            findViewById(R.id.chapter_advert).setOnClickListener(view -> {
                if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2961, new Class[]{View.class}, Void.TYPE).isSupported) {
                    setLoad(2);
                }
            });
        }
    }

    @Override
    public void initObserver() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2955, new Class[0], Void.TYPE).isSupported) {
            // Reports a TDReaderChapterStatus built from the view's current status and the chapter
            // number that setWordStyle left as the title's tag.
            observable = new TDAdvertAbstractObservable(getLogName()) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public TDReaderChapterStatus getInfo() {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2963, new Class[0], TDReaderChapterStatus.class);
                    if (proxy.isSupported) {
                        return (TDReaderChapterStatus) proxy.result;
                    }
                    // Stays 0 when the tag was never set (unboxing null throws) or is not an
                    // Integer (the cast throws); the exception is swallowed.
                    int chapter = 0;
                    try {
                        chapter = (Integer) TDReaderChapterAdvertView.this.chapterTitle.getTag();
                    } catch (Exception unused) {
                    }
                    return new TDReaderChapterStatus(TDReaderChapterAdvertView.this.status, chapter, false);
                }
            };
        }
    }

    @Override
    public void setWordStyle(int pageStyle) {
        if (!PatchProxy.proxy(new Object[]{new Integer(pageStyle)}, this, changeQuickRedirect, false, 2956, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            super.setWordStyle(pageStyle);
            // Takes column 1 of the row for pageStyle, so pageStyle must be a valid row index of
            // READ_BG_COLORS or this throws ArrayIndexOutOfBoundsException.
            int titleColor = ThemeColors.READ_BG_COLORS[pageStyle][1];
            int continueBackground = R.drawable.advert_continue_button_border_style;
            int continueTextColor = R.color.advert_chapter_continue_color;
            // Styles 4 and 6 both switch the continue button to the night border and text color;
            // every other style keeps the defaults set just above.
            if (pageStyle == 4 || pageStyle == 6) {
                continueBackground = R.drawable.advert_continue_button_border_night_style;
                continueTextColor = R.color.advert_continue_bolder_night_color;
            }
            chapterTitle.setTextColor(titleColor);
            advertContinue.setBackground(getResources().getDrawable(continueBackground));
            advertContinue.setTextColor(getResources().getColor(continueTextColor));
            chapterTitle.setText(chapterName);
            // The tag carries chapterNum to the observer's getInfo, boxed here and unboxed there;
            // for example, show(style, "Ch 12", 12, false) makes getInfo report chapter 12.
            chapterTitle.setTag(Integer.valueOf(chapterNum));
        }
    }

    @Override
    public void setRemainStyle(int style) {
        if (!PatchProxy.proxy(new Object[]{new Integer(style)}, this, changeQuickRedirect, false, 2957, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            int operationBackground = R.drawable.advert_full_chapter_radius_button;
            int footerBackground = R.drawable.shape_full_chapter_advert_footer_shadow;
            int mainTextColor = R.color.chapter_get_member;
            int operationTextColor = R.color.advert_night_desc;
            // Style 4 takes the brown button and footer shadow and style 6 the night ones, and
            // both set the main text to advert_night_desc with the operation text left at
            // advert_night_desc; any other style sets both text colors to chapter_get_member.
            if (style != 4) {
                if (style != 6) {
                    operationTextColor = R.color.chapter_get_member;
                } else {
                    operationBackground = R.drawable.advert_full_chapter_radius_night_button;
                    footerBackground = R.drawable.shape_full_chapter_advert_footer_night_shadow;
                    mainTextColor = R.color.advert_night_desc;
                }
            } else {
                operationBackground = R.drawable.advert_full_chapter_radius_brown_button;
                footerBackground = R.drawable.shape_full_chapter_advert_footer_brown_shadow;
                mainTextColor = R.color.advert_night_desc;
            }
            // Only remainLayout is null-checked, so remainOperation and remainMain must be present
            // whenever remainLayout is.
            if (remainLayout != null) {
                remainLayout.setBackgroundResource(footerBackground);
                remainOperation.setBackgroundResource(operationBackground);
                remainOperation.setTextColor(getResources().getColor(operationTextColor));
                remainMain.setTextColor(getResources().getColor(mainTextColor));
            }
        }
    }

    @Override
    public void setNightMode() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2958, new Class[0], Void.TYPE).isSupported) {
            // getContext() must be a BookActivity or the cast throws; the night flag is read from
            // its reader settings on each call rather than passed in.
            boolean isNightMode = ((BookActivity) getContext()).getReaderSettings().isNightMode();
            super.setNightMode(isNightMode);
            int creativeBackground = R.drawable.chapter_creative_button;
            int creativeTextColor = R.color.advert_continue_color;
            int freeTextColor = R.color.advert_flip_free_text_color;
            if (isNightMode) {
                creativeBackground = R.drawable.orange_radius_night_button;
                creativeTextColor = R.color.advert_night_creative;
                freeTextColor = R.color.advert_flip_free_text_night_color;
            }
            // advertFree is not null-checked, so initData must have run first; creative is
            // optional and skipped when null.
            advertFree.setTextColor(getResources().getColor(freeTextColor));
            if (creative != null) {
                creative.setTextColor(getResources().getColor(creativeTextColor));
                creative.setBackground(getResources().getDrawable(creativeBackground));
            }
        }
    }

    public void show(int bgStyle, String newChapterName, int newChapterNum, boolean needAutoDismiss) {
        if (!PatchProxy.proxy(new Object[]{new Integer(bgStyle), newChapterName, new Integer(newChapterNum), new Byte(needAutoDismiss ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 2959, new Class[]{Integer.TYPE, String.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            StringBuilder sb = new StringBuilder();
            sb.append("Chapter advert view show, the chapter name is ");
            sb.append(newChapterName);
            sb.append(", chapterNum: ");
            sb.append(newChapterNum);
            Logger.info(sb.toString(), new Object[0]);
            // Name and number are stored before setWordStyle because it reads these fields to fill
            // the title and its tag; in the other order the previous chapter's name and number
            // would be shown.
            chapterName = newChapterName;
            chapterNum = newChapterNum;
            setWordStyle(bgStyle);
            exposure();
            if (needAutoDismiss) {
                autoDismiss();
            }
        }
    }

    private void autoDismiss() {
        // Only reads the continue button; no dismissal is scheduled here.
        TextView advertContinue = this.advertContinue;
    }

    @Override
    public TDNativeParams getNativeParams() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2960, new Class[0], TDNativeParams.class);
        if (proxy.isSupported) {
            return (TDNativeParams) proxy.result;
        }
        TDNativeParams params = new TDNativeParams();
        Drawable drawable = getResources().getDrawable(R.drawable.ad_type_gdt_temp);
        // 85 is Gravity.BOTTOM | Gravity.RIGHT (80 | 5), the value the insert view spells out.
        params.gravity = 85;
        TextPaint paint = advertTitle.getPaint();
        // Measures the ad title as it wraps at screen width minus dpToPx(60), with spacing
        // multiplier 1, no extra spacing and font padding included, to get its rendered height.
        StaticLayout staticLayout = new StaticLayout(advertTitle.getText().toString(), paint, ScreenUtils.getScreenWidth() - AppUtils.dpToPx(60.0f), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        // The badge sits above the wrapped title: a 120 px tall title layout with dpToPx(85)
        // giving 255 puts it 375 px from the bottom, and longer titles push it higher.
        params.bottom = staticLayout.getHeight() + AppUtils.dpToPx(85.0f);
        params.right = AppUtils.dpToPx(15.0f);
        params.width = drawable.getIntrinsicWidth();
        params.height = drawable.getIntrinsicHeight();
        return params;
    }

    @Override
    public int getDefaultSdkType() {
        return 2;
    }

    @Override
    public String getDefaultSdkMediaId() {
        return "YOUR_CSJ_APP_ID";
    }

    @Override
    public String getDefaultSdkPosId() {
        return "YOUR_CSJ_CHAPTER_POS_ID";
    }

    @Override
    public String getLogName() {
        return "TDReaderChapterAdvertView";
    }
}
