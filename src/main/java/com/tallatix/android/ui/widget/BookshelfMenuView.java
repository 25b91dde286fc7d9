/*
 * Shows an image button that rotates and opens a drop-down menu of four bookshelf actions,
 * reporting the chosen one to an OnMenuActionListener as an ACTION_ constant. A tap reaches
 * performClick, which toggles the checked state. setChecked animates the rotation, builds the
 * popup on first use and shows it when checked. Dismissing the popup, by an outside touch or from
 * onClick, unchecks the view through the dismiss listener, which rotates it back. Most methods
 * first defer to PatchProxy when it reports the call as supported.
 */
package com.tallatix.android.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;
import androidx.core.widget.PopupWindowCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.permission.PermissionDialogs;
import com.tallatix.android.component.syncshelf.badge.SyncBadgeHelper;

public class BookshelfMenuView extends AppCompatImageView implements View.OnClickListener, Checkable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Passed to onMenuAction so the listener can tell the four menu items apart.
     */
    public static final int ACTION_BATCH_OPERATION = 8192;
    public static final int ACTION_LOCAL_READING = 12288;
    public static final int ACTION_WIFI_TRANSFER = 16384;
    public static final int ACTION_SYNC_BOOKSHELF = 20480;
    private static final int POPUP_GRAVITY = Gravity.START | Gravity.TOP;
    private static final long ANIMATION_DURATION =  300L;

    private PopupWindow popupWindow;
    private boolean checked;
    private final OvershootInterpolator interpolator = new OvershootInterpolator();
    /**
     * Must be set before a menu item is tapped, since onClick calls it without a null check.
     */
    public OnMenuActionListener listener;
    private ImageView syncDotView;

    public BookshelfMenuView(Context context) {
        super(context);
        init();
    }

    public BookshelfMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BookshelfMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8425, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Makes taps reach performClick even when no click listener is set.
        setClickable(true);
    }

    private void createPopup() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8426, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.popupWindow = new PopupWindow(getContext());

        @SuppressLint("InflateParams") View contentView = View.inflate(getContext(), R.layout.dialog_bookshelf_menu, null);
        contentView.findViewById(R.id.menu_sync_bookshelf).setOnClickListener(this);
        contentView.findViewById(R.id.menu_batch_operation).setOnClickListener(this);
        contentView.findViewById(R.id.menu_local_reading).setOnClickListener(this);
        contentView.findViewById(R.id.menu_wifi_transfer).setOnClickListener(this);
        syncDotView = (ImageView) contentView.findViewById(R.id.menu_sync_bookshelf_dot);
        // The dot is set from the helper when the popup is built; in this class it is otherwise
        // changed only in onClick.
        SyncBadgeHelper.refreshBadge(syncDotView);
        popupWindow.setContentView(contentView);

        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a background drawable, the popup is dismissed by
        // touches outside it, which runs onPopupDismissed.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOnDismissListener(this::onPopupDismissed);
    }
    private void onPopupDismissed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8432, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Keeps checked in step with the popup, so the next tap opens it again instead of only
        // unchecking.
        setChecked(false);
    }

    @Override
    public boolean performClick() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8427, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Toggling runs before super.performClick, so a listener set through setOnClickListener
        // already sees the new checked state.
        toggle();
        return super.performClick();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        if (PatchProxy.proxy(new Object[]{l}, this, changeQuickRedirect, false, 8428, new Class[]{OnClickListener.class}, Void.TYPE).isSupported) {
            return;
        }
        super.setOnClickListener(l);
    }

    @Override
    public void setChecked(boolean checked) {
        if (PatchProxy.proxy(new Object[]{new Byte(checked ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 8429, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.checked = checked;
        // Rotates to 45 degrees when checked and back to 0 when unchecked over 300 ms; the
        // overshoot interpolator swings past the target before settling.
        ViewCompat.animate(this)
                .setDuration(ANIMATION_DURATION)
                .setInterpolator(interpolator)
                .rotation(this.checked ? 45.0f : 0.0f)
                .start();
        // Built lazily, so the menu layout is inflated only on the first state change.
        if (popupWindow == null) {
            createPopup();
        }
        // Unchecking does not dismiss the popup here; dismissal comes from the popup itself or
        // from onClick.
        if (this.checked) {
            // Anchored below this view, offset by 10 dp horizontally and 6 dp vertically.
            PopupWindowCompat.showAsDropDown(this.popupWindow, this,
                    AppUtils.dpToPx(10.0f), AppUtils.dpToPx(6.0f), POPUP_GRAVITY);
        }
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void toggle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8430, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setChecked(!checked);
    }

    public void setListener(OnMenuActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8431, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Dismissing first also unchecks the view through the dismiss listener, before the action
        // is handled.
        popupWindow.dismiss();
        switch (v.getId()) {
            case R.id.menu_sync_bookshelf:
                // The badge dot is hidden once the sync item is chosen.
                if (syncDotView.getVisibility() == View.VISIBLE) {
                    syncDotView.setVisibility(View.GONE);
                }
                listener.onMenuAction(ACTION_SYNC_BOOKSHELF);
                break;
            case R.id.menu_batch_operation:
                listener.onMenuAction(ACTION_BATCH_OPERATION);
                break;
            case R.id.menu_local_reading:
                // The context must be an Activity or the cast throws; without storage permission a
                // dialog is shown and the listener is not called.
                if (!PermissionDialogs.hasStoragePermissions((Activity) getContext())) {
                    PermissionDialogs.showPermissionDialog(((Activity) getContext()), 4);
                    return;
                }
                listener.onMenuAction(ACTION_LOCAL_READING);
                break;
            case R.id.menu_wifi_transfer:
                listener.onMenuAction(ACTION_WIFI_TRANSFER);
                break;
        }
    }

    /**
     * Receives one ACTION_ constant per chosen menu item, except a local-reading choice stopped by
     * the permission check.
     */
    public interface OnMenuActionListener {
        void onMenuAction(int action);
    }
}
