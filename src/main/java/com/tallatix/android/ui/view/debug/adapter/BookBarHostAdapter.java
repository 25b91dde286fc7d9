/*
 * Feeds an AdapterView with one row per HostBean, showing the host and its numeric code, and marks
 * the row whose host equals the resolved book-bar host with "(Current)". getView builds each row
 * or reuses a recycled one through a holder kept in the view's tag. getCount and getItem read the
 * same list passed to the constructor and fall back to 0 or null when the read throws, as with a
 * null list.
 */
package com.tallatix.android.ui.view.debug.adapter;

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
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.model.json.HostBean;

import java.util.List;

/**
 * 书吧域名列表适配器
 */
public class BookBarHostAdapter extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private List<HostBean> hosts;
    private LayoutInflater inflater;

    /**
     * The list is kept by reference, so changes the caller makes to it appear on the adapter's
     * next refresh.
     */
    public BookBarHostAdapter(Context context, List<HostBean> infos) {
        this.context = context;
        this.hosts = infos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5876, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        try {
            return hosts.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5877, new Class[]{Integer.TYPE}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        try {
            return hosts.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 5878, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        BookBarHostViewHolder holder = null;
        // A new row inflates the layout and caches its two TextViews in a holder stored as the
        // tag; a recycled row gets its holder back from the tag, so findViewById runs once per row
        // view.
        if (convertView == null) {
            holder = new BookBarHostViewHolder();
            convertView = inflater.inflate(R.layout.webworkdebug_bookbarhost_item, null);
            holder.hostText = (TextView) convertView.findViewById(R.id.tv_webworkdebug_bookbarhost);
            holder.stateText = (TextView) convertView.findViewById(R.id.tv_webworkdebug_bookbarhost_state);
            convertView.setTag(holder);
        } else {
            holder = (BookBarHostViewHolder) convertView.getTag();
        }
        HostBean hostInfo = hosts.get(position);
        if (!TextUtils.isEmpty(hostInfo.getHost())) {
            // The configured book-bar address is cut down to its host and resolved through the
            // host config, and only an exact string match with this item's host gets the suffix.
            if (ApplicationData.instance.getHostConfig().resolveHost(AppUtils.extractHost(AppUtils.getStringById(R.string.bookBarAddress))).equals(hostInfo.getHost())) {
                holder.hostText.setText(hostInfo.getHost() + "(Current)");
            } else {
                holder.hostText.setText(hostInfo.getHost());
            }

        } else {
            // Placeholder text shown when the item has no host.
            holder.hostText.setText("空");
        }
        // Concatenating with an empty string turns the code into text whatever its type.
        holder.stateText.setText(hostInfo.getCode() + "");
        return convertView;
    }

    /**
     * Keeps a row's two TextViews so that recycled rows skip the view lookups.
     */
    private class BookBarHostViewHolder {
        TextView hostText;
        TextView stateText;
    }
}
