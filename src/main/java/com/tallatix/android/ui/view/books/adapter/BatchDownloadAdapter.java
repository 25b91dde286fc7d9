/*
 * Drives an expandable list of a book's chapters in which each group row is labelled as a run of
 * up to twenty chapters, and every group and chapter carries one of four states: none, selected,
 * cached or caching. Group states live in groupStates, keyed by group index, and chapter states
 * live in childStates, keyed by "group_child" strings. initStates seeds both maps from each
 * chapter's status, the set of chapter numbers already queued, and the chapter files on disk.
 * Checkbox listeners and the select, deselect and update methods change the two maps, then redraw
 * the list. notifyCheckedChanged posts the selected chapters to the handler with what 1001, and
 * sendGroupStateMessage posts with what 1004 whether no group is left in the none state.
 */
package com.tallatix.android.ui.view.books.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.model.json.result.BatchDownloadListResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 批量下载界面列表适配器
 *
 */
public class BatchDownloadAdapter extends BaseExpandableListAdapter {

    private static final String TAG = "BATDOWNLOADMGR";

    /**
     * State codes shared by groupStates, childStates and setDownloadStatus; a literal 1 written
     * into childStates elsewhere in this class is the same value as STATE_SELECTED.
     */
    public static final int STATE_SELECTED = 1;
    private static final int STATE_NONE = 0;
    private static final int STATE_CACHED = 2;
    private static final int STATE_CACHING = 3;

    private Context context;
    private List<List<BatchDownloadListResultInfo>> groups;
    /**
     * Created lazily and then cleared and refilled on every notifyCheckedChanged call, so each
     * 1001 message carries this same list object.
     */
    private List<BatchDownloadListResultInfo> checkedItems;
    private LayoutInflater inflater;

    /**
     * Group index to state; SparseIntArray.get returns 0 for a missing key, which reads as
     * STATE_NONE.
     */
    private SparseIntArray groupStates = new SparseIntArray();
    /**
     * Key "i_j" for child j of group i; initStates puts an entry for every child, and later code
     * unboxes these values directly.
     */
    private Map<String, Integer> childStates = new HashMap<String, Integer>();
    private Handler handler;

    /**
     * Number of chapters in the caching state, seeded by the constructor and moved up or down only
     * by updateChapterStates when a matched chapter enters or leaves STATE_CACHING.
     */
    private int cachingCount = 0;

    private String bookId;

    private long timestamp = 0;

    /**
     * Text colours for enabled rows, for disabled (cached or caching) rows, and for the chapter
     * number on enabled child rows.
     */
    private final int textColorPrimary = Color.parseColor("#222222");
    private final int textColorDisabled = Color.parseColor("#b2b2b2");
    private final int textColorSecondary = Color.parseColor("#666666");

    /**
     * groups is kept by reference, so the mark methods and setDownloadStatus change the caller's
     * objects. handler and bookId must be set before initStates runs, because it reads bookId and
     * ends by posting through handler.
     */
    public BatchDownloadAdapter(Context context, List<List<BatchDownloadListResultInfo>> groups, Set<Integer> checkedChapterNums, Handler handler, String bookId, int cachingNum) {
        this.context = context;
        this.groups = groups;
        this.handler = handler;
        inflater = LayoutInflater.from(this.context);

        this.bookId = bookId;
        this.cachingCount = cachingNum;

        initStates(checkedChapterNums);
    }


    // 通过章节ID的集合将未购买的章节标记为已购买

    public void markDownloadedChapters(Set<String> ids) {
        // A chapter whose id is in ids and whose status is -1 (the priced case in getChildView)
        // gets status 1, which is shown as bought; its id is then removed from the caller's set,
        // so each id is applied at most once.
        for (int i = 0; i < groups.size(); i++) {
            List<BatchDownloadListResultInfo> children = groups.get(i);

            for (int j = 0; j < children.size(); j++) {
                BatchDownloadListResultInfo info = children.get(j);
                String chapterId = info.getChapterId();

                if (ids.contains(chapterId)) {
                    if (info.getStatus() == -1) {
                        info.setStatus(1);
                        ids.remove(chapterId);
                    }
                }
            }
        }

        // Whatever is left in ids here either matched no chapter or matched one whose status was
        // not -1.
        if (ids.size() != 0) {
            Log.e("tadu", "Wrong chapterId");
        }

    }

