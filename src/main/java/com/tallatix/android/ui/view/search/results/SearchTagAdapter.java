/*
 * Lists search suggestions, where each Tag row shows an icon, an optional colored type badge and
 * the tag name with keyword matches highlighted. setTags and clearTags replace the shared tags
 * list and trigger a full rebind. onBindViewHolder attaches the tap handler and then styles the
 * row. The keyword is read at bind time and setting it does not notify, so it must be set before
 * setTags to affect the rows. Taps go to a TagAdapter.OnItemClickListener with the position and
 * the tag read from tags at click time.
 */
package com.tallatix.android.ui.view.search.results;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.ui.widget.taglist.TagAdapter;
import com.tallatix.android.ui.widget.taglist.model.Tag;

import java.util.LinkedList;
import java.util.List;

public class SearchTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Cleared and refilled in place, never reassigned. LinkedList.get walks the list, so each bind
     * and each click costs time proportional to the position.
     */
    private LinkedList<Tag> tags = new LinkedList<>();
    /**
     * Called by every row tap without a null check, so setClickListener must run before a row can
     * be tapped.
     */
    private TagAdapter.OnItemClickListener clickListener;
    private String keyword;

    public SearchTagAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setTags(List<Tag> tags) {
        if(PatchProxy.proxy(new Object[]{tags},this,changeQuickRedirect,false,7540, new Class[]{List.class},Void.TYPE).isSupported){
        return;
    }
        this.tags.clear();
        // The list is cleared first, so null or empty input leaves no suggestions.
        if(tags != null && !tags.isEmpty()) {
            this.tags.addAll(tags);
        }
        notifyDataSetChanged();
    }

    public void clearTags() {
        if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7541, new Class[0],Void.TYPE).isSupported){
        return;
    }
        this.tags.clear();
        notifyDataSetChanged();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parent,viewType},this,changeQuickRedirect,false,7542,new Class[]{ViewGroup.class,Integer.TYPE},RecyclerView.ViewHolder.class);
        if(proxyResult.isSupported){
            return (RecyclerView.ViewHolder)proxyResult.result;
        }
        // Only one row layout exists, so viewType is ignored.
        return new TagViewHolder(inflater.inflate(R.layout.item_search_tip, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(PatchProxy.proxy(new Object[]{holder,position},this,changeQuickRedirect,false,7543, new Class[]{RecyclerView.ViewHolder.class,Integer.TYPE},Void.TYPE).isSupported){
        return;
    }
        Tag item = tags.get(position);
        TagViewHolder tagViewHolder = (TagViewHolder) holder;
        // Each bind attaches a new click lambda for this position before the row is styled.
        tagViewHolder.bind(position, clickListener);
        bindTag(tagViewHolder, item);
    }

    private void bindTag(TagViewHolder tagViewHolder, Tag item) {
        if(PatchProxy.proxy(new Object[]{tagViewHolder,item},this,changeQuickRedirect,false,7544, new Class[]{TagViewHolder.class,Tag.class},Void.TYPE).isSupported){
        return;
    }
        // A new rounded drawable is built for every bind, so one badge's color can never leak into
        // another row.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(AppUtils.dpToPx(5.0F));  //设置圆角的半径
        // Type 1 shows the author badge, type 5 the category badge and type 2 the tag badge, each
        // with its own color. Any other type hides the badge.
        if (item.getType() == 1) { //搜索作者
            tagViewHolder.iconView.setImageResource(R.drawable.icon_search_author);
            tagViewHolder.typeText.setText("作者");
            tagViewHolder.typeText.setVisibility(View.VISIBLE);
            gd.setColor(0xFFFEA738);  //背景颜色,颜色值为十六进制
            tagViewHolder.typeText.setBackground(gd);  //设置文本框的背景
        } else if (item.getType() == 5) { //搜索分类
            tagViewHolder.iconView.setImageResource(R.drawable.icon_search_tip);
            gd.setColor(0xFFFF6160);  //背景颜色
            tagViewHolder.typeText.setBackground(gd);
            tagViewHolder.typeText.setText("分类");
            tagViewHolder.typeText.setVisibility(View.VISIBLE);
        } else if (item.getType() == 2) { // 搜索标签
            tagViewHolder.iconView.setImageResource(R.drawable.icon_search_tip);
            gd.setColor(0xFF99C938);  //背景颜色
            tagViewHolder.typeText.setBackgroundDrawable(gd);
            tagViewHolder.typeText.setText("标签");
            tagViewHolder.typeText.setVisibility(View.VISIBLE);
        } else {
            tagViewHolder.iconView.setImageResource(R.drawable.icon_tip_search);
            tagViewHolder.typeText.setVisibility(View.GONE);
        }
        String tip = item.getName();
        SpannableString span = new SpannableString(tip);
        //查询出所有需要设置高亮的文字的位置，包括头和尾。
        if (!TextUtils.isEmpty(keyword)) {
            int start = 0;
            int index = tip.indexOf(keyword, start);
            while (index != -1) {
                span.setSpan(new ForegroundColorSpan(0xFF007AFF),
                        index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = index + 1;
                index = tip.indexOf(keyword, start);
            }
        }
        tagViewHolder.tipText.setText(span);
    }

    @Override
    public int getItemCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7545,new Class[0],Integer.TYPE);
        if(proxyResult.isSupported){
            return (int)proxyResult.result;
        }
        // Each tag in the list maps to exactly one row.
        return tags.size();
    }

    /**
     * A non-static inner class, so the click handler reads the adapter's current tags list.
     */
    private class TagViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private View rootView;
        private ImageView iconView;
        private TextView tipText, typeText;

        private int position;

        public TagViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.iconView = itemView.findViewById(R.id.icon_type);
            this.tipText = itemView.findViewById(R.id.text_tip);
            this.typeText = itemView.findViewById(R.id.text_type);
        }

        public void bind(int position, TagAdapter.OnItemClickListener clickListener) {
            if(PatchProxy.proxy(new Object[]{position,clickListener},this,changeQuickRedirect,false,7546, new Class[]{Integer.TYPE,TagAdapter.OnItemClickListener.class},Void.TYPE).isSupported){
            return;
        }
            this.position = position;
            // The range check always passes on the onBindViewHolder path, because
            // tags.get(position) has already succeeded there.
            if(tags.size() > position) {
                rootView.setOnClickListener(v-> onTagClick(clickListener, position, v));
            }

        }

        private void onTagClick(TagAdapter.OnItemClickListener clickListener, int position, View view) {
            if(PatchProxy.proxy(new Object[]{clickListener,position,view},this,changeQuickRedirect,false,7547, new Class[]{TagAdapter.OnItemClickListener.class,Integer.TYPE,View.class},Void.TYPE).isSupported){
            return;
        }
            // The tag is looked up at click time, so it reflects the list as of the last rebind.
            clickListener.onItemClick(position, tags.get(position));
        }
    }

    public void setClickListener(TagAdapter.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface TagClickListener {
        void onTagClick(int position, Tag tag);
    }
}
