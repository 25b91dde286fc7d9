/*
 * Shows a grid of reading categories that matches the stored reading-preference value and saves
 * the ones the user picks. onActivityCreated first reads that value into gender and loads the
 * matching list from ReadingPreferences. setupViews then builds a three-column grid for 0 and a
 * two-column grid otherwise, with margins per value, a matching item decoration and the adapter,
 * whose count callback enables the next button. Clicking next joins the selected ids with commas,
 * stores them, and posts "event_gene_finish" on EventBus. Static helpers work out the navigation
 * bar height from system resources and the qemu.hw.mainkeys property.
 */
package com.tallatix.android.ui.view.user.task;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ReadingPreferences;
import com.tallatix.android.common.account.UserManager;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.ui.view.user.adapter.GeneAdapter;
import com.tallatix.android.ui.view.user.gene.GeneInfo;
import com.tallatix.android.ui.view.user.widget.GeneGridLayoutManager;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Method;
import java.util.List;

public class GeneChooseFragment extends Fragment implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private GeneAdapter geneAdapter;
    private RecyclerView recyclerView;
    private Button nextButton;
    private View rootView;


    /**
     * Value read from the "isReadingPreference" flag; 0, 3 and 5 choose the list, the column count
     * and the margins, and any other value leaves geneList unset.
     */
    private int gender;
    /**
     * The same list is passed to the adapter, and onClick later reads each item's selected flag
     * from it.
     */
    private List<GeneInfo> geneList;
    private GeneGridLayoutManager layoutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 8110, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // Inflated without a parent, so the root element's own layout attributes from the XML are
        // not applied.
        rootView = inflater.inflate(R.layout.activity_choose_gene, null);
        return rootView;

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8111, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // Has to run before setupViews, which reads gender and geneList.
        loadGenePreference();
        setupViews();

    }

    private void setupViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8112, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        nextButton = rootView.findViewById(R.id.gene_next_btn);


        recyclerView = rootView.findViewById(R.id.gene_list);
        // The constructor taking plain ViewGroup params copies only width and height, so the
        // margins start at zero and are set below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (recyclerView.getLayoutParams());
        // Example: value 0 gives a three-column grid with the male top and bottom margins; 3 and 5
        // give two columns.
        if (gender == 0) {
            layoutManager = new GeneGridLayoutManager(getContext(), 3);
            recyclerView.setLayoutManager(layoutManager);
            params.setMargins((int) getContext().getResources().getDimension(R.dimen.gene_margin_left), (int) getContext().getResources().getDimension(R.dimen.gene_top_male), (int) getContext().getResources().getDimension(R.dimen.gene_margin_left), (int) getContext().getResources().getDimension(R.dimen.gene_bottom_male));
        } else {
            layoutManager = new GeneGridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(layoutManager);
            // For any value other than 0, 3 or 5, the margins stay zero.
            if (gender == 3) {
                params.setMargins((int) getContext().getResources().getDimension(R.dimen.gene_margin_left), (int) getContext().getResources().getDimension(R.dimen.gene_top_female), (int) getContext().getResources().getDimension(R.dimen.gene_margin_left), (int) getContext().getResources().getDimension(R.dimen.gene_bottom_female));
            } else if (gender == 5) {
                params.setMargins((int) getContext().getResources().getDimension(R.dimen.gene_margin_left), (int) getContext().getResources().getDimension(R.dimen.gene_top_public), (int) getContext().getResources().getDimension(R.dimen.gene_margin_left), (int) getContext().getResources().getDimension(R.dimen.gene_bottom_public));
            }
        }


        layoutManager.setScrollEnabled(false);

        recyclerView.setLayoutParams(params);
        // The decoration receives the same value, so its left spacing matches the column count.
        recyclerView.addItemDecoration(new GeneItemDecoration(getContext(), gender));

        geneAdapter = new GeneAdapter(getContext(), geneList, gender);
        recyclerView.setAdapter(geneAdapter);
        //底部布局单击事件
        nextButton.setOnClickListener(this);
        geneAdapter.setListener(new GeneAdapter.OnGeneSelectListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCountChanged(int count) {
                if (PatchProxy.proxy(new Object[]{count}, this, changeQuickRedirect, false, 8122, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // The next button is enabled only while the adapter reports at least one selected
                // item.
                if (count > 0) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });

    }


    private void loadGenePreference() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8113, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        gender = PreferenceHelper.getAppFlagInt("isReadingPreference");
        if (gender == 0) {
            loadMaleGenes();
        } else if (gender == 3) {
            loadFemaleGenes();
        } else if (gender == 5) {
            loadPublicGenes();
        }
    }

    /**
     * Returns the platform's navigation_bar_height in pixels, or 0 when hasNavigationBar says
     * there is no bar or the dimension is not found.
     */
    public static int getNavigationBarHeight(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 8114, new Class[]{Context.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        int result = 0;
        if (hasNavigationBar(context)) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    @TargetApi(14)
    public static boolean hasNavigationBar(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 8115, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Starts from the platform's config_showNavigationBar flag. The mainkeys property
        // overrides it: "1" means hardware keys and no bar, "0" forces a bar, and anything else
        // keeps the flag.
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            boolean hasNavigationBar = rs.getBoolean(id);
            String navBarOverride = getMainKeysProperty();
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
            return hasNavigationBar;
        }
        // Without the platform flag, a device with no permanent menu key is assumed to have a
        // navigation bar.
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    private static String getMainKeysProperty() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8116, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String result = null;
        // Reads the system property through reflection on android.os.SystemProperties; returns
        // null below KitKat and on any error, since every Throwable is swallowed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getDeclaredMethod("get", String.class);
                get.setAccessible(true);
                result = (String) get.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable ignored) {
            }
        }
        return result;
    }


    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8117, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();

    }

    public void loadMaleGenes() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8118, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Each loader replaces geneList with one ReadingPreferences list; loadGenePreference picks
        // the loader from the stored value.
        geneList = ReadingPreferences.getInstance().getMaleCategories();
    }

    public void loadFemaleGenes() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8119, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        geneList = ReadingPreferences.getInstance().getFemaleCategories();
    }

    public void loadPublicGenes() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8120, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        geneList = ReadingPreferences.getInstance().getNonfictionCategories();
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8121, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (v.getId() == R.id.gene_next_btn) {
            // Each selected id is appended with a trailing comma.
            StringBuilder geneStringBuilder = new StringBuilder();

            for (int i = 0; i < geneList.size(); i++) {
                if (geneList.get(i).selected) {
                    geneStringBuilder.append(geneList.get(i).geneId).append(",");
                }
            }


            // Example: selected ids 4 and 9 build "4,9,", and the substring drops the last comma
            // to save "4,9". A user-scoped copy is saved only when the current user has a
            // non-empty username.
            if (!TextUtils.isEmpty(new UserManager().getUserInfo().getUsername())) {
                PreferenceHelper.putAppFlagString(PreferenceHelper.userScopedKeyCopy("gene"), geneStringBuilder.substring(0, geneStringBuilder.length() - 1));
            }
            // The global key is written whether or not the user has a username.
            PreferenceHelper.putAppFlagString("isGenePreference", geneStringBuilder.substring(0, geneStringBuilder.length() - 1));
            EventBus.getDefault().post("event_gene_finish");

        }
    }

}
