/*
 * Lays out a RadioGroup's children left to right in wrapped rows and keeps the checked child's
 * position across state saves. onMeasure measures each non-GONE child, breaks the children into
 * rows by the available width and stores them in rows and rowHeights; onLayout reads those lists,
 * so it relies on a measure pass having run first. A later child that would not fit on the current
 * row has its leftMargin replaced by the first child's width, and replacedMargins keeps the
 * original so the next measure pass restores it before deciding again. SavedState carries the
 * checked child's index, which restore re-applies by checking the child at that index.
 */
package com.tallatix.android.ui.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A RadioGroup that lays out its children in rows, wrapping to a new row when the width is used up.
 */
public class FlowRadioGroup extends RadioGroup {
    public static ChangeQuickRedirect changeQuickRedirect;
    // region variables
    List<List<View>> rows;
    List<Integer> rowHeights;
    /**
     * Measured width of the child at index 0 from the latest pass; not updated when that child is
     * GONE.
     */
    private int indent;
    // original left margins of layout params that currently hold the indent
    private final Map<LinearLayout.LayoutParams, Integer> replacedMargins = new WeakHashMap<>();
    // endregion

    // region Constructors
    public FlowRadioGroup(Context context) {
        this(context, null);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalOrientation();
    }
    // endregion

