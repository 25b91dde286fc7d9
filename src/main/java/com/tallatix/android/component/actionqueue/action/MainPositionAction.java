/*
 * Shows a dialog that lets the user pick whether the bookshelf (stored as 0) or the bookstore
 * (stored as 1) is the main position, saved under the app flag "themainposition". Ticking a radio
 * button writes the choice at once. Confirm reports an event for the stored value, closes the
 * dialog and calls ActivityDialogs.initCommonService. Cancel reports its own event and closes the
 * dialog. Every way of closing the dialog goes through one dismiss listener, which tells the queue
 * listener that the action is over.
 */
package com.tallatix.android.component.actionqueue.action;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioGroup;

import com.tallatix.android.R;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.actionqueue.ActionConfig;
import com.tallatix.android.component.actionqueue.QueueAction;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.ui.theme.dialog.BaseDialog;

public class MainPositionAction extends QueueAction<String> {
    /**
     * Kept as a field so onCancel can close the dialog that execute opened; it stays null until
     * execute runs.
     */
    private BaseDialog dialog;
    public MainPositionAction(Context context) {
        super(context, "");
    }

    @Override
    public int createId() {
        // Fixed id returned for this action type; it stays the same for every instance.
        return 24576;
    }


    @Override
    public ActionConfig createConfig() {
        return null;
    }

    @Override
    public void execute(){

        // A new dialog is built on each call, replacing any earlier reference held in the field.
        dialog = new BaseDialog(getContext());
        View view = View.inflate(getContext(), R.layout.dialog_chose_mainposition, null);
        dialog.setCustomView(view);
         // With cancelling turned off, the confirm and cancel buttons are the intended ways to
         // close the dialog.
         dialog.setCancelable(false);
        RadioGroup radioGroup=(RadioGroup)view. findViewById(R.id.radio_group);
        // With no stored value the default 1 ticks the bookstore button; a stored value other than
        // 0 or 1 leaves neither button ticked.
        int position = PreferenceHelper.getAppFlagIntValue("themainposition", 1);
        switch (position){
            case 0:
                radioGroup.check(R.id.radio_bookshelf);
                break;
            case 1:
                radioGroup.check(R.id.radio_bookstore);
                break;
                default:
                    break;
        }
        // The choice is saved as soon as a button is ticked, not on confirm, so pressing cancel
        // afterwards keeps the newly ticked value.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radio_bookshelf:
                        PreferenceHelper.setAppFlagInt("themainposition",0);
                        break;
                    case R.id.radio_bookstore:
                        PreferenceHelper.setAppFlagInt("themainposition",1);
                        break;
                    default:
                        break;
                }
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads back the value the radio listener saved; if the user never changed the
                // selection, this is whatever was already stored.
                switch (PreferenceHelper.getAppFlagInt("themainposition")){
                    case 0:
                        StatisticsEvents.reportEvent("Exitpopup_bookshelf_confirm");
                        break;
                    case 1:
                        StatisticsEvents.reportEvent("Exitpopup_bookstore_confirm");
                        break;
                        default:
                            break;
                }

                dialog.dismiss();
                // The cast needs the context given to the constructor to be an Activity.
                ActivityDialogs.initCommonService((Activity) getContext());
            }
        });

        view.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsEvents.reportEvent("Exitpopup_cancel");
                dialog.dismiss();
            }
        });
        // The confirm button, the cancel button and onCancel all dismiss the dialog, so this
        // listener tells the queue listener exactly once for each showing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getListener().onCancel();
            }
        });
        dialog.show();
    }

    @Override
    public void onCancel() {
        // Dismisses only a dialog that exists and is showing, so a call before execute or after
        // closing does nothing; a dismissal here still reaches the dismiss listener.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
