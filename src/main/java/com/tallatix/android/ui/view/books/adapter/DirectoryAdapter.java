/*
 * Backs a chapter list like the book directory adapter, but styles each visible row by whether its
 * content is available locally. A non-serial book whose download is finished, or a chapter that
 * FileUtils reports as recorded for this book, goes through updateItemStyle. That method shows the
 * download label and highlights the current chapter. Any other chapter is styled by its status,
 * and status -1 adds a lock icon. A tap on a row reports an event, opens the reader at that
 * chapter and finishes the hosting activity. Each proxied method returns the PatchProxy result
 * when it is supported and skips its own body.
 */
package com.tallatix.android.ui.view.books.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.json.result.DirectoryResultInfo;
import com.tallatix.android.ui.view.reader.BookActivity;

import java.util.ArrayList;
import java.util.List;

public class DirectoryAdapter extends BaseAdapter {
    /**
     * Static redirect passed to every PatchProxy.proxy call here; getItemId has no such check.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private String bookId = "";
    /**
     * Owned list whose contents only setChapters replaces.
     */
    private List<DirectoryResultInfo> chapters = new ArrayList<>();
    private int currentChapterNum;
    private LayoutInflater inflater;
    private Activity activity;

    public DirectoryAdapter(Activity activity, String bookId, String bookActualName, int currentChapterNum) {
        this.context = ApplicationData.instance;
        this.inflater = LayoutInflater.from(this.context);
        this.bookId = bookId;
        this.currentChapterNum = currentChapterNum;
        this.activity = activity;

    }

    /**
     * Replaces the rows with a copy of the given entries and refreshes the list. A null list
     * throws after the current rows are cleared.
     */
    public void setChapters(List<DirectoryResultInfo> chapters) {
        if (PatchProxy.proxy(new Object[]{chapters}, this, changeQuickRedirect, false, 5375, new Class[]{List.class}, Void.TYPE).isSupported)
            return;
        this.chapters.clear();
        this.chapters.addAll(chapters);

        notifyDataSetChanged();
    }

