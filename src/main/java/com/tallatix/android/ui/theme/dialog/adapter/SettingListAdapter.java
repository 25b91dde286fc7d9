/*
 * Supplies a list of plain text rows, one per label string. Each row is inflated from
 * dialog_listview_adapter and reused through a SettingItemHolder kept in the view's tag. The row
 * count is the array length, and getView reads the label at the same index as the row.
 */
package com.tallatix.android.ui.theme.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;

public class SettingListAdapter extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private LayoutInflater inflater;
    private String[] labels;

    public SettingListAdapter(Context context, String[] labels) {
        this.inflater = LayoutInflater.from(context);
        this.labels = labels;
    }

    @Override
    public int getCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4404, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported)
            return (Integer) proxyResult.result;
        // Both arguments are the same value, so this is just labels.length; a null array throws
        // NullPointerException.
        return Math.min(labels.length, labels.length);
    }

    @Override
    public Object getItem(int position) {
        // The modulo wraps the index: with 5 labels, position 7 returns labels[2], while in-range
        // positions map to themselves. An empty array makes the modulo throw ArithmeticException.
        return labels[position % labels.length];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position, convertView, parent}, this, changeQuickRedirect, false, 4405, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (proxyResult.isSupported)
            return (View) proxyResult.result;
        SettingItemHolder holder;
        if (convertView == null) {
            holder = new SettingItemHolder();
            // Inflated with a null parent, so the list applies its own layout params to the row.
            convertView = inflater.inflate(R.layout.dialog_listview_adapter, null);
            holder.labelView = (TextView) convertView.findViewById(R.id.dialog_listview_adapter_tv_setting);
            convertView.setTag(holder);
        } else {
            holder = (SettingItemHolder) convertView.getTag();
        }
        // Unlike getItem, this indexes directly, so only positions 0..length-1 work here.
        holder.labelView.setText(labels[position]);
        convertView.setTag(holder);
        return convertView;

    }

    /**
     * 列表项的视图持有者
     */
    private class SettingItemHolder {
        /**
         * 标签提示文字
         */
        TextView labelView;
    }
}
