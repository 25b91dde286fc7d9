/*
 * Provides an app toolbar whose children come from one of two included layouts, chosen by the
 * tdtb_type attribute, or no layout at all for the title-only type. The constructor reads the
 * styled attributes into fields. setup then inflates the layout, adds an optional bottom divider,
 * and applies the colours, back icon, title and menu text to whichever views were found. The
 * public setters work on those inflated views afterwards. Two clicks on the toolbar less than 300
 * ms apart ask a ScrollToTopHandler context to scroll to the top, and fitSystemWindows passes on
 * only the top inset.
 */
package com.tallatix.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.ui.view.base.ScrollToTopHandler;

public class TDToolbarView extends FrameLayout {
	public static ChangeQuickRedirect changeQuickRedirect;
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_TITLE_ONLY = 1;
	public static final int TYPE_DOWNLOAD = 2;
	/**
	 * TYPE_TITLE_ONLY inflates nothing, so backIcon, titleView and menuView stay null in that
	 * mode. The setters dereference titleView directly.
	 */
	private int type;
	/**
	 * Wall-clock time of the previous click. It starts at 0, so the first click never counts as a
	 * double click.
	 */
	private long lastClickTime;
	private View rootView;
	private ImageView backIcon;
	private TextView titleView;
	private String title;
	private TextView menuView;
	private View dividerView;
	private String menuText;
	private boolean showDivider;
	private int toolbarColor;
	private int titleColor;
	private Drawable backIconDrawable;
	private int toolbarHeight;

	public TDToolbarView(Context context) {
		this(context, null);
	}

