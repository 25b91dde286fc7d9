/*
 * Shows a reading reward from a ReadingRewardModel and lets the user claim it over the network.
 * onCreate inflates the layout, and initViews binds the views, fills them through setReward and
 * hooks up the get and close actions. setReward keeps the model's chip type, which claimReward
 * later sends to ReadingRewardApi.addChip. The response observer then either dismisses the dialog
 * and shows the server message, or shows an error toast. Closing just dismisses, with no request.
 */
package com.tallatix.android.ui.theme.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.model.json.result.ReadingRewardModel;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.ReadingRewardApi;

public class ReadingRewardDialog extends BaseDialog {
    public static ChangeQuickRedirect changeQuickRedirect;

    private TextView titleView;
    private ImageView chipImage;
    private TextView bodyView;
    private Button getButton;
    private ImageView closeImage;

    private ReadingRewardModel rewardModel;
    private String chipType;

    public ReadingRewardDialog(Context context, ReadingRewardModel rewardModel) {
        this(context, R.style.TANUNCStyle, rewardModel);
    }

    public ReadingRewardDialog(Context context, int theme, ReadingRewardModel rewardModel) {
        super(context, R.style.TANUNCStyle);
        this.rewardModel = rewardModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4348, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reading_reward);
        initViews();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4349, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        titleView = (TextView) findViewById(R.id.title);
        chipImage = (ImageView) findViewById(R.id.image);
        bodyView = (TextView) findViewById(R.id.describe);
        getButton = (Button) findViewById(R.id.get_button);
        closeImage = (ImageView) findViewById(R.id.close);

        // Applies the model given to the constructor now that the views exist. Calling setReward
        // before onCreate would dereference null views.
        setReward(rewardModel);
        getButton.setOnClickListener(this::onGetClicked);
        closeImage.setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4352, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        dismiss();
    }

    private void onGetClicked(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4353, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        claimReward();
    }

    /**
     * A null model leaves the layout's default text and image and leaves chipType unset, which
     * makes the get button do nothing. A later call with a different model replaces the chip type
     * used by the next claim.
     */
    public void setReward(ReadingRewardModel rewardModel) {
        if (PatchProxy.proxy(new Object[]{rewardModel}, this, changeQuickRedirect, false, 4350, new Class[]{ReadingRewardModel.class}, Void.TYPE).isSupported) {
            return;
        }
        if (rewardModel != null) {
            chipType = rewardModel.getChipType();
            titleView.setText(rewardModel.getHeadText());
            bodyView.setText(rewardModel.getBodyText());
            // Glide loads getChipImg() asynchronously and center-crops it into chipImage.
            Glide.with(getContext())
                    .load(rewardModel.getChipImg())
                    .centerCrop()
                    .into(chipImage);
        }
    }

    private void claimReward() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4351, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A null or empty chip type sends no request and gives the user no feedback.
        if (!TextUtils.isEmpty(chipType)) {
            ApiClient.getInstance().createService(ReadingRewardApi.class)
                    .addChip(chipType)
                    .compose(NetworkTransformers.checkNetworkTransformer())
                    .subscribe(new ResponseObserver(getContext()) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onSuccess(Object o) {
                            // This handler casts the payload, which must be a ReadingRewardModel,
                            // but handleReward here is empty, so the dialog stays open. Of the two
                            // success paths, only the two-argument one closes the dialog.
                            handleReward((ReadingRewardModel) o);
                        }

                        @Override
                        public void onSuccess(Object data, String msg) {
                            // The payload must be a ReadingRewardModel or the cast throws. The msg
                            // argument is the text the user sees.
                            handleReward((ReadingRewardModel) data, msg);
                        }

                        @Override
                        public void onError(String message, int status) {
                            if (PatchProxy.proxy(new Object[]{message, new Integer(status)}, this, changeQuickRedirect, false, 4355, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                                return;
                            }
                            super.onError(message, status);
                            // The server's message is preferred, and a null or empty one falls
                            // back to a fixed retry prompt. The dialog stays open so the user can
                            // tap again.
                            if (!TextUtils.isEmpty(message)) {
                                AppUtils.showToast(message, false);
                            } else {
                                AppUtils.showToast("领取失败，请重试", false);
                            }
                        }

                        public void handleReward(ReadingRewardModel item) {
                        }

                        public void handleReward(ReadingRewardModel item, String msg) {
                            if (PatchProxy.proxy(new Object[]{item, msg}, this, changeQuickRedirect, false, 4354, new Class[]{ReadingRewardModel.class, String.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            // Dismisses the outer dialog first, then shows the server message as a
                            // toast.
                            ReadingRewardDialog.this.dismiss();
                            AppUtils.showToast(msg, false);
                        }
                    });
        }
    }
}
