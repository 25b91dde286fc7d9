/*
 * Builds and manages the reading screen's bottom popups for text-to-speech control, plus a
 * red-packet dialog, and hands all speech work to the FBReader activity given to the constructor.
 * showSpeakerBar pauses speech and shows a voice, speed and timer menu. Choosing the timer swaps
 * that menu for a duration popup, whose buttons set remainTime and reopen the speaker menu. The
 * one field menubarPop holds whichever popup is up, and closeMenuBar clears it and can resume
 * speech, so null there means no menu is showing. changeRemainTime pushes countdown updates into
 * the open menu's label, and showRedpaper closes any menu before showing a dialog that requests
 * the packet from the server and updates its views from the returned status.
 */
package org.geometerplus.android.util;

import android.app.Dialog;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallatix.android.R;
import com.tallatix.android.common.communication.retrofit.DownloadTaskInfo;
import com.tallatix.android.common.database.ormlite.table.RedPaperBitmapModel;
import com.tallatix.android.common.util.BitmapUtils;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.json.ReadRedPaperPull;
import com.tallatix.android.model.json.ReadRedPaperPullBean;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.ReadRedPaperApi;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.core.application.ZLKeyBindings;
import org.greenrobot.eventbus.EventBus;

/**
 * 阅读页听书菜单与红包弹窗
 */
public class FBReaderBookDialogManage {
    /**
     * Popup now on screen, or null. showSpeakerBar builds a new menu only while this is null, and
     * closeMenuBar and showSpeakeTimeBar reset or replace it.
     */
    private PopupWindow menubarPop;
    /**
     * Content view of the last inflated popup; changeRemainTime reads it back from menubarPop
     * rather than relying on this field.
     */
    private View menubarView;
    /**
     * Held in seconds, since the label splits it with division and remainder by 60; choosing 15
     * minutes stores 900.
     */
    private int remainTime = 0;//剩余的听书时间
    /**
     * Last timer choice in minutes (15, 30, 45 or 60), used only to preselect that button when the
     * timer popup opens while remainTime is above zero.
     */
    private int speakTime = 0;

    /**
     * Set to true when the speaker menu is built; nothing in this class reads it or sets it back.
     */
    private boolean isPopSpeaker = false;
    /**
     * Bindings instance used by the exit button to map the volume keys back to page scrolling.
     */
    private ZLKeyBindings keyBindings = new ZLKeyBindings();
    private FBReader fbReader;

    /**
     * The activity serves as inflation context, as the anchor view for popups and as the target of
     * every speech command.
     */
    public FBReaderBookDialogManage(FBReader fbReader) {
        this.fbReader = fbReader;
    }

