/*
 * Supplies a single-choice list in which each row shows a label and a selection icon. The row at
 * selectedIndex gets the singlebutton_h_w drawable and every other row gets singlebutton. Rows are
 * reused through a SingleItemHolder kept in the view's tag. No method here changes the selection
 * after construction.
 */
package com.tallatix.android.ui.theme.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;

public class SingleChoiceAdapter extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 存储的标记文字数组
     */
    private String[] labels;
    /**
     * 布局——是一个打气筒
     */
    private LayoutInflater inflater;
    /**
     * 选中第几个
     */
    private int selectedIndex = 0;

    public SingleChoiceAdapter(Context context, String[] labels, int index) {
        this.inflater = LayoutInflater.from(context);
        this.labels = labels;
        // index is not range-checked; a value outside 0..length-1, such as -1, leaves every row
        // with the singlebutton drawable.
        selectedIndex = index;
    }

    @Override
    public int getCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4406, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported)
            return (Integer) proxyResult.result;
        // Both arguments are the same value, so this is just labels.length; a null array throws
        // NullPointerException.
        return Math.min(labels.length, labels.length);
    }

    @Override
    public Object getItem(int position) {
        // Wraps the index: with 3 labels, position 4 returns labels[1]; an empty array makes the
        // modulo throw ArithmeticException.
        return labels[position % labels.length];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position, convertView, parent}, this, changeQuickRedirect, false, 4407, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (proxyResult.isSupported)
            return (View) proxyResult.result;
        SingleItemHolder holder;
        if (convertView == null) {
            holder = new SingleItemHolder();
            convertView = inflater.inflate(R.layout.dialog_listview_single_adapter, null);
            holder.labelView = (TextView) convertView.findViewById(R.id.dialog_listview_single_adapter_tv_setting);
            holder.iconView = (ImageView) convertView.findViewById(R.id.dialog_listview_single_adapter_iv_setting);
            convertView.setTag(holder);
        } else {
            holder = (SingleItemHolder) convertView.getTag();
        }
        holder.labelView.setText(labels[position]);
        // Setting the drawable in both branches keeps a recycled row from carrying a stale icon;
        // for example, with index 1, only row 1 shows singlebutton_h_w.
        if (selectedIndex == position) {
            holder.iconView.setImageResource(R.drawable.singlebutton_h_w);
        } else {
            holder.iconView.setImageResource(R.drawable.singlebutton);
        }
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * 单选 ItemView
     */
    private class SingleItemHolder {
        /**
         * 文字提示标签
         */
        TextView labelView;
        /**
         * 是否选中
         */
        ImageView iconView;
    }
}
