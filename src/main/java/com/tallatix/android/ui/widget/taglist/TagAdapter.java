/*
 * Holds the displayed tags in order and without duplicates, and binds each one to a TagView
 * inflated from item_search_tag. addTag puts a new tag at the front, setTags replaces the whole
 * list keeping each tag's first occurrence, and clearTags empties it. Each edit that changes the
 * list calls notifyDataSetChanged, which is what TDTagView's count observer listens for. A click
 * on an item is routed through its TagViewHolder to the listener, along with the position and the
 * tag at that position.
 */
package com.tallatix.android.ui.widget.taglist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.ui.widget.taglist.model.Tag;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * 搜索的 Tag Adapter
 */

public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static ChangeQuickRedirect changeQuickRedirect;
    private LayoutInflater inflater;
    /**
     * Duplicates are judged by Tag's equals and hashCode, both here in contains and in
     * deduplicate's LinkedHashSet.
     */
    private LinkedList<Tag> tags = new LinkedList<>();
    private Context context;
    private OnItemClickListener itemClickListener;

    TagAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addTag(Tag tag) {
        if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 9400, new Class[]{Tag.class}, Void.TYPE).isSupported) {
            return;
        }
        // A tag already in the list changes nothing and sends no notification. For example, [B, C]
        // plus A becomes [A, B, C], and adding B afterwards leaves the list as it is.
        if (!tags.contains(tag)) {
            tags.add(0, tag);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置展示的 tags
     */
    public void setTags(List<Tag> tags) {
        if (PatchProxy.proxy(new Object[]{tags}, this, changeQuickRedirect, false, 9401, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // A deduplicated copy is built before this.tags is cleared, so the caller's list is only
        // read. For example, [A, B, A, C] becomes [A, B, C].
        LinkedList<Tag> noDuplicate = deduplicate(tags);
        this.tags.clear();
        this.tags.addAll(noDuplicate);
        notifyDataSetChanged();
    }

    /**
     * 清空标签
     */
    public void clearTags() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9402, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        tags.clear();
        notifyDataSetChanged(); //刷新RecyclerView
    }

    /**
     * 去重
     */
    private LinkedList<Tag> deduplicate(List<Tag> tags) {
        // This guard returns a value: a supported patch supplies the whole result list itself.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tags}, this, changeQuickRedirect, false, 9403, new Class[]{List.class}, LinkedList.class);
        if (result.isSupported) {
            return (LinkedList) result.result;
        }
        // LinkedHashSet keeps the first occurrence of each tag in its input order. A null list
        // throws at tags.size().
        LinkedHashSet<Tag> hashSet = new LinkedHashSet<>(tags.size());
        hashSet.addAll(tags);
        return new LinkedList<>(hashSet);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 9404, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        // attachToRoot is false because RecyclerView attaches item views itself. The layout's root
        // must be a TagView, since TagViewHolder casts it to one.
        View view = inflater.inflate(R.layout.item_search_tag, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 9405, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // On a LinkedList, get(position) walks the nodes, so its cost grows with the position.
        final Tag tag = tags.get(position);

        TagViewHolder tagHolder = (TagViewHolder) holder;
        // Each bind replaces the click handler, so a recycled view reports the position and
        // listener of its current binding.
        tagHolder.bind(position, itemClickListener);
        bindHolder(tagHolder, tag);
    }

    private void bindHolder(TagViewHolder holder, final Tag tag) {
        if (PatchProxy.proxy(new Object[]{holder, tag}, this, changeQuickRedirect, false, 9406, new Class[]{TagViewHolder.class, Tag.class}, Void.TYPE).isSupported) {
            return;
        }

        // The text comes from getSplitName; the type picks the icon and the colors in
        // TagView.setTagType.
        holder.tagView.setTagText(tag.getSplitName());
        holder.tagView.setTagType(tag.getType());
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9407, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return tags.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Tag tag);
    }

    /**
     * This is a non-static inner class so a click can read the adapter's current tags list.
     */
    private class TagViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;

        private View rootView;
        private TagView tagView;
        /**
         * Stored on each bind, but the click handler uses the position captured in its lambda
         * instead.
         */
        private int position;

        TagViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            tagView = (TagView) itemView;
        }

        public void bind(final int position, final OnItemClickListener listener) {
            if (PatchProxy.proxy(new Object[]{new Integer(position), listener}, this, changeQuickRedirect, false, 9408, new Class[]{Integer.TYPE, OnItemClickListener.class}, Void.TYPE).isSupported) {
                return;
            }
            this.position = position;
            rootView.setOnClickListener(v -> handleClick(listener, position, v));
        }

        private void handleClick(OnItemClickListener listener, int position, View v) {
            if (PatchProxy.proxy(new Object[]{listener, new Integer(position), v}, this, changeQuickRedirect, false, 9409, new Class[]{OnItemClickListener.class, Integer.TYPE, View.class}, Void.TYPE).isSupported) {
                return;
            }
            // The tag is looked up at click time, not at bind time. The listener is called without
            // a null check, so setOnItemClickListener must be called before any tag is clicked.
            listener.onItemClick(position, tags.get(position));
        }
    }

}
