/*
 * Search screen that stacks a main page, a suggestion page and a result page as fragments in one
 * container and switches between them by tag. Typing drives afterTextChanged, which shows the main
 * page for empty text and otherwise the tip page with fresh suggestions. The keyboard search
 * action and the search icon both set MODE_SEARCH and call searchTag. searchTag may record
 * history, fills the box, hides the keyboard, then shows the result page and runs the search. Back
 * clears non-empty text before leaving, and an EventBus string event can return the screen to the
 * main page.
 */
package com.tallatix.android.ui.view.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.common.database.ormlite.dao.SearchHistoryStore;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.KeyboardUtil;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.debug.DebugUtil;
import com.tallatix.android.ui.view.search.fragment.SearchMainFragment;
import com.tallatix.android.ui.view.search.fragment.SearchResultFragment;
import com.tallatix.android.ui.view.search.fragment.SearchTipFragment;
import com.tallatix.android.ui.widget.taglist.model.Tag;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/activity/search")
public class SearchBookActivity extends BaseActivity implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String KEY_FROM = "from";
    public static final String KEY_KEYWORD = "keyWord";
    public static final int MODE_RESULT = 2;
    public static final int MODE_SEARCH = 3;
    public static final int MODE_TIP = 1;
    public static final int MODE_OTHER = 4;
    @Autowired
    public String searchKeyword;
    @Autowired
    public int sourceFrom;
    private EditText searchEdit;
    private ImageView deleteIcon;
    /**
     * These fragment fields are refreshed from the FragmentManager by tag before each use, because
     * after the activity is recreated the restored fragments exist while these fields start out
     * null.
     */
    private SearchMainFragment mainFragment;
    private SearchTipFragment tipFragment;
    private ImageView searchIcon;
    private SearchResultFragment resultFragment;
    /**
     * Starts as MODE_SEARCH and keeps whatever value setSearchMode last stored; searchTag reads it
     * but never resets it.
     */
    private int searchMode = 3;

    @Override
    public void onCreate(Bundle bundle) {
        if (!PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 7504, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            super.onCreate(bundle);
            ARouter.getInstance().inject(this);
            setContentView(R.layout.activity_search_book);
            initEvents();
            initView();
        }
    }

    private void initEvents() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7505, new Class[0], Void.TYPE).isSupported) {
            // Registered here and unregistered in onDestroy, so onEventMainThread only receives
            // events while the activity exists.
            EventBus.getDefault().register(this);
            StatisticsEvents.reportEvent("Search_Click");
            StatisticsEvents.reportEventDefault("search_display");
            if (this.sourceFrom != 0) {
                StatisticsEvents.reportEventDefault("search_display_from_h5");
            }
        }
    }

    private void initView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7506, new Class[0], Void.TYPE).isSupported) {
            this.searchEdit = (EditText) findViewById(R.id.edit_search);
            this.deleteIcon = (ImageView) findViewById(R.id.icon_delete);
            this.searchIcon = (ImageView) findViewById(R.id.icon_search);
            if (!TextUtils.isEmpty(this.searchKeyword)) {
                // The text is set before the TextWatcher is attached, so a prefilled keyword does
                // not fire afterTextChanged or request tips, and the main page is shown with it.
                this.searchEdit.setText(this.searchKeyword);
            }
            this.deleteIcon.setOnClickListener(this);
            this.searchEdit.addTextChangedListener(this);
            this.searchEdit.setOnEditorActionListener(this);
            this.searchIcon.setOnClickListener(this);
            showFragment("tag_search_main");
        }
    }

    /**
     * Hides every fragment already present and then adds or shows the requested one within the
     * same transaction; addOrShowFragment commits it.
     */
    private void showFragment(String str) {
        if (!PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 7507, new Class[]{String.class}, Void.TYPE).isSupported) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
            String mainTag = "tag_search_main";
            Fragment mainByTag = supportFragmentManager.findFragmentByTag(mainTag);
            String tipTag = "tag_search_tip";
            Fragment tipByTag = supportFragmentManager.findFragmentByTag(tipTag);
            String resultTag = "tag_search_result";
            Fragment resultByTag = supportFragmentManager.findFragmentByTag(resultTag);
            if (mainByTag != null) {
                beginTransaction.hide(mainByTag);
            }
            if (tipByTag != null) {
                beginTransaction.hide(tipByTag);
            }
            if (resultByTag != null) {
                beginTransaction.hide(resultByTag);
            }
            // 65535 marks "no match"; the switch on hashCode followed by equals sets 0, 1 or 2
            // only when the string is exactly one of the three tags.
            char index = 65535;
            switch (str.hashCode()) {
                case -416746679:
                    if (str.equals(tipTag)) {
                        index = 1;
                    }
                    break;
                case -34461493:
                    if (str.equals(mainTag)) {
                        index = 0;
                    }
                    break;
                case 1389391535:
                    if (str.equals(resultTag)) {
                        index = 2;
                    }
                    break;
            }
            // Unknown tags fall back to the main page
            if (index == 0) {
                addOrShowFragment(beginTransaction, mainByTag, str);
            } else if (index == 1) {
                addOrShowFragment(beginTransaction, tipByTag, str);
            } else if (index != 2) {
                addOrShowFragment(beginTransaction, mainByTag, str);
            } else {
                addOrShowFragment(beginTransaction, resultByTag, str);
            }
        }
    }

    /**
     * Creates the fragment for the tag when it has not been added yet and stores it in the
     * matching field; otherwise it only shows the existing one.
     */
    private void addOrShowFragment(FragmentTransaction fragmentTransaction, Fragment fragment, String str) {
        char index = 65535;
        if (!PatchProxy.proxy(new Object[]{fragmentTransaction, fragment, str}, this, changeQuickRedirect, false, 7508, new Class[]{FragmentTransaction.class, Fragment.class, String.class}, Void.TYPE).isSupported) {
            if (fragment == null) {
                switch (str.hashCode()) {
                    case -416746679:
                        if (str.equals("tag_search_tip")) {
                            index = 1;
                        }
                        break;
                    case -34461493:
                        if (str.equals("tag_search_main")) {
                            index = 0;
                        }
                        break;
                    case 1389391535:
                        if (str.equals("tag_search_result")) {
                            index = 2;
                        }
                        break;
                }
                if (index == 0) {
                    this.mainFragment = new SearchMainFragment();
                    fragment = this.mainFragment;
                } else if (index == 1) {
                    this.tipFragment = new SearchTipFragment();
                    fragment = this.tipFragment;
                } else if (index != 2) {
                    SearchMainFragment searchMainFragment = new SearchMainFragment();
                    this.mainFragment = searchMainFragment;
                    fragment = searchMainFragment;
                } else {
                    this.resultFragment = new SearchResultFragment();
                    fragment = this.resultFragment;
                }
                // Added under its tag so that later findFragmentByTag calls find it.
                fragmentTransaction.add(R.id.fragment_root, fragment, str);
            } else {
                fragmentTransaction.show(fragment);
            }
            // commitNow applies the transaction synchronously, so lookups right after showFragment
            // in searchTag and afterTextChanged find the fragment; allowing state loss keeps the
            // commit from throwing after the activity state has been saved.
            fragmentTransaction.commitNowAllowingStateLoss();
        }
    }

    public void searchTag(Tag tag) {
        // DebugUtil.openDebugPage sees the name first; when it returns true, nothing else in this
        // method runs.
        if (!PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 7509, new Class[]{Tag.class}, Void.TYPE).isSupported && !DebugUtil.openDebugPage(tag.getName(), this)) {
            if (TextUtils.isEmpty(tag.getName())) {
                AppUtils.showToast("请输入搜索词", false);
                return;
            }
            // A tag of type 4 is saved and searched as type 3.
            if (tag.getType() == 4) {
                tag.setType(3);
            }
            // Search history is kept for every mode except MODE_TIP
            if (this.searchMode != 1) {
                // mainFragment is looked up by tag, since a recreated activity finds the restored one.
                this.mainFragment = (SearchMainFragment) getSupportFragmentManager().findFragmentByTag("tag_search_main");
                // initView always adds the main fragment, so the tag lookup above finds it here.
                this.mainFragment.addHistoryTag(tag);
                new SearchHistoryStore().saveSearchHistory(tag);
            }
            // setText fires afterTextChanged, which shows the tip page and requests tips, so the
            // result page has to be shown after it or the tip page would stay on top.
            this.searchEdit.setText(tag.getName());
            this.searchEdit.setSelection(tag.getName().length());
            KeyboardUtil.hideKeyboard(this.searchEdit);
            showFragment("tag_search_result");
            this.resultFragment = (SearchResultFragment) getSupportFragmentManager().findFragmentByTag("tag_search_result");
            this.resultFragment.search(tag);
        }
    }

    /**
     * Any int is stored without checks; only the value 1 changes how searchTag behaves.
     */
    public void setSearchMode(int searchMode) {
        this.searchMode = searchMode;
    }

    public int getSearchMode() {
        return this.searchMode;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (!PatchProxy.proxy(new Object[]{editable}, this, changeQuickRedirect, false, 7510, new Class[]{Editable.class}, Void.TYPE).isSupported) {
            // TextUtils.isEmpty treats both null and a zero-length editable as empty.
            boolean isEmpty = TextUtils.isEmpty(editable);
            this.deleteIcon.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            if (isEmpty) {
                showFragment("tag_search_main");
                return;
            }
            showFragment("tag_search_tip");
            this.tipFragment = (SearchTipFragment) getSupportFragmentManager().findFragmentByTag("tag_search_tip");
            // Each non-empty edit sends the whole current text, not just the changed part.
            this.tipFragment.requestTips(editable.toString());
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{textView, new Integer(actionId), keyEvent}, this, changeQuickRedirect, false, 7511, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Other editor actions are ignored, and the method returns false in every case, so the
        // action is never reported as consumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            setSearchMode(MODE_SEARCH);
            searchTag(new Tag(this.searchEdit.getText().toString()));
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7512, new Class[0], Void.TYPE).isSupported) {
            // A first back press with text clears it, and afterTextChanged then shows the main
            // page; only a back press on an empty box leaves the screen.
            if (!TextUtils.isEmpty(this.searchEdit.getText())) {
                this.searchEdit.setText(null);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7513, new Class[]{View.class}, Void.TYPE).isSupported) {
            int id = view.getId();
            if (id == R.id.icon_delete) {
                // Clearing the text goes through afterTextChanged, which hides this icon and
                // returns to the main page.
                this.searchEdit.setText(null);
            } else if (id == R.id.icon_search) {
                // Only the icon path reports this event; the keyboard search action skips it.
                StatisticsEvents.reportEvent("Search_DoSearch");
                setSearchMode(MODE_SEARCH);
                searchTag(new Tag(this.searchEdit.getText().toString()));
            }
        }
    }

    @Override
    public void onDestroy() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7514, new Class[0], Void.TYPE).isSupported) {
            super.onDestroy();
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String str) {
        // Only this exact string reacts; any other String posted on the bus is ignored.
        if (!PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 7515, new Class[]{String.class}, Void.TYPE).isSupported && TextUtils.equals(str, "EVENT_CLOSE_SEARCH_RESULT_PAGE")) {
            showFragment("tag_search_main");
        }
    }
}