    public int getCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5376, new Class[0], Integer.TYPE);
        if (proxy.isSupported)
            return ((Integer) proxy.result).intValue();
        // An empty list gives zero rows.
        if (this.chapters != null)
            return this.chapters.size();
        return 0;
    }

    public Object getItem(int position) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 5377, new Class[]{int.class}, Object.class);
        if (proxy.isSupported)
            return proxy.result;
        // A position outside the list throws IndexOutOfBoundsException.
        return this.chapters.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(position), convertView, parent}, this, changeQuickRedirect, false, 5378, new Class[]{int.class, View.class, ViewGroup.class}, View.class);
        if (proxy.isSupported)
            return (View) proxy.result;
        ViewHolder holder = null;
        View view = convertView;
        // Inflates and caches the row views once per new view and keeps the holder in the tag for
        // recycling.
        if (view == null) {
            holder = new ViewHolder();
            view = this.inflater.inflate(R.layout.bookdirectory_adapter, null);
            holder.downText = (TextView) view.findViewById(R.id.bookdirectory_adapter_tv_down);
            holder.contentText = (TextView) view.findViewById(R.id.bookdirectory_adapter_tv_content);
            holder.vipIcon = (ImageView) view.findViewById(R.id.bookdirectory_adapter_iv_vip);
            holder.leftIcon = (ImageView) view.findViewById(R.id.bookdirectory_adapter_left);
            holder.container = (FrameLayout) view.findViewById(R.id.bookdirectory_adapter_fl);
            // bookInfo stays null unless the host is a BookActivity, and it is captured once, when
            // the view is inflated.
            if (this.activity instanceof BookActivity) {
                holder.bookInfo = ((BookActivity) this.activity).getReadController().getBookInfo();
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The position is refreshed on each bind so that clicks on recycled rows resolve to the
        // current chapter.
        holder.position = position;
        holder.container.setOnClickListener(holder);

        // getChapterNum returns an Integer, so a null value throws on unboxing. A negative value
        // hides the row.
        if (chapters.get(position).getChapterNum().intValue() < 0) {
            holder.container.setVisibility(View.GONE);
        } else {
            // These resets undo icon and label state left by the row this view showed before.
            holder.container.setVisibility(View.VISIBLE);
            holder.downText.setVisibility(View.INVISIBLE);
            holder.leftIcon.setVisibility(View.INVISIBLE);
            holder.vipIcon.setVisibility(View.INVISIBLE);
            // A finished, non-serial book styles every row as downloaded without checking files. A
            // serial book, or one whose download is unfinished, falls through to the per-chapter
            // check.
            if (holder.bookInfo != null && !holder.bookInfo.isSerial() && holder.bookInfo.getDownloadFinishFlag()) {
                updateItemStyle(holder, position);
            } else {
                // The check asks FileUtils whether this book's chapter, looked up by number, is
                // recorded.
                if (FileUtils.isChapterRecorded(this.bookId, chapters.get(position).getChapterNum().intValue())) {
                    updateItemStyle(holder, position);
                } else {
                    // In this branch the current chapter gets no highlight, and the status alone
                    // picks the style.
                    holder.downText.setVisibility(View.INVISIBLE);
                    int status = chapters.get(position).getStatus();
                    // Status -1 draws a lock icon and grey text; any other status draws dark text
                    // with no icon.
                    if (-1 == status) {
                        holder.vipIcon.setImageResource(R.drawable.directory_nobuy_lock_icon);
                        holder.contentText.setTextColor(Color.parseColor("#b0b0b0"));
                        holder.vipIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.vipIcon.setVisibility(View.INVISIBLE);
                        holder.contentText.setTextColor(Color.parseColor("#222222"));
                    }
                    holder.contentText.setText(chapters.get(position).getChapterName());
                }
            }
        }
        return view;
    }

    /**
     * 更新下载完成章节
     */
    private void updateItemStyle(ViewHolder holder, int position) {
        // Like the other methods, this returns early when the redirect handles the call.
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 5379, new Class[]{ViewHolder.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        // For example, with currentChapterNum 12 the row for chapter 12 shows both texts in the
        // accent colour. Chapter 13 shows the label and the name in fixed colours.
        if (chapters.get(position).getChapterNum().intValue() == this.currentChapterNum) {
            holder.contentText.setText(chapters.get(position).getChapterName());
            holder.contentText.setTextColor(ContextCompat.getColor(activity, R.color.comm_color));
            holder.downText.setTextColor(ContextCompat.getColor(activity, R.color.comm_color));
            holder.downText.setVisibility(View.VISIBLE);
        } else {
            // The download label is visible in both branches, and only its colour differs.
            holder.downText.setVisibility(View.VISIBLE);
            holder.downText.setTextColor(Color.parseColor("#999999"));
            holder.contentText.setTextColor(Color.parseColor("#222222"));
            holder.contentText.setText(chapters.get(position).getChapterName());
        }
    }

    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    /**
     * Each holder is its row container's click listener and uses the position set at the last
     * bind.
     */
    private class ViewHolder implements View.OnClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        TextView downText;
        TextView contentText;
        ImageView vipIcon;
        ImageView leftIcon;
        FrameLayout container;
        int position;
        BookInfo bookInfo = null;

        private ViewHolder() {
        }

        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5380, new Class[]{View.class}, Void.TYPE).isSupported)
                return;
            // Only clicks on the row container are handled.
            if (v.getId() == R.id.bookdirectory_adapter_fl) {
                StatisticsEvents.reportEvent("catalog_catalog_click");
                // The chapter ID comes from getChapterId here, and the number is unboxed from an
                // Integer.
                int clickChapterNum = chapters.get(position).getChapterNum().intValue();
                String clikcChatperId = chapters.get(position).getChapterId();
                // Opens the reader at the chosen chapter with trailing arguments 0 and -1, then
                // finishes the hosting activity.
                ActivityDialogs.openBookReaderAt(activity, bookId, clickChapterNum, clikcChatperId, 0, -1);
                activity.finish();
            }
        }
    }
}
