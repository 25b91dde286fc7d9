/*
 * Paints a reader-page advert onto a canvas by reading the positions, sizes, colors and contents
 * of advert views that are already laid out, and drawing them as bitmaps and text instead of
 * letting the views draw themselves. The five-argument draw is the entry point and acts only on
 * title pages. It gets an advert wrapper from the book view and takes one of two paths: a
 * composite layout with background, texts, image, logo and label, or a single image. Both paths
 * then paint the member-opening footer. Most positioned draws go through getLocation, which reads
 * the shared offsetUp/offsetDown flags set by drawAdBackground, and text draws are skipped when
 * they fall outside minY/maxY. When a styling or drawing step throws, the same work is posted to
 * the view's UI queue, and if the whole pass fails, a locally chosen advert is drawn instead.
 */
package com.tallatix.android.ui.view.reader.advert;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.BitmapUtils;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.ad.sdk.model.TDReaderScreenWrapper;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.ui.view.reader.BookActivity;

/**
 * 广告节点
 */
public class AdvertBlock extends PageElement {

    /**
     * Static hook passed to every PatchProxy.proxy call in this class. When the returned result
     * reports isSupported, the method returns at once, with the proxy's result where it has one,
     * and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 绘制位置需要上移或下移一个状态栏高度
     */
    private boolean offsetUp = false;
    /**
     * Read by getLocation to shift y by one status-bar height, up or down. Only drawAdBackground
     * sets them. They are cleared at the end of the composite path and on non-title pages, so they
     * affect nothing else between passes.
     */
    private boolean offsetDown = false;
    /**
     * 可绘制区域的上下边界
     */
    private float minY = -1;
    /**
     * Both are -1 until the first title-page draw, then refreshed from the page layout's content
     * top and bottom on each pass. The text and text-background draws skip any y outside the
     * inclusive range [minY, maxY].
     */
    private float maxY = -1;

    /**
     * Fixed type code 4 for this element.
     */
    @Override
    public int getType() {
        return 4;
    }

