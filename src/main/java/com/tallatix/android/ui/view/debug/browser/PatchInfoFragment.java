/*
 * Debug screen that lists the hot-fix patches recorded in the local database and lets a tester
 * switch local patch use on or off. onViewCreated builds a single titled section with a switch
 * row, which writes the flag to DebugUtil, and one row per stored patch. Tapping a patch row
 * prints that patch's full record into the text view at the top.
 */
package com.tallatix.android.ui.view.debug.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.database.ormlite.dao.PatchDao;
import com.tallatix.android.common.database.ormlite.table.PatchModel;
import com.tallatix.android.ui.view.base.BaseFragment;
import com.tallatix.android.ui.view.debug.DebugUtil;
import com.tallatix.android.ui.widget.groupview.TDGroupItemView;
import com.tallatix.android.ui.widget.groupview.TDGroupView;

import java.util.List;

public class PatchInfoFragment extends BaseFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TDGroupView patchGroupView;
    /**
     * Created in onViewCreated and used only there to query every stored patch once when the view
     * is built.
     */
    private PatchDao patchDao;
    private TextView patchInfoText;

    public static Fragment newInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5906, new Class[0], Fragment.class);
        if (proxy.isSupported) {
            return (Fragment) proxy.result;
        }
        return new PatchInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 5907, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        return inflater.inflate(R.layout.fragment_debug_patch_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 5908, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        patchDao = new PatchDao();
        patchInfoText = (TextView) findView2(R.id.patch_info);
        patchGroupView = (TDGroupView) findView2(R.id.group_view_patch);
        TDGroupView.GroupBuilder builder = TDGroupView.newSection(activity)
                .setTitle("已安装补丁包");
        List<PatchModel> patchModels = patchDao.queryAllPatches();
        // The switch row starts from the currently saved flag, so the screen shows the live
        // setting.
        boolean isUseLocalPatch = DebugUtil.isUseLocalPatch();
        TDGroupItemView localView = patchGroupView.createItemView("使用本地补丁包", 2);
        localView.getSwitch().setChecked(isUseLocalPatch);
        builder.addSwitchItemView(localView, new CompoundButton.OnCheckedChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (PatchProxy.proxy(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5910, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // Saved as soon as the switch changes; nothing else on this screen reloads
                // patches.
                DebugUtil.setUseLocalPatch(isChecked);
            }
        });
        // Row labels use the zero-based list index, so three patches show as 0, 1 and 2, each with
        // "id - name" as detail text.
        for (int i = 0; i < patchModels.size(); i++) {
            // Declared final so that each row's click lambda keeps its own patch.
            final PatchModel patchModel = patchModels.get(i);
            TDGroupItemView itemView = patchGroupView.createSimpleItemView("补丁" + i);
            itemView.setDetailText(patchModel.getId() + " - " + patchModel.getName());
            itemView.setOnClickListener(v -> showPatchInfo(patchModel, v));
            builder.addItemView(itemView);
        }
        // Rows are added to the builder first and appear only when the whole section is attached
        // here; an empty query leaves just the switch row.
        builder.addTo(patchGroupView);
    }

    /**
     * Each tap overwrites the text with one patch's id, name, md5, url and local path, one field
     * per line.
     */
    private void showPatchInfo(PatchModel patchModel, View v) {
        if (PatchProxy.proxy(new Object[]{patchModel, v}, this, changeQuickRedirect, false, 5909, new Class[]{PatchModel.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        patchInfoText.setText("id:" + patchModel.getId() + "\n" +
                "name:" + patchModel.getName() + "\n" +
                "md5:" + patchModel.getMd5() + "\n" +
                "url:" + patchModel.getUrl() + "\n" +
                "localPatch:" + patchModel.getLocalPath());
    }
}
