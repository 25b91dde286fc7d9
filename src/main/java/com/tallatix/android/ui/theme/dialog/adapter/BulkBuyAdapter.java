/*
 * Feeds a grid of bulk-purchase buttons from a list of BookBulkBuyButtonInfo, highlighting one
 * selected cell and optionally showing a secondary label on each. getView reuses cells through a
 * tag-held GridItemHolder and restyles every cell on each bind. setSelectedPosition stores the new
 * index and calls notifyDataSetChanged, which redraws all cells against it.
 */
package com.tallatix.android.ui.theme.dialog.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.model.json.BookBulkBuyButtonInfo;
import com.tallatix.android.ui.widget.RoteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍批量购买按钮的适配器
 */
public class BulkBuyAdapter extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private LayoutInflater inflater;
    /**
     * 显示的项
     */
    private List<BookBulkBuyButtonInfo> items = new ArrayList<>();
    /**
     * 当前点击选择的位置
     */
    private int selectedPosition;
    /**
     * 是否隐藏副标题
     */
    private boolean hideSubText;

    /**
     * 带参构造
     *
     * @param context     当前上下文
     * @param dataList    数据列表
     * @param hideSubText 是否隐藏副标题
     */
    public BulkBuyAdapter(Context context, List<BookBulkBuyButtonInfo> dataList, boolean hideSubText) {
        // selectedPosition is not set here, so it starts at 0 and the first cell is drawn as
        // selected until setSelectedPosition is called.
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list by reference in place of the initial empty list. A null dataList
        // makes getCount report 0, while getButtonInfo and getView would throw.
        this.items = dataList;
        this.hideSubText = hideSubText;
    }

    @Override
    public int getCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4400, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported)
            return (Integer) proxyResult.result;
        // The catch turns a null list into an empty grid instead of a crash.
        try {
            return items.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Delegates to getButtonInfo, so a patch on that method covers this call too.
        return getButtonInfo(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id changes when the list is reordered.
        return position;
    }

    /**
     * @param position 第几个
     */
    public BookBulkBuyButtonInfo getButtonInfo(int position) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 4401, new Class[]{int.class}, BookBulkBuyButtonInfo.class);
        if (proxyResult.isSupported)
            return (BookBulkBuyButtonInfo) proxyResult.result;
        // No range check: an index outside 0..size-1 throws IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position, convertView, parent}, this, changeQuickRedirect, false, 4402, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (proxyResult.isSupported)
            return (View) proxyResult.result;
        GridItemHolder holder;
        if (convertView == null) {
            holder = new GridItemHolder();
            // Inflated with a null parent, so the layout params on the item layout's root are
            // ignored and the grid applies its own.
            convertView = inflater.inflate(R.layout.dialog_bookbulkbuy_grid_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.dialog_book_bulkbuy_grid_item_btn);
            holder.supTextView = (RoteTextView) convertView.findViewById(R.id.dialog_book_bulkbuy_grid_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }

        BookBulkBuyButtonInfo buyButtonInfo = items.get(position);
        // A null entry returns the view as it is, so a recycled view still shows whatever cell it
        // displayed last.
        if (buyButtonInfo == null) {
            return convertView;
        }

        // Both branches set the background and the text color, which resets recycled cells; for
        // example, after setSelectedPosition(2), cell 2 gets bookbulkbuy_button_border and every
        // other cell gets dialog_bookbulkbuy_num_border.
        if (position == selectedPosition) {
            holder.textView.setBackgroundResource(R.drawable.bookbulkbuy_button_border);
            holder.textView.setTextColor(context.getResources().getColor(R.color.comm_color));
        } else {
            holder.textView.setBackgroundResource(R.drawable.dialog_bookbulkbuy_num_border);
            holder.textView.setTextColor(context.getResources().getColor(R.color.comm_text_h1_color));
        }
        holder.textView.setText(buyButtonInfo.getText());

        // The secondary label shows only when it has text and hideSubText is false; otherwise it
        // is GONE and takes no space.
        if (TextUtils.isEmpty(buyButtonInfo.getSupText()) || hideSubText) {
            holder.supTextView.setVisibility(View.GONE);
        } else {
            holder.supTextView.setVisibility(View.VISIBLE);
            holder.supTextView.setText(buyButtonInfo.getSupText());
        }
        return convertView;
    }

    /**
     * 设置点击项的位置
     *
     * @param position 点击项值
     */
    public void setSelectedPosition(int position) {
        if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 4403, new Class[]{int.class}, Void.TYPE).isSupported)
            return;
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * 网格项的视图持有者
     */
    private class GridItemHolder {
        /**
         * 最上面的文字
         */
        TextView textView;

        /**
         * 附属文字
         */
        RoteTextView supTextView;
    }
}
