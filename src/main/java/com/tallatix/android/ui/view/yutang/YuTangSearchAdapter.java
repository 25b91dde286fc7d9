/*
 * Binds search results to list rows, one row per result, each showing the question text, an
 * optional answer excerpt, answer and follow counts, and a row of tag chips. getView reuses
 * recycled rows through ViewHolder and colours the first match of the current keyword in the
 * question text through highlightKeyword. It draws each tag with a rounded border from
 * createTagBackground, using the accent colour when the tag equals the keyword. setKeyword only
 * stores the keyword, so rows pick it up the next time they are bound.
 */
package com.tallatix.android.ui.view.yutang;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.model.json.result.YuTangSearchResult;

import java.util.ArrayList;
import java.util.List;

public class YuTangSearchAdapter extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    Context context;
    /**
     * The constructor replaces this with the list it is given and keeps that same list object, so
     * later changes the caller makes to it show once the list view is refreshed.
     */
    List<YuTangSearchResult.SearchResult> results = new ArrayList<>();
    /**
     * Null or empty turns highlighting off; any other value is matched case-sensitively against
     * both the question text and the tags.
     */
    String keyword;

    public YuTangSearchAdapter(Context context, List<YuTangSearchResult.SearchResult> results) {
        this.context = context;
        this.results = results;
    }

    @Override
    public int getCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8399, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 8400, new Class[]{Integer.TYPE}, Object.class);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 8401, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        ViewHolder holder;
        View view = convertView;
        // A new row inflates its layout and looks up its children once; a recycled row gets its
        // holder back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.yutang_search_adapter, null);
            holder.titleView = (TextView) view.findViewById(R.id.yutang_search_result_title);
            holder.contentView = (TextView) view.findViewById(R.id.yutang_search_result_content_text);
            holder.answerCountView = (TextView) view.findViewById(R.id.yutang_search_result_answerCount);
            holder.followCountView = (TextView) view.findViewById(R.id.yutang_search_result_followCount);
            holder.labelsLayout = (LinearLayout) view.findViewById(R.id.yutang_search_result_labels);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 如果有关键字要变色 如果没有关键字，不变色
        if (!TextUtils.isEmpty(keyword)) {
            String questionTitle = results.get(position).getContent();
            // contains and indexOf are case-sensitive, and only the first match is coloured: for
            // "how to read" with keyword "read", start is 7 and end is 11.
            if (questionTitle.contains(keyword)) {
                int color = context.getResources().getColor(R.color.comm_button_style1_default);
                int start = questionTitle.indexOf(keyword);
                int end = start + keyword.length();
                highlightKeyword(questionTitle, color, start, end, holder.titleView);
            } else {
                holder.titleView.setText(results.get(position).getContent());
            }
        } else {
            holder.titleView.setText(results.get(position).getContent());
        }
        // Null or empty answer text hides the excerpt with GONE so it takes no space; VISIBLE has
        // to be set again, because the row may be recycled from one that hid it.
        if (results.get(position).getAnswerContent() == null || results.get(position).getAnswerContent().length() == 0) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(results.get(position).getAnswerContent());
        }
        // Appending "" turns the count into a String; passing the int itself to setText would be
        // read as a string resource id.
        holder.answerCountView.setText(results.get(position).getAnswerCount() + "");
        holder.followCountView.setText(results.get(position).getFollowCount() + "");
        // A recycled row still holds the previous result's chips, so they are cleared before the
        // new ones are added.
        holder.labelsLayout.removeAllViews();
        if (results.get(position).getLabels() != null && results.get(position).getLabels().size() > 0) {
            for (String label : results.get(position).getLabels()) {
                TextView labelView = new TextView(context);
                // Each chip is 15 dp tall with wrap width; the left margin of 5 is in raw pixels,
                // while the height and padding go through dpToPx.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(15.0F));
                params.gravity = Gravity.CENTER;
                params.setMargins(5, 0, 0, 0);
                labelView.setGravity(Gravity.CENTER);
                labelView.setLayoutParams(params);
                labelView.setPadding(AppUtils.dpToPx(7.0F), 0, AppUtils.dpToPx(7.0F), 0);
                // setTextSize(float) reads 9 as sp.
                labelView.setTextSize(9);
                if (!TextUtils.isEmpty(keyword)) {
                    // Exact, case-sensitive equality with the keyword gives the accent colour for
                    // text and border; every other tag gets grey text and a light grey border, all
                    // on a white fill with 3 dp corners and a 0.5 dp stroke.
                    if (label.equals(keyword)) {
                        labelView.setTextColor(ContextCompat.getColor(context, R.color.comm_color));
                        ViewCompat.setBackground(labelView, createTagBackground(3, 0.5f, Color.parseColor("#ffffff"), ContextCompat.getColor(context, R.color.comm_color)));
                    } else {
                        labelView.setTextColor(Color.parseColor("#999999"));
                        ViewCompat.setBackground(labelView, createTagBackground(3, 0.5f, Color.parseColor("#ffffff"), Color.parseColor("#c5c5c5")));
                    }
                } else {
                    labelView.setTextColor(Color.parseColor("#999999"));
                    ViewCompat.setBackground(labelView, createTagBackground(3, 0.5f, Color.parseColor("#ffffff"), Color.parseColor("#c5c5c5")));
                }
                labelView.setText(label);
                holder.labelsLayout.addView(labelView);
            }
        }
        return view;
    }

    /**
     * 标签背景
     *
     * @param radius   圆角
     * @param stroke   边框的粗细
     * @param color    背景色
     * @param colorStr 边框的颜色
     * @return 对应的背景图片
     */
    public GradientDrawable createTagBackground(int radius, float stroke, int color, int colorStr) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(radius), new Float(stroke), new Integer(color), new Integer(colorStr)}, this, changeQuickRedirect, false, 8402, new Class[]{Integer.TYPE, Float.TYPE, Integer.TYPE, Integer.TYPE}, GradientDrawable.class);
        if (proxyResult.isSupported) {
            return (GradientDrawable) proxyResult.result;
        }
        // radius and stroke are in dp and go through AppUtils.dpToPx, so the 3 and 0.5f from
        // getView scale with screen density.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(AppUtils.dpToPx((float) radius));
        gradientDrawable.setColor(color);
        gradientDrawable.setStroke(AppUtils.dpToPx(stroke), colorStr);
        return gradientDrawable;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * start and end must satisfy 0 ≤ start ≤ end ≤ content.length(), otherwise setSpan throws.
     * Exclusive bounds mean text inserted at either edge does not take the color.
     */
    public void highlightKeyword(String content, int color, int start, int end, TextView text) {
        if (PatchProxy.proxy(new Object[]{content, new Integer(color), new Integer(start), new Integer(end), text}, this, changeQuickRedirect, false, 8403, new Class[]{String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, TextView.class}, Void.TYPE).isSupported) {
            return;
        }
        // A new SpannableString on each call replaces the earlier text, so a recycled TextView
        // never keeps a previous row's highlight.
        SpannableString builder = new SpannableString(content);
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(builder);
    }

    /**
     * Holds the five child views found when a row is inflated; it is stored as the row's tag so
     * recycled rows skip findViewById.
     */
    static class ViewHolder {

        TextView titleView;

        TextView contentView;

        TextView answerCountView;

        TextView followCountView;

        LinearLayout labelsLayout;

    }

}