    /**
     * Does nothing; painting needs the activity and page info, so it happens only through the
     * five-argument overload.
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {

    }

    /**
     * The whole pass runs under the lock on this object because it reads and writes the shared
     * offset and bound fields. The posted image retry takes the same lock.
     */
    public void draw(Canvas canvas, Paint paint, Paint maskPaint, BookActivity activity, PageInfo info) {
        synchronized (this) {
            if (PatchProxy.proxy(new Object[]{canvas, paint, maskPaint, activity, info}, this, changeQuickRedirect, false, 6612, new Class[]{Canvas.class, Paint.class, Paint.class, BookActivity.class, PageInfo.class}, Void.TYPE).isSupported) {
                return;
            }
            try {
                // On pages that are not title pages, clear the offsets so no later getLocation
                // call is shifted, and draw nothing.
                if (!info.isTitlePage()) {
                    offsetUp = false;
                    offsetDown = false;
                    return;
                }
                // The bounds must be set before any helper below runs, because every clip check
                // compares against them.
                minY = activity.getPageLayout().contentTop;
                maxY = activity.getPageLayout().contentBottom;
                boolean isLastPage;
                try {
                    // Combines key and lineStart the same way for this page and for the read
                    // controller's current page, and compares the results. If anything in that
                    // lookup throws, the page is treated as the last page.
                    isLastPage = (info.getKey() + info.lineStart).equals(activity.getReadController().getCurrentPage().getKey() + activity.getReadController().getCurrentPage().lineStart);
                } catch (Exception e) {
                    isLastPage = true;
                }

                // Everything drawn below comes from this wrapper and from the advert views found
                // for it.
                TDReaderScreenWrapper wrapper = activity.getBookView().renderAdvert(info.getKey(), String.valueOf(info.lineStart), false, isLastPage);
                Resources resources = activity.getResources();
                // Composite path for adverts that are neither only-image style nor default. The
                // else branch handles both of those with a single image.
                if (!wrapper.isOnlyImgStyle() && !wrapper.isDefaultAdvert()) {
                    //除纯图样式和默认广告, 先绘制文字、logo等信息，再绘制图片
                    if (drawAdBackground(canvas, maskPaint, wrapper, activity, resources)) {
                        // drawAdBackground returns true when the advert layout has zero height.
                        // The image is then drawn at the fixed fallback size and position, and the
                        // texts, logo, label and member footer are skipped.
                        drawFallbackImage(canvas, paint, wrapper.glideDrawable, activity);
                        return;
                    }
                    // These casts assume the ids resolve to TextViews. Their laid-out size and
                    // window position decide where the text is painted.
                    TextView descView = (TextView) activity.findAdvertView(wrapper, R.id.advert_desc);
                    TextView wordView = (TextView) activity.findAdvertView(wrapper, R.id.advert_word);
                    TextView titleView = (TextView) activity.findAdvertView(wrapper, R.id.advert_title);
                    int descColor;
                    Drawable shadowDrawable;
                    int wordColor;
                    int titleColor;
                    int buttonDrawable;
                    int creativeColor;
                    // Three palettes: night mode, theme value 4, and every other theme. In night
                    // mode only, an own advert gets the description color for its label instead of
                    // the night advert color.
                    if (activity.getReadSettings().isNightMode()) {
                        wordColor = wrapper.isOwnAdvert() ? R.color.advert_night_desc : R.color.advert_night_ad;
                        descColor = R.color.advert_night_desc;
                        shadowDrawable = resources.getDrawable(R.drawable.shape_advert_night_shadow);
                        creativeColor = R.color.advert_night_creative;
                        titleColor = R.color.advert_night_title;
                        buttonDrawable = R.drawable.orange_half_radius_night_button;
                    } else {
                        if (activity.getReadSettings().getTheme() == 4) {
                            descColor = R.color.advert_brown_dest;
                            shadowDrawable = resources.getDrawable(R.drawable.shape_advert_shadow);
                            creativeColor = R.color.advert_continue_color;
                            titleColor = R.color.advert_brown_title;
                            wordColor = R.color.white;
                            buttonDrawable = R.drawable.orange_radius_button;
                        } else {
                            descColor = R.color.comm_text_h2_color;
                            shadowDrawable = resources.getDrawable(R.drawable.shape_advert_shadow);
                            creativeColor = R.color.advert_continue_color;
                            titleColor = R.color.comm_text_h1_color;
                            wordColor = R.color.white;
                            buttonDrawable = R.drawable.orange_radius_button;
                        }
                    }
                    // Effectively-final copies, so the retry lambda below can capture them.
                    TextView finalTitleView = titleView;
                    TextView finalDescView = descView;
                    Drawable finalShadowDrawable = shadowDrawable;
                    TextView finalWordView = wordView;
                    int finalWordColor = wordColor;
                    int finalTitleColor = titleColor;
                    int finalDescColor = descColor;
                    Resources finalResources = resources;
                    try {
                        // Each property is set only when it differs from what the view has. The
                        // constant-state check keeps an equal background from being replaced. If
                        // any setter throws, the same four updates are posted to wordView's UI
                        // queue by tintThreeViews, and this pass draws with whatever style the
                        // views have now.
                        if (!isSameConstantState(shadowDrawable, wordView.getBackground())) {
                            wordView.setBackground(shadowDrawable);
                        }
                        if (wordView.getCurrentTextColor() != resources.getColor(wordColor)) {
                            wordView.setTextColor(resources.getColor(wordColor));
                        }
                        if (descView.getCurrentTextColor() != resources.getColor(descColor)) {
                            descView.setTextColor(resources.getColor(descColor));
                        }
                        if (titleView.getCurrentTextColor() != resources.getColor(titleColor)) {
                            titleView.setTextColor(resources.getColor(titleColor));
                        }
                    } catch (Exception e) {
                        wordView.post(() -> tintThreeViews(finalShadowDrawable, finalWordView, finalResources, finalWordColor, finalDescView, finalDescColor, finalTitleView, finalTitleColor));
                    }
                    TextView creativeText = (TextView) activity.findAdvertView(wrapper, R.id.advert_creative);
                    int finalCreativeColor = creativeColor;
                    Resources finalResources1 = resources;
                    // The creative button is optional. Without it, the button background and label
                    // are not drawn.
                    if (creativeText != null) {
                        Drawable drawable = resources.getDrawable(buttonDrawable);
                        try {
                            if (!isSameConstantState(drawable, creativeText.getBackground())) {
                                creativeText.setBackground(drawable);
                            }
                            // An empty wrapper text keeps the view's current label. The posted
                            // retry in applyCreativeStyle compares and sets without this emptiness
                            // check.
                            if (!TextUtils.isEmpty(wrapper.getCreativeText()) && !creativeText.getText().equals(wrapper.getCreativeText())) {
                                creativeText.setText(wrapper.getCreativeText());
                            }
                            if (creativeText.getCurrentTextColor() != resources.getColor(creativeColor)) {
                                creativeText.setTextColor(resources.getColor(creativeColor));
                            }
                            // Paints the button drawable at the view's size, then the label
                            // centered over it.
                            drawTextBitmap(canvas, paint, activity, creativeText, drawable);
                        } catch (Exception e) {
                            // If styling or drawing throws, the whole step, including the draw, is
                            // repeated later on the UI queue with the same canvas and paint.
                            creativeText.post(() -> applyCreativeStyle(drawable, creativeText, wrapper, finalResources1, finalCreativeColor, canvas, paint, activity));
                        }
                    }

                    String description;
                    // Takes text from the wrapper, or from the view when there is no wrapper.
                    if (wrapper != null) {
                        description = wrapper.getDescription();
                    } else {
                        description = descView.getText().toString();
                    }

                    /** 绘制广告文字 **/
                    drawLeftText(canvas, activity, descView, description, descColor);
                    // The title is drawn the same way as the description just above: left-aligned,
                    // ellipsized to the view width, and clipped against minY/maxY.
                    String titlePost;
                    if (wrapper != null) {
                        titlePost = wrapper.getTitle();
                    } else {
                        titlePost = titleView.getText().toString();
                    }
                    drawLeftText(canvas, activity, titleView, titlePost, titleColor);

                    /** 绘制广告主图 **/
                    ImageView adImg = (ImageView) activity.findAdvertView(wrapper, R.id.advert_img);
                    try {
                        // The main image is scaled to adImg's laid-out size and drawn at its
                        // adjusted location, not clipped to the bounds.
                        drawScaledBitmap(canvas, paint, activity, adImg, wrapper != null ? wrapper.glideDrawable : adImg.getDrawable());
                    } catch (Exception e) {
                        ImageView finalAdImg = adImg;
                        TDReaderScreenWrapper finalWrapper1 = wrapper;
                        // The offsets are captured now because this pass resets them to false
                        // before the posted runnable runs. The runnable takes the lock, puts back
                        // the captured values so getLocation gives the same position, draws, and
                        // then restores whatever values were current.
                        boolean postUp = offsetUp;
                        boolean postDown = offsetDown;
                        adImg.post(() -> {
                            synchronized (AdvertBlock.this) {
                                boolean prevUp = offsetUp;
                                boolean prevDown = offsetDown;
                                offsetUp = postUp;
                                offsetDown = postDown;
                                try {
                                    drawImageAd(canvas, paint, activity, finalAdImg, finalWrapper1);
                                } finally {
                                    offsetUp = prevUp;
                                    offsetDown = prevDown;
                                }
                            }
                        });
                    }

                    // Only adverts that are not the app's own get a source logo, chosen by
                    // getLogoView. A failed draw is retried once on the logo's UI queue.
                    ImageView logo = null;
                    /** 绘制广告商标 **/
                    if (!wrapper.isOwnAdvert()) {
                        logo = getLogoView(wrapper, activity);
                        ImageView finalLogo = logo;
                        try {
                            drawScaledBitmap(canvas, paint, activity, logo, logo.getDrawable());
                        } catch (Exception e) {
                            logo.post(() -> {
                                drawImage(canvas, paint, activity, finalLogo);
                            });
                        }
                    }

                    // 绘制开通会员
                    drawOpenMember(activity, canvas, maskPaint, paint, wrapper, resources);

                    /** 绘制广告文字的背景 [ad] **/
                    if (!wrapper.isGdtAdvert()) {
                        // Gdt adverts skip the label background. For all others, a failure is
                        // retried on the UI queue, and drawWordOrLogError logs this exception if
                        // the retry also fails.
                        TextView finalWordView1 = wordView;
                        Drawable finalShadowDrawable2 = shadowDrawable;
                        try {
                            drawTextBitmap(canvas, paint, activity, finalWordView1, finalShadowDrawable2);
                        } catch (Exception e) {

                            finalWordView1.post(() -> {
                                drawWordOrLogError(canvas, paint, activity, finalWordView1, finalShadowDrawable2, e);
                            });

                        }

                    }

                    // In night mode, the mask covers only adImg's bounds.
                    if (activity.getReadSettings().isNightMode()) {
                        //绘制夜间蒙层
                        drawMask(canvas, maskPaint, adImg, activity);
                    }
                    // 绘制完成后重置偏移状态
                    offsetUp = false;
                    // Clearing both flags keeps later getLocation calls from inheriting this
                    // pass's shift.
                    offsetDown = false;
                } else {
                    // Single-image path: drawAdBackground is not called, so no offsets are set
                    // here.
                    View adLayout = activity.findAdvertView(wrapper, R.id.advert_layout);
                    // 宽度为 0 时按默认尺寸绘制广告图
                    if (adLayout.getWidth() <= 0) {
                        // A width of 0 means the layout has not been measured. The image is then
                        // drawn at the fixed fallback size, and the night mask is skipped.
                        drawFallbackImage(canvas, paint, wrapper.glideDrawable, activity);
                    } else {
                        if (wrapper.isOnlyImgStyle()) {
                            // Both branches fill the layout's size. Only-image style uses the
                            // utility's sized conversion, while the default advert is scaled
                            // through a matrix in drawBitmapFit.
                            drawScaledBitmap(canvas, paint, activity, adLayout, wrapper.glideDrawable);
                        } else {
                            drawBitmapFit(canvas, paint, activity, adLayout, wrapper.glideDrawable);
                        }
                        if (activity.getReadSettings().isNightMode()) {
                            //绘制夜间蒙层
                            drawMask(canvas, maskPaint, adLayout, activity);
                        }
                    }
                    // 绘制开通会员
                    drawOpenMember(activity, canvas, maskPaint, paint, wrapper, resources);

                    // 背景绘制
                    if (wrapper.isOnlyImgStyle()) {
                        // The subscript label is drawn only for only-image style adverts that ask
                        // for it.
                        TextView wordView = (TextView) activity.findAdvertView(wrapper, R.id.advert_word);
                        // This path uses the night shadow drawable in both day and night mode.
                        Drawable shadowDrawable = resources.getDrawable(R.drawable.shape_advert_night_shadow);
                        // Inside the block below, isShowSubscript is true, so the visibility
                        // applied there is always VISIBLE.
                        int visibility = View.INVISIBLE;
                        if (wrapper.isShowSubscript()) {
                            visibility = View.VISIBLE;
                        }
                        // Night mode uses the night advert color; otherwise the label text is
                        // white.
                        int wordColor = activity.getReadSettings().isNightMode() ? R.color.advert_night_ad : R.color.white;
                        // 这是设置广告上面 'ad' 标签的背景颜色
                        if (wrapper.isShowSubscript()) {
                            TextView finalWordView = wordView;
                            Drawable finalShadowDrawable = shadowDrawable;
                            int finalVisibility = visibility;
                            try {
                                if (wordView.getVisibility() != visibility) {
                                    wordView.setVisibility(visibility);
                                }
                                if (!isSameConstantState(shadowDrawable, wordView.getBackground())) {
                                    wordView.setBackground(shadowDrawable);
                                }
                                if (wordView.getCurrentTextColor() != resources.getColor(wordColor)) {
                                    wordView.setTextColor(resources.getColor(wordColor));
                                }
                                drawTextBitmap(canvas, paint, activity, finalWordView, finalShadowDrawable);
                            } catch (Exception e) {
                                // The posted drawSubscript sets white text whatever wordColor was
                                // chosen here.
                                wordView.post(() -> {
                                    drawSubscript(finalWordView, finalVisibility, finalShadowDrawable, canvas, paint, activity);
                                });
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception in the pass is logged and replaced by the local advert fallback.
                // Parts already painted stay on the canvas.
                Logger.e("BookView draw advert fail, the msg is: " + e.getMessage());
                drawLocalAdFallback(activity, info, canvas, paint, maskPaint);
            }
        }
    }

    /**
     * Posted retry for the subscript label. It applies visibility, background and white text only
     * where they differ, then paints. A second failure is swallowed.
     */
    private void drawSubscript(TextView adSubscriptText, int visibility, Drawable shadowDrawable, Canvas canvas, Paint paint, BookActivity activity) {
        if (PatchProxy.proxy(new Object[]{adSubscriptText, new Integer(visibility), shadowDrawable, canvas, paint, activity}, this, changeQuickRedirect, false, 6636, new Class[]{TextView.class, Integer.TYPE, Drawable.class, Canvas.class, Paint.class, BookActivity.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (adSubscriptText.getVisibility() != visibility) {
                adSubscriptText.setVisibility(visibility);
            }
            if (!isSameConstantState(shadowDrawable, adSubscriptText.getBackground())) {
                adSubscriptText.setBackground(shadowDrawable);
            }
            if (adSubscriptText.getCurrentTextColor() != Color.WHITE) {
                adSubscriptText.setTextColor(Color.WHITE);
            }
            drawTextBitmap(canvas, paint, activity, adSubscriptText, shadowDrawable);
        } catch (Exception e) {

        }
    }

    /**
     * Posted retry for the label, description and title styling. It applies the same on-change
     * updates as the inline step, and any failure is swallowed. It does not draw.
     */
    void tintThreeViews(Drawable shadowDrawable, TextView wordView, Resources resources, int wordColor, TextView descView, int descColor, TextView titleView, int titleColor) {
        if (PatchProxy.proxy(new Object[]{shadowDrawable, wordView, resources, new Integer(wordColor), descView, new Integer(descColor), titleView, new Integer(titleColor)}, this, changeQuickRedirect, false, 6635, new Class[]{Drawable.class, TextView.class, Resources.class, Integer.TYPE, TextView.class, Integer.TYPE, TextView.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (!isSameConstantState(shadowDrawable, wordView.getBackground())) {
                wordView.setBackground(shadowDrawable);
            }
            if (wordView.getCurrentTextColor() != resources.getColor(wordColor)) {
                wordView.setTextColor(resources.getColor(wordColor));
            }
            if (descView.getCurrentTextColor() != resources.getColor(descColor)) {
                descView.setTextColor(resources.getColor(descColor));
            }
            if (titleView.getCurrentTextColor() != resources.getColor(titleColor)) {
                titleView.setTextColor(resources.getColor(titleColor));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Posted retry for the creative button. It restyles the button and paints it. Unlike the
     * inline step, it replaces the text whenever it differs, even if the wrapper text is empty.
     * Failures are swallowed.
     */
    void applyCreativeStyle(Drawable drawable, TextView creativeText, TDReaderScreenWrapper wrapper, Resources resources, int creativeColor, Canvas canvas, Paint paint, BookActivity activity) {
        if (PatchProxy.proxy(new Object[]{drawable, creativeText, wrapper, resources, new Integer(creativeColor), canvas, paint, activity}, this, changeQuickRedirect, false, 6634, new Class[]{Drawable.class, TextView.class, TDReaderScreenWrapper.class, Resources.class, Integer.TYPE, Canvas.class, Paint.class, BookActivity.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (!isSameConstantState(drawable, creativeText.getBackground())) {
                creativeText.setBackground(drawable);
            }
            if (!creativeText.getText().equals(wrapper.getCreativeText())) {
                creativeText.setText(wrapper.getCreativeText());
            }
            if (creativeText.getCurrentTextColor() != resources.getColor(creativeColor)) {
                creativeText.setTextColor(resources.getColor(creativeColor));
            }
            drawTextBitmap(canvas, paint, activity, creativeText, drawable);
        } catch (Exception e) {

        }
    }

    /**
     * Posted retry for the main image. It prefers the wrapper's drawable, falls back to the view's
     * own, and swallows failures. The caller sets the offsets it needs.
     */
    private void drawImageAd(Canvas canvas, Paint paint, BookActivity activity, ImageView adImg, TDReaderScreenWrapper wrapper) {
        if (PatchProxy.proxy(new Object[]{canvas, paint, activity, adImg, wrapper}, this, changeQuickRedirect, false, 6633, new Class[]{Canvas.class, Paint.class, BookActivity.class, ImageView.class, TDReaderScreenWrapper.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            Drawable drawable;
            if (wrapper != null) {
                drawable = wrapper.glideDrawable;
            } else {
                drawable = adImg.getDrawable();
            }
            drawScaledBitmap(canvas, paint, activity, adImg, drawable);
        } catch (Exception e) {
        }
    }

    /**
     * Posted retry for the logo. It draws the view's own drawable at its size and swallows
     * failures.
     */
    private void drawImage(Canvas canvas, Paint paint, BookActivity activity, ImageView logo) {
        if (PatchProxy.proxy(new Object[]{canvas, paint, activity, logo}, this, changeQuickRedirect, false, 6632, new Class[]{Canvas.class, Paint.class, BookActivity.class, ImageView.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            drawScaledBitmap(canvas, paint, activity, logo, logo.getDrawable());
        } catch (Exception ee) {
        }
    }

    /**
     * Posted retry for the label background. If it fails again, it logs the message of the first
     * attempt's exception, e, not the retry's.
     */
    private void drawWordOrLogError(Canvas canvas, Paint paint, BookActivity activity, TextView wordView, Drawable shadowDrawable, Exception e) {
        if (PatchProxy.proxy(new Object[]{canvas, paint, activity, wordView, shadowDrawable, e}, this, changeQuickRedirect, false, 6631, new Class[]{Canvas.class, Paint.class, BookActivity.class, TextView.class, Drawable.class, Exception.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            drawTextBitmap(canvas, paint, activity, wordView, shadowDrawable);
        } catch (Exception ee) {
            Logger.e("TD advert draw word error, the msg is: " + e.getMessage());
        }
    }

    /**
     * Draws a locally chosen advert after the main pass fails. Only own or default adverts are
     * drawn: the fallback-size image, the member footer, and in night mode a mask over the layout.
     * Other types draw nothing, and exceptions only print a stack trace.
     */
    private void drawLocalAdFallback(BookActivity activity, PageInfo info, Canvas canvas, Paint paint, Paint maskPaint) {
        if (PatchProxy.proxy(new Object[]{activity, info, canvas, paint, maskPaint}, this, changeQuickRedirect, false, 6613, new Class[]{BookActivity.class, PageInfo.class, Canvas.class, Paint.class, Paint.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            TDReaderScreenWrapper advert = activity.getBookView().getLocalAdTypeWrapper(info.getKey(), String.valueOf(info.lineStart));
            View adLayout = activity.findAdvertView(advert, R.id.advert_layout);
            if (advert.isOwnAdvert() || advert.isDefaultAdvert()) {
                drawFallbackImage(canvas, paint, advert.glideDrawable, activity);
                drawOpenMember(activity, canvas, maskPaint, paint, advert, activity.getResources());
                if (activity.getReadSettings().isNightMode()) {
                    drawMask(canvas, maskPaint, adLayout, activity);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the logo view by source flag. Csj is checked first, then Gdt, and every other source
     * uses the bd logo id.
     */
    private ImageView getLogoView(TDReaderScreenWrapper wrapper, BookActivity activity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{wrapper, activity}, this, changeQuickRedirect, false, 6614, new Class[]{TDReaderScreenWrapper.class, BookActivity.class}, ImageView.class);
        if (proxy.isSupported) {
            return (ImageView) proxy.result;
        }
        ImageView logo;
        if (wrapper.isCsjAdvert()) {
            logo = (ImageView) activity.findAdvertView(wrapper, R.id.advert_logo_csj);
        } else if (wrapper.isGdtAdvert()) {
            logo = (ImageView) activity.findAdvertView(wrapper, R.id.advert_logo_gdt);
        } else {
            logo = (ImageView) activity.findAdvertView(wrapper, R.id.advert_logo_bd);
        }
        return logo;
    }

    /**
     * @return true 绘制 FallbackImage ，false 不绘制 FallbackImage
     */
    private boolean drawAdBackground(Canvas canvas, Paint paint, TDReaderScreenWrapper wrapper, BookActivity activity, Resources resources) {
        // The maskPaint passed in is restyled here. Night mode uses the text_def color. Theme
        // value 4 uses white at alpha 51 of 255 (about 20%), and other themes use white at alpha
        // 102 (40%). The new color and alignment stay on that paint for later users.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{canvas, paint, wrapper, activity, resources}, this, changeQuickRedirect, false, 6615, new Class[]{Canvas.class, Paint.class, TDReaderScreenWrapper.class, BookActivity.class, Resources.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        paint.setTextAlign(Paint.Align.LEFT);
        if (activity.getReadSettings().isNightMode()) {
            paint.setColor(resources.getColor(R.color.text_def));
        } else {
            if (activity.getReadSettings().getTheme() == 4) {
                paint.setColor(Color.WHITE);
                paint.setAlpha(51);
            } else {
                paint.setColor(Color.WHITE);
                paint.setAlpha(102);
            }

        }
        // 绘制广告区域的圆角矩形背景
        View adLayout = activity.findAdvertView(wrapper, R.id.advert_layout);
        // A layout with zero height has not been laid out. Returning true tells draw to use the
        // fallback image.
        if (adLayout.getHeight() == 0) {
            return true;
        }
        // The first measurement is taken with whatever flags are set, which are normally cleared.
        // In full-screen mode no offset is applied.
        int[] location = getLocation(adLayout, activity);
        if (!AppUtils.isFullScreen()) {
            // 获取绘制起点位置
            if (location[1] > minY) {
                // The layout top is below the content top, so shift up and measure again. Example:
                // with the status-bar setting off, a window y of 180, minY 100 and a bar height of
                // 60, the flags become up and y becomes 120.
                offsetUp = true;
                offsetDown = false;
                location = getLocation(adLayout, activity);
            } else if (location[1] < minY) {
                offsetUp = false;
                offsetDown = true;
                location = getLocation(adLayout, activity);
            } else {
                offsetUp = false;
                offsetDown = false;
            }
        }

        // The rectangle keeps equal left and right margins: for x 40 on a 1080-wide view, it spans
        // 40 to 1040. It runs from the layout top down to book view height plus that top, past the
        // bottom edge.
        int width = activity.getBookView().getWidth();
        int height = activity.getBookView().getHeight();
        // Corner radius of 17 pixels, not dp, so it does not scale with density.
        int fourRound = 17;
        int startX = location[0];
        int endX = width - location[0];
        int startY = location[1];
        int endY = height + location[1];
        if (adLayout.getHeight() == 0) {

            // This branch only runs when the layout height is 0, which already returned true
            // above.
            startX = AppUtils.dp2px(20.0F);
            endX = ScreenUtils.getScreenWidth() - AppUtils.dp2px(20.0F);
        }
        RectF oval3 = new RectF(startX,
                startY,
                endX,
                endY);
        // Returning false tells draw to continue with the composite content on top of this
        // background.
        canvas.drawRoundRect(oval3, fourRound, fourRound, paint);
        return false;
    }

    /**
     * Fills the view's adjusted bounds with a fixed mask color, overwriting the paint's color.
     */
    private void drawMask(Canvas canvas, Paint paint, View adLayout, BookActivity activity) {
        if (PatchProxy.proxy(new Object[]{canvas, paint, adLayout, activity}, this, changeQuickRedirect, false, 6616, new Class[]{Canvas.class, Paint.class, View.class, BookActivity.class}, Void.TYPE).isSupported) {
            return;
        }
        paint.setColor(0x8C130E04);
        int[] location = getLocation(adLayout, activity);
        canvas.drawRect(location[0], location[1], location[0] + adLayout.getWidth(), location[1] + adLayout.getHeight(), paint);
    }

    /**
     * 字体往左对齐
     */
    private String drawLeftText(Canvas canvas, BookActivity activity, TextView textView, String text, int colorId) {
        // Uses and changes the TextView's own paint: setFlags replaces all its flags with
        // anti-aliasing, and the color is overwritten. The text is ellipsized to the view width,
        // and the StaticLayout is built only for its height. The baseline is top + height/2 -
        // (ascent top + bottom)/2, in integer division. Example: height 40, top -30, bottom 8
        // gives 20 - (-11), so y + 31. Returns the ellipsized string even when the y check skips
        // drawing.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{canvas, activity, textView, text, new Integer(colorId)}, this, changeQuickRedirect, false, 6617, new Class[]{Canvas.class, BookActivity.class, TextView.class, String.class, Integer.TYPE}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        TextPaint paint = textView.getPaint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        int[] location = getLocation(textView, activity);
        paint.setColor(activity.getResources().getColor(colorId));
        int maxWidth = textView.getWidth();
        CharSequence ellipsize = TextUtils.ellipsize(text, paint, maxWidth, TextUtils.TruncateAt.END);
        StaticLayout layout = new StaticLayout(ellipsize.toString(), paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        float h = location[1] + (layout.getHeight() / 2 - ((fontMetricsInt.top + fontMetricsInt.bottom) / 2));
        if (h >= minY && h <= maxY) {
            canvas.drawText(ellipsize.toString(), location[0], h, paint);
        }
        return ellipsize.toString();
    }

    /**
     * 文字往右对齐
     */
    private String drawRightText(Canvas canvas, BookActivity activity, TextView textView, String text, int colorId) {
        // Also changes the view's own paint, and its right alignment stays on that paint. The x is
        // the view's left plus its width minus 5 dp, so the text ends 5 dp before the right edge.
        // Unlike drawLeftText, the text is not ellipsized. The baseline is computed the same way.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{canvas, activity, textView, text, new Integer(colorId)}, this, changeQuickRedirect, false, 6618, new Class[]{Canvas.class, BookActivity.class, TextView.class, String.class, Integer.TYPE}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        TextPaint paint = textView.getPaint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.RIGHT);
        int[] location = getLocation(textView, activity);
        paint.setColor(activity.getResources().getColor(colorId));

        int maxWidth = textView.getWidth();
        StaticLayout layout = new StaticLayout(text, paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        float v = location[1] + (layout.getHeight() / 2 - ((fontMetricsInt.top + fontMetricsInt.bottom) / 2));
        if (v >= minY && v <= maxY) {
            canvas.drawText(text, location[0] + (maxWidth - AppUtils.dp2px(5.0F)), v, paint);
        }
        return text;
    }

    /**
     * 按布局尺寸缩放图片后绘制
     */
    private void drawBitmapFit(Canvas canvas, Paint paint, BookActivity activity, View adLayout, Drawable adDrawable) {
        // Width and height are scaled separately, so the image is stretched to the layout.
        // Example: a 600x300 bitmap into a 900x450 layout scales 1.5 in both directions. The image
        // is not clipped to the bounds.
        if (PatchProxy.proxy(new Object[]{canvas, paint, activity, adLayout, adDrawable}, this, changeQuickRedirect, false, 6619, new Class[]{Canvas.class, Paint.class, BookActivity.class, View.class, Drawable.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.info("Advert block draw img.");
        Bitmap bgBitmap = BitmapUtils.drawableToBitmap(adDrawable);
        int[] location = getLocation(adLayout, activity);
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) adLayout.getWidth()) / bgBitmap.getWidth();
        float scaleHeight = ((float) adLayout.getHeight()) / bgBitmap.getHeight();
        matrix.postScale(scaleWidth, scaleHeight);
        bgBitmap = Bitmap.createBitmap(bgBitmap, 0, 0, bgBitmap.getWidth(), bgBitmap.getHeight(), matrix, true);
        canvas.drawBitmap(bgBitmap, location[0], location[1], paint);
    }

    /**
     * Uses a fixed box instead of any view: x at 20 dp, y at the content top, width of the screen
     * minus 40 dp, height of 224 dp. getLocation is not used, so the offset flags have no effect
     * here.
     */
    private void drawFallbackImage(Canvas canvas, Paint paint, Drawable adDrawable, BookActivity activity) {
        if (PatchProxy.proxy(new Object[]{canvas, paint, adDrawable, activity}, this, changeQuickRedirect, false, 6620, new Class[]{Canvas.class, Paint.class, Drawable.class, BookActivity.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.info("Advert block draw img error.");
        Bitmap bgBitmap = BitmapUtils.drawableToBitmap(adDrawable);
        int[] location = new int[2];
        location[0] = AppUtils.dp2px(20.0F);
        location[1] = activity.getPageLayout().contentTop;
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) (ScreenUtils.getScreenWidth() - AppUtils.dp2px(40.0F))) / bgBitmap.getWidth();
        float scaleHeight = ((float) AppUtils.dp2px(224.0F)) / bgBitmap.getHeight();
        matrix.postScale(scaleWidth, scaleHeight);
        bgBitmap = Bitmap.createBitmap(bgBitmap, 0, 0, bgBitmap.getWidth(), bgBitmap.getHeight(), matrix, true);
        canvas.drawBitmap(bgBitmap, location[0], location[1], paint);
    }

    /**
     * Converts the drawable straight to the view's laid-out size and draws it at the adjusted
     * location, without clipping to minY/maxY.
     */
    private void drawScaledBitmap(Canvas canvas, Paint paint, BookActivity activity, View adLayout, Drawable adDrawable) {
        if (PatchProxy.proxy(new Object[]{canvas, paint, activity, adLayout, adDrawable}, this, changeQuickRedirect, false, 6621, new Class[]{Canvas.class, Paint.class, BookActivity.class, View.class, Drawable.class}, Void.TYPE).isSupported) {
            return;
        }
        Bitmap bgBitmap = BitmapUtils.drawableToBitmap(adDrawable, adLayout.getWidth(), adLayout.getHeight());
        int[] location = getLocation(adLayout, activity);
        canvas.drawBitmap(bgBitmap, location[0], location[1], paint);
    }

    /**
     * The background bitmap is drawn only when the view's top lies within the bounds.
     * drawCenteredText runs in either case and does its own check.
     */
    private void drawTextBitmap(Canvas canvas, Paint paint, BookActivity activity, TextView adLayout, Drawable adDrawable) {
        if (PatchProxy.proxy(new Object[]{canvas, paint, activity, adLayout, adDrawable}, this, changeQuickRedirect, false, 6622, new Class[]{Canvas.class, Paint.class, BookActivity.class, TextView.class, Drawable.class}, Void.TYPE).isSupported) {
            return;
        }
        Bitmap bgBitmap = BitmapUtils.drawableToBitmap(adDrawable, adLayout.getWidth(), adLayout.getHeight());
        int[] location = getLocation(adLayout, activity);
        if (location[1] >= minY && location[1] <= maxY) {
            canvas.drawBitmap(bgBitmap, location[0], location[1], paint);
        }
        drawCenteredText(canvas, activity, adLayout);
    }

    /**
     * Uses a fresh TextPaint, so the view's paint is left unchanged. The text is ellipsized to the
     * view width minus 10 pixels.
     */
    private void drawCenteredText(Canvas canvas, BookActivity activity, TextView textView) {
        if (PatchProxy.proxy(new Object[]{canvas, activity, textView}, this, changeQuickRedirect, false, 6623, new Class[]{Canvas.class, BookActivity.class, TextView.class}, Void.TYPE).isSupported) {
            return;
        }
        int[] location = getLocation(textView, activity);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textView.getTextSize());
        paint.setColor(textView.getCurrentTextColor());
        int maxWidth = textView.getWidth() - 10;
        CharSequence ellipsize = TextUtils.ellipsize(textView.getText().toString(), paint, maxWidth, TextUtils.TruncateAt.END);
        //字体居中
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // The centered x assumes each character is about textSize wide: left + width/2 - textSize
        // * length/2. Example: width 200, textSize 30 and two characters give left + 70. The
        // vertical centering uses the view height with the same baseline formula as drawLeftText.
        float ref = ellipsize.toString().length();
        float h = location[1] + (textView.getHeight() / 2 - ((fontMetricsInt.top + fontMetricsInt.bottom) / 2));
        if (h >= minY && h <= maxY) {
            canvas.drawText(ellipsize.toString(), location[0] + (textView.getWidth() / 2 - textView.getTextSize() * (ref / 2)), h, paint);
        }
    }

    /**
     * 获得 View 在窗口中的坐标，并按状态栏高度修正
     */
    private int[] getLocation(View view, BookActivity activity) {
        // Starts from window coordinates. When the status-bar display setting is on and y exceeds
        // the bar height, the bar height is subtracted once. Then offsetUp subtracts it again, or
        // offsetDown adds it back. Example: bar 60, window y 300, setting on, offsetUp set gives
        // 180.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, activity}, this, changeQuickRedirect, false, 6624, new Class[]{View.class, BookActivity.class}, int[].class);
        if (proxy.isSupported) {
            return (int[]) proxy.result;
        }
        int[] location = new int[2];
        int topInset = AppUtils.getStatusBarHeight(activity);
        view.getLocationInWindow(location);

        if (activity != null && activity.getDisplaySettings() != null && activity.getDisplaySettings().isStatebar() && location[1] > topInset) {
            location[1] -= topInset;
        }

        if (offsetUp) {
            location[1] -= topInset;
        } else if (offsetDown) {
            location[1] += topInset;
        }
        return location;
    }

    /**
     * 绘制底部阴影
     */
    private void drawShadow(Canvas canvas, Paint paint, View footer, BookActivity activity, boolean nightMode) {
        // The black paint uses alpha 205 in night mode and 128 otherwise, and this alpha applies
        // to the shadow bitmap. The bitmap is sized from the footer's measured size rather than
        // its laid-out width.
        if (PatchProxy.proxy(new Object[]{canvas, paint, footer, activity, new Byte(nightMode ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6625, new Class[]{Canvas.class, Paint.class, View.class, BookActivity.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        paint.setColor(0xff000000);
        if (nightMode) {
            paint.setAlpha(205);
        } else {
            paint.setAlpha(128);
        }
        Resources resources = activity.getResources();
        Drawable drawable = resources.getDrawable(R.drawable.shape_rewardvideo_shadow);
        Bitmap bgBitmap = BitmapUtils.drawableToBitmap(drawable, footer.getMeasuredWidth(), footer.getMeasuredHeight());
        int[] location = getLocation(footer, activity);
        canvas.drawBitmap(bgBitmap, location[0], location[1], paint);
    }

    /**
     * 绘制开通会员
     */
    private void drawOpenMember(BookActivity activity, Canvas canvas, Paint maskPaint, Paint paint, TDReaderScreenWrapper wrapper, Resources resources) {
        // The footer views are looked up directly on the book view, not per wrapper. Order:
        // shadow, left remain text, right open text, then the icon, each placed by getLocation.
        // Any failure is logged and ends the footer. An icon draw failure is retried on the icon's
        // UI queue.
        if (PatchProxy.proxy(new Object[]{activity, canvas, maskPaint, paint, wrapper, resources}, this, changeQuickRedirect, false, 6626, new Class[]{BookActivity.class, Canvas.class, Paint.class, Paint.class, TDReaderScreenWrapper.class, Resources.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            boolean nightMode = activity.getReadSettings().isNightMode();
            /** 绘制阴影 **/
            drawShadow(canvas, maskPaint, activity.getBookView().findViewById(R.id.advert_footer), activity, nightMode);
            /** 绘制剩余文字 **/
            TextView remainTextView = activity.getBookView().findViewById(R.id.advert_screen_open_remain);
            drawLeftText(canvas, activity, remainTextView, getRemainText(resources, wrapper), nightMode ? R.color.advert_screen_remain_night : R.color.advert_screen_remain);
            /** 绘制开通文字 **/
            TextView openTextView = activity.getBookView().findViewById(R.id.advert_screen_open);
            drawRightText(canvas, activity, openTextView, getOpenText(resources, wrapper), nightMode ? R.color.advert_screen_remain_night : R.color.advert_screen_remain);
            /** 绘制图标 **/
            ImageView imageView = activity.getBookView().findViewById(R.id.icon_advert_open_member);
            Drawable drawable = resources.getDrawable(nightMode ? R.drawable.icon_advert_open_member_night : R.drawable.icon_advert_open_member_day_scr);
            // The icon drawable is replaced only when a different resource is loaded, which keeps
            // the view in line with what gets painted.
            if (!isSameConstantState(drawable, imageView.getDrawable())) {
                imageView.setImageDrawable(drawable);
            }
            try {
                drawScaledBitmap(canvas, paint, activity, imageView, drawable);
            } catch (Exception e) {
                imageView.post(() -> {
                    drawIcon(canvas, paint, activity, imageView, drawable);
                });
            }
        } catch (Exception e) {
            Logger.e("Advert block draw open member error, " + e.getMessage());
        }
    }

    /**
     * Posted retry for the footer icon. Unlike the other retries, it does not catch exceptions.
     */
    private void drawIcon(Canvas canvas, Paint maskPaint, BookActivity activity, ImageView imageView, Drawable drawable) {
        if (PatchProxy.proxy(new Object[]{canvas, maskPaint, activity, imageView, drawable}, this, changeQuickRedirect, false, 6630, new Class[]{Canvas.class, Paint.class, BookActivity.class, ImageView.class, Drawable.class}, Void.TYPE).isSupported) {
            return;
        }
        drawScaledBitmap(canvas, maskPaint, activity, imageView, drawable);
    }

    /**
     * Returns the fixed remain string resource. The result does not depend on the wrapper
     * argument.
     */
    public static String getRemainText(Resources resources, TDReaderScreenWrapper wrapper) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{resources, wrapper}, null, changeQuickRedirect, true, 6627, new Class[]{Resources.class, TDReaderScreenWrapper.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return resources.getString(R.string.advert_screen_remain);
    }

    /**
     * Returns the fixed open string resource, drawn right-aligned in the footer.
     */
    public static String getOpenText(Resources resources, TDReaderScreenWrapper wrapper) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{resources, wrapper}, null, changeQuickRedirect, true, 6628, new Class[]{Resources.class, TDReaderScreenWrapper.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        return resources.getString(R.string.advert_screen_open);
    }

    /**
     * Compares ConstantState identity, which Android drawables loaded from the same resource
     * usually share. Any null drawable or state gives false, so callers then set the new drawable.
     */
    private boolean isSameConstantState(Drawable adDrawable, Drawable background) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{adDrawable, background}, this, changeQuickRedirect, false, 6629, new Class[]{Drawable.class, Drawable.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (adDrawable == null || adDrawable.getConstantState() == null || background == null || background.getConstantState() == null) {
            return false;
        }
        return adDrawable.getConstantState() == background.getConstantState();
    }

    /**
     * No-op; positioning comes from the advert views, not from x and y.
     */
    @Override
    public void drawAt(Canvas canvas, Paint paint, float x, float y) {

    }

    /**
     * Returns false, so touch events are never consumed here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Returns null, so a caller copying page elements gets no copy of this block.
     */
    @Override
    public PageElement copy() {
        return null;
    }

    /**
     * Reports no text, since the text is painted from views rather than held here.
     */
    @Override
    public boolean hasText() {
        return false;
    }

    /**
     * Holds no resources to recycle; the bitmaps are created per draw.
     */
    @Override
    public void onRecycle() {

    }

    /**
     * Nothing to release; this block keeps only the offset flags and bounds.
     */
    @Override
    public void release() {

    }

}
