/*
 * A RecyclerView adapter base that routes item creation and binding through hooks that subclasses
 * fill in. By default getItemViewType asks getLayoutRes for a layout resource id and uses that id
 * itself as the view type. createItemHolder then inflates that id into a BaseRecyclerViewHolder.
 * bindViewHolder may attach a click listener that forwards to onItemClick, then hands the row to
 * bindItem. Most methods first ask the Robust PatchProxy whether a patch handles them, and return
 * the patched result when it does.
 */
package com.tallatix.android.ui.view.user.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * Robust redirect read by every PatchProxy.proxy call in this class; subclasses declare their
     * own field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast requires every holder to come from createItemHolder; any other ViewHolder type
        // throws ClassCastException here.
        this.bindViewHolder((BaseRecyclerViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemHolder(parent, viewType);
    }

    public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // When the patch supports this method, its holder is returned and nothing is inflated.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 8014, new Class[]{ViewGroup.class, int.class}, BaseRecyclerViewHolder.class);
        if (result.isSupported)
            return (BaseRecyclerViewHolder) result.result;
        // viewType is inflated directly as a layout id, which matches the default getItemViewType;
        // attachToRoot is false because RecyclerView attaches the view itself.
        return new BaseRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }


    public abstract int getLayoutRes(int viewType);

    /**
     * 是否支持子项点击事件
     *
     * @return true 支持; false 不支持
     */
    public abstract boolean isClickEnabled();

    public void bindViewHolder(final BaseRecyclerViewHolder viewHolder, final int position) {
        if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(position)}, this, changeQuickRedirect, false, 8015, new Class[]{BaseRecyclerViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported)
            return;
        // With isClickEnabled false, nothing is set or cleared here, so the item view keeps
        // whatever listener it already has.
        if (isClickEnabled()) {
            viewHolder.getItemView().setClickable(true);
            // The listener reads the holder's current adapter position when clicked.
            viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8017, new Class[]{View.class}, Void.TYPE).isSupported)
                        return;
                    // The position is read at click time rather than captured at bind time, so
                    // clicks stay correct after inserts or removals; NO_POSITION means the holder
                    // is no longer bound to an item, and the click is dropped.
                    int currentPosition = viewHolder.getAdapterPosition();
                    if (currentPosition == RecyclerView.NO_POSITION)
                        return;
                    onItemClick(view, currentPosition);
                }
            });
        }
        // item数据绑定
        bindItem(viewHolder, position);
    }


    public abstract void bindItem(BaseRecyclerViewHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 8016, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported)
            return (Integer) result.result;
        // The position is passed into getLayoutRes, so a subclass that keeps this method receives
        // a position there, not a view type.
        return getLayoutRes(position);
    }

    // -------------------------- 点击事件 --------------------------------------

    public void onItemClick(View v, int position) {

    }

}