    /**
     * Changes every priced chapter to status 1. It leaves childStates alone and does not notify
     * the list, so rows show the change only on the next redraw.
     */
    public void markAllDownloaded() {
        for (int i = 0; i < groups.size(); i++) {
            List<BatchDownloadListResultInfo> children = groups.get(i);

            for (int j = 0; j < children.size(); j++) {
                BatchDownloadListResultInfo info = children.get(j);

                if (info.getStatus() == -1) {
                    info.setStatus(1);
                }
            }
        }
    }


    /**
     * True while cachingCount is positive; it can be seeded from the constructor argument before
     * any chapter is counted.
     */
    public boolean hasCaching() {
        return cachingCount > 0;
    }

    /**
     * Returns true as soon as one group is found that is neither cached nor caching. For example,
     * a group in STATE_NONE or STATE_SELECTED makes this true.
     */
    public boolean hasPendingGroups() {

        for (int i = 0; i < groupStates.size(); i++) {

            int groupState = groupStates.get(i);

            if (groupState != STATE_CACHED && groupState != STATE_CACHING) {
                return true;
            }
        }

        return false;
    }

    /**
     * 更新章节的状态
     */
    public void updateChapterStates(Set<Integer> chapterNums, int newState) {


        // Matched numbers are removed from the caller's set, so the outer loop stops once every
        // requested chapter has been found.
        for (int i = 0; i < groups.size() && chapterNums.size() > 0; i++) {
            List<BatchDownloadListResultInfo> children = groups.get(i);

            boolean chapterFound = false;

            // cache counts the children that do not stop the group from taking newState: matched
            // ones, ones already in newState, and locked siblings that the target allows (cached,
            // or caching when the target is not caching).
            int cache = 0;

            for (int j = 0; j < children.size(); j++) {
                String stateKey = i + "_" + j;
                BatchDownloadListResultInfo info = children.get(j);
                Integer chapterNum = info.getChapterNum();
                // oldState is read before it is overwritten, because both the caching counter and
                // the cache tally depend on the state before the change.
                int oldState = childStates.get(stateKey);

                if (chapterNums.contains(chapterNum)) {
                    info.setDownloadStatus(newState);
                    childStates.put(stateKey, newState);
                    cache++;
                    chapterFound = true;
                    chapterNums.remove(chapterNum);

                    // Only a chapter leaving STATE_CACHING lowers cachingCount, which balances the
                    // increment made when a matched chapter enters STATE_CACHING.
                    if (oldState == STATE_CACHING) {
                        if (newState != oldState) {
                            cachingCount--;
                        }
                    } else if (newState == STATE_CACHING) {
                        cachingCount++;
                    }
                } else {
                    // For an unmatched sibling, a caching target accepts only cached siblings. A
                    // selected or none target also accepts caching ones, since locked chapters
                    // never take part in selection.
                    if (oldState == newState) {
                        cache++;
                    } else {
                        if (STATE_CACHING == newState) {
                            if (oldState == STATE_CACHED) {
                                cache++;
                            }
                        } else if (STATE_SELECTED == newState) {
                            if (oldState == STATE_CACHED) {
                                cache++;
                            } else if (oldState == STATE_CACHING) {
                                cache++;
                            }
                        } else if (STATE_NONE == newState) {
                            if (oldState == STATE_CACHED) {
                                cache++;
                            } else if (oldState == STATE_CACHING) {
                                cache++;
                            }
                        }
                    }
                }
            }

            // A group with no matched chapter keeps its state. Example: three children, target
            // SELECTED, child A matched, B cached, C in none gives cache=2, so updateGroupState
            // decides. If C were already selected, cache=3 and the group would become SELECTED.
            if (chapterFound) {
                if (cache == children.size()) {
                    groupStates.put(i, newState);
                } else if (cache > 0) {
                    updateGroupState(i, newState);
                }
            }
        }

        // Chapter numbers that matched no child remain in the set and are logged.
        if (chapterNums.size() != 0) {
            Log.e("TADU", "Wrong chapterId:\t" + chapterNums);
        }
    }

