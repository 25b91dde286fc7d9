/*
 * Shows the built-in reader's menu as a dialog fragment over the FBReader activity, which it takes
 * from getActivity and calls for every action. onCreateView inflates the menu bar, hides the
 * reward, download, more and one bottom button, wires the rest to onClick, and animates the
 * day/night icon. Most clicks dismiss the menu first and then call a reader method, and onDismiss
 * asks the reader to switch back to full screen. getInstance hands out one static instance, which
 * onDestroy clears. Each method first passes its arguments to PatchProxy.proxy, and when the
 * result is supported it skips its own body and returns the proxied result.
 */
package com.tallatix.android.ui.theme.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.TtsPluginManager;
import com.tallatix.android.component.advert.order.StatisticsEvents;

import org.geometerplus.android.fbreader.FBReader;

/**
 * 内置阅读器菜单
 */
public class ReaderMenuDialog extends DialogWindowFragment implements View.OnClickListener {
    /**
     * Shared by every method's PatchProxy.proxy call, each identified by its own numeric id, so
     * that a supported result can replace that method's body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Lazily created by getInstance and reset to null in onDestroy, so a menu shown after
     * destruction is a fresh fragment.
     */
    private static ReaderMenuDialog instance = null;
    /**
     * Any message refreshes the day/night icon from reader.isDayModel; the message number is never
     * read.
     */
    final Handler handler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 4172, new Class[]{Message.class}, Void.TYPE).isSupported) {
                // The icon shows the mode the user can switch to: in day mode it shows the night
                // icon, otherwise the day icon.
                if (reader.isDayModel) {
                    dayNightImage.setImageResource(R.drawable.dialog_model_night);
                } else {
                    dayNightImage.setImageResource(R.drawable.dialog_model_day);
                }
            }
        }
    };
    private PopupWindow popup;
    private SeekBar seekBar;
    private PopupWindow textPopup;
    private TextView messageView;
    private FBReader reader;
    private View bottomHiddenButton;
    private ImageView catalogButton;
    private ImageView progressButton;
    private View fontButton;
    private LinearLayout bottomLayout;
    private ImageView downloadImage;
    private ImageView rewardImage;
    private View moreView;
    private ImageView speakerImage;
    private ImageView dayNightImage;
    private ImageView bookmarkImage;
    private Animation enterAnimation;
    private Animation repeatAnimation;
    private ImageView backImage;

    /**
     * Returns the cached instance, creating it on first use or after onDestroy has cleared it.
     */
    public static ReaderMenuDialog getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4161, new Class[0], ReaderMenuDialog.class);
        if (!result.isSupported) {
            if (null == instance) {
                instance = new ReaderMenuDialog();
            }
        } else {
            return (ReaderMenuDialog) result.result;
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4162, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Style 0 with the full-title theme makes the menu cover the reader rather than appear as
        // a small centred dialog.
        setStyle(0, R.style.dialog_full_title);
        // The host must be an FBReader, or this cast throws; every later call to reader depends on
        // this assignment.
        reader = (FBReader) getActivity();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4163, new Class[]{Bundle.class}, Dialog.class);
        if (!result.isSupported) {
            return super.onCreateDialog(savedInstanceState);
        }
        return (Dialog) result.result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 4164, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (!result.isSupported) {
            // The layout is inflated with attachToRoot false because the dialog window adds it
            // itself.
            View view = inflater.inflate(R.layout.book_menubar_layout, container, false);
            //dialog 入场出场动画
            getDialog().getWindow().setWindowAnimations(R.style.menubar_anim);
            // A colour of 0 is fully transparent, so only the layout's own bars are visible over
            // the page.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

            catalogButton = (ImageView) view.findViewById(R.id.book_menubar_bottom_layout_ib_0);
            catalogButton.setOnClickListener(this);

            progressButton = (ImageView) view.findViewById(R.id.book_menubar_bottom_layout_ib_1);
            // This button, the reward and download icons and the more view are found only to be
            // hidden; of these, only the more view and this button are GONE and take no space.
            bottomHiddenButton = view.findViewById(R.id.book_menubar_bottom_layout_ib_2);
            bottomHiddenButton.setVisibility(View.GONE);
            fontButton = view.findViewById(R.id.book_menubar_bottom_layout_ib_3);
            fontButton.setOnClickListener(this);

            dayNightImage = (ImageView) view.findViewById(R.id.book_menubar_bottom_layout_daynight_iv);
            bottomLayout = (LinearLayout) view.findViewById(R.id.book_menubar_bottom_layout_bottom);

            //右上  reward
            rewardImage = (ImageView) view.findViewById(R.id.book_menubar_top_layout_reward);
            rewardImage.setVisibility(View.INVISIBLE);
            //下载
            downloadImage = (ImageView) view.findViewById(R.id.book_menubar_top_layout_download);
            downloadImage.setVisibility(View.INVISIBLE);

            speakerImage = (ImageView) view.findViewById(R.id.book_menubar_top_layout_speaker_img_ll);
            speakerImage.setOnClickListener(this);
            moreView = view.findViewById(R.id.book_menubar_top_layout_more);
            moreView.setVisibility(View.GONE);

            bookmarkImage = (ImageView) view.findViewById(R.id.book_menubar_top_layout_mk);
            bookmarkImage.setVisibility(View.VISIBLE);
            bookmarkImage.setImageResource(R.drawable.internalbook_menubar_top_more_bookmark_add);
            // The bookmark icon starts as the "add" image, and the reader then swaps it to match
            // the current page, so this call must come after the icon is found and set.
            reader.showPlusReduceBookMark(bookmarkImage);
            bookmarkImage.setOnClickListener(this);

            backImage = (ImageView) view.findViewById(R.id.book_menubar_top_layout_back);
            backImage.setOnClickListener(this);
            // Sets the icon right away for the current mode, before the entry animation starts.
            handler.sendEmptyMessage(1);
            enterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_day_night_enter);
            dayNightImage.startAnimation(enterAnimation);
            // The repeat animation is loaded now but only started when the day/night icon is
            // clicked in onClick.
            repeatAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_day_night_repeat);
            repeatAnimation.setAnimationListener(new Animation.AnimationListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onAnimationStart(Animation animation) {
                    if (!PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 4173, new Class[]{Animation.class}, Void.TYPE).isSupported) {
                        // The reader has already flipped the mode when this animation starts, so
                        // the icon swap is delayed 500 ms, partway into the animation.
                        handler.sendEmptyMessageDelayed(1, 500);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
            dayNightImage.setOnClickListener(this);
            progressButton.setOnClickListener(this);
            // Clicks on the root view come only from areas outside the child buttons, which handle
            // their own clicks, so tapping empty space closes the menu.
            view.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4174, new Class[]{View.class}, Void.TYPE).isSupported) {
                        // dismissAllowingStateLoss lets the menu close even after the activity has
                        // saved its state, where dismiss would throw.
                        ReaderMenuDialog.this.dismissAllowingStateLoss();
                        StatisticsEvents.reportEvent("reader_menuoff");
                    }
                }
            });
            return view;
        } else {
            return (View) result.result;
        }
    }


    @Override
    public void onDestroy() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4165, new Class[0], Void.TYPE).isSupported) {
            super.onDestroy();
            // Clearing the static reference lets the next getInstance build a new fragment instead
            // of returning this destroyed one.
            instance = null;
            // Dropping pending messages stops the delayed icon update from reaching views after
            // the fragment is gone.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 4166, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // The key listener is set here, once the dialog exists, because it is attached to the
        // dialog rather than to the view.
        super.onViewCreated(view, savedInstanceState);
        //点击返回键，关闭阅读页
        getDialog().setOnKeyListener((dialog, keyCode, event) -> handleKey(dialog, keyCode, event));
    }

    /**
     * 按返回键时关闭阅读页
     */
    private boolean handleKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, new Integer(keyCode), event}, this, changeQuickRedirect, false, 4171, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (!result.isSupported) {
            // Only a back-key ACTION_DOWN closes the reader and consumes the event. A back-key
            // ACTION_UP falls through to default and returns false, as do all other keys, so the
            // dialog handles them normally.
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            reader.closeActivity();
                            return true;
                    }
                default:
                    return false;
            }
        } else {
            return (Boolean) result.result;
        }

    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 4167, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
            super.onDismiss(dialog);
            // Runs on every dismissal, including those in onClick, so the reader returns to full
            // screen whichever way the menu closes; reader is null only if onCreate never ran.
            if (reader != null) {
                reader.switchFullScreen();
            }
        }
    }

    /**
     * Goes through its own PatchProxy entry, apart from onClick, so the font menu call can be
     * replaced on its own.
     */
    private void openFontMenu() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4168, new Class[0], Void.TYPE).isSupported) {
            reader.showFontMenu();
        }
    }


    @Override
    public void onClick(View v) {
        if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4169, new Class[]{View.class}, Void.TYPE).isSupported) {
            // Every branch except day/night dismisses the menu before calling the reader, so
            // onDismiss restores full screen before the next screen or menu appears.
            switch (v.getId()) {
                case R.id.book_menubar_bottom_layout_ib_0:
                    dismiss();
                    reader.openInternalDirectory();
                    StatisticsEvents.reportEvent("reader_menu_catalog");
                    break;
                // This event is reported before dismissing, unlike the catalog and font branches,
                // which report it after the reader call.
                case R.id.book_menubar_top_layout_back:
                    StatisticsEvents.reportEvent("reader_menu_return");
                    dismiss();
                    reader.closeActivity();
                    break;
                case R.id.book_menubar_top_layout_mk:
                    // The bookmark icon is passed to the reader even though the menu closes, so
                    // the reader can update the icon's image.
                    dismiss();
                    reader.addOrDeleteBookMark(bookmarkImage);
                    break;
                case R.id.book_menubar_bottom_layout_ib_1:
                    dismiss();
                    reader.showProgressMenu();
                    break;
                case R.id.book_menubar_bottom_layout_ib_3:
                    dismiss();
                    openFontMenu();
                    StatisticsEvents.reportEvent("reader_menu_type");
                    break;
                // The menu stays open here; the reader switches the mode, and the repeat
                // animation's start listener then posts the delayed icon refresh.
                case R.id.book_menubar_bottom_layout_daynight_iv:
                    reader.changeDayOrNight();
                    dayNightImage.startAnimation(repeatAnimation);
                    break;
                case R.id.book_menubar_top_layout_speaker_img_ll:
                    dismiss();
                    StatisticsEvents.reportEvent("reader_menu_reading");
                    // Build.VERSION.SDK is the API level as a string, for example "11" parses to
                    // 11, which is above GINGERBREAD_MR1 (10), so text-to-speech starts; lower
                    // levels only get a toast.
                    if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        TtsPluginManager.getInstance().notifyPluginReady(getActivity());
                        reader.prepareSpeak();
                    } else {
                        AppUtils.showToast("您的系统版本低，暂时不支持听书。", true);
                    }
                    break;

            }
        }
    }


    /**
     * Builds a new popup each call and stores it in textPopup, replacing any earlier reference
     * without closing the earlier popup.
     */
    private void showTextPopup(String msg, int percent, int y) {
        if (!PatchProxy.proxy(new Object[]{msg, new Integer(percent), new Integer(y)}, this, changeQuickRedirect, false, 4170, new Class[]{String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            // The percent view in this layout is hidden, so the popup shows only the message,
            // which may wrap onto several lines.
            View showView = View.inflate(getActivity(), R.layout.dialog_show_layout, null);
            messageView = (TextView) showView
                    .findViewById(R.id.dialog_show_layout_tv);
            messageView.setSingleLine(false);
            ((TextView) showView.findViewById(R.id.dialog_show_layout_percent_tv)).setVisibility(View.GONE);

            messageView.setText(msg);
            // WRAP_CONTENT on both sides sizes the popup to the message text.
            textPopup = new PopupWindow(showView, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // A non-focusable popup leaves touches and keys going to the reader beneath it.
            textPopup.setFocusable(false);

            textPopup.setAnimationStyle(R.style.menubar_anim);
            // 右下角显示
            textPopup.showAtLocation((View) reader.getViewWidget(), 0x00000055, percent, y);
            // update() re-applies the popup's current settings right after it is shown.
            textPopup.update();
        }
    }

}
