/*
 * Shows a pop-up image message described by a PopMessageModel, and only while the current time is
 * inside its start and end dates and its local show count is below its limit. For models marked to
 * show every day, the count is reset when the last showing was not today. The image starts as a
 * placeholder and is replaced by a rounded bitmap once Glide finishes loading it. Tapping the
 * image runs one of four follow-up operations on the model's open URL. Closing the dialog in any
 * way records the showing through PopMessageDao and tells the queue listener that the action is
 * over.
 */
package com.tallatix.android.component.actionqueue.action;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tallatix.android.R;
import com.tallatix.android.common.communication.retrofit.DownloadTaskInfo;
import com.tallatix.android.common.download.DownloadServiceManager;
import com.tallatix.android.common.database.ormlite.dao.PopMessageDao;
import com.tallatix.android.common.database.ormlite.table.PopMessageModel;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.component.actionqueue.ActionConfig;
import com.tallatix.android.component.actionqueue.QueueAction;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.router.ActionRouter;
import com.tallatix.android.ui.theme.dialog.BaseDialog;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.view.reader.controller.ReadController;

public class PopMessageAction extends QueueAction<PopMessageModel> {
    /**
     * Static and shared by all instances; set to true when a popup with show position 0 is
     * displayed, and never cleared in this class.
     */
    public static boolean readerPopupShown;

    /**
     * The same constants serve two purposes: show styles 0 and 1 in applySizeStyle, and operation
     * codes 1 to 4 in performAction.
     */
    private static final int TYPE_ZERO = 0;
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private static final int TYPE_THREE = 3;
    private static final int TYPE_FOUR = 4;

    private PopMessageDao popMessageDao;
    private static final String SEPARATOR = "@#@";
    /**
     * Held so that performAction, the close button and onCancel can dismiss the current dialog.
     */
    private BaseDialog dialog;

    public PopMessageAction(Context context, PopMessageModel target) {
        super(context, target);
    }

    @Override
    public int createId() {
        return 36864;
    }

    @Override
    public ActionConfig createConfig() {
        return null;
    }

