/*
 * Builds stacked rows of radio tabs that filter a category book list, records each choice in a
 * CategoryListParams, and keeps a FilterTitle with display text for the current choices. The
 * constructors run initView first, which supplies rootLayout, the container every row is added to.
 * loadFromGene or bindFilterData then creates params and adds rows. Each row is a MyRadioGroup of
 * buttons from createTabButton, which tags each button with its bean and registers this view as
 * the check listener. A check passes through onCheckedChanged to onTabSelected, which writes the
 * bean id into the params field for that row's type, sets the matching title part, tells the
 * OnTabChangedListener and may post the params on the default EventBus.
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
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.model.json.CategoryFilterTabBean;
import com.tallatix.android.model.json.CategoryListParams;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.model.json.result.CategoryFilterData;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FilterView extends FrameLayout implements CompoundButton.OnCheckedChangeListener {
    /**
     * Each row's group gets the view id GROUP_ID_BASE + type, so the status row (type 3) gets
     * 1020307.
     */
    private static final int GROUP_ID_BASE = 1020304;
    /**
     * Row type codes. onTabSelected uses the type to choose which params field and title part a
     * tab writes, and computeTabId multiplies it by 100000 to keep button ids apart between rows.
     */
    private static final int TYPE_THIRD_CATEGORY = 1;
    private static final int TYPE_ACTIVITY = 2;
    /**
     * Static, and consulted by PatchProxy at the start of each proxied method; when the proxy
     * reports isSupported, its result is used and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final int TYPE_STATUS = 3;
    private static final int TYPE_SORT = 4;
    private static final int TYPE_CHARS = 5;
    private static final int TYPE_PUBLISH_DATE = 6;
    private static final int TYPE_BOOK_TYPE = 7;
    /**
     * Set as soon as a load with data starts, before any row is built; bindFilterData with null
     * data leaves it false.
     */
    private boolean loaded;
    private LinearLayout rootLayout;
    /**
     * Set only after every row and the shadow view are added. Rows check their default tab while
     * they are built, and this flag keeps those checks from posting the params event.
     */
    private boolean initialized;
    /**
     * Null until loadFromGene or bindFilterData runs, and replaced by each call. onTabSelected
     * writes into it, so no tab may be checked before a load.
     */
    private CategoryListParams params;
    private OnTabChangedListener listener;
    private FilterTitle title = new FilterTitle();
    /**
     * One dp in pixels; addTabRow scales it for padding and createSeparator uses it as the
     * separator width.
     */
    private int unit = AppUtils.dpToPx(1.0F);
    /**
     * When false, onTabSelected still updates params, the title and the listener, but posts no
     * params event.
     */
    private boolean eventEnabled = true;
    /**
     * When false, the listener hears only tab checks made by a press.
     */
    private boolean alwaysNotify = true;

    /**
     * Display text for each filter part, set by onTabSelected. Most parts are null when the row's
     * id "0" tab is chosen. buildFullTitle reads primary, category, status and tail text;
     * buildShortTitle reads category, trailing and tail text.
     */
    public static class FilterTitle {
        public static ChangeQuickRedirect changeQuickRedirect;
        private String primaryText;
        private String trailingText;
        private String tailText;
        private String categoryText;
        private String sortText;
        private String typeText;
        private String statusText;

        /**
         * Returns an empty string for null or empty text; otherwise appends the " · " separator,
         * so "A" becomes "A · ".
         */
        private String appendSeparator(String text) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 5175, new Class[]{String.class}, String.class);
            if (proxy.isSupported) {
                return (String) proxy.result;
            }
            if (TextUtils.isEmpty(text)) {
                return "";
            }
            return text + " · ";
        }

        /**
         * Private, so instances come only from code inside FilterView, such as the title field.
         */
        private FilterTitle() {
        }

        public String getPrimaryText() {
            return this.primaryText;
        }

        public void setPrimaryText(String primaryText) {
            this.primaryText = primaryText;
        }

        public String getTrailingText() {
            return this.trailingText;
        }

        public void setTrailingText(String trailingText) {
            this.trailingText = trailingText;
        }

        public String getTailText() {
            return this.tailText;
        }

        public void setTailText(String tailText) {
            this.tailText = tailText;
        }

        public String getTypeText() {
            return this.typeText;
        }

        public void setTypeText(String typeText) {
            this.typeText = typeText;
        }

        public String getCategoryText() {
            return this.categoryText;
        }

        public void setCategoryText(String categoryText) {
            this.categoryText = categoryText;
        }

        public String getSortText() {
            return this.sortText;
        }

        public void setSortText(String sortText) {
            this.sortText = sortText;
        }

        public String getStatusText() {
            return this.statusText;
        }

        public void setStatusText(String statusText) {
            this.statusText = statusText;
        }

        /**
         * fallback is the head used when primaryText is empty. Each non-empty part after it is
         * joined with " · ". Example: primary "A", category "B", tail "C" gives "A · B · C".
         */
        public String buildFullTitle(String fallback) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{fallback}, this, changeQuickRedirect, false, 5173, new Class[]{String.class}, String.class);
            if (proxy.isSupported) {
                return (String) proxy.result;
            }
            // fallback is used as the head only while primaryText is empty. With nothing set, the
            // result is fallback unchanged.
            if (!TextUtils.isEmpty(this.primaryText)) {
                fallback = this.primaryText;
            }
            if (!TextUtils.isEmpty(this.categoryText)) {
                fallback = fallback + " · " + this.categoryText;
            }
            if (!TextUtils.isEmpty(this.statusText)) {
                fallback = fallback + " · " + this.statusText;
            }
            if (TextUtils.isEmpty(this.tailText)) {
                return fallback;
            }
            return fallback + " · " + this.tailText;
        }

        /**
         * Category text replaces fallback when present. For example, category "B" with trailing "D" and
         * no tail gives "B · D".
         */
        public String buildShortTitle(String fallback) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{fallback}, this, changeQuickRedirect, false, 5174, new Class[]{String.class}, String.class);
            if (proxy.isSupported) {
                return (String) proxy.result;
            }
            // With no category text, fallback stays the head, so fallback "X" with trailing "D"
            // gives "X · D".
            if (!TextUtils.isEmpty(this.categoryText)) {
                fallback = this.categoryText;
            }
            if (!TextUtils.isEmpty(this.trailingText)) {
                fallback = fallback + " · " + this.trailingText;
            }
            if (TextUtils.isEmpty(this.tailText)) {
                return fallback;
            }
            return fallback + " · " + this.tailText;
        }
    }

    /**
     * Called from onTabSelected after params and the title have been updated for the selected
     * bean, so a listener can already read getTitle.
     */
    public interface OnTabChangedListener {
        void onTabChanged(CategoryFilterTabBean categoryFilterTabBean);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // A RadioGroup also reports the sibling it unchecks, with isChecked false; only the newly
        // checked button goes on to onTabSelected.
        if (!PatchProxy.proxy(new Object[]{compoundButton, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5172, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE).isSupported && isChecked) {
            // A tab checked without a press was selected from code, not by the user
            onTabSelected((CategoryFilterTabBean) compoundButton.getTag(), !compoundButton.isPressed());
        }
    }

    /**
     * Returns the live object, so later tab selections change the text it holds.
     */
    public FilterTitle getTitle() {
        return this.title;
    }

    public boolean getEventEnabled() {
        return this.eventEnabled;
    }

    public void setEventEnabled(boolean eventEnabled) {
        this.eventEnabled = eventEnabled;
    }

    public boolean getAlwaysNotify() {
        return this.alwaysNotify;
    }

    public void setAlwaysNotify(boolean alwaysNotify) {
        this.alwaysNotify = alwaysNotify;
    }

    public void setOnTabChangedListener(OnTabChangedListener onTabChangedListener) {
        this.listener = onTabChangedListener;
    }

    public void setTopLineVisible(boolean visible) {
        // Both line views come from the view_category_filter layout that initView adds, so these
        // work from construction onward.
        findViewById(R.id.filter_top_line).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBottomLineVisible(boolean visible) {
        findViewById(R.id.filter_bottom_line).setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * True once loadFromGene has run, or once bindFilterData has received non-null data.
     */
    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Builds three fixed rows in this order: word count, fee and status. Adding each row checks
     * its first tab, which runs onTabSelected and sets that row's params field to its "0" tab.
     * With alwaysNotify the listener hears these checks, but no params event is posted, because
     * initialized is still false.
     */
    public void loadFromGene(String geneId) {
        if (!PatchProxy.proxy(new Object[]{geneId}, this, changeQuickRedirect, false, 5156, new Class[]{String.class}, Void.TYPE).isSupported) {
            this.loaded = true;
            this.params = new CategoryListParams();
            this.params.initByGene(geneId);
            addTabRow(buildWordCountTabs(), TYPE_CHARS);
            addTabRow(buildFeeTabs(), TYPE_ACTIVITY);
            addTabRow(buildStatusTabs(), TYPE_STATUS);
            // Appended after the last row's divider, so it sits at the bottom of rootLayout.
            addShadowView();
            this.initialized = true;
        }
    }

    public void bindFilterData(CategoryFilterData categoryFilterData, String categoryId, String thirdCategoryId) {
        if (!PatchProxy.proxy(new Object[]{categoryFilterData, categoryId, thirdCategoryId}, this, changeQuickRedirect, false, 5159, new Class[]{CategoryFilterData.class, String.class, String.class}, Void.TYPE).isSupported) {
            // params is created even when categoryFilterData is null, but in that case no rows are
            // added and initialized stays false, so later selections could never post.
            this.params = new CategoryListParams(categoryId);
            if (categoryFilterData != null) {
                this.loaded = true;
                // Only the third-category row can preselect a tab from thirdCategoryId. Rows whose data is
                // null are left out entirely.
                if (categoryFilterData.getThirdCategory() != null) {
                    addTabRow(categoryFilterData.getThirdCategory(), TYPE_THIRD_CATEGORY, thirdCategoryId);
                }
                addTabRow(buildWordCountTabs(), TYPE_CHARS);
                // The book type row writes trailingText, the same title part the fee row uses, so
                // whichever of the two was selected last sets it.
                if (categoryFilterData.getBookType() != null) {
                    addTabRow(categoryFilterData.getBookType(), TYPE_BOOK_TYPE);
                }
                if (categoryFilterData.getBookStatus() != null) {
                    addTabRow(categoryFilterData.getBookStatus(), TYPE_STATUS);
                }
                addShadowView();
                this.initialized = true;
            }
        }
    }

    private void addShadowView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5167, new Class[0], Void.TYPE).isSupported) {
            // Inflated without a parent, so the view gets rootLayout's default layout params when
            // it is added.
            this.rootLayout.addView(View.inflate(getContext(), R.layout.filter_shadow_view, (ViewGroup) null));
        }
    }

    /**
     * A separator one dp wide and one pixel tall, with a one-pixel top margin, centred vertically
     * in the group at 6% opacity; addTabRow adds it only between tabs of a sort row.
     */
    private View createSeparator() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5169, new Class[0], View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        View view = new View(getContext());
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(this.unit, 1);
        layoutParams.topMargin = 1;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        view.setLayoutParams(layoutParams);
        view.setBackgroundResource(R.color.mini_text_white);
        view.setAlpha(0.06f);
        return view;
    }

    /**
     * A full-width line, one pixel tall, at 6% opacity; addTabRow places one under each row.
     */
    private View createDivider() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5168, new Class[0], View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        View view = new View(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        view.setBackgroundResource(R.color.mini_text_white);
        view.setAlpha(0.06f);
        return view;
    }

    /**
     * Three fixed tabs with ids "0", "1" and "2". Id "0" is the first tab, which is checked by
     * default and gives no title text. Ids must be numeric because computeTabId parses them.
     */
    private List<CategoryFilterTabBean> buildFeeTabs() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5157, new Class[0], List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        ArrayList arrayList = new ArrayList();
        CategoryFilterTabBean categoryFilterTabBean = new CategoryFilterTabBean();
        categoryFilterTabBean.setId("0");
        categoryFilterTabBean.setName("全部");
        arrayList.add(categoryFilterTabBean);
        CategoryFilterTabBean categoryFilterTabBean2 = new CategoryFilterTabBean();
        categoryFilterTabBean2.setId("1");
        categoryFilterTabBean2.setName("免费");
        arrayList.add(categoryFilterTabBean2);
        CategoryFilterTabBean categoryFilterTabBean3 = new CategoryFilterTabBean();
        categoryFilterTabBean3.setId("2");
        categoryFilterTabBean3.setName("收费");
        arrayList.add(categoryFilterTabBean3);
        return arrayList;
    }

    /**
     * Same shape as the fee tabs: ids "0" to "2", with "0" first and checked by default.
     */
    private List<CategoryFilterTabBean> buildStatusTabs() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5158, new Class[0], List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        ArrayList arrayList = new ArrayList();
        CategoryFilterTabBean categoryFilterTabBean = new CategoryFilterTabBean();
        categoryFilterTabBean.setId("0");
        categoryFilterTabBean.setName("全部");
        arrayList.add(categoryFilterTabBean);
        CategoryFilterTabBean categoryFilterTabBean2 = new CategoryFilterTabBean();
        categoryFilterTabBean2.setId("1");
        categoryFilterTabBean2.setName("完结");
        arrayList.add(categoryFilterTabBean2);
        CategoryFilterTabBean categoryFilterTabBean3 = new CategoryFilterTabBean();
        categoryFilterTabBean3.setId("2");
        categoryFilterTabBean3.setName("连载");
        arrayList.add(categoryFilterTabBean3);
        return arrayList;
    }

    /**
     * Puts an id "0" tab first, then one tab per string, using the string as the id and, with a
     * suffix, as the name. An empty list gives only the "0" tab. Every string must parse as an int
     * for computeTabId.
     */
    private List<CategoryFilterTabBean> buildYearTabs(List<String> list) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 5160, new Class[]{List.class}, List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        ArrayList arrayList = new ArrayList();
        CategoryFilterTabBean categoryFilterTabBean = new CategoryFilterTabBean();
        categoryFilterTabBean.setId("0");
        categoryFilterTabBean.setName("全部");
        arrayList.add(categoryFilterTabBean);
        for (String year : list) {
            CategoryFilterTabBean categoryFilterTabBean2 = new CategoryFilterTabBean();
            categoryFilterTabBean2.setId(year);
            categoryFilterTabBean2.setName(year + "年");
            arrayList.add(categoryFilterTabBean2);
        }
        return arrayList;
    }

    /**
     * Ids run 0, 4, 3, 2, 1, so the on-screen order differs from id order. onTabSelected parses
     * the chosen id into params.chars.
     */
    private List<CategoryFilterTabBean> buildWordCountTabs() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5161, new Class[0], List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        ArrayList arrayList = new ArrayList();
        CategoryFilterTabBean categoryFilterTabBean = new CategoryFilterTabBean();
        categoryFilterTabBean.setId("0");
        categoryFilterTabBean.setName("全部");
        arrayList.add(categoryFilterTabBean);
        CategoryFilterTabBean categoryFilterTabBean2 = new CategoryFilterTabBean();
        categoryFilterTabBean2.setId("4");
        categoryFilterTabBean2.setName("200万字以上");
        arrayList.add(categoryFilterTabBean2);
        CategoryFilterTabBean categoryFilterTabBean3 = new CategoryFilterTabBean();
        categoryFilterTabBean3.setId("3");
        categoryFilterTabBean3.setName("100万-200万");
        arrayList.add(categoryFilterTabBean3);
        CategoryFilterTabBean categoryFilterTabBean4 = new CategoryFilterTabBean();
        categoryFilterTabBean4.setId("2");
        categoryFilterTabBean4.setName("50万-100万");
        arrayList.add(categoryFilterTabBean4);
        CategoryFilterTabBean categoryFilterTabBean5 = new CategoryFilterTabBean();
        categoryFilterTabBean5.setId("1");
        categoryFilterTabBean5.setName("50万字以下");
        arrayList.add(categoryFilterTabBean5);
        return arrayList;
    }

    private void addTabRow(List<CategoryFilterTabBean> list, int type) {
        if (!PatchProxy.proxy(new Object[]{list, new Integer(type)}, this, changeQuickRedirect, false, 5162, new Class[]{List.class, Integer.TYPE}, Void.TYPE).isSupported) {
            // A null selectedId makes the three-argument overload check the first tab.
            addTabRow(list, type, (String) null);
        }
    }

    /**
     * Builds one row: a horizontal LinearLayout holding a MyRadioGroup of tab buttons, followed by
     * a divider. Rows stack in rootLayout in the order they are added.
     */
    private void addTabRow(List<CategoryFilterTabBean> list, int type, String selectedId) {
        if (!PatchProxy.proxy(new Object[]{list, new Integer(type), selectedId}, this, changeQuickRedirect, false, 5163, new Class[]{List.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            MyRadioGroup myRadioGroup = new MyRadioGroup(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(layoutParams);
            myRadioGroup.setId(GROUP_ID_BASE + type);
            myRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
            // The same LayoutParams object was already given to linearLayout and is given to the
            // group next, so this gravity applies to both views.
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            myRadioGroup.setLayoutParams(layoutParams);
            int unit = this.unit;
            // Padding is 13 dp at the start and 4 dp at the end. Where one dp is 3 px, that is 39
            // px and 12 px.
            myRadioGroup.setPadding(unit * 13, unit * 0, unit * 4, unit * 0);
            // index walks the tabs. checkedIndex is the child index to check, and it stays 0 (the first tab)
            // when selectedId is null or matches no id.
            int index = 0;
            int checkedIndex = 0;
            // The list must be non-empty, because getChildAt(checkedIndex) is cast and checked after the
            // loop.
            while (index < list.size()) {
                myRadioGroup.addView(createTabButton(list.get(index), type));
                // Each matching id overwrites checkedIndex, so with duplicate ids the last match
                // wins. For example, selectedId "5" with ids "0", "3", "5" gives checkedIndex 2.
                if (selectedId == null || !TextUtils.equals(selectedId, list.get(index).getId())) {
                    index++;
                } else {
                    checkedIndex = index;
                    index++;
                }
                // Sort rows get a separator between adjacent tabs
                if (type == TYPE_SORT && index != list.size()) {
                    // For three tabs the children become tab, separator, tab, separator, tab,
                    // because no separator follows the last tab.
                    myRadioGroup.addView(createSeparator());
                }
            }
            linearLayout.addView(myRadioGroup);
            this.rootLayout.addView(linearLayout);
            // The row is attached before its default tab is checked on the next line. That check
            // runs onCheckedChanged and onTabSelected, so the params field for this row is set
            // while the row is being built.
            this.rootLayout.addView(createDivider());
            ((RadioButton) myRadioGroup.getChildAt(checkedIndex)).setChecked(true);
        }
    }

    /**
     * Looks among rootLayout's descendants for the id that computeTabId derives from the bean's
     * type and id. The bean's type must match the row, as createTabButton sets on the beans it
     * builds, and its id must be numeric.
     */
    public View findTabView(CategoryFilterTabBean categoryFilterTabBean) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{categoryFilterTabBean}, this, changeQuickRedirect, false, 5164, new Class[]{CategoryFilterTabBean.class}, View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        return this.rootLayout.findViewById(computeTabId(categoryFilterTabBean));
    }

    // Combines the row type and the tab id into one view id
    private int computeTabId(CategoryFilterTabBean categoryFilterTabBean) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{categoryFilterTabBean}, this, changeQuickRedirect, false, 5165, new Class[]{CategoryFilterTabBean.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // For example, TYPE_CHARS (5) with id "3" gives 500003. An id of 100000 or more would
        // reach into the next type's range, and a non-numeric id makes parseInt throw.
        return (categoryFilterTabBean.getType() * 100000) + Integer.parseInt(categoryFilterTabBean.getId());
    }

    private RadioButton createTabButton(CategoryFilterTabBean categoryFilterTabBean, int type) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{categoryFilterTabBean, new Integer(type)}, this, changeQuickRedirect, false, 5166, new Class[]{CategoryFilterTabBean.class, Integer.TYPE}, RadioButton.class);
        if (proxy.isSupported) {
            return (RadioButton) proxy.result;
        }
        // Inflated against this view but not attached, so the layout's size attributes are read;
        // addTabRow then adds the button to the group.
        RadioButton radioButton = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.rg_category_filter, this, false);
        radioButton.setText(categoryFilterTabBean.getName());
        // This changes the bean passed in, and it must happen before computeTabId on the next
        // line, which reads the type.
        categoryFilterTabBean.setType(type);
        radioButton.setId(computeTabId(categoryFilterTabBean));
        // onCheckedChanged reads the bean back from this tag.
        radioButton.setTag(categoryFilterTabBean);
        radioButton.setOnCheckedChangeListener(this);
        return radioButton;
    }

    /**
     * Writes the chosen id into the params field for the bean's type and sets one title part. In
     * every row but sort, id "0" sets that part to null. programmatic is true when the check came
     * from code rather than a press.
     */
    private void onTabSelected(CategoryFilterTabBean categoryFilterTabBean, boolean programmatic) {
        if (!PatchProxy.proxy(new Object[]{categoryFilterTabBean, new Byte(programmatic ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5170, new Class[]{CategoryFilterTabBean.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            String titleText = null;
            switch (categoryFilterTabBean.getType()) {
                case TYPE_THIRD_CATEGORY:
                    this.params.thirdcategory = categoryFilterTabBean.getId();
                    if (!TextUtils.equals(categoryFilterTabBean.getId(), "0")) {
                        titleText = categoryFilterTabBean.getName();
                    }
                    // Posted on every third-category selection, including those made while rows
                    // are built and those where eventEnabled is false. It carries the name, or
                    // null for id "0".
                    EventBus.getDefault().post(new EventMessage(8194, titleText));
                    this.title.setPrimaryText(titleText);
                    break;
                case TYPE_ACTIVITY:
                    this.params.activitytype = categoryFilterTabBean.getId();
                    if (!TextUtils.equals(categoryFilterTabBean.getId(), "0")) {
                        titleText = categoryFilterTabBean.getName();
                    }
                    this.title.setTrailingText(titleText);
                    break;
                case TYPE_STATUS:
                    this.params.bookstatus = categoryFilterTabBean.getId();
                    if (!TextUtils.equals(categoryFilterTabBean.getId(), "0")) {
                        titleText = categoryFilterTabBean.getName();
                    }
                    this.title.setTailText(titleText);
                    break;
                case TYPE_SORT:
                    // Sort always sets typeText, even for an id "0" tab, and reports a statistics
                    // event by name.
                    this.params.sorttype = categoryFilterTabBean.getId();
                    this.title.setTypeText(categoryFilterTabBean.getName());
                    reportSortEvent(categoryFilterTabBean.getName());
                    break;
                case TYPE_CHARS:
                    // The id must be numeric here, as in computeTabId.
                    this.params.chars = Integer.parseInt(categoryFilterTabBean.getId());
                    if (!TextUtils.equals(categoryFilterTabBean.getId(), "0")) {
                        titleText = categoryFilterTabBean.getName();
                    }
                    this.title.setCategoryText(titleText);
                    break;
                case TYPE_PUBLISH_DATE:
                    this.params.publishDate = categoryFilterTabBean.getId();
                    if (!TextUtils.equals(categoryFilterTabBean.getId(), "0")) {
                        titleText = categoryFilterTabBean.getName();
                    }
                    this.title.setSortText(titleText);
                    break;
                case TYPE_BOOK_TYPE:
                    this.params.bookType = categoryFilterTabBean.getId();
                    if (!TextUtils.equals(categoryFilterTabBean.getId(), "0")) {
                        titleText = categoryFilterTabBean.getName();
                    }
                    this.title.setTrailingText(titleText);
                    break;
                default:
                    // An unknown type changes no params field or title part, but the listener and
                    // event steps below still run.
                    Logger.error("reader", "Invalid Type");
                    break;
            }
            // With alwaysNotify the listener hears every selection. Without it, the listener hears
            // only selections made by a press, where programmatic is false.
            if (this.alwaysNotify) {
                OnTabChangedListener onTabChangedListener = this.listener;
                if (onTabChangedListener != null) {
                    onTabChangedListener.onTabChanged(categoryFilterTabBean);
                }
            } else {
                OnTabChangedListener onTabChangedListener2 = this.listener;
                if (onTabChangedListener2 != null && !programmatic) {
                    onTabChangedListener2.onTabChanged(categoryFilterTabBean);
                }
            }
            // The message carries the params object itself and, in its msg, the simple class name
            // of this view's Context.
            if (this.eventEnabled && this.initialized) {
                EventMessage eventMessage = new EventMessage(8193, this.params);
                eventMessage.setMsg(getContext().getClass().getSimpleName());
                EventBus.getDefault().post(eventMessage);
            }
        }
    }

    public void reportSortEvent(String sortName) {
        // sortName must be non-null, because its hashCode is taken.
        if (!PatchProxy.proxy(new Object[]{sortName}, this, changeQuickRedirect, false, 5171, new Class[]{String.class}, Void.TYPE).isSupported) {
            // Holds the matched name's index 0 to 3. The starting value 65535 means no match, and
            // then no event is reported.
            char sortIndex = 65535;
            // Each case value is the hashCode of its name, and equals confirms the match. A
            // different string with the same hash falls through and keeps 65535.
            switch (sortName.hashCode()) {
                case 25016675:
                    if (sortName.equals("按人气")) {
                        sortIndex = 2;
                        break;
                    }
                    break;
                case 25024471:
                    if (sortName.equals("按偏好")) {
                        sortIndex = 0;
                        break;
                    }
                    break;
                case 25110192:
                    if (sortName.equals("按好评")) {
                        sortIndex = 3;
                        break;
                    }
                    break;
                case 25584024:
                    if (sortName.equals("按销量")) {
                        sortIndex = 1;
                        break;
                    }
                    break;
            }
            // Each of the four sort names maps to one statistics event key. Any other name reports
            // nothing.
            if (sortIndex == 0) {
                StatisticsEvents.reportEvent("category_categorylist_preference");
            } else if (sortIndex == 1) {
                StatisticsEvents.reportEvent("category_categorylist_sales");
            } else if (sortIndex == 2) {
                StatisticsEvents.reportEvent("category_categorylist_hot");
            } else if (sortIndex == 3) {
                StatisticsEvents.reportEvent("category_categorylist_goodreputation");
            }
        }
    }

    /**
     * Inflates view_category_filter without a parent and adds it to this FrameLayout. rootLayout
     * is its root_view child, and every row is later appended there, so this must run before any
     * load.
     */
    private void initView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5155, new Class[0], Void.TYPE).isSupported) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.view_category_filter, (ViewGroup) null);
            this.rootLayout = (LinearLayout) inflate.findViewById(R.id.root_view);
            addView(inflate);
        }
    }

    /**
     * All three constructors run initView right after super, so rootLayout and the line views
     * exist before any public method is called.
     */
    public FilterView(Context context) {
        super(context);
        initView();
    }

    public FilterView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public FilterView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }
}
