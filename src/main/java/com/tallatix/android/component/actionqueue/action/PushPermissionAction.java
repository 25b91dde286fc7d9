/*
 * Asks the user to turn on push messages in a MessageDialog. The positive button reports an event,
 * writes each push preference's default value into its key and enables the push agent. The
 * negative button only reports an event. Both buttons cancel the dialog, and its dismiss listener
 * tells the queue listener that the action is over. The app flag "is_show_open_push_dialog" is set
 * to false as soon as the dialog is shown, whatever the user then chooses.
 */
package com.tallatix.android.component.actionqueue.action;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.actionqueue.ActionConfig;
import com.tallatix.android.component.actionqueue.QueueAction;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.ui.theme.dialog.MessageDialog;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

public class PushPermissionAction extends QueueAction<String> {
    public PushPermissionAction(Context context, String target) {
        super(context, target);
    }

    @Override
    public int createId() {
        // Fixed id returned for this action type; it stays the same for every instance.
        return 20480;
    }


    @Override
    public ActionConfig createConfig() {
        return null;
    }

    @Override
    public void execute() {
        // The dialog is local to execute, so nothing else in this class can reach it afterwards.
        final MessageDialog dialog = new MessageDialog(getContext());
        dialog.setContentText((CharSequence) "开启消息推送功能，精彩活动不再错过！");
        dialog.setPositiveButton("立即开启", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsEvents.reportEvent("EnablePush_Popup_enable");
                enablePushSettings();
                // Preferences are written and the agent is enabled before the dialog closes and
                // the queue listener is told.
                dialog.cancel();
            }
        });
        dialog.setNegativeButton("以后再说", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsEvents.reportEvent("EnablePush_Popup_later");
                dialog.cancel();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getListener().onCancel();
            }
        });
        StatisticsEvents.reportEvent("EnablePush_Popup");
        dialog.show();
        // Runs right after show, before the user answers, so the flag is false even if the dialog
        // is left with "later".
        PreferenceHelper.setAppFlagBoolean("is_show_open_push_dialog",false);
    }

    /**
     * Each push key gets its default value from PreferenceHelper rather than a fixed true. The
     * enable callback has empty bodies, so success or failure changes nothing here and the
     * preferences stay written either way.
     */
    private void enablePushSettings() {
        PreferenceHelper.setAppFlagBoolean("isPushOnKey", PreferenceHelper.isPushOnDefault.booleanValue());
        PreferenceHelper.setAppFlagBoolean("isPushBookShelfUpdateOnKey", PreferenceHelper.isPushBookShelfUpdateOnDefault.booleanValue());
        PreferenceHelper.setAppFlagBoolean("isPushActivityOnKey", PreferenceHelper.isPushActivityOnDefault.booleanValue());
        PreferenceHelper.setAppFlagBoolean("isPushCheckInOnKey", PreferenceHelper.isPushCheckInOnDefault.booleanValue());
        PreferenceHelper.setAppFlagBoolean("isPushTaQuanDueOnKey", PreferenceHelper.isPushTaQuanDueOnDefault.booleanValue());
        PushAgent.getInstance(ApplicationData.instance).enable(new IUmengCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String s, String s1) {


            }
        });
    }

    @Override
    public void onCancel() {

    }
}