    /**
     * 处理分组的状态
     *
     * @param index       分组Index
     * @param newChildState 分组中子目录的新状态
     */
    private void updateGroupState(int index, int newChildState) {

        // Partial transitions: a cached group moves to none or caching, a selected or caching
        // group moves only to none, and a none group never changes here. Example: a cached group
        // with one child set to caching becomes caching.
        int groupState = groupStates.get(index);

        switch (groupState) {
            case STATE_CACHED:
                if (newChildState == STATE_NONE) {
                    groupStates.put(index, newChildState);
                } else if (newChildState == STATE_CACHING) {
                    groupStates.put(index, newChildState);
                }

                break;
            case STATE_SELECTED:
                if (newChildState == STATE_NONE) {
                    groupStates.put(index, newChildState);
                }
                break;
            case STATE_CACHING:
                if (newChildState == STATE_NONE) {
                    groupStates.put(index, newChildState);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 初始化分组与子目录的状态，子目录间的状态存储在HashMap中，key的格式为groupIndex_chidIndex
     *
     * @param checkedChapterNums 已加入下载的章节序号的集合
     */
    private void initStates(Set<Integer> checkedChapterNums) {
        // For each child: status 2 means cached. A queued chapter counts as cached if its file
        // exists on disk and as caching if not. Otherwise it is counted as selected only if its
        // entry already holds STATE_SELECTED.
        try {
            for (int i = 0; i < groups.size(); i++) {
                List<BatchDownloadListResultInfo> children = groups.get(i);
                int cached = 0, caching = 0, selected = 0;
                for (int j = 0; j < children.size(); j++) {
                    String stateKey = i + "_" + j;

                    // Ensures every child has a key before any branch reads it, and gives it
                    // STATE_NONE as the default.
                    if (childStates.get(stateKey) == null) {
                        childStates.put(stateKey, STATE_NONE);
                    }

                    BatchDownloadListResultInfo info = children.get(j);
                    try {
                        if (info.getStatus() == 2) {
                            childStates.put(stateKey, STATE_CACHED);
                            cached++;
                        } else if (checkedChapterNums.contains(info.getChapterNum())) {
                            if (FileUtils.isChapterCached(bookId, info.getChapterNum())) {
                                childStates.put(stateKey, STATE_CACHED);
                                cached++;
                                info.setDownloadStatus(STATE_CACHED);
                            } else {

                                childStates.put(stateKey, STATE_CACHING);
                                caching++;
                                info.setDownloadStatus(STATE_CACHING);
                            }
                        } else if (childStates.get(stateKey) == STATE_SELECTED) {
                            selected++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Cached children are folded into caching, and caching into selected, before the
                // group is classified. Example: 2 cached, 3 caching and 15 selected out of 20
                // gives caching=5 and selected=20, so the group becomes SELECTED. With 5 cached
                // and 15 caching, it becomes CACHING.
                if (caching > 0) {
                    caching += cached;
                    cached = 0;
                }
                if (selected > 0) {
                    selected += caching;
                }

                // A group is cached only when none of its children is caching, because otherwise
                // cached was reset to 0 above. A mix such as 10 cached and 10 none falls through
                // to STATE_NONE.
                if (cached == children.size()) {
                    groupStates.put(i, STATE_CACHED);
                } else if (caching == children.size()) {
                    groupStates.put(i, STATE_CACHING);
                } else if (selected == children.size()) {
                    groupStates.put(i, STATE_SELECTED);
                } else {
                    groupStates.put(i, STATE_NONE);
                }
            }

            // Posts the initial selection (what 1001) so the receiver starts with the counts from
            // the seeded states.
            notifyCheckedChanged();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * The id is the position within the group only, so the same id repeats across groups.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // The drawables are loaded fresh on each bind with their bounds set, because
        // setCompoundDrawables draws nothing without bounds.
        final Drawable broken = loadDrawable(R.drawable.batchdownload_checkbox_disable);
        final Drawable selector = loadDrawable(R.drawable.batchdownload_checkbox_selector);

        final List<BatchDownloadListResultInfo> groupList = groups.get(groupPosition);

        final GroupViewHolder holder;
        // Standard holder reuse: a recycled row keeps its holder in the view tag, so every field
        // below must be reset on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.batchdownload_group_adapter, null);
            holder = new GroupViewHolder();
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.cb_batchdown_group);
            holder.arrowView = (ImageView) convertView
                    .findViewById(R.id.iv_batchdown_group);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        if (isExpanded) {
            holder.arrowView.setBackgroundResource(R.drawable.batchdownload_arrows_up);
        } else {
            holder.arrowView
                    .setBackgroundResource(R.drawable.batchdownload_arrows_down);
        }

        //清除OnCheckedChangeListener，避免设置选中状态时触发回调
        holder.checkBox.setOnCheckedChangeListener(null);

        // On a tap, CompoundButton toggles first, which runs the checked-change listener, and then
        // calls this click listener, so the posted selection already reflects the toggle.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                notifyCheckedChanged();
            }
        });

        // Selected and none groups stay checkable with the normal drawable. Caching and cached
        // groups are disabled, unchecked and greyed, and show their status label.
        if (groupStates.get(groupPosition) == STATE_SELECTED) {
            holder.checkBox.setCompoundDrawables(selector, null, null, null);
            holder.checkBox.setEnabled(true);
            holder.checkBox.setChecked(true);
            holder.statusView.setText("");
            holder.statusView.setTextColor(textColorPrimary);
            holder.checkBox.setTextColor(textColorPrimary);
        } else if (groupStates.get(groupPosition) == STATE_CACHING) {
            holder.checkBox.setEnabled(false); //缓存中的不可选择
            holder.checkBox.setChecked(false);
            holder.checkBox.setCompoundDrawables(broken, null, null, null);
            holder.statusView.setText(R.string.batch_download_adapter_caching_label);
            holder.statusView.setTextColor(textColorDisabled);
            holder.checkBox.setTextColor(textColorDisabled);
        } else if (groupStates.get(groupPosition) == STATE_CACHED) {
            holder.checkBox.setEnabled(false); //已下载完成的不可选择
            holder.checkBox.setCompoundDrawables(broken, null, null, null);
            holder.checkBox.setChecked(false);
            holder.statusView.setText(R.string.batch_download_adapter_cached_label);
            holder.statusView.setTextColor(textColorDisabled);
            holder.checkBox.setTextColor(textColorDisabled);
        } else {
            holder.checkBox.setEnabled(true); //默认可以选择
            holder.checkBox.setCompoundDrawables(selector, null, null, null);
            holder.statusView.setText("");
            holder.statusView.setTextColor(textColorPrimary);
            holder.checkBox.setTextColor(textColorPrimary);
            holder.checkBox.setChecked(false);
        }

        // Keeps the checkbox from taking focus away from the group row.
        holder.checkBox.setFocusable(false);


        // The label assumes twenty chapters per group. Example: group 2 with 20 children gives
        // 41-60, and group 2 with 7 children gives 41-47.
        if (groups.get(groupPosition) != null) {
            if (groups.get(groupPosition).size() >= 20) {
                holder.checkBox.setText("第" + (groupPosition * 20 + 1) + "-"
                        + (groupPosition + 1) * 20 + "章");
            } else {
                holder.checkBox.setText("第" + (groupPosition * 20 + 1) + "-"
                        + (groupPosition * 20 + groups.get(groupPosition).size())
                        + "章");
            }
        }

        // The listener is attached only after setChecked above, so restoring the state during
        // binding does not fire it.
        holder.checkBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Locked groups ignore toggles, because their children must keep their
                        // cached or caching state.
                        if (groupStates.get(groupPosition) == STATE_CACHED) {
                            return;
                        }

                        if (groupStates.get(groupPosition) == STATE_CACHING) {
                            return;
                        }

                        // The group follows the checkbox. Each child that is not at status 2 and
                        // not cached or caching becomes selected (1) or none. An exception for one
                        // child is printed and the loop moves on.
                        groupStates.put(groupPosition, isChecked ? STATE_SELECTED : STATE_NONE);
                        for (int i = 0; i < getChildrenCount(groupPosition); i++) {
                            try {
                                String key = groupPosition + "_" + i;
                                if (groupList.get(i).getStatus() == 2
                                        || childStates.get(key) == STATE_CACHED
                                        || childStates.get(key) == STATE_CACHING) {
                                } else {
                                    int tmp = childStates.get(groupPosition + "_"
                                            + i);
                                    if (isChecked) {
                                    }
                                    childStates.put(groupPosition + "_" + i,
                                            isChecked ? 1 : STATE_NONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The all-selected flag is posted before the redraw so the receiver can
                        // update its own control.
                        sendGroupStateMessage();

                        BatchDownloadAdapter.this.notifyDataSetChanged();
                    }
                });
        return convertView;
    }

    /**
     * 发送分组状态，用于全选状态的处理
     */
    private void sendGroupStateMessage() {
        // Only a group in STATE_NONE clears the flag, so a list of selected, cached and caching
        // groups still counts as fully selected. The Boolean is sent as obj with what 1004.
        boolean selected = true;

        for (int i = 0; i < groupStates.size(); i++) {
            if (groupStates.get(i) == STATE_NONE) {
                selected = false;
                break;
            }
        }

        Message message = new Message();
        message.what = 1004;
        message.obj = selected;
        handler.sendMessage(message);
    }

    /**
     * Rebuilds checkedItems from every childStates entry equal to STATE_SELECTED, splitting each
     * key back into group and child indices. The order follows HashMap iteration, not list order.
     */
    public void notifyCheckedChanged() {

        if (checkedItems == null) {
            checkedItems = new ArrayList<BatchDownloadListResultInfo>();
        }
        checkedItems.clear();

        int checkedCount = 0;
        boolean allBought = true;

        Set<Map.Entry<String, Integer>> entrys = childStates.entrySet();
        for (Map.Entry<String, Integer> entry : entrys) {
            if (entry.getValue() == STATE_SELECTED) {
                try {
                    String[] xy = entry.getKey().split("_");
                    BatchDownloadListResultInfo item = groups.get(Integer.parseInt(xy[0])).get(Integer.parseInt(xy[1]));
                    checkedItems.add(item);

                    if (item.getStatus() == -1) {
                        // 包含有未购买章节
                        allBought = false;
                    }
                } catch (Exception e) {
                    // A key that cannot be resolved still counts toward checkedCount but marks the
                    // selection as not fully bought.
                    allBought = false;
                }
                checkedCount++;
            }
        }

        Logger.log("checkedCount = " + checkedCount);

        // arg1 holds the selected count; arg2 is 1 when no selected chapter has status -1 and -1
        // otherwise; obj is the shared checkedItems list.
        Message message = Message.obtain();
        message.obj = checkedItems;
        message.arg1 = checkedCount;
        if (allBought) {
            message.arg2 = 1;
        } else {
            message.arg2 = -1;
        }
        message.what = 1001;
        handler.sendMessage(message);


    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;

        final Drawable broken = loadDrawable(R.drawable.batchdownload_checkbox_disable);
        final Drawable selector = loadDrawable(R.drawable.batchdownload_checkbox_selector);

        BatchDownloadListResultInfo item = groups.get(groupPosition).get(
                childPosition);

        // The same "group_child" key format as initStates, so this row reads and writes that
        // child's entry.
        final String key = groupPosition + "_" + childPosition;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.batchdownload_child_adapter,
                    null);
            holder = new ChildViewHolder();
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.cb_batchdownload_child);
            holder.stateView = (TextView) convertView
                    .findViewById(R.id.tv_batchdownload_child_state);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_batchdownload_child_chapterName);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                notifyCheckedChanged();
            }
        });

        // The checkbox shows only the chapter number and a dot; the chapter name goes in nameView.
        holder.checkBox.setText(item.getChapterNum() + ".");

        // Cached or caching chapters are disabled and use the disabled drawable, matching the
        // guard in the listener below.
        if ((childStates.get(key) == STATE_CACHED) || (childStates.get(key) == STATE_CACHING)) {
            holder.checkBox.setEnabled(false);
            holder.checkBox.setTextColor(textColorDisabled);
            holder.checkBox.setCompoundDrawables(broken, null, null, null);
        } else {
            holder.checkBox.setEnabled(true);
            holder.checkBox.setTextColor(textColorSecondary);
            holder.checkBox.setCompoundDrawables(selector, null, null, null);
        }

        // 此处先清除OnCheckedChangeListener，然后确保CheckBox与章节的状态一致。避免因ListView的复用机制引起的异常显示
        holder.checkBox.setOnCheckedChangeListener(null);

        // The checked flag is set only when it differs, and only after the listener is cleared, so
        // a recycled row never reports a change it did not have.
        boolean isShouldChecked = childStates.get(key) == STATE_SELECTED;

        if (isShouldChecked != holder.checkBox.isChecked()) {
            holder.checkBox.setChecked(isShouldChecked);
        }

        // With the group in none and the box checked, or the group selected and the box unchecked,
        // the change goes through updateChapterStates, which may also move the group. Any other
        // combination writes STATE_NONE for this child directly, with no message and no redraw.
        holder.checkBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(final CompoundButton buttonView,
                                                 boolean isChecked) {
                        // 已下载过的或者正在缓存中的章节不需要处理
                        if ((childStates.get(key) != STATE_CACHED) && (childStates.get(key) != STATE_CACHING)) {
                            List<BatchDownloadListResultInfo> children = groups
                                    .get(groupPosition);
                            int groupState = groupStates.get(groupPosition);

                            Set<Integer> childrenList = new HashSet<Integer>();
                            childrenList.add(children.get(childPosition)
                                    .getChapterNum());

                            if (groupState == STATE_NONE && isChecked) {
                                BatchDownloadAdapter.this.updateChapterStates(
                                        childrenList, STATE_SELECTED);
                                sendGroupStateMessage();
                                BatchDownloadAdapter.this.notifyDataSetChanged();
                            } else if (groupState == STATE_SELECTED && !isChecked) {
                                BatchDownloadAdapter.this.updateChapterStates(
                                        childrenList, STATE_NONE);
                                sendGroupStateMessage();
                                BatchDownloadAdapter.this.notifyDataSetChanged();
                            } else {
                                childStates.put(key, STATE_NONE);
                            }
                        }
                    }
                });

        // Status picks the right-hand label: -1 shows the price and unit, 0 shows the free label,
        // 1 shows the bought label, 2 and 3 show the cached and caching labels, and any other
        // value is shown like 0.
        switch (item.getStatus()) {
            case -1:
                holder.stateView.setText(item.getPrice() + "塔豆");
                holder.stateView.setTextColor(Color.parseColor("#fc890a"));
                holder.nameView.setTextColor(Color.parseColor("#666666"));
                break;
            case 0:
                holder.stateView.setText("免费");
                holder.stateView.setTextColor(Color.parseColor("#f77776"));
                holder.nameView.setTextColor(Color.parseColor("#666666"));
                break;
            case 1:
                holder.stateView.setText("已购买");
                holder.stateView.setTextColor(Color.parseColor("#bebebe"));
                holder.nameView.setTextColor(Color.parseColor("#666666"));
                break;
            case 2:
                // 状态已经是已下载
                holder.stateView
                        .setText(R.string.batch_download_adapter_cached_label);
                holder.stateView.setTextColor(Color.parseColor("#bebebe"));
                holder.nameView.setTextColor(Color.parseColor("#bebebe"));
                break;
            case 3:
                holder.stateView
                        .setText(R.string.batch_download_adapter_caching_label);
                holder.stateView.setTextColor(Color.parseColor("#bebebe"));
                holder.nameView.setTextColor(Color.parseColor("#666666"));
                break;
            default:
                holder.stateView.setText("免费");
                holder.stateView.setTextColor(Color.parseColor("#f77776"));
                holder.nameView.setTextColor(Color.parseColor("#666666"));
                break;
        }
        holder.nameView.setText(item.getChapterName());
        return convertView;
    }

    /**
     * Rows are never selectable as list items; selection works only through the checkboxes.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Locked groups are skipped. In the others, every child that is not at status 2 and not locked
     * becomes selected, and the group becomes SELECTED only if all its children were counted.
     */
    public void selectAllChapters() {
        for (int i = 0; i < groups.size(); i++) {

            if (groupStates.get(i) == STATE_CACHED || groupStates.get(i) == STATE_CACHING) {
                continue;
            }

            List<BatchDownloadListResultInfo> children = groups.get(i);
            int selected = 0;
            for (int j = 0; j < children.size(); j++) {
                String stateKey = i + "_" + j;
                try {
                    int childState = childStates.get(stateKey);
                    if (children.get(j).getStatus() == 2 || childState == STATE_CACHED || childState == STATE_CACHING) {
                    } else {
                        childStates.put(stateKey, 1);
                    }

                    // Any nonzero state (selected, cached or caching) counts, so locked children
                    // do not block the group. Example: 4 caching and 16 selected out of 20 gives
                    // SELECTED. A child whose lookup throws is not counted.
                    if (childStates.get(stateKey) != 0) {
                        selected++;
                    }
                } catch (Exception e) {
                }
            }
            if (selected == children.size()) {
                groupStates.put(i, STATE_SELECTED);
            }
        }
        // Redraws first, then posts the new selection.
        notifyDataSetChanged();
        notifyCheckedChanged();
    }

    /**
     * Resets every child and every group to none, except those in the cached or caching state,
     * then redraws and posts the now empty selection.
     */
    public void deselectAllChapters() {
        for (int i = 0; i < groups.size(); i++) {
            List<BatchDownloadListResultInfo> children = groups.get(i);
            for (int j = 0; j < children.size(); j++) {
                String stateKey = i + "_" + j;
                if (childStates.get(stateKey) == STATE_CACHED || childStates.get(stateKey) == STATE_CACHING) {
                } else {
                    childStates.put(stateKey, STATE_NONE);
                }
            }
            if (groupStates.get(i) == STATE_CACHED || groupStates.get(i) == STATE_CACHING) {
            } else {
                groupStates.put(i, STATE_NONE);
            }
        }
        notifyDataSetChanged();
        notifyCheckedChanged();
    }

    /**
     * Sets the bounds to the drawable's minimum size so that setCompoundDrawables can draw it.
     */
    private Drawable loadDrawable(int drawableId) {
        Drawable d = context.getResources().getDrawable(drawableId);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        return d;
    }

    /**
     * Holds the group row's views so they are looked up only once per inflated row.
     */
    private class GroupViewHolder {
        private CheckBox checkBox;
        private ImageView arrowView;
        private TextView statusView;
    }

    /**
     * Holds the child row's checkbox, status label and name label so they are looked up only once
     * per inflated row.
     */
    private class ChildViewHolder {
        private CheckBox checkBox;
        private TextView stateView;
        private TextView nameView;
    }

}
