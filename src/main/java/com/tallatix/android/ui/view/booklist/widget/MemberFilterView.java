/*
 * Builds a stack of horizontal radio-button rows from MemberLibCatFilterData, one row per filter
 * kind, and turns each checked button into updates of a shared MemberLibCatListParams and
 * FilterLabelInfo. onLibFilterSelected must run before any selection. It creates listParams, adds
 * the rows in a fixed order (first category; male, female and publish second categories; chars;
 * book status), then adds the shadow and empty views. Every check, whether from setChecked,
 * performClick or a touch, reaches dispatchTabSelection through onCheckedChanged, using the
 * CategoryFilterTabBean stored as the button's tag. Only the second-category row matching the
 * chosen first category is shown, and once initialized the current listParams are posted on the
 * EventBus. Many methods first ask PatchProxy and, when it reports the call as supported, return
 * at once (with its result, if any) without running their body.
 */
package com.tallatix.android.ui.view.booklist.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ReadingPreferences;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.model.json.CategoryFilterTabBean;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.model.json.MemberLibCatListParams;
import com.tallatix.android.model.json.result.MemberLibCatFilterData;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 会员图书库筛选控件。
 *
 * 按分类与过滤字段生成选项，维护筛选状态并触发事件监听。
 */

public class MemberFilterView extends FrameLayout implements CompoundButton.OnCheckedChangeListener,
        CategoryFilterCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Each row's radio group gets the view id GROUP_ID_BASE plus its TYPE_ value, e.g. the female
     * row's group is 1020304 + 2 = 1020306; reapplySecondCategory finds a row's group this way.
     */
    public static final int GROUP_ID_BASE = 1020304;
    /**
     * TYPE_ values are stamped on each tab by createTabButton, choose the branch in
     * dispatchTabSelection and are scaled by 100000 in getTabId.
     */
    public static final int TYPE_MALE_CATEGORY = 1;
    public static final int TYPE_FEMALE_CATEGORY = 2;
    public static final int TYPE_BOOK_STATUS = 3;
    public static final int TYPE_CHARS = 5;
    public static final int TYPE_FIRST_CATEGORY = 6;
    public static final int TYPE_PUBLISH_CATEGORY = 7;
    /**
     * First-category ids: choosing one shows the matching second-category row in
     * updateCategoryVisibility and makes updateTab click that row's id "0" tab.
     */
    public static final int CATEGORY_MALE_ID = 98;
    public static final int CATEGORY_FEMALE_ID = 122;
    public static final int CATEGORY_PUBLISH_ID = 79;
    /**
     * When null, dispatchTabSelection skips both updateTab and the notification.
     */
    protected MemberFilterView.TabChangeListener listener;
    /**
     * The root_view LinearLayout of the inflated layout; rows, the shadow and the empty view are
     * appended to it in call order.
     */
    private LinearLayout rootLayout;
    /**
     * Null until addEmptyView runs, so setFooterVisible does nothing before that.
     */
    private View emptyView;
    /**
     * Unit multiplied into the row padding and used as the radio divider width; computed once per
     * view.
     */
    private int dpUnit = AppUtils.dpToPx(1.0f);
    /**
     * Set only at the end of onLibFilterSelected with data, so the initial checks fired while rows
     * are built post no 4113 event.
     */
    private boolean initialized;
    /**
     * True once onLibFilterSelected has received non-null data; nothing here resets it.
     */
    private boolean dataLoaded;
    /**
     * The id "0" tab of each second-category row, recorded by createTabButton and clicked by
     * updateTab when that row's first category is chosen; null until the row is built.
     */
    private CategoryFilterTabBean defaultMaleTab;
    private CategoryFilterTabBean defaultFemaleTab;
    private CategoryFilterTabBean defaultPublishTab;
    /**
     * Replaced on every onLibFilterSelected call; dispatchTabSelection writes into it, so
     * selections must come after that call.
     */
    private MemberLibCatListParams listParams;
    /**
     * The single label holder: getLabelInfo hands out this instance and addCategoryGroup posts it
     * with event 4114.
     */
    private FilterLabelInfo filterNames = new FilterLabelInfo();
    /**
     * Gate for the 4113 post, set through setTabsEnabled.
     */
    private boolean sendEvents = true;
    /**
     * When true the listener hears every selection; when false only those made by a pressed
     * button. Set through setExpanded.
     */
    private boolean alwaysNotify = true;

    /**
     * Every constructor calls initView, so rootLayout exists before any row is added.
     */
    public MemberFilterView(Context context) {
        super(context);
        initView();
    }

    public MemberFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MemberFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public void setListener(MemberFilterView.TabChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the inflated layout as this FrameLayout's child and keeps its root_view LinearLayout,
     * to which all rows are later appended.
     */
    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5176, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_category_filter, null);
        rootLayout = (LinearLayout) view.findViewById(R.id.root_view);
        addView(view);
    }

    /**
     * onLibFilterSelected calls this after all rows, so the shadow sits below the last row.
     */
    public void addFilterShadowView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5177, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        View view = View.inflate(this.getContext(), R.layout.filter_shadow_view, null);
        rootLayout.addView(view);
    }

    /**
     * Created hidden; setFooterVisible toggles it later.
     */
    public void addEmptyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5178, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        emptyView = View.inflate(this.getContext(), R.layout.include_mem_lib_empty_view, null);
        rootLayout.addView(emptyView);
        emptyView.setVisibility(GONE);
    }


    /**
     * A full-width, 1-pixel-tall line in mini_text_white at 6% alpha, with LinearLayout params.
     */
    public View createDivider() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5179, new Class[0], View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        View divider = new View(this.getContext());
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        divider.setLayoutParams(params);
        divider.setBackgroundResource(R.color.mini_text_white);
        divider.setAlpha(0.06f);
        return divider;
    }

    /**
     * A separator for radio rows: dpUnit wide, 1 pixel tall, with a 1-pixel top margin and
     * vertical centering.
     */
    public View createRadioDivider() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5180, new Class[0], View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        View divider = new View(this.getContext());
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(dpUnit, 1);
        params.topMargin = 1;
        params.gravity = Gravity.CENTER_VERTICAL;
        divider.setLayoutParams(params);
        divider.setBackgroundResource(R.color.mini_text_white);
        divider.setAlpha(0.06f);
        return divider;
    }


    public boolean isSendEvents() {
        return sendEvents;
    }

    /**
     * The value only sets sendEvents, which together with initialized decides whether
     * dispatchTabSelection posts listParams.
     */
    @Override
    public void setTabsEnabled(boolean fromChild) {
        sendEvents = fromChild;
    }

    public boolean isAlwaysNotify() {
        return alwaysNotify;
    }

    /**
     * Stores alwaysNotify; with false, checks made from code rather than a touch reach neither
     * updateTab nor the listener.
     */
    @Override
    public void setExpanded(boolean alwaysNotify) {
        this.alwaysNotify = alwaysNotify;
    }


    /**
     * Shows or hides the empty view; a no-op until addEmptyView has run.
     */
    @Override
    public void setFooterVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5181, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (emptyView != null) {
            if (visible) emptyView.setVisibility(VISIBLE);
            else emptyView.setVisibility(GONE);
        }
    }

    /**
     * Only the button turning checked is dispatched, with the bean set as its tag in
     * createTabButton. fromChild is true when the button is not pressed, i.e. the check came from
     * setChecked, performClick or reapplySecondCategory rather than a touch.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (PatchProxy.proxy(new Object[]{compoundButton, new Byte(checked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5182, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (checked) {
            dispatchTabSelection((CategoryFilterTabBean) compoundButton.getTag(), !compoundButton.isPressed());
        }

    }

    /**
     * Writes one tab's choice into listParams and filterNames by its type, then notifies. Example:
     * a first-category tab with id "122" shows the female row, sets firstCategoryid to "122",
     * resets secondCategory to "0", clears firstTag and sets the title to the tab's name. A tab
     * with id "0" clears its label instead; an unknown type only logs.
     */
    private void dispatchTabSelection(CategoryFilterTabBean tab, boolean fromChild) {
        if (PatchProxy.proxy(new Object[]{tab, new Byte(fromChild ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5183, new Class[]{CategoryFilterTabBean.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        switch (tab.getType()) {
            case TYPE_FIRST_CATEGORY:
                // Integer.parseInt throws NumberFormatException on a non-numeric id, so
                // first-category and chars ids must be numeric.
                updateCategoryVisibility(Integer.parseInt(tab.getId()));
                listParams.firstCategoryid = tab.getId();
                // Reset so a second category chosen under the previous first category does not
                // stay in the request.
                listParams.secondCategory = "0";
                filterNames.setFirstTag(null);
                filterNames.setTitle(!TextUtils.equals(tab.getId(), "0") ? tab.getName() : null);
                break;
            case TYPE_MALE_CATEGORY:
                listParams.secondCategory = tab.getId();
                filterNames.setFirstTag(!TextUtils.equals(tab.getId(), "0") ? tab.getName() : null);
                break;
            case TYPE_FEMALE_CATEGORY:
                listParams.secondCategory = tab.getId();
                filterNames.setFirstTag(!TextUtils.equals(tab.getId(), "0") ? tab.getName() : null);
                break;
            case TYPE_PUBLISH_CATEGORY:
                listParams.secondCategory = tab.getId();
                filterNames.setFirstTag(!TextUtils.equals(tab.getId(), "0") ? tab.getName() : null);
                break;
            case TYPE_CHARS:
                listParams.chars = Integer.parseInt(tab.getId());
                filterNames.setSecondTag(!TextUtils.equals(tab.getId(), "0") ? tab.getName() : null);
                break;
            case TYPE_BOOK_STATUS:
                listParams.bookstatus = tab.getId();
                filterNames.setLastTag(!TextUtils.equals(tab.getId(), "0") ? tab.getName() : null);
                break;
            default:
                Logger.logError("tadu", "Invalid Type");
                break;
        }

        // updateTab runs before the listener, and its click on a second-category tab re-enters
        // this method, so that nested selection is applied before the outer listener call.
        if (alwaysNotify) {
            if (listener != null) {
                updateTab(tab);
                listener.onTabChanged(tab);
            }
        } else {
            if (listener != null && !fromChild) {
                updateTab(tab);
                listener.onTabChanged(tab);
            }
        }
        // Event 4113 carries the live listParams object, with the Context's class simple name as
        // its message.
        if (sendEvents && initialized) {
            EventMessage msg = new EventMessage(4113, listParams);
            msg.setMsg(getContext().getClass().getSimpleName());
            EventBus.getDefault().post(msg);
        }
    }

    // 按阅读偏好类型返回默认的一级分类
    private int getDefaultCategoryId() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5184, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // Example: read-like type 2 or 5 gives 79, type 3 gives 122 and any other value gives 98.
        int type = ReadingPreferences.getInstance().getReadLikeType();
        switch (type) {
            case 2:
            case 5:
                return CATEGORY_PUBLISH_ID;
            case 3:
                return CATEGORY_FEMALE_ID;
            default:
                return CATEGORY_MALE_ID;
        }
    }




    /**
     * With null data it only replaces listParams and builds nothing. An empty currentFirstTab
     * falls back to getDefaultCategoryId. selectedSecondTab is offered to all three
     * second-category rows, and a row with no match checks its first tab.
     */
    @Override
    public void onLibFilterSelected(MemberLibCatFilterData filterData, String currentFirstTab, String selectedSecondTab) {
        if (PatchProxy.proxy(new Object[]{filterData, currentFirstTab, selectedSecondTab}, this, changeQuickRedirect, false, 5185, new Class[]{MemberLibCatFilterData.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        listParams = new MemberLibCatListParams(currentFirstTab);
        if (filterData != null) {
            dataLoaded = true;
            // The first-category row goes first, so the check it fires runs
            // updateCategoryVisibility before the second-category rows exist; their visibility is
            // set again below.
            addCategoryGroup(filterData.getFirstCatgory(), TYPE_FIRST_CATEGORY, TextUtils.isEmpty(currentFirstTab) ? String.valueOf(getDefaultCategoryId()) : currentFirstTab);
            addCategoryGroup(filterData.getMaleCategories(), TYPE_MALE_CATEGORY, selectedSecondTab);
            addCategoryGroup(filterData.getFemaleCategories(), TYPE_FEMALE_CATEGORY, selectedSecondTab);
            addCategoryGroup(filterData.getPublishCategories(), TYPE_PUBLISH_CATEGORY, selectedSecondTab);
            // Chars and book status pass null, so their first tab is the one checked.
            addCategoryGroup(filterData.getChars(), TYPE_CHARS, null);
            addCategoryGroup(filterData.getBookStatus(), TYPE_BOOK_STATUS, null);
            addFilterShadowView();
            addEmptyView();
            // Same fallback as the first row; a non-numeric currentFirstTab throws here.
            int firstId = TextUtils.isEmpty(currentFirstTab) ? getDefaultCategoryId() : Integer.parseInt(currentFirstTab);
            updateCategoryVisibility(firstId);
            // Each second-category group's initial check wrote into listParams; reapply the
            // checked tab of the group that belongs to the current first category.
            reapplySecondCategory(firstId);
            // From here on, dispatchTabSelection may post 4113 events.
            initialized = true;
        }
    }

    /**
     * Maps the first-category id to its second-category type, finds that row's group and
     * re-dispatches its checked button as a check from code. Example: firstId 79 gives type 7 and
     * group 1020311, so secondCategory takes the publish row's choice rather than whatever the
     * last built row wrote. Other ids leave listParams as is.
     */
    private void reapplySecondCategory(int firstId) {
        int type;
        switch (firstId) {
            case CATEGORY_MALE_ID:
                type = TYPE_MALE_CATEGORY;
                break;
            case CATEGORY_FEMALE_ID:
                type = TYPE_FEMALE_CATEGORY;
                break;
            case CATEGORY_PUBLISH_ID:
                type = TYPE_PUBLISH_CATEGORY;
                break;
            default:
                return;
        }
        View group = findViewById(GROUP_ID_BASE + type);
        if (!(group instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) group;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof RadioButton && ((RadioButton) child).isChecked()) {
                dispatchTabSelection((CategoryFilterTabBean) child.getTag(), true);
                return;
            }
        }
    }

    /**
     * Hides all three second-category lines, then shows the one for the id; any other id leaves
     * all hidden. Each lookup uses the id addCategoryGroup gives a line, and a line not yet added
     * is skipped.
     */
    private void updateCategoryVisibility(int categotyId) {
        if (PatchProxy.proxy(new Object[]{categotyId}, this, changeQuickRedirect, false, 5186, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (findViewById(R.id.ll_filterview_line_male_cat) != null) {
            findViewById(R.id.ll_filterview_line_male_cat).setVisibility(GONE);
        }
        if (findViewById(R.id.ll_filterview_line_female_cat) != null) {
            findViewById(R.id.ll_filterview_line_female_cat).setVisibility(GONE);
        }
        if (findViewById(R.id.ll_filterview_line_pub_cat) != null) {
            findViewById(R.id.ll_filterview_line_pub_cat).setVisibility(GONE);
        }
        switch (categotyId) {
            case CATEGORY_MALE_ID:
                if (findViewById(R.id.ll_filterview_line_male_cat) != null) {
                    findViewById(R.id.ll_filterview_line_male_cat).setVisibility(VISIBLE);
                }
                break;
            case CATEGORY_FEMALE_ID:
                if (findViewById(R.id.ll_filterview_line_female_cat) != null) {
                    findViewById(R.id.ll_filterview_line_female_cat).setVisibility(VISIBLE);
                }
                break;
            case CATEGORY_PUBLISH_ID:
                if (findViewById(R.id.ll_filterview_line_pub_cat) != null) {
                    findViewById(R.id.ll_filterview_line_pub_cat).setVisibility(VISIBLE);
                }
                break;
        }
    }

    /**
     * Returns the already added button whose id is getTabId(tab), searched within rootLayout, or
     * null if there is none.
     */
    @Override
    public View createTabView(CategoryFilterTabBean tab) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tab}, this, changeQuickRedirect, false, 5187, new Class[]{CategoryFilterTabBean.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        return rootLayout.findViewById(getTabId(tab));
    }

    /**
     * Returns the live FilterLabelInfo, so later selections change what a caller holds.
     */
    @Override
    public FilterLabelInfo getLabelInfo() {
        return filterNames;
    }

    /**
     * Wraps one MyRadioGroup in a horizontal LinearLayout and appends it to rootLayout; only the
     * three second-category lines get ids. The button whose id equals selected is checked, else
     * the first: ids "0", "12", "15" with selected "15" checks index 2. Checking happens after the
     * row is attached, so the dispatch it fires can find views by id. Expects a non-empty list.
     */
    private void addCategoryGroup(List<CategoryFilterTabBean> categories, int type, String selected) {
        if (PatchProxy.proxy(new Object[]{categories, type, selected}, this, changeQuickRedirect, false, 5188, new Class[]{List.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        int selectedIndex = 0;
        MyRadioGroup group = new MyRadioGroup(getContext());
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(getContext());
        if (type == TYPE_MALE_CATEGORY) {
            linearLayout.setId(R.id.ll_filterview_line_male_cat);
        }
        if (type == TYPE_FEMALE_CATEGORY) {
            linearLayout.setId(R.id.ll_filterview_line_female_cat);
        }
        if (type == TYPE_PUBLISH_CATEGORY) {
            linearLayout.setId(R.id.ll_filterview_line_pub_cat);
        }
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(linearParams);
        group.setId(GROUP_ID_BASE + type);
        group.setOrientation(LinearLayout.HORIZONTAL);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        // linearParams is the same object given to the row above, so the gravity set here applies
        // to both.
        group.setLayoutParams(linearParams);
        group.setPadding(13 * dpUnit, 0 * dpUnit, 4 * dpUnit, 0 * dpUnit);
        for (int i = 0; i < categories.size(); i++) {
            View view = createTabButton(categories.get(i), type);
            group.addView(view);
            // A match sets firstTag to that tab's name and posts event 4114 with filterNames at
            // once, before setChecked below fires a dispatch that may change the labels.
            if (selected != null && TextUtils.equals(selected, categories.get(i).getId())) {
                filterNames.setFirstTag(categories.get(i).getName());
                selectedIndex = i;
                EventMessage msg = new EventMessage(4114, filterNames);
                msg.setMsg(getContext().getClass().getSimpleName());
                EventBus.getDefault().post(msg);
            }
            if (type == 4 && i != categories.size() - 1) {
                group.addView(createRadioDivider());
            }
        }
        linearLayout.addView(group);
        rootLayout.addView(linearLayout);
        RadioButton radioButton = (RadioButton) group.getChildAt(selectedIndex);
        radioButton.setChecked(true);
    }

    /**
     * Inflates the rg_category_filter button and ties bean, id and listener together. The type is
     * stamped on the bean before setId because getTabId reads it.
     */
    public RadioButton createTabButton(CategoryFilterTabBean tab, int type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tab, type}, this, changeQuickRedirect, false, 5189, new Class[]{CategoryFilterTabBean.class, Integer.TYPE}, RadioButton.class);
        if (proxyResult.isSupported) {
            return (RadioButton) proxyResult.result;
        }
        RadioButton button = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.rg_category_filter, this, false);
        button.setText(tab.getName());
        tab.setType(type);
        button.setId(getTabId(tab));
        button.setTag(tab);
        button.setOnCheckedChangeListener(this);
        // Remembers each second-category row's id "0" tab for updateTab; a later row of the same
        // type replaces it.
        if (type == TYPE_MALE_CATEGORY && tab.getId().equals("0")) {
            defaultMaleTab = tab;
        }
        if (type == TYPE_FEMALE_CATEGORY && tab.getId().equals("0")) {
            defaultFemaleTab = tab;
        }
        if (type == TYPE_PUBLISH_CATEGORY && tab.getId().equals("0")) {
            defaultPublishTab = tab;
        }
        return button;
    }


    /**
     * Acts only on first-category tabs: for ids 98, 122 and 79 it clicks the recorded id "0" tab
     * of the matching row if that button is found. performClick checks it only if not already
     * checked, which re-enters onCheckedChanged as an unpressed check. While the first row is
     * being built, no default tab is recorded yet, so nothing happens.
     */
    @Override
    public void updateTab(CategoryFilterTabBean tab) {
        if (PatchProxy.proxy(new Object[]{tab}, this, changeQuickRedirect, false, 5190, new Class[]{CategoryFilterTabBean.class}, Void.TYPE).isSupported) {
            return;
        }
        if (tab.getType() == TYPE_FIRST_CATEGORY) {
            if (String.valueOf(CATEGORY_MALE_ID).equals(tab.getId())) {
                if (defaultMaleTab != null) {
                    View view = createTabView(defaultMaleTab);
                    if (view != null) {
                        view.performClick();
                    }
                }
            }
            if (String.valueOf(CATEGORY_FEMALE_ID).equals(tab.getId())) {
                if (defaultFemaleTab != null) {
                    View view = createTabView(defaultFemaleTab);
                    if (view != null) {
                        view.performClick();
                    }
                }
            }
            if (String.valueOf(CATEGORY_PUBLISH_ID).equals(tab.getId())) {
                if (defaultPublishTab != null) {
                    View view = createTabView(defaultPublishTab);
                    if (view != null) {
                        view.performClick();
                    }
                }
            }
        }
    }

    // 视图 id 由类型和分类 id 组合而成
    public int getTabId(CategoryFilterTabBean tab) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tab}, this, changeQuickRedirect, false, 5191, new Class[]{CategoryFilterTabBean.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // Example: a male-category tab with id "12" gets 1 * 100000 + 12 = 100012, and
        // first-category tab 98 gets 600098, so equal ids in different rows stay distinct.
        return tab.getType() * 100000 + Integer.parseInt(tab.getId());
    }

    /**
     * Receives the selected tab from dispatchTabSelection after updateTab has run.
     */
    public interface TabChangeListener {
        void onTabChanged(CategoryFilterTabBean tab);
    }
}
