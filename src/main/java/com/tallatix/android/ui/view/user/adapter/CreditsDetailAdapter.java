/*
 * A ListView adapter for the credits detail list that renders each CreditsListResultInfo's source,
 * income date and score into three TextViews of a reused row. setItems and appendItems copy into
 * the adapter's own list. replaceItems adopts the caller's list itself, so later setItems or
 * appendItems calls write into that caller's list. Every mutator ends with notifyDataSetChanged so
 * the ListView redraws.
 */
package com.tallatix.android.ui.view.user.adapter;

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
import com.tallatix.android.model.json.result.CreditsListResultInfo;

import java.util.ArrayList;
import java.util.List;

public class CreditsDetailAdapter extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private List<CreditsListResultInfo> items = new ArrayList<>();

    private LayoutInflater inflater;


    public CreditsDetailAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<CreditsListResultInfo> items) {
        if (PatchProxy.proxy(new Object[]{items}, this, changeQuickRedirect, false, 8032, new Class[]{List.class}, Void.TYPE).isSupported)
            return;
        // A null argument keeps the current items, but the list is still notified.
        if (items != null) {
            this.items.clear();
            // The incoming entries are copied, so later changes to the caller's list are not seen
            // until the next call.
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void appendItems(List<CreditsListResultInfo> items) {
        if (PatchProxy.proxy(new Object[]{items}, this, changeQuickRedirect, false, 8033, new Class[]{List.class}, Void.TYPE).isSupported)
            return;
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8034, new Class[0], Integer.TYPE);
        if (result.isSupported)
            return (Integer) result.result;
        // The catch returns 0 when items.size() throws, for example after replaceItems(null).
        try {
            return items.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        // Always null; getView reads the list directly rather than going through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across list changes.
        return position;
    }

    public void replaceItems(List<CreditsListResultInfo> items) {
        if (PatchProxy.proxy(new Object[]{items}, this, changeQuickRedirect, false, 8035, new Class[]{List.class}, Void.TYPE).isSupported)
            return;
        // The reference is stored without copying, and the adapter now shares this list with the
        // caller.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 8036, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (result.isSupported)
            return (View) result.result;
        DetailViewHolder holder = null;
        // A new row is inflated and its three TextViews are found once, then stored in the tag; a
        // recycled row gets its holder back from the tag.
        if (convertView == null) {
            holder = new DetailViewHolder();
            // With a null parent, the layout's root layout_* attributes are not applied to the
            // inflated row.
            convertView = inflater.inflate(R.layout.credits_detail_adapter, null);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_credits_detail_content);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_credits_detail_date);
            holder.countText = (TextView) convertView.findViewById(R.id.tv_credits_detail_count);
            convertView.setTag(holder);
        } else {
            holder = (DetailViewHolder) convertView.getTag();
        }
        CreditsListResultInfo item = items.get(position);
        // A null entry returns the row without setting any of its texts.
        if (item == null) {
            return convertView;
        }
        holder.contentText.setText(item.getSource());
        holder.dateText.setText(item.getIncomeDate());
        holder.countText.setText(item.getScore());
        return convertView;
    }

    /**
     * Plain fields that cache a row's views between getView calls.
     */
    private class DetailViewHolder {
        TextView dateText;
        TextView countText;
        TextView contentText;
    }
}
