/*
 * Lets the user pick interest labels, loading them from the server into a four-column grid and
 * sending the chosen ids back. The confirm button is enabled only while the adapter reports a
 * non-zero selection. Submitting joins the checked ids from the boy and girl lists into one
 * underscore-separated string. The screen also clears the first-run flag that YuTangActivity
 * reads, and on that first run it hides the close button.
 */
package com.tallatix.android.view.bookstore.yutang;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.common.network.api.ApiRequestBuilder;
import com.tallatix.android.common.network.api.DialogCallback;
import com.tallatix.android.common.network.api.service.YuTangApi;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.NightModeUtils;
import com.tallatix.android.model.YuTangNativeButton;
import com.tallatix.android.model.json.BaseBeen;
import com.tallatix.android.model.json.result.ChoiceHobbyResult;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.customControls.TDStatusView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class YuTangChoiceHobbyActivity extends BaseActivity {

    TDStatusView statusView;
    RecyclerView recyclerView;
    ImageView finishButton;
    TextView confirmButton;
    HobbyAdapter hobbyAdapter;
    /**
     * Created empty and handed to the adapter in initViews; submitChoices reads the checked state
     * from the boy and girl lists only.
     */
    List<YuTangNativeButton> boyButtons = new ArrayList<>();
    List<YuTangNativeButton> girlButtons = new ArrayList<>();
    List<YuTangNativeButton> extraButtons = new ArrayList<>();
    /**
     * Rebuilt by every submitChoices call with the buttons it sends.
     */
    List<YuTangNativeButton> selectedButtons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yutang_choice_hobby);
        // EventBus requires a registered object to have at least one @Subscribe method; the empty
        // subscriber at the end of this class provides one.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void initViews() {
        statusView = (TDStatusView) findViewById(R.id.status);
        finishButton = (ImageView) findViewById(R.id.choice_hobby_finish);
        confirmButton = (TextView) findViewById(R.id.choice_hobby_confrim);
        finishButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.choice_hobby_recyclerview);
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(manager);
        hobbyAdapter = new HobbyAdapter(this, boyButtons, girlButtons, extraButtons);
        recyclerView.setAdapter(hobbyAdapter);
        hobbyAdapter.setOnChoiceListener(choiceListener);
        hobbyAdapter.setOnItemClickListener(itemListener);
        hobbyAdapter.setOnHeaderClickListener(headerListener);
        // Confirm is enabled only while the adapter reports a non-zero selected count.
        hobbyAdapter.setOnSelectCountChangeListener(selected -> setConfirmEnabled(selected != 0));
        statusView.setOnStatusClickListener(statusListener);
        // On the first visit the flag is cleared at once, so later visits take the else branch;
        // the close button is also hidden.
        if (NightModeUtils.getBoolean("yutang_is_frist_choice_hobby", true)) {
            NightModeUtils.putBoolean("yutang_is_frist_choice_hobby", false);
            finishButton.setVisibility(View.GONE);
            confirmButton.setText("开启书荒大作战");
        } else {
            finishButton.setVisibility(View.VISIBLE);
            confirmButton.setText("确定");
        }
        loadHobbyData();
    }

    /**
     * Sets status 48 before the request; the callback receives this activity, and the dialog text
     * is set before the call is queued.
     */
    public void loadHobbyData() {
        statusView.setStatus(48);
        Call call = new ApiRequestBuilder()
                .setResultBean((BaseBeen) null).create(YuTangApi.class)
                .getHobbies();
        DialogCallback<ChoiceHobbyResult> cb = new ChoiceHobbyLoadCallback(this);
        cb.setDialog(this, call, "正在加载", true);
        call.enqueue(cb);
    }

    /**
     * Touches the view only when the state changes; a disabled button is dimmed to 44% opacity.
     */
    private void setConfirmEnabled(boolean enabled) {
        if (confirmButton.isEnabled() != enabled) {
            confirmButton.setEnabled(enabled);
            confirmButton.setAlpha(enabled ? 1f : 0.44f);
        }
    }

    @Override
    public void onClickCombo(View v) {
        super.onClickCombo(v);
        switch (v.getId()) {
            case R.id.choice_hobby_confrim:
                submitChoices();
                break;
            case R.id.choice_hobby_finish:
                finish();
                break;
        }
    }

    /**
     * Walks the boy buttons, then the girl buttons, appending each checked id plus "_" and
     * recording the button in selectedButtons. Any checked id adds at least two characters, so a
     * length of 1 or less means nothing was checked and a toast is shown. Otherwise the trailing
     * "_" is cut: ids 3 and 7 give "3_7_" and send "3_7".
     */
    public void submitChoices() {
        StringBuffer sb = new StringBuffer();
        selectedButtons.clear();
        for (YuTangNativeButton button : boyButtons) {
            if (button.isChecked()) {
                sb.append(button.getId()).append("_");
                selectedButtons.add(button);
            }
        }
        for (YuTangNativeButton button : girlButtons) {
            if (button.isChecked()) {
                sb.append(button.getId()).append("_");
                selectedButtons.add(button);
            }
        }
        String choices = sb.toString();
        if (choices == null || choices.length() <= 1) {
            CommonUtil.showToast("请选择标签", false);
        } else {
            saveChoices(choices.substring(0, choices.length() - 1));
        }
    }

    /**
     * Expects the joined id string from submitChoices; the save callback receives this activity.
     */
    public void saveChoices(String choise) {
        new ApiRequestBuilder().setResultBean((BaseBeen) null).create(YuTangApi.class)
                .saveHobbies(choise)
                .enqueue(new ChoiceHobbySaveCallback(this));
    }

    @Deprecated
    HobbyAdapter.OnChoiceListener choiceListener = new ChoiceHobbyChoiceListener(this);
    @Deprecated
    HobbyAdapter.OnHeaderClickListener headerListener = new ChoiceHobbyHeaderListener(this);
    @Deprecated
    HobbyAdapter.OnItemClickListener itemListener = new ChoiceHobbyItemListener(this);
    TDStatusView.OnStatusClickListener statusListener = new ChoiceHobbyStatusListener(this);

    @Subscribe
    public void onEventMainThread(String msg) {
    }
}
