/*
 * Lays out tag chips left to right, wraps them onto new rows, and drops every chip that would
 * start a row past maxLines. addTag and setTags keep the tags list and the child views in the same
 * order. Each Tag builds its own TextView through createView, using the click listener current at
 * that moment. onMeasure walks the visible children, fixes each one's height to lineHeight, works
 * out where rows break and stores each child's top-left corner in its LayoutParams. onLayout only
 * places children at those stored corners, so it depends on a measure pass having run first.
 */
package com.tallatix.android.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TagListView extends ViewGroup {
    /**
     * When this static redirect reports a call as supported, a method returns the redirect's
     * result instead of running its own body; otherwise the method falls through to the code
     * below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Row limit enforced in onMeasure; children that would start row maxLines + 1 are removed, not
     * hidden.
     */
    private int maxLines;
    /**
     * Kept parallel to the child views, so entry i is meant to match child i; removeViews relies
     * on this. addTag keeps out entries that are equal by text and type.
     */
    private final List<Tag> tags = new ArrayList();
    private int hSpacing;
    private int vSpacing;
    private int lineHeight;
    /**
     * Taken from the system display metrics rather than this view's context resources; the spacing
     * fields are dp values scaled by it, so at density 2 hSpacing is 14 px and lineHeight is 70
     * px.
     */
    float density;
    /**
     * Each tag view captures the listener when it is created, so setting a new listener affects
     * only tags added afterwards.
     */
    private OnTagClickListener tagClickListener;
    /**
     * Shown together with this view when setTags gets a non-empty list, and hidden with it when
     * the list is empty.
     */
    private View emptyView;

    @Override
    public android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParamsFromAttrs(attrs);
    }

    @Override
    public android.view.ViewGroup.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return createLayoutParamsFromParams(p);
    }

    public TagListView(Context context) {
        this(context, null);
    }

    public TagListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = Resources.getSystem().getDisplayMetrics().density;
        // The cast truncates, so at density 1.5 the 7 dp gap becomes 10 px, not 11.
        hSpacing = (int) (7 * density);
        vSpacing = (int) (10 * density);
        lineHeight = (int) (35 * density);
        maxLines = 2;
        // A tag, when present, must hold a decimal integer string, for example android:tag="3" in
        // XML. It replaces the default of 2, and a non-numeric tag makes construction throw.
        if (getTag() != null) {
            maxLines = Integer.parseInt(getTag().toString());
        }
    }

    private void addTagView(Tag tag) {
        if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 8826, new Class[]{Tag.class}, Void.TYPE).isSupported) {
            return;
        }
        // The created view carries the Tag as its view tag, which findTagView later uses to find
        // it again.
        View child = tag.createView(tagClickListener, getContext());

        addView(child);
    }

    public void addTag(Tag tag) {
        if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 8827, new Class[]{Tag.class}, Void.TYPE).isSupported) {
            return;
        }
        // Equality is by text and type, so a second Tag with the same text and type is ignored
        // even when it is a different object.
        if (tag == null || tags.contains(tag)) {
            return;
        }
        // The list entry and the view are added together, which keeps their indexes aligned.
        tags.add(tag);
        addTagView(tag);
    }

    /**
     * Returns the live list, not a copy; after a measure pass that overflowed maxLines, it holds
     * only the tags whose views survived.
     */
    public List<Tag> getTags() {
        return tags;
    }

    public View findTagView(Tag tag) {
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 8828, new Class[]{Tag.class}, View.class);
        if (patch.isSupported) {
            return (View) patch.result;
        }
        // findViewWithTag compares tags with equals, so any Tag with the same text and type finds
        // the view built for an equal tag.
        return findViewWithTag(tag);
    }

    public void removeTag(Tag tag) {
        if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 8829, new Class[]{Tag.class}, Void.TYPE).isSupported) {
            return;
        }
        // Removes the first equal entry from the list, then the matching view; because removal is
        // by value, it does not depend on index alignment.
        tags.remove(tag);
        View view = findTagView(tag);
        removeView(view);
    }

    public void setTags(List<? extends Tag> tagList) {
        if (PatchProxy.proxy(new Object[]{tagList}, this, changeQuickRedirect, false, 8830, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // removeAllViews does not go through the removeViews override below, so the list has to be
        // cleared separately before repopulating.
        removeAllViews();
        tags.clear();
        if (!AppUtils.isListEmpty(tagList)) {
            // Visibility changes only when an empty view has been set; without one, the visibility
            // of both views is left as it is.
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
                setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < tagList.size(); i++) {
                // Going through addTag drops null entries and duplicates within the new list.
                addTag((Tag) tagList.get(i));
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
                setVisibility(View.GONE);
            }
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    @Override
    public void removeViews(int start, int count) {
        if (PatchProxy.proxy(new Object[]{new Integer(start), new Integer(count)}, this, changeQuickRedirect, false, 8831, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Drops the list entries at the same indexes as the removed views. Each remove(start)
        // shifts later items down, so calling it count times clears indexes start through start +
        // count - 1. If the list is shorter, the IndexOutOfBoundsException is swallowed and the
        // views are still removed.
        try {
            for (int i = 0; i < count; i++) {
                tags.remove(start);
            }
        } catch (Exception e) {

        }

        super.removeViews(start, count);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 8832, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Available row width excludes the horizontal padding.
        int width = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingRight() - this.getPaddingLeft();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // curLeft is where the next child starts, gap included. curWidth is the right edge of the
        // current child without its gap. curTop is the current row's height including its vertical
        // gap. curHeight is the current row's top. maxHeight is the tallest child in the row.
        // maxWidth is the widest row.
        int curWidth, curHeight, curLeft, curTop, maxHeight, maxWidth;
        int childHorizontalMargin, childVerticalMargin;
        curLeft = curTop = curWidth = curHeight = maxHeight = maxWidth = 0;
        // Row counting restarts on every measure pass.
        int lines = 1;
        int childCount = this.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            // Every child's height is forced to lineHeight, overriding its own layout height.
            lp.height = lineHeight;
            child.measure(getChildMeasureSpec(widthMeasureSpec, this.getPaddingLeft() + this.getPaddingRight(), lp.width),
                    getChildMeasureSpec(heightMeasureSpec, this.getPaddingTop() + this.getPaddingBottom(), lp.height));
            childHorizontalMargin = getHorizontalMargin(lp);
            childVerticalMargin = getVerticalMargin(lp);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            curLeft += childWidth;
            curWidth = curLeft;
            curLeft += childHorizontalMargin;

            // A row breaks when the child forces it, or when its right edge passes the available
            // width; with an UNSPECIFIED width there is no wrapping. For example, at density 1
            // with width 100 and three 40 px children, the right edges run 40, 87 and then 134.
            // Since 134 exceeds 100, the third child opens row two at x 0.
            if (lp.forceBreak || widthMode != MeasureSpec.UNSPECIFIED && curWidth > width) {
                // Exceeding maxLines removes this child and every later one, through the override
                // that also trims the tags list, and then stops measuring.
                if (++lines > maxLines) {
                    removeViews(i, childCount - i);
                    break;
                }
                // The new row begins with this child, so the next left edge is this child's width
                // plus its gap.
                curLeft = childWidth + childHorizontalMargin;
                curWidth = childWidth;
                maxHeight = 0;
                // Adds the previous row's height including its vertical gap; in the example above,
                // row two's top becomes 35 + 10 = 45.
                curHeight += curTop;
                curTop = childHeight + childVerticalMargin;
            }
            curTop = Math.max(curTop, childHeight + childVerticalMargin);
            maxHeight = Math.max(maxHeight, childHeight);
            // Stores the top-left corner for onLayout; x is the child's right edge minus its
            // width, shifted by the left padding.
            lp.setPosition(curWidth - childWidth + this.getPaddingLeft(), curHeight + this.getPaddingTop());
            maxWidth = Math.max(maxWidth, curWidth);
        }
        int w = maxWidth + (this.getPaddingLeft() + this.getPaddingRight());
        // The last row adds only its tallest child, with no trailing gap; the example gives 45 +
        // 35 = 80 before padding.
        int h = curHeight + maxHeight + (this.getPaddingBottom() + this.getPaddingTop());
        // resolveSize caps the wanted size at an AT_MOST limit and replaces it with the given size
        // under EXACTLY.
        this.setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    private int getVerticalMargin(LayoutParams lp) {
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{lp}, this, changeQuickRedirect, false, 8833, new Class[]{LayoutParams.class}, Integer.TYPE);
        if (patch.isSupported) {
            return ((Integer) patch.result).intValue();
        }
        // A per-child margin overrides the view-wide spacing only when it differs from UNSET.
        return lp.hasVerticalMargin() ? lp.verticalMargin : vSpacing;
    }

    private int getHorizontalMargin(LayoutParams lp) {
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{lp}, this, changeQuickRedirect, false, 8834, new Class[]{LayoutParams.class}, Integer.TYPE);
        if (patch.isSupported) {
            return ((Integer) patch.result).intValue();
        }
        return lp.hasHorizontalMargin() ? lp.horizontalMargin : hSpacing;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (PatchProxy.proxy(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(l), new Integer(t), new Integer(r), new Integer(b)}, this, changeQuickRedirect, false, 8835, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        int count = this.getChildCount();

        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Uses the positions saved in onMeasure; nothing is recalculated here.
            child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
        // Rejecting other types makes the framework convert them through generateLayoutParams,
        // which keeps the casts in onMeasure and onLayout valid.
        return p instanceof LayoutParams;
    }

    public LayoutParams createDefaultLayoutParams() {
        PatchProxyResult patch = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8836, new Class[0], LayoutParams.class);
        if (patch.isSupported) {
            return (LayoutParams) patch.result;
        }
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public LayoutParams createLayoutParamsFromAttrs(AttributeSet attrs) {
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{attrs}, this, changeQuickRedirect, false, 8837, new Class[]{AttributeSet.class}, LayoutParams.class);
        if (patch.isSupported) {
            return (LayoutParams) patch.result;
        }
        return new LayoutParams(getContext(), attrs);
    }

    public LayoutParams createLayoutParamsFromParams(android.view.ViewGroup.LayoutParams p) {
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{p}, this, changeQuickRedirect, false, 8838, new Class[]{android.view.ViewGroup.LayoutParams.class}, LayoutParams.class);
        if (patch.isSupported) {
            return (LayoutParams) patch.result;
        }
        return new LayoutParams(p);
    }

    public void setOnTagClickListener(OnTagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    /**
     * Per-child layout data: optional spacing overrides, a forced row break, and the position
     * computed in onMeasure.
     */
    public static class LayoutParams extends android.view.ViewGroup.LayoutParams {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * A margin equal to this marker is treated as having no override.
         */
        private static int UNSET = -1;
        private int horizontalMargin = UNSET;
        private int verticalMargin = UNSET;
        private int x;
        private int y;
        /**
         * When true, the child always starts a new row and counts toward maxLines, even if it
         * would fit.
         */
        private boolean forceBreak = false;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(android.view.ViewGroup.LayoutParams lp) {
            super(lp);
        }

        public boolean hasHorizontalMargin() {
            return horizontalMargin != UNSET;
        }

        public boolean hasVerticalMargin() {
            return verticalMargin != UNSET;
        }

        public void setPosition(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Receives the Tag a view was built from, not the view itself.
     */
    public interface OnTagClickListener {
        void onTagClick(Tag tag);
    }

    /**
     * Data for one chip: equality and hash use only text and type, so title has no effect on
     * duplicate detection or lookup.
     */
    public static class Tag implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;

        private static final long serialVersionUID = 2684657309332033242L;
        public static final int TYPE_AUTHOR = 1;
        public static final int TYPE_TIP = 2;
        public static final int TYPE_PLAIN = 3;
        /**
         * 热门
         */
        public static final int TYPE_HOT = 4;
        public static final int TYPE_NOTICE = 5;
        private String text, title;
        /**
         * Rendering used when no type is given.
         */
        private int type = TYPE_PLAIN;

        public Tag() {
        }

        public Tag(String text) {
            this.text = text;
        }

        public Tag(String text, int type) {
            this.text = text;
            this.type = type;
        }

        /**
         * Every type inflates the same layout. Author, tip and notice add a left icon, hot swaps
         * the background and text colour, and plain or unknown types keep the layout as inflated.
         */
        private View createView(final OnTagClickListener listener, Context context) {
            PatchProxyResult patch = PatchProxy.proxy(new Object[]{listener, context}, this, changeQuickRedirect, false, 8839, new Class[]{OnTagClickListener.class, Context.class}, View.class);
            if (patch.isSupported) {
                return (View) patch.result;
            }
            TextView tv = null;

            Drawable drawable = null;
            switch (type) {
                case TYPE_AUTHOR: {
                    tv = (TextView) View.inflate(context, R.layout.tag, null);
                    drawable = ContextCompat.getDrawable(context, R.drawable.icon_search_author);
                    break;
                }
                case TYPE_TIP:
                case TYPE_NOTICE:
                    tv = (TextView) View.inflate(context, R.layout.tag, null);
                    drawable = ContextCompat.getDrawable(context, R.drawable.icon_search_tip);
                    break;
                case TYPE_HOT: {
                    tv = (TextView) View.inflate(context, R.layout.tag, null);
                    tv.setBackgroundResource(R.drawable.tag_hot_heightline);
                    tv.setTextColor(context.getResources().getColorStateList(R.drawable.tag_textcolor_hight_light));
                    break;
                }
                case TYPE_PLAIN: {
                    tv = (TextView) View.inflate(context, R.layout.tag, null);
                    break;
                }
                default:
                    tv = (TextView) View.inflate(context, R.layout.tag, null);
                    break;
            }
            if (tv == null) {
                return null;
            }
            // Display text is capped by GBK byte length: text over 14 bytes is cut to its first 15
            // bytes, decoded, and its last character replaced by "...". Twenty ASCII letters
            // therefore keep 14 letters plus "...". For Chinese text at two bytes per character,
            // byte 15 is half a character and decodes to a replacement character, which the
            // substring removes, leaving 7 characters.
            String txt = this.text;
            try {
                byte[] bytes = txt.getBytes("gbk");
                if (bytes.length > 14) {
                    txt = new String(copyBytes(bytes, 0, 15), "gbk");
                    txt = txt.substring(0, txt.length() - 1) + "...";
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            tv.setText(txt);
            // Links the view back to its Tag for findTagView.
            tv.setTag(this);

            if (drawable != null) {
                // setCompoundDrawables draws nothing unless bounds are set, so the icon's minimum
                // size is used as its bounds.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv.setCompoundDrawablePadding(AppUtils.dpToPx(5));
                tv.setCompoundDrawables(drawable, null, null, null);
            }
            tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8844, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (listener != null) {
                        // Passes the owning Tag, so the listener receives the data object rather
                        // than the clicked view.
                        listener.onTagClick(Tag.this);
                    }
                }
            });

            return tv;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        /**
         * Applies the same truncation as createView, for callers that need the shown text without
         * a view. If GBK is unsupported, it falls back to cutting by characters: at most 7 plus
         * "...".
         */
        public String getDisplayText() {
            PatchProxyResult patch = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8840, new Class[0], String.class);
            if (patch.isSupported) {
                return (String) patch.result;
            }
            String txt = this.text;
            try {
                byte[] bytes = txt.getBytes("gbk");
                if (bytes.length > 14) {
                    txt = new String(copyBytes(bytes, 0, 15), "gbk");
                    txt = txt.substring(0, txt.length() - 1) + "...";
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                if (!TextUtils.isEmpty(txt) && txt.length() > 7) {
                    txt = txt.substring(0, 7) + "...";
                }
            }
            return txt;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public boolean equals(Object o) {

            PatchProxyResult patch = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 8841, new Class[]{Object.class}, Boolean.TYPE);
            if (patch.isSupported) {
                return ((Boolean) patch.result).booleanValue();
            }
            if (o instanceof Tag) {
                return text.equals(((Tag) o).getText()) && type == ((Tag) o).getType();
            }
            return false;
        }

        @Override
        public int hashCode() {
            PatchProxyResult patch = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8842, new Class[0], Integer.TYPE);
            // Hashing text and type matches equals, which keeps contains and hashed lookups
            // consistent.
            return patch.isSupported ? ((Integer) patch.result).intValue() : hashAll(text, type);
        }

        public static int hashAll(final Object... objects) {
            PatchProxyResult patch = PatchProxy.proxy(new Object[]{objects}, null, changeQuickRedirect, true, 8843, new Class[]{Object[].class}, Integer.TYPE);
            // Arrays.hashCode combines elements in order, so (text, type) and (type, text) hash
            // differently.
            return patch.isSupported ? ((Integer) patch.result).intValue() : Arrays.hashCode(objects);
        }

        // 逐字节复制src中从start开始的length个字节
        private byte[] copyBytes(byte[] src, int start, int length) {
            // start + length must not exceed src.length; both callers pass 0 and 15 only after
            // finding more than 14 bytes.
            byte[] temp = new byte[length];
            for (int j = start; j < length + start; j++) {
                temp[j - start] = src[j];
            }
            return temp;
        }

    }

}