    // region private methods
    private void setHorizontalOrientation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8496, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setOrientation(LinearLayout.HORIZONTAL);
    }
    // endregion

    // region public methods
    public int getCheckedIndex() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8497, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Counts every direct child, not only RadioButtons. With nothing checked the id is -1
        // (View.NO_ID), findViewById returns null and indexOfChild gives -1; a checked button
        // nested deeper also gives -1.
        return indexOfChild(findViewById(getCheckedRadioButtonId()));
    }

    public String getCheckedText() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8498, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }

        // -1 is RadioGroup's value for no checked button, so the empty string stands for no
        // selection; the cast below expects the checked view to be a RadioButton.
        if (getCheckedRadioButtonId() == -1) {
            return "";
        }

        return ((RadioButton) findViewById(getCheckedRadioButtonId())).getText().toString();
    }
    // endregion

    // region override methods
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 8499, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // measurement
        int width = 0;
        int height = 0;

        // row state
        int rowWidth = 0;
        int rowHeight = 0;

        // Fresh lists each pass, so rows from an earlier measure never leak into the next layout.
        rows = new ArrayList<>();
        rowHeights = new ArrayList<>();
        List<View> row = new ArrayList<>();


        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // GONE children are left out of rows entirely, so onLayout never positions them.
            if (child.getVisibility() == View.GONE) continue;

            // measureChild accounts for this group's padding but not the child's margins; margins
            // are added to the row width separately below.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
            // Puts back a margin the previous pass replaced, so the overflow test below starts
            // from the child's own margin rather than an old indent.
            Integer replacedMargin = replacedMargins.remove(lp);
            if (replacedMargin != null) {
                lp.leftMargin = replacedMargin;
            }

            // save first child width which is our indent
            if (i == 0) {
                indent = child.getMeasuredWidth();
            }

            // The first child never gets the indent. When a later child would overflow the row,
            // the indent overwrites its leftMargin in its LayoutParams; the next pass puts the
            // original margin back first. With 300 px available, rowWidth 250 and a child 80 wide, 330 >
            // 300, so the child moves down with the indent as its margin.
            if (i > 0 && (rowWidth + child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin > (widthSize - getPaddingLeft() - getPaddingRight()))) {
                // an item that wraps to a new row is
                // indented by the first child's width
                replacedMargins.put(lp, lp.leftMargin);
                lp.leftMargin = indent;
            }

            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // The width here includes any indent just applied. The first child can also take this
            // branch if it alone is wider than the space, which leaves an empty first row of
            // height 0.
            if (rowWidth + childWidth > widthSize - getPaddingLeft() - getPaddingRight()) {
                // adding this item will exceed the
                // available space on this row
                width = Math.max(width, rowWidth);
                height += rowHeight;

                rowHeights.add(rowHeight);

                rowWidth = childWidth;
                rowHeight = childHeight;

                rows.add(row);
                row = new ArrayList<>();
            } else {
                // item will fit on the current row
                rowWidth += childWidth;
                rowHeight = Math.max(childHeight, rowHeight);
            }

            row.add(child);

        }

        // The open row is always closed, so rows holds at least one entry even when there are no
        // children.
        width = Math.max(width, rowWidth);
        height += rowHeight;

        rowHeights.add(rowHeight);
        rows.add(row);

        // compute the measured width and height with the padding
        width = getPaddingLeft() + getPaddingRight() + width;
        height = getPaddingTop() + getPaddingBottom() + height;

        // Width: AT_MOST takes the content size; EXACTLY and UNSPECIFIED take the spec size as given.
        // Height: only EXACTLY takes the spec size; otherwise the content size is used.
        setMeasuredDimension(widthMode == MeasureSpec.AT_MOST ? width : widthSize, heightMode == MeasureSpec.EXACTLY ? heightSize : height);

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (PatchProxy.proxy(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(l), new Integer(t), new Integer(r), new Integer(b)}, this, changeQuickRedirect, false, 8500, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Positions come from the rows built by onMeasure; the l, t, r and b bounds are used only
        // through padding. Each row starts at the left padding and rows stack by their measured
        // heights.
        int top = getPaddingTop();
        int left = getPaddingLeft();

        int rowsCount = rows.size();
        for (int i = 0; i < rowsCount; i++) {

            List<View> row = rows.get(i);
            int rowHeight = rowHeights.get(i);

            for (int j = 0; j < row.size(); j++) {
                View child = row.get(j);
                // Visibility can change after measuring, so GONE is checked again here.
                if (child.getVisibility() == View.GONE) continue;

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                // Children are top-aligned in their row: a shorter child keeps its top margin from
                // the row top and is not centred.
                int tLeft = left + lp.leftMargin;
                int tTop = top + lp.topMargin;
                int tRight = tLeft + child.getMeasuredWidth();
                int tBottom = tTop + child.getMeasuredHeight();

                child.layout(tLeft, tTop, tRight, tBottom);

                // Advances by the same margin-inclusive width that onMeasure used, so the row
                // widths match.
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }

            left = getPaddingLeft();
            top += rowHeight;
        }
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8501, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onFinishInflate();
    }
    // endregion

    // region SavedState handling
    @Override
    public Parcelable onSaveInstanceState() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8502, new Class[0], Parcelable.class);
        if (result.isSupported) {
            return (Parcelable) result.result;
        }
        Parcelable superState = super.onSaveInstanceState();
        // Saves the checked child's position rather than its id.
        return new SavedState(superState, getCheckedIndex());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 8503, new Class[]{Parcelable.class}, Void.TYPE).isSupported) {
            return;
        }
        SavedState savedState = (SavedState) state;
        // The parent is restored first, then the saved index is checked; the index is positional,
        // so a different child order after restore checks a different child.
        super.onRestoreInstanceState(savedState.getSuperState());

        setChildChecked(savedState.checkedIndex, true);
    }

    private void setChildChecked(int checkedIndex, boolean checked) {
        if (PatchProxy.proxy(new Object[]{new Integer(checkedIndex), new Byte(checked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8504, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // getChildAt returns null for an index out of range, so a saved -1 checks nothing.
        View child = getChildAt(checkedIndex);
        // Children that are not RadioButtons are ignored.
        if (child != null && child instanceof RadioButton) {
            ((RadioButton) child).setChecked(checked);
        }
    }
    // endregion

    // region Parcelable class for the saved state instance data
    public static class SavedState extends BaseSavedState {

        /**
         * Rebuilds SavedState from a parcel through the private constructor, which reads fields in
         * writeToParcel's order.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public SavedState createFromParcel(Parcel source) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 8506, new Class[]{Parcel.class}, SavedState.class);
                if (result.isSupported) {
                    return (SavedState) result.result;
                }
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        public static ChangeQuickRedirect changeQuickRedirect;
        private int checkedIndex;

        public SavedState(Parcelable superState, int checkedIndex) {
            super(superState);
            this.checkedIndex = checkedIndex;
        }

        private SavedState(Parcel in) {
            super(in);
            // The index follows the superclass data, the same order writeToParcel uses.
            this.checkedIndex = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            if (PatchProxy.proxy(new Object[]{out, new Integer(flags)}, this, changeQuickRedirect, false, 8505, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            super.writeToParcel(out, flags);
            // Written after the parent's data so the parcel constructor can read it back in that
            // order.
            out.writeInt(this.checkedIndex);
        }
    }
    // endregion
}
