/*
 * Builds one list row by inflating group_item_view into this RelativeLayout and reading the
 * TDGroupViewItem attributes. Those values go through the same setters that callers use, and empty
 * text or a null icon hides the matching view. setAccessoryType decides what fills the accessory
 * container or the content container. addAccessoryView, addContentView and addAccessoryWithArrow
 * act only when the stored type matches, so the type must be set first. The red dot and the lazily
 * inflated new-tip view are placed by hand in onLayout, after RelativeLayout's own pass. Most
 * methods first ask PatchProxy whether the call is handled elsewhere and, if it is, return without
 * running their own body.
 */
package com.tallatix.android.ui.widget.groupview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;
import androidx.legacy.widget.Space;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TDGroupItemView extends RelativeLayout {

    /**
     * Handed to the PatchProxy.proxy calls below; nothing in this class assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    protected ImageView iconView;
    protected LinearLayout textContainer;
    protected TextView titleView, subtitleView;
    protected TextView detailView;
    protected Space accessorySpace;
    /**
     * Null until setAccessoryType(TYPE_CHECKBOX) first runs; after that the same instance is
     * reused each time that type is chosen again.
     */
    protected CheckBox checkBox;
    /**
     * Null until TYPE_EDIT_TEXT is first chosen; it is looked up inside the inflated
     * item_edit_text view rather than created directly.
     */
    protected EditText editText;
    /**
     * Assigned only by TYPE_ARROW_ALT; the arrow built for TYPE_ARROW, and the one in
     * addAccessoryWithArrow, are not kept here.
     */
    protected ImageView arrowView;
    /**
     * Inflated at most once, by setNewTipsVisible(true); newTipsView stays null until then.
     */
    private ViewStub newTipsStub;
    private View newTipsView;
    private ImageView tipsDotView;
    private ViewGroup accessoryContainer;
    private ViewGroup contentContainer;
    /**
     * The last value passed to setAccessoryType; setCustomView, addAccessoryView and
     * addContentView read it to decide whether to add a view.
     */
    private int accessoryType;
    /**
     * Starts as POSITION_AFTER_TEXT; any value other than the two POSITION_ constants makes
     * onLayout return before placing either tip.
     */
    private int redDotPosition = 0;

    public TDGroupItemView(Context context) {
        this(context, null);
    }

    public TDGroupItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TDGroupItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All setup lives in init, so each constructor overload ends up running the same inflation
        // and attribute reading.
        init(context, attrs, defStyleAttr);
    }

    /**
     * 自定义的view中包含 title detail 图片和自定义视图
     */
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // If the proxy reports the call handled, nothing is inflated and every view field stays
        // null, so the setters below would fail on first use.
        if (PatchProxy.proxy(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, 8920, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE).isSupported){
            return;
        }
        // attachToRoot is true, so the layout's views become children of this row, and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.group_item_view, this, true);
        // The TypedArray is recycled right after the last value is copied out; nothing may read
        // from it after that.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TDGroupViewItem, defStyleAttr, 0);

        // A missing attribute gives TYPE_NONE, which leaves the accessory container hidden.
        int accessoryType = a.getInt(R.styleable.TDGroupViewItem_gvi_accessoryType, TYPE_NONE);

        // When the XML gives no colours, the title and detail fall back to the two app colour
        // resources.
        int titleColor = a.getColor(R.styleable.TDGroupViewItem_gvi_titleColor, ContextCompat.getColor(getContext(),R.color.comm_text_h1_color));
        int detailColor = a.getColor(R.styleable.TDGroupViewItem_gvi_detailColor, ContextCompat.getColor(getContext(),R.color.comm_warning_color));

        Drawable icon = a.getDrawable(R.styleable.TDGroupViewItem_gvi_icon);
        String title = a.getString(R.styleable.TDGroupViewItem_gvi_title);
        String detail = a.getString(R.styleable.TDGroupViewItem_gvi_detail);
        a.recycle();

        // All lookups must finish before the setters below, which dereference these fields
        // directly.
        iconView = findViewById(R.id.group_list_item_imageView);

        textContainer = findViewById(R.id.group_list_item_textContainer);
        titleView = findViewById(R.id.group_list_item_textView);
        titleView.setTextColor(titleColor);

        subtitleView = findViewById(R.id.group_list_item_subTextView);

        tipsDotView = findViewById(R.id.group_list_item_tips_dot);
        newTipsStub = findViewById(R.id.group_list_item_tips_new);

        detailView = findViewById(R.id.group_list_item_detailTextView);

        accessorySpace = findViewById(R.id.group_list_item_space);

        detailView.setTextColor(detailColor);

        accessoryContainer = findViewById(R.id.group_list_item_accessoryView);

        contentContainer = findViewById(R.id.view_container);

        // Must run after accessoryContainer, contentContainer and accessorySpace are found,
        // because every branch of setAccessoryType touches one of them.
        setAccessoryType(accessoryType);

        setIcon(icon);

        // A title or detail missing from the XML arrives as null, so setTitle and setDetail hide
        // those views.
        setTitle(title);

        setDetail(detail);

        // Runs after RelativeLayout has applied the XML attributes, so any padding given in layout
        // XML is replaced: 16dp on both sides and none above or below.
        setPadding(AppUtils.dpToPx(16), 0, AppUtils.dpToPx(16), AppUtils.dpToPx(0));

    }

    public void setIconLayoutModifier(LayoutParamsModifier modifier) {
        if (PatchProxy.proxy(new Object[]{modifier}, this, changeQuickRedirect, false, 8921, new Class[]{LayoutParamsModifier.class}, Void.TYPE).isSupported){
            return;
        }
        // A null modifier leaves the icon untouched. Otherwise it receives the icon's current
        // RelativeLayout params, and whatever it returns is applied, whether the same object or a
        // new one.
        if (modifier != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            lp = modifier.modify(lp);
            iconView.setLayoutParams(lp);
        }
    }

    public void setIcon(Drawable icon) {
        if (PatchProxy.proxy(new Object[]{icon}, this, changeQuickRedirect, false, 8922, new Class[]{Drawable.class}, Void.TYPE).isSupported){
            return;
        }
        // GONE rather than INVISIBLE, so a missing icon takes no space and the text shifts into
        // its place.
        if (icon == null) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageDrawable(icon);
            iconView.setVisibility(View.VISIBLE);
        }
    }

    public void setRedDotPosition(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 8923, new Class[]{Integer.TYPE}, Void.TYPE).isSupported){
            return;
        }
        redDotPosition = position;
        // The dot is positioned only in onLayout, so a new layout pass is needed for the change to
        // show.
        requestLayout();
    }

    public CharSequence getTitle() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8924, new Class[0], CharSequence.class);
        if (result.isSupported){
            return (CharSequence) result.result;
        }
        return titleView.getText();
    }

    public void setTitle(CharSequence title) {
        if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 8925, new Class[]{CharSequence.class}, Void.TYPE).isSupported){
            return;
        }
        titleView.setText(title);
        // TextUtils.isEmpty is true for both null and "", so either one collapses the title line.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void setSubtitle(CharSequence title) {
        if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 8926, new Class[]{CharSequence.class}, Void.TYPE).isSupported){
            return;
        }
        // Same rule as setTitle: null or "" hides the subtitle line.
        subtitleView.setText(title);
        if (TextUtils.isEmpty(title)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
        }
    }
    
    public void setSubtitleVisibility(int visibility) {
        if (PatchProxy.proxy(new Object[]{new Integer(visibility)}, this, changeQuickRedirect, false, 8927, new Class[]{Integer.TYPE}, Void.TYPE).isSupported){
            return;
        }
        // Sets visibility directly, ignoring the text; the next setSubtitle call recomputes
        // visibility from the text again.
        subtitleView.setVisibility(visibility);
    }

    public void setTipsVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8928, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported){
            return;
        }
        // Passes showTip as true, so the dot's visibility simply follows visible.
        updateTipsVisibility(visible, true);
    }

    public void updateTipsVisibility(boolean visible, boolean showTip) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0), new Byte(showTip ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8929, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported){
            return;
        }
        // The dot shows only when both flags are true; for example, (true, false) hides it.
        tipsDotView.setVisibility(visible && showTip ? VISIBLE : GONE);
    }

    public void setNewTipsVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8930, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported){
            return;
        }
        if (visible) {
            if (newTipsView == null) {
                // The stub is replaced by its layout on first inflate, so the inflated view is
                // kept and reused for later calls.
                newTipsView = newTipsStub.inflate();
            }
            newTipsView.setVisibility(VISIBLE);
            // Showing the new tip hides the dot; a later setTipsVisible(true) can still bring the
            // dot back alongside it.
            tipsDotView.setVisibility(GONE);
        } else {
            // If the stub was never inflated, hiding does nothing and leaves it uninflated.
            if (newTipsView != null && newTipsView.getVisibility() == VISIBLE) {
                newTipsView.setVisibility(GONE);
            }
        }
    }

    public CharSequence getDetail() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8931, new Class[0], CharSequence.class);
        if (result.isSupported){
            return (CharSequence) result.result;
        }
        return detailView.getText();
    }

    public void setDetail(CharSequence detail) {
        if (PatchProxy.proxy(new Object[]{detail}, this, changeQuickRedirect, false, 8932, new Class[]{CharSequence.class}, Void.TYPE).isSupported){
            return;
        }
        detailView.setText(detail);
        if (TextUtils.isEmpty(detail)) {
            detailView.setVisibility(View.GONE);
        } else {
            detailView.setVisibility(View.VISIBLE);
        }
    }

    public void setDetailTextColor(int colorId) {
        if (PatchProxy.proxy(new Object[]{new Integer(colorId)}, this, changeQuickRedirect, false, 8933, new Class[]{Integer.TYPE}, Void.TYPE).isSupported){
            return;
        }
        // Expects a colour resource id, not a colour value; it is resolved through ContextCompat
        // against this view's context.
        detailView.setTextColor(ContextCompat.getColor(getContext(),colorId));
    }

    public void setDetailTextSize(float size) {
        if (PatchProxy.proxy(new Object[]{new Float(size)}, this, changeQuickRedirect, false, 8934, new Class[]{Float.TYPE}, Void.TYPE).isSupported){
            return;
        }
        // TextView.setTextSize(float) reads the value in sp.
        detailView.setTextSize(size);
    }

    public void hideSpace() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8935, new Class[0], Void.TYPE).isSupported){
            return;
        }
        accessorySpace.setVisibility(View.GONE);
    }

    public void showSpace() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8936, new Class[0], Void.TYPE).isSupported){
            return;
        }
        accessorySpace.setVisibility(View.VISIBLE);
    }

    public int getAccessoryType() {
        return accessoryType;
    }

    public void setAccessoryType(int type) {
        if (PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 8937, new Class[]{Integer.TYPE}, Void.TYPE).isSupported){
            return;
        }
        // Clears the previous accessory first so accessories from earlier types do not stack up.
        // The check box survives because the field still holds it. The content container is not
        // cleared here.
        accessoryContainer.removeAllViews();
        accessoryType = type;

        switch (type) {
            case TYPE_NONE:
                accessoryContainer.setVisibility(View.GONE);
                break;
            case TYPE_ARROW:
                // TYPE_ARROW and TYPE_ARROW_ALT draw the same arrow; only TYPE_ARROW_ALT keeps it,
                // so getArrowView returns it.
                ImageView arrow = createArrowView();
                arrow.setImageResource(R.drawable.user_space_arrow);
                accessoryContainer.addView(arrow);
                accessoryContainer.setVisibility(View.VISIBLE);
                break;
            case TYPE_ARROW_ALT:
                arrowView = createArrowView();
                arrowView.setImageResource(R.drawable.user_space_arrow);
                accessoryContainer.addView(arrowView);
                accessoryContainer.setVisibility(View.VISIBLE);
                break;
            case TYPE_CHECKBOX:
                // Built once, then re-added on later switches. It is neither clickable nor
                // enabled, so taps fall through to the row, and its checked state is read and set
                // through getCheckBox.
                if (checkBox == null) {
                    checkBox = new CheckBox(getContext());
                    checkBox.setButtonDrawable(R.drawable.comm_selector_toggle_button);
                    checkBox.setLayoutParams(createAccessoryLayoutParams());
                    checkBox.setClickable(false);
                    checkBox.setEnabled(false);
                }
                accessoryContainer.addView(checkBox);
                accessoryContainer.setVisibility(View.VISIBLE);
                break;
            case TYPE_CUSTOM_VIEW:
                // Only makes the emptied container visible; content arrives later through
                // addAccessoryView or addAccessoryWithArrow.
                accessoryContainer.setVisibility(View.VISIBLE);
                break;
            case TYPE_EDIT_TEXT:
                // The edit field goes into the content container, not the accessory container, and
                // is added only once. The accessory container has just been cleared and keeps its
                // earlier visibility.
                if (editText == null) {
                    View editTextView = createEditTextView();
                    editText = editTextView.findViewById(R.id.edit);
                    contentContainer.addView(editTextView);
                }
                accessorySpace.setVisibility(GONE);
                contentContainer.setVisibility(VISIBLE);
                break;
            case TYPE_CLEAR:
                // Removes every child of the row itself, including the inflated layout. The fields
                // still point at the detached views, so later setter calls change nothing on
                // screen.
                removeAllViews();
                break;
            case TYPE_CONTENT_VIEW:
                // No branch of this switch hides contentContainer again, so it stays visible after
                // switching to another type. An unlisted type falls through every case, leaving
                // the accessory container empty but with its visibility unchanged.
                accessorySpace.setVisibility(GONE);
                contentContainer.setVisibility(VISIBLE);
                break;
        }
    }

    private ViewGroup.LayoutParams createAccessoryLayoutParams() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8938, new Class[0], ViewGroup.LayoutParams.class);
        if (result.isSupported){
            return (ViewGroup.LayoutParams) result.result;
        }
        int w = ViewGroup.LayoutParams.WRAP_CONTENT;
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Both dimensions wrap their content, so each accessory takes its natural size.
        return new ViewGroup.LayoutParams(w, h);
    }

    private ImageView createArrowView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8939, new Class[0], ImageView.class);
        if (result.isSupported){
            return (ImageView) result.result;
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(createAccessoryLayoutParams());
        // CENTER draws the image at its own size, centred, with no scaling.
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        return imageView;
    }

    private View createEditTextView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8940, new Class[0], View.class);
        if (result.isSupported){
            return (View) result.result;
        }
        // Inflated with no parent, so the root's layout_ attributes from XML are dropped, and the
        // view takes default params when added to contentContainer.
        return View.inflate(getContext(), R.layout.item_edit_text, null);
    }

    // Other names under which the screens call the members above.
    public CharSequence getDetailText() {
        return getDetail();
    }

    public void setDetailText(CharSequence detail) {
        setDetail(detail);
    }

    public void setRightText(CharSequence detail) {
        setDetail(detail);
    }

    public void setRightTextColor(int colorId) {
        setDetailTextColor(colorId);
    }

    public void showDetailText() {
        // Unlike setDetail, this shows the detail view even when its text is empty.
        detailView.setVisibility(View.VISIBLE);
    }

    public void setDescription(CharSequence subtitle) {
        setSubtitle(subtitle);
    }

    public void setSummary(CharSequence subtitle) {
        setSubtitle(subtitle);
    }

    public void setNewIconVisible(boolean visible) {
        setNewTipsVisible(visible);
    }

    public CheckBox getSwitch() {
        return getCheckBox();
    }

    public CheckBox getSwitchButton() {
        return getCheckBox();
    }

    public CheckBox getSwitchView() {
        return getCheckBox();
    }

    /** Puts a view in the content area for TYPE_CONTENT_VIEW rows, else in the accessory area. */
    public void setCustomView(View view) {
        // If the type is neither TYPE_CONTENT_VIEW nor TYPE_CUSTOM_VIEW, addAccessoryView's own
        // check drops the view silently.
        if (accessoryType == TYPE_CONTENT_VIEW) addContentView(view);
        else addAccessoryView(view);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getDetailView() {
        return detailView;
    }

    public CheckBox getCheckBox() {
        // Returns null until TYPE_CHECKBOX has been chosen at least once.
        return checkBox;
    }

    public ImageView getArrowView() {
        return arrowView;
    }

    public ViewGroup getAccessoryContainer() {
        return accessoryContainer;
    }

    public EditText getEditText() {
        return editText;
    }

    public void addAccessoryView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8941, new Class[]{View.class}, Void.TYPE).isSupported){
            return;
        }
        // Ignored for any other type; repeated calls under TYPE_CUSTOM_VIEW append one view after
        // another.
        if (accessoryType == TYPE_CUSTOM_VIEW) {
            accessoryContainer.addView(view);
        }
    }

    public void addContentView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8942, new Class[]{View.class}, Void.TYPE).isSupported){
            return;
        }
        // Ignored unless the type is TYPE_CONTENT_VIEW; views are appended, never replaced.
        if (accessoryType == TYPE_CONTENT_VIEW) {
            contentContainer.addView(view);
        }
    }

    public void addAccessoryWithArrow(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8943, new Class[]{View.class}, Void.TYPE).isSupported){
            return;
        }
        if (accessoryType == TYPE_CUSTOM_VIEW) {
            // Wraps the caller's view and a fresh arrow in a vertically centred horizontal row, so
            // the arrow sits right after the view.
            LinearLayout horLayout = new LinearLayout(getContext());
            horLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            horLayout.setGravity(Gravity.CENTER_VERTICAL);

            ImageView arrowView = createArrowView();
            arrowView.setImageResource(R.drawable.user_space_arrow);

            horLayout.addView(view);
            horLayout.addView(arrowView);
            accessoryContainer.addView(horLayout);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (PatchProxy.proxy(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(l), new Integer(t), new Integer(r), new Integer(b)}, this, changeQuickRedirect, false, 8944, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported){
            return;
        }
        // The children are laid out first, so the text container's left, right and width used
        // below are current.
        super.onLayout(changed, l, t, r, b);
        if (tipsDotView != null && tipsDotView.getVisibility() == VISIBLE) {
            int tipsLeft;
            // Centres the dot vertically in the row; for example, a 60px row with an 8px dot gives
            // a top of 30 - 4 = 26.
            int tipsTop = getHeight() / 2 - tipsDotView.getMeasuredHeight() / 2;
            int containerLeft = textContainer.getLeft();
            switch (redDotPosition) {
                case POSITION_AFTER_TEXT:
                    // Measures the full title string with the title's paint and adds a 4dp gap.
                    // For example, a container left of 40, text 120px wide and 4dp = 12px gives
                    // 172. Ellipsizing and the title's own padding are not taken into account.
                    tipsLeft = (int) (containerLeft + titleView.getPaint().measureText(titleView.getText().toString()) + AppUtils.dpToPx(4));
                    break;
                case POSITION_END:
                    // Right-aligns the dot inside the text container; a container at 40 and 200
                    // wide with an 8px dot gives 232.
                    tipsLeft = containerLeft + textContainer.getWidth() - tipsDotView.getMeasuredWidth();
                    break;
                default:
                    // Returning here also skips placing the new-tip view below.
                    return;
            }
            tipsDotView.layout(tipsLeft, tipsTop, tipsLeft + tipsDotView.getMeasuredWidth(), tipsTop + tipsDotView.getMeasuredHeight());
        }

        if (newTipsView != null && newTipsView.getVisibility() == VISIBLE) {
            int tipsTop = getHeight() / 2 - newTipsView.getMeasuredHeight() / 2;
            // The new tip is right-aligned to the text container's right edge and centred
            // vertically in the row, the same way as the dot.
            newTipsView.layout(textContainer.getRight() - newTipsView.getMeasuredWidth(),
                    tipsTop,
                    textContainer.getRight(),
                    tipsTop + newTipsView.getMeasuredHeight());
        }
    }

    /**
     * Receives the icon's current params from setIconLayoutModifier; its return value is applied
     * to the icon, so it may edit and return the same object or build new ones.
     */
    public interface LayoutParamsModifier {
        RelativeLayout.LayoutParams modify(RelativeLayout.LayoutParams lp);
    }

    /**
     * Retained in source only, so nothing checks accessory type values at run time.
     */
    @IntDef({TYPE_NONE, TYPE_ARROW, TYPE_CHECKBOX, TYPE_CUSTOM_VIEW, TYPE_CLEAR, TYPE_EDIT_TEXT,TYPE_CONTENT_VIEW,TYPE_ARROW_ALT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TDGroupViewItemAccessoryType {
    }

    @IntDef({POSITION_AFTER_TEXT, POSITION_END})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TDGroupViewItemRedDotPosition {
    }

    /**
     * Read by onLayout to choose where the red dot goes.
     */
    public static final int POSITION_AFTER_TEXT = 0;
    public static final int POSITION_END = 1;

    /**
     * The values accepted by setAccessoryType; any other int matches no case there.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ARROW = 1;
    public static final int TYPE_CHECKBOX = 2;
    public static final int TYPE_CUSTOM_VIEW = 3;
    public static final int TYPE_CLEAR = 4;
    public static final int TYPE_EDIT_TEXT = 5;
    public static final int TYPE_CONTENT_VIEW = 6;
    public static final int TYPE_ARROW_ALT = 7;
}
