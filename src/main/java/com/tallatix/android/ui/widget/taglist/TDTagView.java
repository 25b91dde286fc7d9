/*
 * Shows search tags as a wrapping, non-scrolling flex list whose height is capped at a chosen
 * number of rows of fixed ROW_HEIGHT. Tag changes are passed to a TagAdapter, and the row limit
 * goes both to onMeasure's height cap and to TagLayoutManager's stretching rule. A count listener
 * receives the adapter's item count after each full data change, but only once setOnCountListener
 * has registered the inner observer; stopObserving removes that observer again.
 */
package com.tallatix.android.ui.widget.taglist;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxItemDecoration;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.util.ConvertUtils;
import com.tallatix.android.ui.widget.taglist.model.Tag;

import java.util.List;

/**
 * 搜索标签展示 View
 */
public class TDTagView extends RecyclerView {
    /**
     * Robust patch hook checked by every PatchProxy.proxy guard in this class; when a patch
     * reports isSupported, the method returns early instead of running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Pixel height of one tag row, computed once when the class loads and used by onMeasure to cap
     * the view's height.
     */
    public static final int ROW_HEIGHT = ConvertUtils.dpToPxInt(44f);

    private TagAdapter adapter;

    private Context context;
    private TagLayoutManager layoutManager;
    /**
     * Starts at 3, the same value as DEFAULT_MAX_LINES that TagLayoutManager uses for its
     * rowLimit, so the height cap and the stretch limit agree until setMaxRows changes both.
     */
    private int rowCount = 3;

    private TagCountListener countListener;
    /**
     * A single observer instance, so stopObserving can unregister the same object that
     * setOnCountListener registered.
     */
    private TagDataObserver dataObserver = new TagDataObserver();
    public static final int DEFAULT_MAX_LINES = 3;


    public TDTagView(@NonNull Context context) {
        this(context, null);
    }

    public TDTagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9390, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        adapter = new TagAdapter(context);
        layoutManager = new TagLayoutManager(context);
        // These are flexbox constants: wrap (1), row direction (0), start justification (0) and
        // start alignment (0), so tags flow left to right and break onto new rows.
        layoutManager.setFlexWrap(1);
        layoutManager.setFlexDirection(0);
        layoutManager.setJustifyContent(0);
        layoutManager.setAlignItems(0);
        FlexboxItemDecoration decoration = new FlexboxItemDecoration(context);
        decoration.setDrawable(context.getResources().getDrawable(R.drawable.book_order_vip));
        setLayoutManager(layoutManager);
        setAdapter(adapter);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthSpec), new Integer(heightSpec)}, this, changeQuickRedirect, false, 9391, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The height is capped rather than fixed. For example, with 3 rows, a ROW_HEIGHT of 132 px
        // and 8 px of padding top and bottom, the cap is 3*132+16 = 412 px; AT_MOST still lets
        // fewer rows measure shorter.
        int expectedHeight = rowCount * ROW_HEIGHT + getPaddingTop() + getPaddingBottom();
        int expectedHeightSpec = MeasureSpec.makeMeasureSpec(expectedHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expectedHeightSpec);
    }

    /**
     * 添加新的标签
     */
    public void addTag(Tag tag) {
        if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 9392, new Class[]{Tag.class}, Void.TYPE).isSupported) {
            return;
        }
        // The adapter ignores a duplicate tag and puts a new tag first.
        adapter.addTag(tag);
    }

    public void setTags(List<Tag> tags) {
        if (PatchProxy.proxy(new Object[]{tags}, this, changeQuickRedirect, false, 9393, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        adapter.setTags(tags);
    }

    /**
     * 清空标签
     */
    public void clearTags() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9394, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        adapter.clearTags();
    }

    /**
     * 设置显示行数
     */
    public void setMaxRows(int newCount) {
        if (PatchProxy.proxy(new Object[]{new Integer(newCount)}, this, changeQuickRedirect, false, 9395, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // rowCount feeds the height cap in onMeasure and setRowLimit feeds the stretching in
        // TagLayoutManager; requestLayout re-runs both. With 0, the height shrinks to the padding
        // alone.
        rowCount = newCount;
        layoutManager.setRowLimit(newCount);
        requestLayout();
    }

    public int getMaxRows() {
        return rowCount;
    }

    public void setOnItemClickListener(TagAdapter.OnItemClickListener itemClickListener) {
        if (PatchProxy.proxy(new Object[]{itemClickListener}, this, changeQuickRedirect, false, 9396, new Class[]{TagAdapter.OnItemClickListener.class}, Void.TYPE).isSupported) {
            return;
        }
        adapter.setOnItemClickListener(itemClickListener);
    }

    public void setOnCountListener(@NonNull TagCountListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 9397, new Class[]{TagCountListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // registerAdapterDataObserver rejects an observer that is already registered, so call
        // stopObserving before calling this again with a new listener.
        this.countListener = listener;
        // 开启监听
        adapter.registerAdapterDataObserver(dataObserver);
    }

    public void stopObserving() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9398, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Unregistering an observer that is not registered throws, so this must follow
        // setOnCountListener. countListener is kept, but it gets no more calls.
        adapter.unregisterAdapterDataObserver(dataObserver);
    }


    /**
     * Only onChanged is overridden; this is enough because every adapter edit reports through
     * notifyDataSetChanged. Adding a duplicate tag sends no notification, so the count is not
     * reported.
     */
    public class TagDataObserver extends AdapterDataObserver {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onChanged() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9399, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            super.onChanged();
            if (countListener != null) {
                countListener.onChanged(adapter.getItemCount());
            }
        }
    }

    /**
     * Receives the tag count after each full adapter change, including 0 after clearTags.
     */
    public interface TagCountListener {
        void onChanged(int count);
    }

}
