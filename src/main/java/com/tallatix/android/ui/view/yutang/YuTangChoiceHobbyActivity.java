/*
 * Shows a four-column grid of reading-interest labels fetched from the server and lets the user
 * pick some and save them. onCreate registers with EventBus and calls initView, which wires the
 * views, the adapter and its click listeners, chooses the first-run or normal button state, and
 * then calls loadLabels. Loaded boy and girl labels are appended to lists shared with the adapter,
 * and label clicks change entries in those lists before the grid is redrawn. On confirm,
 * submitSelection joins the checked label ids with underscores and saveHobbies sends them; on
 * success the chosen labels are stored locally, a string event is posted and the screen closes.
 */
package com.tallatix.android.ui.view.yutang;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.database.ormlite.dao.YuTangNativeButtonDao;
import com.tallatix.android.common.database.ormlite.table.YuTangNativeButtonModel;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.model.json.result.ChoiceHobbyResult;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.YuTangApi;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.widget.TDStatusView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class YuTangChoiceHobbyActivity extends BaseActivity {
    /**
     * Field used by the Robust patching library: every method starts with PatchProxy.proxy and
     * returns at once when that call reports the invocation as handled. Each anonymous class below
     * declares its own copy.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    ImageView finishButton;

    TextView confirmButton;

    TDStatusView statusView;

    RecyclerView hobbyRecyclerView;

    ChoiceHobbyAdapter adapter;

    /**
     * These lists are passed to the adapter in initView and later changed in place, with
     * notifyDataSetChanged after each change so the grid redraws from them.
     */
    List<YuTangNativeButtonModel> boyLabels = new ArrayList<>();
    List<YuTangNativeButtonModel> girlLabels = new ArrayList<>();
    List<YuTangNativeButtonModel> genreLabels = new ArrayList<>();
    /**
     * Rebuilt on each submitSelection from checked boy and girl labels. The saveHobbies success
     * callback reads it when the response arrives, not when the request is sent.
     */
    List<YuTangNativeButtonModel> selectedLabels = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8309, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yutang_choice_hobby);
        // Paired with unregister in onDestroy. EventBus register throws for a class with no
        // @Subscribe method, and onEventMainThread provides one.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8310, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives String events posted on the default bus, including the one saveHobbies posts just
     * before finishing, and ignores them.
     */
    @Subscribe
    public void onEventMainThread(String tag) {
    }
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8311, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        statusView = (TDStatusView) findViewById(R.id.status);
        finishButton = (ImageView) findViewById(R.id.choice_hobby_finish);
        confirmButton = (TextView) findViewById(R.id.choice_hobby_confrim);
        // The activity itself is the click listener for both buttons; onClickCombo tells them
        // apart by view id.
        finishButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        hobbyRecyclerView = (RecyclerView) findViewById(R.id.choice_hobby_recyclerview);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        hobbyRecyclerView.setLayoutManager(layoutManager);
        adapter = new ChoiceHobbyAdapter(this, boyLabels, girlLabels, genreLabels);
        hobbyRecyclerView.setAdapter(adapter);
        adapter.setBoyLabelListener(boyLabelClickListener);
        adapter.setGirlLabelListener(girlLabelClickListener);
        adapter.setGenreLabelListener(genreLabelClickListener);
        // The adapter reports how many labels are selected; zero disables confirm and any other
        // count enables it.
        adapter.setSelectionListener(selectedCount -> onSelectionChanged(selectedCount));
        statusView.setOnStatusClickListener(statusClickListener);

        // The flag defaults to true and is cleared immediately, so only the first opening hides
        // the close button and shows the first-run confirm text; later openings show the close
        // button and the plain text.
        if (PreferenceHelper.getAppFlagBoolean("yutang_is_frist_choice_hobby", true)) {
            PreferenceHelper.setAppFlagBoolean("yutang_is_frist_choice_hobby", false);
            finishButton.setVisibility(View.GONE);
            confirmButton.setText("开启书荒大作战");
        } else {
            finishButton.setVisibility(View.VISIBLE);
            confirmButton.setText("确定");
        }
        loadLabels();
    }

    private void onSelectionChanged(int selectedCount) {
        if (PatchProxy.proxy(new Object[]{selectedCount}, this, changeQuickRedirect, false, 8317, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        setConfirmEnabled(selectedCount != 0);
    }

    public void loadLabels() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8312, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Loading state comes first; handleResult hides the status view on success and handleError
        // may switch it to the error state.
        statusView.setStatus(TDStatusView.STATUS_LOADING);
        ApiClient.getInstance()
                .create(YuTangApi.class)
                .getLabels()
                .compose(NetworkTransformers.withDialogAndNetworkCheck(this, "正在加载"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ChoiceHobbyResult>(this) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(ChoiceHobbyResult result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e, String errorMessage, int status, ChoiceHobbyResult result) {
                        handleError(e, errorMessage, status, result);
                    }

                    public void handleResult(ChoiceHobbyResult choiceHobbyResult) {
                        if (PatchProxy.proxy(new Object[]{choiceHobbyResult}, this, changeQuickRedirect, false, 8322, new Class[]{ChoiceHobbyResult.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        statusView.setVisibility(View.GONE);
                        // Appends to the shared lists without clearing them, then redraws the
                        // whole grid.
                        boyLabels.addAll(choiceHobbyResult.getBoyLabels());
                        girlLabels.addAll(choiceHobbyResult.getGirlLabels());
                        adapter.notifyDataSetChanged();
                        // Stores the server's book bar domain as an app flag string.
                        PreferenceHelper.putAppFlagString("yutang_book_bar_url" , choiceHobbyResult.getBookbarDomain());
                    }

                    public void handleError(Throwable throwable, String msg, int type, ChoiceHobbyResult result) {
                        if (PatchProxy.proxy(new Object[]{throwable, msg, new Integer(type), result}, this, changeQuickRedirect, false, 8323, new Class[]{Throwable.class, String.class, Integer.TYPE, ChoiceHobbyResult.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The base handler runs first; the error state is set only when no result
                        // body came back, and clicking that state retries through
                        // statusClickListener.
                        super.onError(throwable, msg, type, result);
                        if (result == null) {
                            statusView.setStatus(TDStatusView.STATUS_ERROR);
                        }
                    }
                });
    }

    private void setConfirmEnabled(boolean enabled) {
        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8313, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Only calls setEnabled when the state actually changes, so repeated counts on the same
        // side of zero leave the button alone.
        if (confirmButton.isEnabled() != enabled) {
            confirmButton.setEnabled(enabled);
        }
    }

    @Override
    public void onClickCombo(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8314, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The base handler runs before the id switch; views other than the two buttons fall
        // through with no action.
        super.onClickCombo(view);
        switch (view.getId()) {
            case R.id.choice_hobby_confrim:
                submitSelection();
                break;
            case R.id.choice_hobby_finish:
                finish();
                break;
        }
    }

    public void submitSelection() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8315, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Example: boy ids 3 and 7 checked and girl id 12 checked build "3_7_12_", which is
        // trimmed to "3_7_12" below. Genre labels are not scanned.
        StringBuffer selectedIds = new StringBuffer();
        selectedLabels.clear();
        for (YuTangNativeButtonModel boyLabel : boyLabels) {
            if (boyLabel.isChecked()) {
                selectedIds.append(boyLabel.getId());
                selectedIds.append("_");
                selectedLabels.add(boyLabel);
            }
        }
        for (YuTangNativeButtonModel girlLabel : girlLabels) {
            if (girlLabel.isChecked()) {
                selectedIds.append(girlLabel.getId());
                selectedIds.append("_");
                selectedLabels.add(girlLabel);
            }
        }
        String ids = selectedIds.toString();
        // Each checked label adds its id plus "_", so any selection yields at least two
        // characters; with nothing checked the string is empty and a toast is shown instead of a
        // request.
        if (ids != null && ids.length() > 1) {
            saveHobbies(ids.substring(0, ids.length() - 1));
        } else {
            AppUtils.showToast("请选择标签", false);
        }
    }


    public void saveHobbies(String labelIds) {
        if (PatchProxy.proxy(new Object[]{labelIds}, this, changeQuickRedirect, false, 8316, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Uses the network-check transformer without a dialog, unlike loadLabels.
        ApiClient.getInstance().create(YuTangApi.class)
                .getUserPersonalSet(labelIds)
                .compose(NetworkTransformers.checkNetworkTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(this) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(Object result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 8324, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Stores the selected labels locally, then broadcasts the change, then
                        // closes; finish comes last so the other steps run while the activity is
                        // still alive.
                        new YuTangNativeButtonDao().replaceAll(selectedLabels);
                        EventBus.getDefault().post("yutang_choice_label");
                        finish();
                    }

                    @Override
                    public void onError(Throwable e, String errorMessage, int status, Object returnValue) {
                        if (PatchProxy.proxy(new Object[]{e, errorMessage, new Integer(status), returnValue}, this, changeQuickRedirect, false, 8325, new Class[]{Throwable.class, String.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(e, errorMessage, status, returnValue);
                        // The extra toast appears only when no body came back; otherwise the base
                        // handler alone reports the error.
                        if (returnValue == null) {
                            AppUtils.showToast("网络异常，请检查网络", false);
                        }
                    }
                });
    }

    TDStatusView.OnStatusClickListener statusClickListener = new TDStatusView.OnStatusClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onStatusClick(int statusCode, boolean buttonClick) {
            if (PatchProxy.proxy(new Object[]{new Integer(statusCode), new Byte(buttonClick ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8318, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // Only a click on the error state reloads; clicks in loading or other states are
            // ignored.
            if (statusCode == TDStatusView.STATUS_ERROR) {
                loadLabels();
            }
        }
    };

    @Deprecated
    ChoiceHobbyAdapter.BoyLabelClickListener boyLabelClickListener = new ChoiceHobbyAdapter.BoyLabelClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onBoyLabelClick(int position) {
            if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 8319, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // Flips the label: a checked one gets type "0", an unchecked one "1". The position
            // indexes boyLabels directly, so it must be within that list.
            boyLabels.get(position).setType(boyLabels.get(position).isChecked() ? "0" : "1");
            adapter.notifyDataSetChanged();
        }
    };

    @Deprecated
    ChoiceHobbyAdapter.GenreLabelClickListener genreLabelClickListener = new ChoiceHobbyAdapter.GenreLabelClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onGenreLabelClick(int position) {
            if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 8320, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // Same toggle as the boy listener, on genreLabels; the position must be within that
            // list.
            genreLabels.get(position).setType(genreLabels.get(position).isChecked() ? "0" : "1");
            adapter.notifyDataSetChanged();
        }
    };

    @Deprecated
    ChoiceHobbyAdapter.GirlLabelClickListener girlLabelClickListener = new ChoiceHobbyAdapter.GirlLabelClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onGirlLabelClick(int position) {
            if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 8321, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // Same toggle on girlLabels, followed by a full grid redraw.
            girlLabels.get(position).setType(girlLabels.get(position).isChecked() ? "0" : "1");
            adapter.notifyDataSetChanged();
        }
    };
}
