/*
 * A ViewHolder that looks up each child view by id once and caches it for the holder's lifetime.
 * Its chainable setters (background, text, text size, text color, visibility) each fetch the view
 * through getView and return the holder, so calls can be strung together while binding. Because
 * the cache lives with the holder, a recycled holder reuses the lookups from its first bind. Each
 * setter first offers the call to the Robust PatchProxy and returns the patched holder when
 * supported.
 */
package com.tallatix.android.ui.view.user.adapter;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.IntDef;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
    /**
     * These mirror the View constants so that the Visibility IntDef below can list them.
     */
    public static final int VISIBLE = View.VISIBLE;

    public static final int INVISIBLE = View.INVISIBLE;

    public static final int GONE = View.GONE;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * View 缓存
     */
    protected final SparseArray<View> viewCache = new SparseArray<>();
    /**
     * Holds the same view passed to super; getItemView and getView read it.
     */
    protected View itemView;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }


    public <T extends View> T getView(@IdRes int viewId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(viewId)}, this, changeQuickRedirect, false, 8018, new Class[]{int.class}, View.class);
        if (result.isSupported)
            return (T) result.result;
        // On a miss, findViewById runs and its result is stored even when it is null, so an id
        // that is absent from the layout is searched again on every call.
        View view = viewCache.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        // Unchecked cast: the caller's target type decides T, and a mismatch throws
        // ClassCastException where the result is assigned.
        return (T) view;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * SOURCE retention keeps this annotation for lint and compile-time checks on setVisibility
     * arguments only; it is absent at runtime.
     */
    @IntDef({VISIBLE, INVISIBLE, GONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Visibility {
    }


    /**
     * 设置View 背景色
     *
     * @param color 背景色
     */
    public BaseRecyclerViewHolder setBackgroundColor(@IdRes int viewId, int color) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(viewId), new Integer(color)}, this, changeQuickRedirect, false, 8019, new Class[]{int.class, int.class}, BaseRecyclerViewHolder.class);
        if (result.isSupported)
            return (BaseRecyclerViewHolder) result.result;
        // An id that is absent from the item view makes getView return null, and this call throws
        // NullPointerException.
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    /**
     * 设置View Background Drawable
     *
     * @param drawable drawable
     */
    public BaseRecyclerViewHolder setBackground(@IdRes int viewId, Drawable drawable) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(viewId), drawable}, this, changeQuickRedirect, false, 8020, new Class[]{int.class, Drawable.class}, BaseRecyclerViewHolder.class);
        if (result.isSupported)
            return (BaseRecyclerViewHolder) result.result;
        getView(viewId).setBackground(drawable);
        return this;
    }

    /**
     * 设置TextView text
     *
     * @param text 文案
     */
    public BaseRecyclerViewHolder setText(@IdRes int viewId, String text) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(viewId), text}, this, changeQuickRedirect, false, 8021, new Class[]{int.class, String.class}, BaseRecyclerViewHolder.class);
        if (result.isSupported)
            return (BaseRecyclerViewHolder) result.result;
        // The assignment infers T as TextView; if the id names a different kind of view,
        // ClassCastException is thrown here.
        TextView v = getView(viewId);
        v.setText(text);
        return this;
    }

    /**
     * 设置 TextView TextSize
     *
     * @param size text size
     */
    public BaseRecyclerViewHolder setTextSize(@IdRes int viewId, int size) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(viewId), new Integer(size)}, this, changeQuickRedirect, false, 8022, new Class[]{int.class, int.class}, BaseRecyclerViewHolder.class);
        if (result.isSupported)
            return (BaseRecyclerViewHolder) result.result;
        TextView v = getView(viewId);
        // The int widens to float, and TextView.setTextSize(float) reads it in scaled pixels (sp).
        v.setTextSize(size);
        return this;
    }

    /**
     * 设置View visibility
     *
     * @param visibility View visibility
     */
    public BaseRecyclerViewHolder setVisibility(@IdRes int viewId, @Visibility int visibility) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(viewId), new Integer(visibility)}, this, changeQuickRedirect, false, 8023, new Class[]{int.class, int.class}, BaseRecyclerViewHolder.class);
        if (result.isSupported)
            return (BaseRecyclerViewHolder) result.result;
        // Any value other than the three constants matches no case and changes nothing, yet the
        // holder is still returned.
        switch (visibility) {
            case VISIBLE:
                getView(viewId).setVisibility(VISIBLE);
                break;
            case INVISIBLE:
                getView(viewId).setVisibility(INVISIBLE);
                break;
            case GONE:
                getView(viewId).setVisibility(GONE);
                break;
        }
        return this;
    }

    /**
     * @param textColor 字体颜色值 Color.WHITE / 0xffffff
     */
    public BaseRecyclerViewHolder setTextColor(@IdRes int viewId, int textColor) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(viewId), new Integer(textColor)}, this, changeQuickRedirect, false, 8024, new Class[]{int.class, int.class}, BaseRecyclerViewHolder.class);
        if (result.isSupported)
            return (BaseRecyclerViewHolder) result.result;
        // textColor is an ARGB int, so the alpha byte counts: 0xFFFFFFFF is opaque white.
        TextView textView = getView(viewId);
        textView.setTextColor(textColor);
        return this;
    }
}