	public TDToolbarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TDToolbarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TDToolbarView);
		try {
			// Unknown type values fall through setup's switch like TYPE_TITLE_ONLY and inflate
			// nothing.
			type = a.getInt(R.styleable.TDToolbarView_tdtb_type, TYPE_NORMAL);
			title = a.getString(R.styleable.TDToolbarView_tdtb_title);
			menuText = a.getString(R.styleable.TDToolbarView_tdtb_menuText);
			showDivider = a.getBoolean(R.styleable.TDToolbarView_tdtb_showDivider, false);
			toolbarColor = a.getColor(R.styleable.TDToolbarView_tdtb_toolbarColor,
					ContextCompat.getColor(getContext(), R.color.comm_toolbar_color));
			titleColor = a.getColor(R.styleable.TDToolbarView_tdtb_titleColor,
					ContextCompat.getColor(getContext(), R.color.comm_toolbar_title_color));
			backIconDrawable = a.getDrawable(R.styleable.TDToolbarView_tdtb_backIcon);
		} finally {
			a.recycle();
		}
		toolbarHeight = getResources().getDimensionPixelOffset(R.dimen.comm_toolbar_height);
		setup();
	}

	/**
	 * Each call inflates the layout and adds the divider as new children. The constructor calls it
	 * once, after every field it reads has been loaded.
	 */
	public void setup() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8737, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// Clickable, so taps on empty toolbar area reach performClick for the double-click check.
		setClickable(true);
		switch (type) {
			case TYPE_NORMAL:
				inflateNormal();
				break;
			case TYPE_DOWNLOAD:
				inflateDownload();
				break;
			case TYPE_TITLE_ONLY:
				break;
		}
		if (showDivider) {
			dividerView = createDivider();
			addView(dividerView);
		}
		// Without the attribute, the back icon keeps the drawable from the inflated layout.
		if (backIconDrawable != null && backIcon != null) {
			backIcon.setImageDrawable(backIconDrawable);
		}
		setBackgroundColor(toolbarColor);
		if (titleView != null) {
			titleView.setTextColor(titleColor);
			// A missing title attribute leaves the layout's own text in place.
			if (!TextUtils.isEmpty(title)) {
				titleView.setText(title);
			}
		}
		// setMenuText would hide the menu for empty text; skipping the call keeps the layout's
		// default visibility.
		if (!TextUtils.isEmpty(menuText) && menuView != null) {
			setMenuText(menuText);
		}
	}

	@Override
	public boolean performClick() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8738, new Class[0], Boolean.TYPE);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		long currentTimeMillis = System.currentTimeMillis();
		// The window is 300 ms between consecutive clicks. lastClickTime is updated on every
		// click, so a triple tap scrolls twice.
		if (currentTimeMillis - lastClickTime < 300 && (getContext() instanceof ScrollToTopHandler)) {
			((ScrollToTopHandler) getContext()).scrollToTop();
		}
		lastClickTime = currentTimeMillis;
		return super.performClick();
	}

	private View createDivider() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8739, new Class[0], View.class);
		if (result.isSupported) {
			return (View) result.result;
		}
		// A plain view filled with the divider colour, full width and as tall as the divider
		// dimension.
		View dividerView = new View(getContext());
		int dividerHeight = getResources().getDimensionPixelOffset(R.dimen.comm_divider_width);
		int dividerColor = ContextCompat.getColor(getContext(), R.color.comm_toolbar_divider_color);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				dividerHeight);
		// Bottom gravity pins it to the toolbar's lower edge. Because it is added after the
		// inflated content, it is drawn over that content.
		params.gravity = Gravity.BOTTOM;
		dividerView.setLayoutParams(params);
		dividerView.setBackgroundColor(dividerColor);
		return dividerView;
	}

	private void inflateNormal() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8740, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// Inflating with this view as root attaches the layout and returns this view, so the
		// lookups search all its children.
		View layoutRoot = inflate(getContext(), R.layout.include_comm_toolbar, this);
		rootView = layoutRoot.findViewById(R.id.toolbar_root);
		backIcon = (ImageView) layoutRoot.findViewById(R.id.toolbar_icon_back);
		titleView = (TextView) layoutRoot.findViewById(R.id.toolbar_title);
		menuView = (TextView) layoutRoot.findViewById(R.id.toolbar_menu);
	}

	private void inflateDownload() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8741, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// Uses the same lookups as inflateNormal, so the download layout must use the same ids or
		// the fields stay null.
		View layoutRoot = inflate(getContext(), R.layout.include_comm_download_toolbar, this);
		rootView = layoutRoot.findViewById(R.id.toolbar_root);
		backIcon = (ImageView) layoutRoot.findViewById(R.id.toolbar_icon_back);
		titleView = (TextView) layoutRoot.findViewById(R.id.toolbar_title);
		menuView = (TextView) layoutRoot.findViewById(R.id.toolbar_menu);
	}

	public void setTitleVisibility(int visibility) {
		titleView.setVisibility(visibility);
	}

	public void setTitle(CharSequence title) {
		if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 8742, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
			return;
		}
		titleView.setText(title);
	}

	public void setTitleColor(@ColorInt int color) {
		if (PatchProxy.proxy(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 8743, new Class[]{int.class}, Void.TYPE).isSupported) {
			return;
		}
		titleView.setTextColor(color);
	}

	public void setBackIcon(int resId) {
		if (PatchProxy.proxy(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 8744, new Class[]{int.class}, Void.TYPE).isSupported) {
			return;
		}
		backIcon.setImageResource(resId);
	}

	public void setDividerVisibility(int visibility) {
		if (PatchProxy.proxy(new Object[]{new Integer(visibility)}, this, changeQuickRedirect, false, 8745, new Class[]{int.class}, Void.TYPE).isSupported) {
			return;
		}
		// The divider exists only when showDivider was set; otherwise this call does nothing.
		if (dividerView != null) {
			dividerView.setVisibility(visibility);
		}
	}

	public void setMenuText(CharSequence text) {
		if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 8746, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
			return;
		}
		// INVISIBLE rather than GONE keeps the menu's space, so the rest of the toolbar layout
		// does not shift.
		if (TextUtils.isEmpty(text)) {
			menuView.setVisibility(View.INVISIBLE);
		} else {
			menuView.setVisibility(View.VISIBLE);
			menuView.setText(text);
		}
	}

	public void setMenuVisibility(int visibility) {
		if (PatchProxy.proxy(new Object[]{new Integer(visibility)}, this, changeQuickRedirect, false, 8747, new Class[]{int.class}, Void.TYPE).isSupported) {
			return;
		}
		menuView.setVisibility(visibility);
	}

	public void setMenuClickListener(OnClickListener clickListener) {
		if (PatchProxy.proxy(new Object[]{clickListener}, this, changeQuickRedirect, false, 8748, new Class[]{OnClickListener.class}, Void.TYPE).isSupported) {
			return;
		}
		menuView.setOnClickListener(clickListener);
	}

	public void setMenuEnabled(boolean enabled) {
		if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8749, new Class[]{boolean.class}, Void.TYPE).isSupported) {
			return;
		}
		menuView.setEnabled(enabled);
	}

	@Override
	public boolean fitSystemWindows(Rect insets) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{insets}, this, changeQuickRedirect, false, 8750, new Class[]{Rect.class}, Boolean.TYPE);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		// Zeroing the other sides leaves only the top inset for the base implementation to apply.
		insets.bottom = 0;
		insets.left = 0;
		insets.right = 0;
		return super.fitSystemWindows(insets);
	}
}
