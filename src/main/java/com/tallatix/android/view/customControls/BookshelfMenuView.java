/*
 * An image button that works as a checkable toggle for a drop-down menu of four bookshelf actions.
 * A click calls toggle. setChecked rotates the icon to 45° or back and, when checked, shows a
 * popup that is created on first use. Dismissing the popup unchecks the button. Choosing an item
 * dismisses the popup and reports one of the FLAG constants to the MenuItemListener.
 */
package com.tallatix.android.view.customControls;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.Checkable;
import android.widget.PopupWindow;

import com.tallatix.android.R;
import com.tallatix.android.common.util.CommonUtil;

public class BookshelfMenuView extends AppCompatImageView implements View.OnClickListener, Checkable {
    /**
     * Distinct codes passed to onMenuItemSelected to tell the four menu items apart.
     */
    public static final int FLAG_CLOUD_BOOKSHELF = 0x1000;
    public static final int FLAG_BATCH_OPERATION = 0x2000;
    public static final int FLAG_LOCAL_READING = 0x3000;
    public static final int FLAG_WIFI_TRANSFER = 0x4000;
    private static final int POPUP_GRAVITY = Gravity.START | Gravity.TOP;
    private static final long ROTATE_DURATION_MS = 300;
    private final OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
    private PopupWindow popupWindow;
    private boolean checked;
    public MenuItemListener listener;

    public BookshelfMenuView(Context context) {
        super(context);
        initClickable();
    }

    public BookshelfMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initClickable();
    }

    public BookshelfMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClickable();
    }

    private void initClickable() {
        setClickable(true);
    }

    private void createPopup() {
        popupWindow = new PopupWindow(getContext());
        View view = View.inflate(getContext(), R.layout.dialog_bookshelf_menu, null);
        view.findViewById(R.id.menu_cloud_bookshelf).setOnClickListener(this);
        view.findViewById(R.id.menu_batch_operation).setOnClickListener(this);
        view.findViewById(R.id.menu_local_reading).setOnClickListener(this);
        view.findViewById(R.id.menu_wifi_transfer).setOnClickListener(this);
        popupWindow.setContentView(view);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Any dismissal, whether by an item click or an outside touch, unchecks the view so the
        // icon rotates back to 0.
        popupWindow.setOnDismissListener(() -> {
            setChecked(false);
        });
    }

    @Override
    public boolean performClick() {
        // Toggling before super.performClick means a registered OnClickListener already sees the
        // new checked state.
        toggle();
        return super.performClick();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        super.setOnClickListener(listener);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Every call animates, even when the state does not change; the overshoot makes the icon
        // swing slightly past its target.
        ViewCompat.animate(this).setDuration(ROTATE_DURATION_MS).setInterpolator(overshootInterpolator).
                rotation(this.checked ? 45f : 0f).start();
        // The popup is created on the first call, whether checking or unchecking.
        if (popupWindow == null) {
            createPopup();
        }
        // Unchecking does not close the popup here; closing goes through dismiss, whose listener
        // calls back into this method.
        if (this.checked) {
            // The popup is placed 10dp right of and 6dp below the anchor's bottom-start corner.
            PopupWindowCompat.showAsDropDown(popupWindow, this, CommonUtil.dpToPx(10.0F), CommonUtil.dpToPx(6.0F), POPUP_GRAVITY);
        }

    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void toggle() {
        setChecked(!this.checked);
    }

    public void setListener(MenuItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing fires the dismiss listener, which unchecks the button.
        popupWindow.dismiss();
        // The listener must be set before an item is clicked; ids other than the four items are
        // ignored.
        switch (v.getId()) {
            case R.id.menu_cloud_bookshelf:
                listener.onMenuItemSelected(FLAG_CLOUD_BOOKSHELF);
                break;
            case R.id.menu_batch_operation:
                listener.onMenuItemSelected(FLAG_BATCH_OPERATION);
                break;
            case R.id.menu_local_reading:
                listener.onMenuItemSelected(FLAG_LOCAL_READING);
                break;
            case R.id.menu_wifi_transfer:
                listener.onMenuItemSelected(FLAG_WIFI_TRANSFER);
                break;
        }
    }

    public interface MenuItemListener {
        public void onMenuItemSelected(int flag);
    }
}
