/*
 * Shows a list of recharge channels, one row per RechargeMainInfo, each with an icon and a name
 * chosen from the entry's type code plus the entry's own info text. The list is handed in once
 * through the constructor and held as given, and no method here replaces it. getItem goes through
 * getMainInfo, so both read the same list. getCount, getMainInfo and getView first ask
 * PatchProxy.proxy and return its result when it reports isSupported. getView recycles rows
 * through a tagged holder and rewrites every field each time.
 */
package com.tallatix.android.ui.view.user.adapter;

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
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.model.json.RechargeMainInfo;

import java.util.ArrayList;
import java.util.List;

public class RechargeMainAdapter extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Built once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater inflater;
    /**
     * Routes through getMainInfo, so a redirect on getMainInfo also covers getItem.
     */
    public Object getItem(int i) {
        return getMainInfo(i);
    }
    /**
     * The constructor overwrites this initial empty list with the caller's list reference, so
     * later edits to that list appear at the next refresh.
     */
    private List<RechargeMainInfo> items = new ArrayList();


    public RechargeMainAdapter(Context context, List<RechargeMainInfo> list) {
        inflater = LayoutInflater.from(context);
        this.items = list;
    }

    /**
     * Any exception from size(), such as one caused by a null list passed to the constructor, is
     * caught and reported as zero rows, so the widget shows an empty list rather than failing.
     */
    public int getCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8058, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        try {
            return this.items.size();

        } catch (Exception unused) {
            return 0;
        }
    }

    /**
     * Ids equal positions, so an id is not tied to a particular channel.
     */
    public long getItemId(int i) {
        return (long) i;
    }

    /**
     * Unlike getCount, this has no exception handling, so a bad index or a null list throws to the
     * caller, and getItem behaves the same way.
     */
    public RechargeMainInfo getMainInfo(int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 8059, new Class[]{Integer.TYPE}, RechargeMainInfo.class);
        if (proxy.isSupported) {
            return (RechargeMainInfo) proxy.result;
        }
        return this.items.get(i);
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        RechargeMainViewHolder rechargeMainViewHolder;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i), view, viewGroup}, this, changeQuickRedirect, false, 8060, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;

        }
        // With no recycled row, the layout is inflated and its three child views are cached in a
        // holder set as the tag; a recycled row hands back its holder from the tag.
        if (view == null) {
            rechargeMainViewHolder = new RechargeMainViewHolder();
            view = inflater.inflate(R.layout.recharge_main_list_item,null);
            rechargeMainViewHolder.iconView = view.findViewById(R.id.recharge_main_item_name_iv);
            rechargeMainViewHolder.nameView = view.findViewById(R.id.recharge_main_item_name_tv);
            rechargeMainViewHolder.infoView = view.findViewById(R.id.recharge_main_item_info_tv);
            view.setTag(rechargeMainViewHolder);
        } else{
            rechargeMainViewHolder = (RechargeMainViewHolder) view.getTag();
        }
        // A null entry returns the view with its icon and text cleared.
        RechargeMainInfo mainInfo = this.items.get(i);
        if (mainInfo == null){
            rechargeMainViewHolder.iconView.setBackgroundResource(0);
            rechargeMainViewHolder.nameView.setText("");
            rechargeMainViewHolder.infoView.setText("");
            return view;
        }
        // Only the listed type codes set an icon and name. Any other code clears them, while the
        // info text is still set.
        switch (mainInfo.getType()){
            // Each listed code pairs one drawable with one string resource; for example, type 6001
            // gets the recharge_main_alipay background and the recharge_main_type_alipay text.
            case 101:
                rechargeMainViewHolder.iconView.setBackgroundResource(R.drawable.recharge_main_rechargecard);
                rechargeMainViewHolder.nameView.setText(AppUtils.getStringById(R.string.recharge_main_type_rechargcard));
                break;
            case 102:
                rechargeMainViewHolder.iconView.setBackgroundResource(R.drawable.recharge_main_gamecard);
                rechargeMainViewHolder.nameView.setText(AppUtils.getStringById(R.string.recharge_main_type_gamecard));
                break;
            case 136:
                rechargeMainViewHolder.iconView.setBackgroundResource(R.drawable.recharge_main_message);
                rechargeMainViewHolder.nameView.setText(AppUtils.getStringById(R.string.recharge_main_type_message));
                break;
            case 2031:
                rechargeMainViewHolder.iconView.setBackgroundResource(R.drawable.recharge_main_bank);
                rechargeMainViewHolder.nameView.setText(AppUtils.getStringById(R.string.recharge_main_type_bank));
                break;
            case 3011:
                rechargeMainViewHolder.iconView.setBackgroundResource(R.drawable.recharge_main_qq);
                rechargeMainViewHolder.nameView.setText(AppUtils.getStringById(R.string.recharge_main_type_qqpay));
                break;
            case 6001:
                rechargeMainViewHolder.iconView.setBackgroundResource(R.drawable.recharge_main_alipay);
                rechargeMainViewHolder.nameView.setText(AppUtils.getStringById(R.string.recharge_main_type_alipay));
                break;
            case 6004:
                rechargeMainViewHolder.iconView.setBackgroundResource(R.drawable.recharge_main_wechat);
                rechargeMainViewHolder.nameView.setText(AppUtils.getStringById(R.string.recharge_main_type_wechat));
                break;
            // Clearing here matters because a recycled row would otherwise keep the icon and name
            // of the channel it showed before.
            default:
                rechargeMainViewHolder.iconView.setBackgroundResource(0);
                rechargeMainViewHolder.nameView.setText("");
                break;
        }
        // The info text comes from the entry whatever the type, so an unlisted code still shows
        // its info next to a blank name and no icon.
        rechargeMainViewHolder.infoView.setText(mainInfo.getInfotext());
        return view;
    }
    /**
     * Holds the three child views of one row; as a non-static inner class, each instance also
     * keeps a reference to its adapter.
     */
    class RechargeMainViewHolder{
        ImageView iconView;
        TextView nameView;
        TextView infoView;
    }
}
