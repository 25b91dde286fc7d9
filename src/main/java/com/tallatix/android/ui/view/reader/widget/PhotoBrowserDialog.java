/*
 * Shows one image, read from an entry inside a zip archive, in a full-screen dialog over a
 * BookActivity. The constructor stores the archive path, the entry name and four margins. It then
 * runs initViews, which builds the view tree, decodes the bitmap and wires the listeners. After
 * that, showDialog wraps that tree in a Dialog and shows it. The margins define a target rectangle
 * that MyImageView.animateBounds is asked to reach on open, on tap and on the back key. When the
 * image view reports touch type 2, closeDialog cancels the dialog, drops the shared image view and
 * notifies the OnCloseListener.
 */
package com.tallatix.android.ui.view.reader.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.ui.view.reader.BookActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PhotoBrowserDialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    private BookActivity activity;
    private Dialog dialog;
    /** @see #getImageView() */
    private static MyImageView imageView;
    private ViewTreeObserver viewTreeObserver;
    private RelativeLayout containerLayout;
    private View rootView;
    private FrameLayout frameLayout;

    private String zipPath = null;
    private String entryName = null;
    private float marginLeft = 0;
    private float marginTop = 0;
    private float marginRight = 0;
    private float marginBottom = 0;
    private int screenWidth;
    private int screenHeight;
    /**
     * Top of the window's visible frame, measured once by the global layout listener; 0 means not
     * measured yet.
     */
    private int statusBarTop;
    private Bitmap bitmap;
    /**
     * Display size used for the target rectangle; the height has the theme helper's reservedHeight
     * taken off.
     */
    private int displayWidth = 0;
    private int displayHeight = 0;

    /**
     * Called by closeDialog without a null check, so it has to be set before the image is closed.
     */
    private OnCloseListener callback = null;

    /**
     * The dialog is already built and visible when the constructor returns, so setCallback can
     * only be called after it is on screen.
     */
    public PhotoBrowserDialog(BookActivity activity, String zipPath, String entryName,
                              float marginLeft, float marginTop, float marginRight,
                              float marginBottom) {
        this.activity = activity;
        this.zipPath = zipPath;
        this.entryName = entryName;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;

        initViews();
        showDialog();
    }

    private void initViews() {
        // When PatchProxy reports the call as supported for changeQuickRedirect, the registered
        // replacement has run and this body is skipped; every method and listener below begins
        // with the same guard.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7438, new Class[0], Void.TYPE).isSupported) return;
        // The inflated layout sits in a MATCH_PARENT FrameLayout so that showDialog has a
        // full-size content view to install.
        frameLayout = new FrameLayout(activity);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView = View.inflate(activity, R.layout.photo_browser_view_layout, null);
        frameLayout.addView(rootView);
        rootView.bringToFront();

        containerLayout = rootView.findViewById(R.id.photo_brower_view_layout_rl);
        imageView = rootView.findViewById(R.id.photo_brower_view_layout_iv);

        WindowManager manager = activity.getWindowManager();
        screenWidth = manager.getDefaultDisplay().getWidth();
        screenHeight = manager.getDefaultDisplay().getHeight();

        Display display = activity.getWindowManager().getDefaultDisplay();
        displayWidth = display.getWidth();
        displayHeight = display.getHeight() - activity.getThemeHelper().reservedHeight;

        imageView.setAlpha(250);
        containerLayout.getBackground().setAlpha(0);
        // The target is (left, top, width, height) from the margins. For example, a 1080x1920
        // display with reservedHeight 0 and margins 40, 100, 40, 300 gives left 40, top 100, width
        // 1080-40-40=1000 and height 1920-100-300=1520.
        imageView.animateBounds(containerLayout,marginLeft, marginTop,
                displayWidth - marginLeft - marginRight,
                displayHeight - marginTop - marginBottom);
        InputStream inputStream = null;
        ZipFile zipFile = null;
        // The ZipEntry is built from the name alone and used only as a lookup key. Any failure
        // while opening or decoding is printed, and the bitmap stays null.
        if (bitmap == null) {
            try {
                zipFile = new ZipFile(zipPath);
                inputStream = zipFile.getInputStream(new ZipEntry(entryName));
                bitmap = BitmapFactory.decodeStream(inputStream);
                imageView.setImageBitmap(bitmap);
                imageView.setActivity(activity);
                viewTreeObserver = imageView.getViewTreeObserver();
                // Runs on every layout pass but measures only while statusBarTop is still 0. For
                // example, screenHeight 1920 with a frame top of 63 gives a view height of 1857
                // and the full screen width. The null check is needed because closeDialog clears
                // the static field while this listener stays registered.
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7441, new Class[0], Void.TYPE).isSupported) return;
                        if (statusBarTop == 0) {
                            Rect frame = new Rect();
                            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                            statusBarTop = frame.top;
                            if (imageView != null) {
                                imageView.setViewHeight(screenHeight - statusBarTop);
                                imageView.setViewWidth(screenWidth);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream and the archive are closed in separate try blocks, so an error
                // closing the stream still lets the archive be closed.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (zipFile != null) {
                        zipFile.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Set again after the decode block, so the view gets whatever bitmap is held, including
        // null when decoding failed.
        imageView.setImageBitmap(bitmap);
        imageView.setOnStateChangeListener(new MyImageView.OnStateChangeListener() {
            @Override
            public void onStateChanged(int touchType) {
                if (PatchProxy.proxy(new Object[]{new Integer(touchType)}, this, changeQuickRedirect, false, 7442, new Class[]{Integer.TYPE}, Void.TYPE).isSupported)
                    return;
                // Only touch type 2 closes the dialog; every other value is ignored.
                if (touchType == 2) {
                    closeDialog();
                }
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7443, new Class[]{View.class}, Void.TYPE).isSupported)
                    return;
                try {
                    // A tap that AppUtils.isRapidRepeat(500) flags as a repeat is dropped, so
                    // animateBounds is not started again straight away.
                    if (AppUtils.isRapidRepeat(500)) {
                        return;
                    }
                    imageView.animateBounds(containerLayout, marginLeft, marginTop,
                            displayWidth - marginLeft - marginRight,
                            displayHeight - marginTop - marginBottom);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7439, new Class[0], Void.TYPE).isSupported) return;
        // frameLayout comes from initViews, which is why the constructor runs initViews before
        // this method.
        dialog = new Dialog(activity, R.style.dialog_full_title);
        dialog.setContentView(frameLayout);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, new Integer(keyCode), event}, this, changeQuickRedirect, false, 7444, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                // The back key is always consumed, both when it is dropped as a repeat and after
                // the animation starts. So it never dismisses the dialog itself, while any other
                // key returns false for default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        if (AppUtils.isRapidRepeat(500)) {
                            return true;
                        }
                        imageView.animateBounds(containerLayout, marginLeft, marginTop,
                                displayWidth - marginLeft - marginRight,
                                displayHeight - marginTop - marginBottom);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Returns the view of the most recently built dialog, or null once closeDialog has run.
     */
    public static MyImageView getImageView() {
        return imageView;
    }

    public void setCallback(OnCloseListener callback) {
        this.callback = callback;
    }

    /**
     * The view is released only if the dialog was still showing. The callback fires whenever a
     * dialog exists, even if it was no longer showing.
     */
    private void closeDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7440, new Class[0], Void.TYPE).isSupported) return;
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
                if (imageView != null) {
                    imageView.destroyDrawingCache();
                    imageView = null;
                }
            }
            callback.onClose();
        }
    }

    /**
     * Notified from closeDialog after the dialog has been cancelled.
     */
    public interface OnCloseListener {
        void onClose();
    }
}
