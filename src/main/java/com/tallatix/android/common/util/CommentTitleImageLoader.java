/*
 * Downloads the title images of a list of comments through Glide, stores each result on its
 * CommentInfo, and later lays the stored images out in a row of a ViewGroup. loadTitleImages first
 * adds up every title URL in the list into totalCount, then starts one Glide request per URL. Each
 * callback bumps loadedCount, and when the two counters match, the string event
 * "event_load_title_images_finish" is posted on the default EventBus. showTitleImages shows only
 * images whose loads already stored a drawable. The single shared instance keeps both counters for
 * every request, including requests still pending from an earlier call.
 */
package com.tallatix.android.common.util;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.model.json.CommentInfo;
import com.tallatix.android.ui.view.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class CommentTitleImageLoader {
    /**
     * Number of title URLs in the current batch. It is fully summed before any request starts, so
     * no callback compares against a partial total.
     */
    private int totalCount;
    /**
     * Callbacks finished so far; a success and a failure each add one.
     */
    private int loadedCount;

    /**
     * Holder idiom: the instance is created lazily, when getInstance first touches InstanceHolder,
     * and class initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final CommentTitleImageLoader INSTANCE = new CommentTitleImageLoader();
    }

    public static final CommentTitleImageLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void loadTitleImages(List<CommentInfo> list) {
        loadedCount = 0;
        totalCount = 0;
        for (int i = 0; i < list.size(); i++) {
            // Null or empty title lists add nothing. For example, lists of sizes 2, null and 1
            // give totalCount 3, so the event fires on the third success or failure callback.
            if (null != list.get(i).getTitleList() && list.get(i).getTitleList().size() > 0)
                totalCount += list.get(i).getTitleList().size();
        }
        // With no title URLs at all, no request starts and the finish event is never posted.
        for (int i = 0; i < list.size(); i++) {
            CommentInfo commentInfo = list.get(i);
            if (null != commentInfo.getTitleList() && commentInfo.getTitleList().size() > 0) {
                for (int k = 0; k < commentInfo.getTitleList().size(); k++) {
                    loadTitleImage(commentInfo, commentInfo.getTitleList().get(k));
                }
            }
        }
    }

    private void loadTitleImage(final CommentInfo commentInfo, final String url) {
        // Loading through the application context ties the request to the app's lifecycle rather
        // than an activity's. A CustomTarget has no view, so the drawable arrives only in the
        // callbacks below.
        Glide.with(ApplicationData.instance).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Stores the drawable under its URL, the key showTitleImages later looks up with
                // getTitleImg.
                commentInfo.putTitleImgs(url, resource);
                loadedCount++;
                // 全部标题图片处理完后发送通知
                if (loadedCount == totalCount) {
                    EventBus.getDefault().post("event_load_title_images_finish");
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failure counts toward the total too, so one broken URL does not hold back the
                // event.
                loadedCount++;
                if (loadedCount == totalCount) {
                    EventBus.getDefault().post("event_load_title_images_finish");
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Counted like the others but without the equality test, so only success and
                // failure callbacks can post the event.
                loadedCount++;
            }
        });
    }

    public void showTitleImages(CommentInfo item, ViewGroup titleImgs, int tipWidth, int viewWidth,
                                BaseActivity activity) {
        // Clears earlier children so images from a previous call never remain.
        titleImgs.removeAllViews();
        if (null == item.getTitleList())
            return;
        for (int n = 0; n < item.getTitleList().size(); n++) {
            // Null means that URL's load failed or has not finished; the URL is skipped and the
            // next one is tried.
            Drawable drawable = item.getTitleImg(item.getTitleList().get(n));
            if (null != drawable) {
                ImageView imageView = createImageView(activity);
                titleImgs.addView(imageView);
                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();
                int imgHeight = ConvertUtils.dpToPxInt(15);
                // The width keeps the drawable's aspect ratio at a fixed 15 dp height, and integer
                // division rounds down. For example, a 60x20 image at density 2 gets a height of
                // 30 px and a width of 30 * 60 / 20 = 90 px.
                int imgWidth = imgHeight * intrinsicWidth / intrinsicHeight;
                // Measuring with 0, 0 (unspecified mode) gives the container's natural width,
                // which includes the images placed so far.
                imageView.measure(0, 0);
                titleImgs.measure(0, 0);
                // Stops at the first image that doesn't fit. The free width (viewWidth minus
                // tipWidth and the images so far) must be at least the image width plus 23 dp. The
                // ImageView was already added before this test, so it stays in the group without a
                // drawable.
                if (viewWidth - (tipWidth + titleImgs.getMeasuredWidth()) < imgWidth + ConvertUtils.dpToPxInt(23))
                    break;
                LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                para.height = imgHeight;
                para.width = imgWidth;
                // A 5 dp right margin separates the images in the row.
                para.setMargins(0, 0, ConvertUtils.dpToPxInt(5), 0);
                imageView.setLayoutParams(para);
                // Animated drawables, such as Glide's GIF drawables, are started before being
                // shown; both branches then set the same drawable.
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).start();
                    imageView.setImageDrawable(drawable);
                } else {
                    imageView.setImageDrawable(drawable);
                }
            }
        }
    }

    private ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        // FIT_XY stretches the image to exactly the width and height set in its layout params.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
}
