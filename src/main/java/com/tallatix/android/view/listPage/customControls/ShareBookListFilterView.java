/*
 * Filter strip that turns ShareBookListFilterBean lists into styled RadioButtons and reports the
 * checked one to an OnFilterSelectedListener. Fixed options passed to setFilters become a
 * horizontal RadioGroup row appended to the inflated root layout, while server categories passed
 * to bindCategoryFilter replace the contents of the flow group. Each button carries its bean as
 * its tag, with the bean's type overwritten by the row type. This lets onCheckedChanged record a
 * tracking event and then pass type, id and name to the listener.
 */
package com.tallatix.android.view.listPage.customControls;

import android.content.Context;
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

import com.tallatix.android.R;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.model.json.ShareBookListFilter;
import com.tallatix.android.model.json.ShareBookListFilterBean;

import java.util.List;

public class ShareBookListFilterView extends FrameLayout implements CompoundButton.OnCheckedChangeListener {
    /**
     * 筛选时间类型
     */
    public static final int TYPE_TIME = 1;
    /**
     * 筛选偏好类型
     */
    public static final int TYPE_PREF = 2;
    /**
     * 筛选的作品类型
     */
    public static final int TYPE_CATEGORY = 3;
    /**
     * May be null; onCheckedChanged only notifies it when set.
     */
    public OnFilterSelectedListener listener;
    private ShareBookListFlowRadioGroup flowGroup;
    private LinearLayout rootLayout;
    /**
     * One dp in pixels, computed once per view; all paddings are multiples of it.
     */
    private int unitPx = CommonUtil.dp2px(1f);
    /**
     * Set once a non-null category filter has been bound and never reset.
     */
    private boolean categoryLoaded;

    public ShareBookListFilterView(Context context) {
        super(context);
        initView();
    }

    public ShareBookListFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShareBookListFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Inflated without a parent and then added as a child of this frame, so the frame's own
        // layout params govern it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.share_booklist_category_filter, null);
        rootLayout = (LinearLayout) view.findViewById(R.id.root_view);
        flowGroup = (ShareBookListFlowRadioGroup) view.findViewById(R.id.main_footer);
        addView(view);
    }

    public boolean isCategoryLoaded() {
        return categoryLoaded;
    }

    public void setFilters(List<ShareBookListFilterBean> filters, int type, int index) {
        if (filters != null) {
            addFilterGroup(filters, type, index);
        }
    }

    /**
     * 设置并绑定作品分类筛选
     *
     * @param filter 筛选条件(直接传递服务器返回的)
     */
    public void bindCategoryFilter(ShareBookListFilter filter) {
        if (filter != null) {
            categoryLoaded = true;
            // Category buttons are built as type 3 (TYPE_CATEGORY), which gives them category
            // padding and makes the listener receive category selections.
            addCategoryButtons(filter.getCategoryList(), 3);
        }
    }

    private void addCategoryButtons(List<ShareBookListFilterBean> beans, int type) {
        // Existing buttons are removed first, so each bind replaces the previous set; a null or
        // empty list leaves the group empty.
        flowGroup.removeAllViews();
        if (beans != null && beans.size() > 0) {
            // After the loop the first button is checked, which fires onCheckedChanged and passes
            // the first category to any attached listener.
            for (int i = 0; i < beans.size(); i++) {
                ShareBookListFilterBean bean = beans.get(i);
                flowGroup.addView(createFilterButton(bean, type));
            }
            ((RadioButton) flowGroup.getChildAt(0)).setChecked(true);
        }
    }

    private void addFilterGroup(List<ShareBookListFilterBean> filters, int type, int index) {
        // Each call appends a new row to rootLayout; index must be a valid position in filters,
        // because the button to check is found with getChildAt(index).
        RadioGroup filtergroup = new RadioGroup(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        filtergroup.setOrientation(RadioGroup.HORIZONTAL);
        filtergroup.setGravity(Gravity.CENTER_VERTICAL);
        filtergroup.setLayoutParams(params);
        filtergroup.setPadding(8 * unitPx, 0, 8 * unitPx, 0);
        for (int i = 0; i < filters.size(); i++) {
            filtergroup.addView(createFilterButton(filters.get(i), type));
        }
        rootLayout.addView(filtergroup);
        ((RadioButton) filtergroup.getChildAt(index)).setChecked(true);
    }

    private RadioButton createFilterButton(ShareBookListFilterBean bean, int type) {
        RadioButton rb = new RadioButton(getContext());
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        // Category buttons get only 10 dp side padding, since the flow group spaces them; time and
        // preference buttons get a 9 dp right margin, and 6 dp side padding when
        // CommonUtil.getScreenWidth() is 480 or less.
        if (type == TYPE_CATEGORY) {
            rb.setPadding(10 * unitPx, 3 * unitPx, 10 * unitPx, 3 * unitPx);
        } else {
            params.rightMargin = CommonUtil.dp2px(9);
            if (CommonUtil.getScreenWidth() <= 480) {
                rb.setPadding(6 * unitPx, 3 * unitPx, 6 * unitPx, 3 * unitPx);
            } else {
                rb.setPadding(10 * unitPx, 3 * unitPx, 10 * unitPx, 3 * unitPx);
            }
        }
        rb.setLayoutParams(params);
        rb.setText(bean.getName());
        rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // A transparent button drawable hides the default radio mark, leaving only the text and
        // the background resource.
        rb.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
        rb.setSingleLine();
        rb.setTextColor(getResources().getColorStateList(R.color.category_filter_tab_color));
        rb.setBackgroundResource(R.drawable.share_booklist_radiobutton_bg);
        rb.setGravity(Gravity.CENTER);
        // The row type is written into the bean itself, then the bean is stored as the tag so
        // onCheckedChanged can read type, id and name back.
        bean.setType(type);
        rb.setTag(bean);
        rb.setOnCheckedChangeListener(this);
        return rb;
    }

    public void setListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only the newly checked button is handled; the uncheck event of the previously checked
        // button in the same group is ignored.
        if (isChecked) {
            ShareBookListFilterBean bean = (ShareBookListFilterBean) compoundButton.getTag();
            reportFilterClick(bean);
            if (listener != null) {
                listener.onFilterSelected(bean.getType(), bean.getId(), bean.getName());
            }
        }
    }

    /**
     * 上报点击事件
     *
     * @param filterBean 筛选条件
     */
    private void reportFilterClick(ShareBookListFilterBean filterBean) {
        if (filterBean != null) {
            // Category selections are not reported here; time ids 0 and 1 both send the newest
            // event.
            switch (filterBean.getType()) {
                case TYPE_PREF:
                    int pref_id = filterBean.getId();
                    if (pref_id == 98) {
                        EventTracker.trackEvent("booklist_boy");
                    } else if (pref_id == 122) {
                        EventTracker.trackEvent("booklist_girl");
                    } else if (pref_id == 79) {
                        EventTracker.trackEvent("booklist_publish");
                    } else if (pref_id == 270) {
                        EventTracker.trackEvent("booklist_lightnovel");
                    }
                    break;
                case TYPE_TIME:
                    int time_id = filterBean.getId();
                    if (time_id == 0) {
                        EventTracker.trackEvent("booklist_newest");
                    } else if (time_id == 1) {
                        EventTracker.trackEvent("booklist_newest");
                    } else if (time_id == 2) {
                        EventTracker.trackEvent("booklist_hottest");
                    } else if (time_id == 3) {
                        EventTracker.trackEvent("booklist_recommend");
                    }
                    break;
            }
        }
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(int type, int id, String name);
    }
}
