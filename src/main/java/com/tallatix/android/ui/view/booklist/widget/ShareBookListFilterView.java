/*
 * Builds the share-book-list filter panel: stacked rows of single-choice radio buttons, plus a
 * wrapping footer of tabs. addFilterRow appends one horizontal row to the inflated root, and
 * showFilter refills the footer from a loaded filter. Both create buttons through
 * createFilterButton, which tags each button with its bean and registers this view as the check
 * listener. A checked button reports a statistics event and forwards its type, id and name to
 * filterListener. The listener should therefore be set before rows are built if the preselected
 * items must reach it too.
 */
package com.tallatix.android.ui.view.booklist.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.json.ShareBookListFilter;
import com.tallatix.android.model.json.ShareBookListFilterBean;

import java.util.List;

public class ShareBookListFilterView extends FrameLayout implements CompoundButton.OnCheckedChangeListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Filter kinds stamped onto each bean by createFilterButton. They choose the padding, which
     * statistics event fires, and which ShareListParams field a selection updates.
     */
    public static final int TYPE_SORT = 1;
    public static final int TYPE_CATEGORY = 2;
    public static final int TYPE_FILTER_TAB = 3;
    /**
     * Inflated container; each addFilterRow call adds one more RadioGroup after the rows already
     * in it.
     */
    private LinearLayout rootLayout;
    /**
     * Holds the TYPE_FILTER_TAB buttons; it is cleared and refilled on every showFilter with a
     * non-null filter.
     */
    private ShareBookListFlowRadioGroup footerGroup;
    private boolean filterLoaded; //是否已加载筛选项
    /**
     * One dp in pixels; the paddings below are multiples of it, so 10 * unitPadding is 10dp.
     */
    private int unitPadding = AppUtils.dpToPx(1.0F);
    public OnFilterSelectedListener filterListener; //筛选项选中回调

    public interface OnFilterSelectedListener {
        void onFilterSelected(int type, int id, String name);
    }

    public ShareBookListFilterView(Context context) {
        super(context);
        initView();
    }

    public ShareBookListFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShareBookListFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // When a Robust patch is registered in changeQuickRedirect, the proxy reports isSupported
        // and the patched code runs instead of this body. The same guard opens the other methods
        // here.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5194, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.share_booklist_category_filter, null);
        rootLayout = view.findViewById(R.id.root_view);
        footerGroup = view.findViewById(R.id.main_footer);
        addView(view);
    }

    /**
     * Whether the filter is loaded.
     */
    public boolean isFilterLoaded() {
        // Becomes true only when showFilter receives a non-null filter, and nothing here resets
        // it.
        return filterLoaded;
    }

    /**
     * Add the main category row view.
     *
     * @param categoryRows the categories
     * @param selectedPosition the position of pre-selected item
     */
    public void addFilterRow(List<ShareBookListFilterBean> categoryRows, int type, int selectedPosition) {
        if (PatchProxy.proxy(new Object[]{categoryRows, new Integer(type), selectedPosition}, this, changeQuickRedirect, false, 5195, new Class[]{List.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A null list is ignored. Otherwise selectedPosition must index an item of the list,
        // because buildFilterRow checks the child at that index.
        if (categoryRows != null) {
            buildFilterRow(categoryRows, type, selectedPosition);
        }
    }

    /**
     * Show the bottom row filter.
     *
     * @param filter the filter
     */
    public void showFilter(ShareBookListFilter filter) {
        if (PatchProxy.proxy(new Object[]{filter}, this, changeQuickRedirect, false, 5196, new Class[]{ShareBookListFilter.class}, Void.TYPE).isSupported) {
            return;
        }
        if (filter != null) {
            // Set before populating, so it is true even when the filter's category list is null or
            // empty.
            filterLoaded = true;
            populateFooter(filter.getCategoryList(), TYPE_FILTER_TAB);
        }
    }

    /**
     * Populate the footer filter list and check its first item.
     *
     * @param categoryRows the filter categories
     */

    private void populateFooter(List<ShareBookListFilterBean> categoryRows, int type) {
        if (PatchProxy.proxy(new Object[]{categoryRows, new Integer(type)}, this, changeQuickRedirect, false, 5197, new Class[]{List.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // Old tabs are removed first, so repeated calls replace the footer rather than append to
        // it.
        footerGroup.removeAllViews();

        if (categoryRows != null && categoryRows.size() > 0) {
            for (int i = 0; i < categoryRows.size(); i++) {
                ShareBookListFilterBean categoryRow = categoryRows.get(i);
                footerGroup.addView(createFilterButton(categoryRow, type));
            }
            // Checking the first tab fires onCheckedChanged, so the listener hears the default
            // TYPE_FILTER_TAB selection right away.
            RadioButton firstButton = (RadioButton) footerGroup.getChildAt(0);
            firstButton.setChecked(true);
        }
    }

    private void buildFilterRow(List<ShareBookListFilterBean> categoryRows, int type, int position) {
        Object arrobject[] = {categoryRows, new Integer(type), position};
        if (PatchProxy.proxy(arrobject, this, changeQuickRedirect, false, 5198, new Class[]{List.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Each row is its own RadioGroup, so selection is exclusive within a row but independent
        // between rows.
        RadioGroup group = new RadioGroup(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        group.setOrientation(LinearLayout.HORIZONTAL);
        group.setGravity(Gravity.CENTER_VERTICAL);
        group.setLayoutParams(params);
        // 8dp inset at both ends of the row.
        group.setPadding(8 * unitPadding, 0, 8 * unitPadding, 0);
        for (int i = 0; i < categoryRows.size(); i++) {
            ShareBookListFilterBean categoryRow = categoryRows.get(i);
            group.addView(createFilterButton(categoryRow, type));
        }
        rootLayout.addView(group);
        // Checking the preselected child triggers onCheckedChanged, so the listener and statistics
        // see it while the row is built. For example, position 2 checks the third button.
        RadioButton button = (RadioButton) group.getChildAt(position);
        button.setChecked(true);
    }

    private RadioButton createFilterButton(ShareBookListFilterBean categoryRow, int type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{categoryRow, new Integer(type)}, this, changeQuickRedirect, false, 5199, new Class[]{ShareBookListFilterBean.class, Integer.TYPE}, RadioButton.class);
        if (proxyResult.isSupported) {
            return (RadioButton) proxyResult.result;
        }
        RadioButton button = new RadioButton(getContext());
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        // Footer tabs get 10dp sides and no margin, since ShareBookListFlowRadioGroup places them
        // itself. Row buttons get a 9dp right margin, and narrower 6dp sides when ScreenUtils
        // reports a width of 480 or less.
        if (type == TYPE_FILTER_TAB) {
            button.setPadding(10 * unitPadding, 3 * unitPadding, 10 * unitPadding, 3 * unitPadding);
        } else {
            params.rightMargin = AppUtils.dpToPx(9.0F);
            if (ScreenUtils.getScreenWidth() <= 480) {
                button.setPadding(6 * unitPadding, 3 * unitPadding, 6 * unitPadding, 3 * unitPadding);
            } else {
                button.setPadding(10 * unitPadding, 3 * unitPadding, 10 * unitPadding, 3 * unitPadding);
            }
        }


        button.setLayoutParams(params);
        button.setText(categoryRow.getName());
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        // A transparent button drawable hides the radio circle, leaving the text colour list and
        // background resource to show the checked state.
        Drawable drawable = getResources().getDrawable(android.R.color.transparent);
        button.setButtonDrawable(drawable);
        button.setSingleLine();
        ColorStateList colorStateList = getResources().getColorStateList(R.color.category_filter_tab_color);
        button.setTextColor(colorStateList);
        button.setBackgroundResource(R.drawable.share_booklist_radiobutton_bg);
        button.setGravity(Gravity.CENTER);
        // The bean itself is changed and stored as the tag. onCheckedChanged reads type, id and
        // name back from it, so a bean shared by two rows keeps only the last type set.
        categoryRow.setType(type);
        button.setTag(categoryRow);
        button.setOnCheckedChangeListener(this);
        return button;
    }

    public void setFilterListener(OnFilterSelectedListener listener) {
        filterListener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (PatchProxy.proxy(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5200, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Only the newly checked button is handled. The button that its RadioGroup unchecks also
        // calls back, with false, and is ignored.
        if (isChecked) {
            Object tag = buttonView.getTag();
            // The cast relies on every button having been built by createFilterButton.
            ShareBookListFilterBean filterBean = (ShareBookListFilterBean) tag;
            trackFilterClick(filterBean);
            if (filterListener != null) { //通知筛选项选中
                filterListener.onFilterSelected(filterBean.getType(), filterBean.getId(), filterBean.getName());
            }
        }
    }

    private void trackFilterClick(ShareBookListFilterBean filterBean) {
        if (PatchProxy.proxy(new Object[]{filterBean}, this, changeQuickRedirect, false, 5201, new Class[]{ShareBookListFilterBean.class}, Void.TYPE).isSupported) {
            return;
        }
        if (filterBean != null) {
            // Only category and sort selections are reported; footer tabs send no event. Category
            // ids 98, 122, 79 and 270 each have their own event, and any other id reports nothing.
            switch (filterBean.getType()) {
                case ShareBookListFilterView.TYPE_CATEGORY:
                    int id = filterBean.getId();
                    if (id == 98) {
                        StatisticsEvents.reportEvent("booklist_boy"); //点击男生网文
                    } else if (id == 122) {
                        StatisticsEvents.reportEvent("booklist_girl");
                    } else if (id == 79) {
                        StatisticsEvents.reportEvent("booklist_publish");
                    } else if (id == 270) {
                        StatisticsEvents.reportEvent("booklist_lightnovel");
                    }
                    break;
                // Sort ids 0 and 1 both report the same newest event; ids other than 0 to 3 report
                // nothing.
                case ShareBookListFilterView.TYPE_SORT:
                    id = filterBean.getId();
                    if (id == 0) {
                        StatisticsEvents.reportEvent("booklist_newest");
                    } else if (id == 1) {
                        StatisticsEvents.reportEvent("booklist_newest");
                    } else if (id == 2) {
                        StatisticsEvents.reportEvent("booklist_hottest");
                    } else if (id == 3) {
                        StatisticsEvents.reportEvent("booklist_recommend");
                    }
                    break;
            }
        }
    }
}