    /**
     * Only stores the value; an open menu's label is not redrawn, unlike changeRemainTime.
     */
    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    /**
     * 显示底部听书菜单
     */
    public void showSpeakerBar() {
        // Speech is paused before the null check, so calling this while a menu is already open
        // pauses playback without showing anything new.
        fbReader.pauseSpeak();
        if (menubarPop == null) {
            isPopSpeaker = true;
            menubarView = View.inflate(fbReader, R.layout.book_speakerbar_layout, null);
            TextView speakRemaiTimeTV = menubarView.findViewById(R.id.book_speakbar_speak_remain_time);
            SeekBar speakSpeedSB = menubarView.findViewById(R.id.book_speakbar_speak_speed);
            //语速
            speakSpeedSB.setProgress(PreferenceHelper.getSpeakeSpeed());
            RadioGroup sperakerRB = menubarView.findViewById(R.id.book_speakbar_speaker_rg);
            final RadioButton speaker_xiaofeng = menubarView.findViewById(R.id.book_speakbar_speaker_xiaofeng);
            final RadioButton speaker_xiaoyan = menubarView.findViewById(R.id.book_speakbar_speaker_xiaoyan);
            final RadioButton speaker_xiaomeng = menubarView.findViewById(R.id.book_speakbar_speaker_xiaomeng);
            final RadioButton speaker_nannan = menubarView.findViewById(R.id.book_speakbar_speaker_nannan);
            final RadioButton speaker_xiaorong = menubarView.findViewById(R.id.book_speakbar_speaker_xiaorong);
            final RadioButton speaker_xiaoqian = menubarView.findViewById(R.id.book_speakbar_speaker_xiaoqian);

            // The stored speaker tag "0" to "5" checks the matching radio button, and any other
            // value leaves none checked. The same strings are passed to spearkerStyle in the
            // listener below.
            String tag = PreferenceHelper.getSpeakerType();
            if ("0".equals(tag)) {//小燕
                speaker_xiaoyan.setChecked(true);
            } else if ("1".equals(tag)) {//小峰
                speaker_xiaofeng.setChecked(true);
            } else if ("2".equals(tag)) {//小梦
                speaker_xiaomeng.setChecked(true);
            } else if ("3".equals(tag)) {//楠楠
                speaker_nannan.setChecked(true);
            } else if ("4".equals(tag)) {
                speaker_xiaorong.setChecked(true);
            } else if ("5".equals(tag)) {//小倩
                speaker_xiaoqian.setChecked(true);
            }


            // A voice change cancels speech with false, stores the new style through the activity,
            // then closes the menu with resume requested, so speech restarts after the choice.
            sperakerRB.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    fbReader.cancelSpeak(false);
                    if (checkedId == R.id.book_speakbar_speaker_xiaofeng) {
                        speaker_xiaofeng.setChecked(true);
                        fbReader.spearkerStyle("1");
                    } else if (checkedId == R.id.book_speakbar_speaker_xiaoyan) {
                        speaker_xiaoyan.setChecked(true);
                        fbReader.spearkerStyle("0");
                    } else if (checkedId == R.id.book_speakbar_speaker_xiaomeng) {
                        speaker_xiaomeng.setChecked(true);
                        fbReader.spearkerStyle("2");
                    } else if (checkedId == R.id.book_speakbar_speaker_nannan) {
                        speaker_nannan.setChecked(true);
                        fbReader.spearkerStyle("3");
                    } else if (checkedId == R.id.book_speakbar_speaker_xiaorong) {
                        fbReader.spearkerStyle("4");
                        speaker_xiaorong.setChecked(true);
                    } else if (checkedId == R.id.book_speakbar_speaker_xiaoqian) {
                        fbReader.spearkerStyle("5");
                        speaker_xiaoqian.setChecked(true);
                    }
                    closeMenuBar(true);
                }
            });
            // Formats seconds as minutes:seconds with the seconds zero-padded and minutes
            // unpadded, e.g. 905 gives 15:05, 930 gives 15:30 and 3600 gives 60:00.
            if (remainTime > 0) {
                String timeString;
                if (remainTime % 60 >= 10) {
                    timeString = remainTime / 60 + ":" + remainTime % 60;
                } else {
                    timeString = remainTime / 60 + ":0" + remainTime % 60;
                }
                // A running timer shows the highlighted icon above the text and tints the text. A
                // drawable from getDrawable needs bounds before setCompoundDrawables, here its
                // minimum size.
                Drawable left = fbReader.getResources().getDrawable(R.drawable.book_speakbar_speak_on_time_selected);
                left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
                speakRemaiTimeTV.setCompoundDrawables(null, left, null, null);
                speakRemaiTimeTV.setTextColor(fbReader.getResources().getColor(R.color.comm_button_style1_default));
                speakRemaiTimeTV.setText(timeString);
            } else {
                // With no timer, the text is emptied and its size set to zero so only the plain
                // icon shows.
                speakRemaiTimeTV.setText("");
                speakRemaiTimeTV.setTextSize(0);
                Drawable left = fbReader.getResources().getDrawable(R.drawable.book_speakbar_speak_on_time);
                left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
                speakRemaiTimeTV.setCompoundDrawables(null, left, null, null);
            }
            // Exit cancels speech with true, then closeMenuBar(true) calls resumeSpeak, and
            // afterwards the volume keys are bound again to scrolling forward and backward.
            menubarView.findViewById(R.id.book_speakbar_exit_speak).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsEvents.reportEvent("reader_menu_reading_exit");
                    fbReader.cancelSpeak(true);

                    closeMenuBar(true);
                    keyBindings.bindKey(KeyEvent.KEYCODE_VOLUME_DOWN, false, "volumeKeyScrollForward");
                    keyBindings.bindKey(KeyEvent.KEYCODE_VOLUME_UP, false, "volumeKeyScrollBackward");
                }
            });
            // Speed is applied only when the finger lifts, not on each progress step: speech is
            // cancelled, the new rate handed to the activity and the menu closed with resume.
            speakSpeedSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    StatisticsEvents.reportEvent("reader_menu_reading_speed");
                    int progress = seekBar.getProgress();
                    fbReader.cancelSpeak(false);
                    fbReader.speakeSpeed(progress);
                    closeMenuBar(true);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }
            });
            // The remaining-time label also acts as the button that swaps this menu for the timer
            // popup.
            menubarView.findViewById(R.id.book_speakbar_speak_remain_time).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSpeakeTimeBar();
                    StatisticsEvents.reportEvent("reader_menu_reading_timing");
                }
            });
            // Full-width, content-high popup anchored to the bottom centre of the reader view;
            // setFocusable(false) keeps focus and key events with the activity window.
            menubarPop = new PopupWindow(menubarView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            menubarPop.setFocusable(false);
            menubarPop.setAnimationStyle(R.style.menubar_top_anim);

            menubarPop.showAtLocation((View) fbReader.getViewWidget(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Only below API level 24 is update() called after showing; newer releases skip it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                menubarPop.update();
            }

            // Applies system UI visibility while the popup is up and restores it on dismiss.
            handleNavigation(menubarPop);
        }
    }

    /**
     * Replaces the speaker menu with the duration chooser. The old popup is dismissed directly
     * rather than through closeMenuBar, so speech stays paused.
     */
    private void showSpeakeTimeBar() {
        try {
            if (menubarPop != null) {
                // If the popup exists but is not showing, it is not dismissed and the field is
                // simply overwritten below.
                if (menubarPop.isShowing()) {
                    menubarPop.dismiss();
                    menubarPop = null;
                }
            }
        } catch (Exception e) {
        }
        menubarView = View.inflate(fbReader, R.layout.book_speakerbar_time_layout, null);
        // The last chosen duration is preselected only while a timer is still running, and the
        // statistics event for that duration is reported here, when the popup opens.
        if (remainTime > 0) {
            switch (speakTime) {
                case 15:
                    menubarView.findViewById(R.id.book_speakbar_time_15).setSelected(true);
                    StatisticsEvents.reportEvent("reader_menu_reading_timing_15");
                    break;
                case 30:
                    menubarView.findViewById(R.id.book_speakbar_time_30).setSelected(true);
                    StatisticsEvents.reportEvent("reader_menu_reading_timing_30");
                    break;
                case 45:
                    menubarView.findViewById(R.id.book_speakbar_time_45).setSelected(true);
                    StatisticsEvents.reportEvent("reader_menu_reading_timing_45");
                    break;
                case 60:
                    menubarView.findViewById(R.id.book_speakbar_time_60).setSelected(true);
                    StatisticsEvents.reportEvent("reader_menu_reading_timing_60");
                    break;
            }
        }
        // Each duration button stores minutes and seconds (15 gives 900) and hands the seconds to
        // the activity. It then closes this popup without resuming and calls showSpeakerBar, which
        // can build a fresh menu because menubarPop is null again, so the new time is shown.
        menubarView.findViewById(R.id.book_speakbar_time_15).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakTime = 15;
                remainTime = speakTime * 60;
                fbReader.speakeTime(remainTime);
                closeMenuBar(false);
                v.setSelected(true);
                showSpeakerBar();
            }
        });
        menubarView.findViewById(R.id.book_speakbar_time_30).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakTime = 30;
                remainTime = speakTime * 60;
                fbReader.speakeTime(remainTime);
                closeMenuBar(false);
                v.setSelected(true);
                showSpeakerBar();
            }
        });
        menubarView.findViewById(R.id.book_speakbar_time_45).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakTime = 45;
                remainTime = speakTime * 60;
                fbReader.speakeTime(remainTime);
                closeMenuBar(false);
                v.setSelected(true);
                showSpeakerBar();
            }
        });
        menubarView.findViewById(R.id.book_speakbar_time_60).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakTime = 60;
                remainTime = speakTime * 60;
                fbReader.speakeTime(remainTime);
                closeMenuBar(false);
                v.setSelected(true);
                showSpeakerBar();
            }
        });
        // Turning the timer off passes 0 to the activity and clears remainTime, so the next
        // speaker menu shows the plain icon, then closes with speech resumed.
        menubarView.findViewById(R.id.book_speakbar_close_timer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsEvents.reportEvent("reader_menu_reading_timing_off");
                fbReader.speakeTime(0);
                remainTime = 0;
                closeMenuBar(true);
            }
        });

        menubarPop = new PopupWindow(menubarView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        menubarPop.setFocusable(false);
        // This popup uses menubar_anim, while the speaker menu uses menubar_top_anim.
        menubarPop.setAnimationStyle(R.style.menubar_anim);
        menubarPop.showAtLocation((View) fbReader.getViewWidget(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            menubarPop.update();
        }

        handleNavigation(menubarPop);
    }

    /**
     * While the popup is up, system UI visibility is applied with a fixed true flag, and on
     * dismiss the activity's own isStatusBar value is applied again. The listener is set on each
     * popup, so every replacement popup restores the bars itself.
     */
    private void handleNavigation(final PopupWindow window) {
        if (fbReader != null) {
            final boolean disableNavigationFix = Boolean.TRUE;
            AppUtils.applySystemUiVisibility(fbReader.getWindow(), disableNavigationFix);
        }

        window.setOnDismissListener(() -> {
            if (fbReader != null) {
                AppUtils.applySystemUiVisibility(fbReader.getWindow(),
                        fbReader.isStatusBar());
            }
        });
    }

    /**
     * 改变目前听书的剩余时间
     *
     * @param remainTime
     */
    public void changeRemainTime(int remainTime) {
        // Stored even when no menu is open, so the next showSpeakerBar shows the latest value.
        this.remainTime = remainTime;
        if (menubarPop == null) {
            return;
        }
        // The view is read back from whichever popup is current; if its layout lacks the label,
        // findViewById returns null and only the field changes.
        menubarView = menubarPop.getContentView();
        TextView speakRemaiTimeTV = menubarView.findViewById(R.id.book_speakbar_speak_remain_time);
        if (speakRemaiTimeTV != null) {
            try {
                String timeString;
                // Same padding as in showSpeakerBar, e.g. 65 gives 1:05. Here zero is still
                // written as 0:00, and the icon and colour are not switched.
                if (remainTime % 60 >= 10) {
                    timeString = remainTime / 60 + ":" + remainTime % 60;
                } else {
                    timeString = remainTime / 60 + ":0" + remainTime % 60;
                }

                speakRemaiTimeTV.setText(timeString);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    menubarPop.update();
                }
            } catch (Exception e) {
                // Any failure while updating the label is logged and otherwise ignored.
                Log.e("BookDialogManange", e.getMessage());
            }
        }
    }

    /**
     * True only when a popup exists and is visible; a popup that exists but is not showing counts
     * as closed.
     */
    public boolean isShowMenu() {
        return menubarPop != null && menubarPop.isShowing();
    }


    /**
     * 关闭底部弹出菜单
     *
     * @param speaker 是否继续听书
     */
    public void closeMenuBar(boolean speaker) {
        // Works with no popup open. Dismissing fires the popup's dismiss listener, which restores
        // the system bars before speech is resumed.
        if (menubarPop != null) {
            menubarPop.dismiss();
            menubarPop = null;
        }
        if (speaker) {
            fbReader.resumeSpeak();
        }
        // Asks the runtime for a garbage collection after each close; the runtime may ignore the
        // request.
        System.gc();
    }

    /**
     * Shows a full-screen dialog for packetid that touching outside does not close. Images and an
     * optional link come from a JSON preference. Tapping the open button swaps it for a progress
     * view and requests the packet, and every outcome except success restores the button so the
     * user can try again.
     */
    public void showRedpaper(FBReader bookActivity, long packetid) {
        StatisticsEvents.reportEvent("reader_luckymoney_show");
        final Dialog mDialog = new Dialog(bookActivity, R.style.mini_Dialog);
        mDialog.setContentView(R.layout.dialog_redpaper);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mDialog.getWindow().setWindowAnimations(R.style.dialog_redpaper);
        mDialog.setCanceledOnTouchOutside(false);
        final ImageView iv_center = mDialog.findViewById(R.id.iv_center);
        final View bt_startnow = mDialog.findViewById(R.id.bt_startnow);
        final View pd_waite = mDialog.findViewById(R.id.pd_waite);
        final View redpaper_iv_top = mDialog.findViewById(R.id.redpaper_iv_top);
        final TextView tv_redpaper_count = mDialog.findViewById(R.id.tv_redpaper_count);

        mDialog.findViewById(R.id.redpaper_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        TextView tvMore = mDialog.findViewById(R.id.tv_more);
        tvMore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvMore.getPaint().setAntiAlias(true);
        Gson gson = new Gson();
        RedPaperBitmapModel redPaperBitmapModel = null;
        // JSON of the packet images; when empty the layout's own images stay and the link is
        // hidden.
        String word = PreferenceHelper.getAppFlagStringOrEmpty("red_paper_bitmap");

        String openPath = null;
        if (!TextUtils.isEmpty(word)) {
            redPaperBitmapModel = gson.fromJson(word, RedPaperBitmapModel.class);
            // One DownloadTaskInfo is reused for two URLs: the sealed picture is shown now if its
            // file is valid, while only the path of the opened picture is kept for use after a
            // successful claim.
            DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
            downloadTaskInfo.setUrl(redPaperBitmapModel.getSealPic());
            if (downloadTaskInfo.isFileValid()) {
                iv_center.setImageBitmap(BitmapUtils.loadBitmap(downloadTaskInfo.getSaveFile().getAbsolutePath()));
            }
            downloadTaskInfo.setUrl(redPaperBitmapModel.getOpenPic());
            if (downloadTaskInfo.isFileValid()) {
                openPath = downloadTaskInfo.getSaveFile().getAbsolutePath();
            }
        }


        // The link text shows only when the model exists and haseUrl is true; tapping it opens the
        // href through the activity's browser method.
        if (redPaperBitmapModel != null && redPaperBitmapModel.haseUrl()) {
            tvMore.setVisibility(View.VISIBLE);
            tvMore.setText(redPaperBitmapModel.getHrefText());
            final String url = redPaperBitmapModel.getHref();
            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bookActivity.openBrowser(url);
                }
            });
        } else {
            tvMore.setVisibility(View.GONE);
        }

        final TextView tv_redpaper_type = mDialog.findViewById(R.id.tv_redpaper_type);

        // Copied to a final local so the anonymous listener can read the path.
        final String open = openPath;
        bt_startnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsEvents.reportEvent("reader_luckymoney_open");
                pd_waite.setVisibility(View.VISIBLE);
                bt_startnow.setVisibility(View.GONE);
                ReadRedPaperPullBean readRedPaperPullBean = new ReadRedPaperPullBean();
                readRedPaperPullBean.setPacketid(packetid);
                // The request goes through the shared scheduler transformer, and the observer is
                // bound to the activity; its callbacks set the dialog's views from the result.
                ApiClient.getInstance().create(ReadRedPaperApi.class).pullRedPacket(packetid).compose(NetworkTransformers.applySchedulers()).subscribe(new ResponseObserver<ReadRedPaperPull>(bookActivity) {
                    @Override
                    public void onSuccess(ReadRedPaperPull data) {

                        // A null body is treated as a network problem: a toast shows and the
                        // button returns so the claim can be retried.
                        if (data == null) {
                            AppUtils.showToast("网络异常，请检查网络", false);
                            pd_waite.setVisibility(View.GONE);
                            bt_startnow.setVisibility(View.VISIBLE);
                            return;
                        }
                        // Status 1 is a claim; 2, 3, -1 and any other value show a message and
                        // restore the button, with 2 and unknown values sharing the same text.
                        switch (data.getStatus()) {
                            case 1:// 1 领取成功
                                // On success a reload event string is posted on the default
                                // EventBus. The opened image, the downloaded file if found or else
                                // the bundled drawable, replaces the sealed one, and the received
                                // count and type are shown.
                                EventBus.getDefault().post("event_book_order_reload");
                                if (open != null) {
                                    iv_center.setImageBitmap(BitmapUtils.loadBitmap(open));
                                } else {
                                    iv_center.setImageResource(R.drawable.redpaper_opened);
                                }
                                pd_waite.setVisibility(View.GONE);
                                mDialog.findViewById(R.id.redpaper_ll_num).setVisibility(View.VISIBLE);
                                tv_redpaper_count.setText(data.getReceive_num() + "");
                                tv_redpaper_type.setText(data.getType());
                                //红包顶部淡出
                                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                                // Fades the top part from opaque to transparent over 400 ms;
                                // setFillAfter keeps it transparent once the animation ends.
                                alphaAnimation.setDuration(400);
                                alphaAnimation.setFillAfter(true);
                                redpaper_iv_top.startAnimation(alphaAnimation);

                                View fl_get_iv = mDialog.findViewById(R.id.fl_get);
                                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) fl_get_iv.getLayoutParams();
                                // Bottom margin grows by 8 dp converted to pixels. The open button
                                // stays hidden after success, so this runs at most once per
                                // dialog.
                                margin.bottomMargin += AppUtils.dpToPx(8f);
                                fl_get_iv.setLayoutParams(margin);

                                break;
                            case 2://2 领取失败
                                AppUtils.showToast("领取失败，请重试", false);
                                pd_waite.setVisibility(View.GONE);
                                bt_startnow.setVisibility(View.VISIBLE);
                                break;
                            case 3://3 已领取
                                AppUtils.showToast("您已领取过活动红包，不能重复领取", false);
                                pd_waite.setVisibility(View.GONE);
                                bt_startnow.setVisibility(View.VISIBLE);
                                break;
                            case -1:
                                pd_waite.setVisibility(View.GONE);
                                bt_startnow.setVisibility(View.VISIBLE);
                                AppUtils.showToast("红包已失效", false);
                                break;
                            default:
                                AppUtils.showToast("领取失败，请重试", false);
                                pd_waite.setVisibility(View.GONE);
                                bt_startnow.setVisibility(View.VISIBLE);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The parent handler runs first, then the same retry state as a failed
                        // claim is restored.
                        super.onError(e);
                        AppUtils.showToast("领取失败，请重试", false);
                        pd_waite.setVisibility(View.GONE);
                        bt_startnow.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        // Any speaker popup is closed without resuming speech before the dialog appears.
        closeMenuBar(false);
        mDialog.show();
    }
}
