/*
 * Shows recharge amount choices, one row per RechargeMoneyInfo, with an optional marker image, a
 * label, a gift line and a price. The constructor keeps the caller's list, and getItem reads it
 * through getMoneyInfo. getCount, getMoneyInfo and getView first ask PatchProxy.proxy and return
 * its result when it reports isSupported. getView recycles rows by holder tag and styles the gift
 * line by whether its text contains a fixed marker word.
 */
package com.tallatix.android.ui.view.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.model.json.RechargeMoneyInfo;

import java.util.ArrayList;
import java.util.List;

public class RechargeMoneyAdapter extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Kept for ContextCompat.getColor when the gift line's text color is chosen.
     */
    private Context context;
    private LayoutInflater inflater;
    public Object getItem(int i) {
        return getMoneyInfo(i);
    }
    private List<RechargeMoneyInfo> items = new ArrayList();



    public RechargeMoneyAdapter(Context context, List<RechargeMoneyInfo> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The caller's list itself is stored, replacing the empty list the field started with.
        this.items = list;
    }

    /**
     * An exception from size(), such as one caused by a null list, is caught and yields zero rows.
     */
    public int getCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8061, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }

        try {
            return this.items.size();

        } catch (Exception unused) {
            return 0;
        }
    }

    public long getItemId(int i) {
        return (long) i;
    }

    /**
     * Has no exception handling, so an index outside the list throws to the caller, and getItem
     * behaves the same way.
     */
    public RechargeMoneyInfo getMoneyInfo(int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 8062, new Class[]{Integer.TYPE}, RechargeMoneyInfo.class);
        if (proxy.isSupported) {
            return (RechargeMoneyInfo) proxy.result;
        }
        return this.items.get(i);
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        RechargeMoneyViewHolder moneyViewHolder;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i), view, viewGroup}, this, changeQuickRedirect, false, 8063, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        // A null view causes a row to be inflated with its four child views cached in a tagged
        // holder; otherwise the cached holder is reused.
        if (view == null){
            moneyViewHolder = new RechargeMoneyViewHolder();
            view = inflater.inflate(R.layout.recharge_money_list_item,null);
            moneyViewHolder.firstView = view.findViewById(R.id.recharge_money_item_first_iv);
            moneyViewHolder.nameView = view.findViewById(R.id.recharge_money_item_name_tv);
            moneyViewHolder.tipView = view.findViewById(R.id.recharge_money_item_tip_tv);
            moneyViewHolder.priceView = view.findViewById(R.id.recharge_money_item_tv);
            view.setTag(moneyViewHolder);
        }
        else{
            moneyViewHolder = (RechargeMoneyViewHolder) view.getTag();
        }
        RechargeMoneyInfo moneyInfo = items.get(i);
        // This flag drives three styling choices for the gift line below: its background, its
        // horizontal padding and its text color.
        boolean contains = moneyInfo.getGiftTaquan().contains("会员");
        // This is an exact string match, so money "0.01" shows the marker image while "0.010" or
        // "1" hides it; both branches set visibility so a recycled row never keeps the image.
        if (moneyInfo.getMoney().equals("0.01")){
            moneyViewHolder.firstView.setVisibility(View.VISIBLE);
        }else{
            moneyViewHolder.firstView.setVisibility(View.GONE);
        }
        moneyViewHolder.nameView.setText(moneyInfo.getShowText());
        moneyViewHolder.tipView.setBackgroundResource(contains?R.drawable.recharge_money_send_member_bg:R.color.transparent);
        // Padding is in pixels: 10 on the left and right with the member background, 0 otherwise,
        // and 0 on top and bottom in both cases.
        moneyViewHolder.tipView.setPadding(contains?10:0,0,contains?10:0,0);
        moneyViewHolder.tipView.setTextColor(ContextCompat.getColor(context,contains?R.color.recharge_money_send_member:R.color.book_order_price));
        moneyViewHolder.tipView.setText(moneyInfo.getGiftTaquan());
        // The amount string is shown as it is, followed by a fixed unit suffix.
        moneyViewHolder.priceView.setText(moneyInfo.getMoney()+"元");
        return view;
    }
    class RechargeMoneyViewHolder{
        ImageView firstView;
        TextView nameView;
        TextView tipView;
        TextView priceView;
    }
}