    @Override
    public void execute() {
        // Created on each execute call and used later in the dismiss listener to record the
        // showing.
        popMessageDao = new PopMessageDao();
        final PopMessageModel model = getTarget();

        final String imageUrl = model.getPictureUrl();
        long currentTime = System.currentTimeMillis();
        long startTime = model.getLongStartDate();
        long endTime = model.getLongEndDate();
        int showTimes = model.getShowTimes();
        int localShownTimes = model.getLocalShownTimes();

        boolean showPerDay = model.isShowEveryDay();
        // Example: showTimes 2, localShownTimes 2, last shown yesterday and showEveryDay true
        // gives a count reset to 0, so the popup shows again today.
        boolean isSameDay = DateUtils.isToday(model.getLocalLatestShowDate());
        if (showPerDay && !isSameDay) {
            model.setLocalShownTimes(0);
            localShownTimes = 0;
        }
        // Both date bounds are inclusive. With showTimes 3 and a local count of 3, or with
        // showTimes 0, no dialog is built; the queue listener is told at once so that the queue
        // can move on.
        if (!(startTime <= currentTime && endTime >= currentTime) || !(localShownTimes < showTimes)) {
            getListener().onCancel();
            return;
        }

        // The count as it stood before this showing, copied into a final local so the dismiss
        // listener can pass it to recordShown.
        final int countIt = localShownTimes;
        View view = View.inflate(getContext(), R.layout.dialog_pop_massage, null);
        dialog = new BaseDialog(getContext());
        ImageView close = (ImageView) view.findViewById(R.id.close);
        final ImageView image = (ImageView) view.findViewById(R.id.pop_image);
        // CENTER_INSIDE applies to the placeholder only; the Glide callback switches to FIT_XY
        // once the real bitmap arrives.
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Show styles other than 0 and 1 keep the width and height set in the layout.
        applySizeStyle(image, model.getShowStyle());
        image.setImageResource(R.drawable.pop_message_cover);

        // The load runs asynchronously; the placeholder is replaced only in onResourceReady, so it
        // stays in place if the load never succeeds.
        Glide.with(getContext()).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(
                        getContext().getResources(), resource);
                drawable.setCornerRadius(getContext().getResources().getDimensionPixelOffset(R.dimen.pop_message_radius));
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setImageDrawable(drawable);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show position 1 reports the main-page click event and 0 the reader click event;
                // any other position reports nothing but still runs the follow-up operation.
                if (model.getShowPosition() == 1) {
                    StatisticsEvents.reportEvent("popup_mainpage_click");
                } else if (model.getShowPosition() == 0) {
                    StatisticsEvents.reportEvent("popup_reader_click");
                }
                performAction(model.getFollowUpOperation(), model.getOpenUrl());
            }
        });
        // The close button, an image tap (through performAction) and onCancel all end here, so
        // each dismissal records the showing and notifies the queue listener.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                popMessageDao.recordShown(model.getUniqueId(), countIt);
                getListener().onCancel();
            }
        });
        dialog.setCustomView(view);
        // The impression event is reported just before show; only position 0 also sets
        // readerPopupShown.
        if (model.getShowPosition() == 1) {
            StatisticsEvents.reportEvent("popup_mainpage_popup");
        } else if (model.getShowPosition() == 0) {
            StatisticsEvents.reportEvent("popup_reader_popup");
            readerPopupShown = true;
        }
        dialog.show();
    }

    /**
     * 按大小类型设置图片宽高
     */
    private void applySizeStyle(ImageView image, int showStyle) {
        // The cast expects the image's parent in the layout to be a FrameLayout; the fields are
        // changed in place, without a new setLayoutParams call.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) image.getLayoutParams();
        Resources resources = getContext().getResources();
        if (showStyle == TYPE_ZERO) {
            params.width = resources.getDimensionPixelOffset(R.dimen.pop_large_width);
            params.height = resources.getDimensionPixelOffset(R.dimen.pop_large_height);
        } else if (showStyle == TYPE_ONE) {
            params.width = resources.getDimensionPixelOffset(R.dimen.pop_small_width);
            params.height = resources.getDimensionPixelOffset(R.dimen.pop_small_height);
        }
    }


    @Override
    public void onCancel() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 点击用户动作，支持提交请求，跳转网页，跳转本地Activity或打开书籍阅读页
     *
     * @param operation 操作类型 1 提交请求 | 2 跳转网页 | 3 跳转本地Activity | 4 打开书籍阅读页
     * @param target    需要访问的接口 | 网页 | Activity | 书籍id
     */
    private void performAction(int operation, String target) {
        // Whitespace is trimmed only from a non-empty target; a null target stays null.
        if (!TextUtils.isEmpty(target)) {
            target = target.trim();
        }
        // The dialog is dismissed before any operation runs, so every tap also counts as a
        // finished showing.
        dialog.dismiss();
        // Operation 1 downloads the target URL, 2 opens it in a browser, 3 starts an activity and
        // 4 opens a book reader; any other value only closes the dialog.
        switch (operation) {
            case TYPE_ONE:
                submitRequest(target);
                StatisticsEvents.reportEventDefault("chaPing_click");
                break;
            case TYPE_TWO:
                StatisticsEvents.reportEventDefault("chaPing_click");
                openInBrowser(target);
                break;
            case TYPE_THREE:
                startTargetActivity(target);
                StatisticsEvents.reportEventDefault("chaPing_click");
                break;
            case TYPE_FOUR:
                StatisticsEvents.reportEventDefault("chaPing_reader");
                openBookPage(target);
            default:
                break;
        }
    }

    /**
     * 提交请求
     */
    private void submitRequest(String params) {
        // A null or empty URL does nothing; otherwise the URL is handed to the shared
        // DownloadServiceManager.
        if (!TextUtils.isEmpty(params)) {
            DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
            downloadTaskInfo.setUrl(params);
            DownloadServiceManager.getInstance().download(downloadTaskInfo);
        }
    }

    /**
     * 使用在线浏览器
     *
     * @param url 目标网址
     */
    private void openInBrowser(String url) {

        // Requires the context to be a BaseActivity; any other context type throws a
        // ClassCastException here.
        final BaseActivity activity = (BaseActivity) getContext();
        activity.openBrowser(url);
    }

    /**
     * 打开某本书籍阅读页
     *
     * @param url  参数为String 书籍id
     */
    private void openBookPage(final String url) {
        Activity activity = (Activity)getContext();
        // When the popup is shown inside the reader and a current book id is known, progress is
        // saved with different flags depending on three cases: the target is the open book, the
        // open book is not in the shelf, or it is in the shelf. The reader is then opened for the
        // target id in every case.
        if (activity instanceof BookActivity){
            BookActivity bookActivity = (BookActivity) activity;
            ReadController readController = bookActivity.getReadController();
            if(readController!=null && readController.getCurrentPosition()!=null&&readController.getCurrentPosition().getBookId() !=null){
                if(url.equals(readController.getCurrentPosition().getBookId())){
                    bookActivity.saveProgress(false,false,false,false,"");
                }else if(!bookActivity.isBookInShelf()){
                    bookActivity.saveProgress(true,true,true,false,"");
                }else{
                    bookActivity.saveProgress(true,false,true,false,"");
                }
            }
        }
        ActivityDialogs.openBookReader((Activity)getContext(), url);
    }
    /**
     * 跳转Activity。
     *
     * @param targetName activity包名+类名
     */
    private void startTargetActivity(String targetName) {
        try {
            // Targets beginning with "tdrouter:" are sent to ActionRouter; any other non-empty
            // value is used as a class name in the context's own package. Any exception, such as
            // an unknown class, is printed and then ignored.
            if (getContext() != null && !TextUtils.isEmpty(targetName)) {
                if (targetName.startsWith("tdrouter:")) {
                    ActionRouter.openUriInActivity(targetName, (Activity) getContext());
                } else {
                    Intent intent = new Intent();
                    intent.setClassName(getContext(), targetName);
                    getContext().startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
