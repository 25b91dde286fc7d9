/*
 * Lets the user pick a 15, 30, 45 or 60 minute reading timer or turn the timer off, then closes.
 * timerMinutes comes from onModeChanged and marks the matching option when mode is positive. A
 * pick sets mode to that many minutes in seconds, starts the activity's countdown with it, and
 * dismisses. dismiss then hands !statusBarSet, mode and timerMinutes to the callback when one is
 * set. Most methods first ask the patch proxy and use its result when one is supported.
 */
package com.tallatix.android.ui.theme.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.component.advert.order.StatisticsEvents;

public class SpeechTimerDialog extends BaseBookDialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Timer length in minutes, set by onModeChanged or by a pick; mode is derived from it as
     * timerMinutes * 60.
     */
    private int timerMinutes;

    public SpeechTimerDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public View createContentView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0],
                this,changeQuickRedirect,false,4301,
                new Class[0],View.class);
        if (!result.isSupported){
            contentView = View.inflate(activity, R.layout.book_speakerbar_time_layout, null);
            // Only 15, 30, 45 and 60 select an option and report its event. Any other timerMinutes
            // leaves every option unselected, and so does a mode of zero or less.
            if (mode > 0) {
                switch (timerMinutes) {
                    case 15:
                        contentView.findViewById(R.id.book_speakbar_time_15).setSelected(true);
                        StatisticsEvents.reportEvent("reader_menu_reading_timing_15");
                        break;
                    case 30:
                        contentView.findViewById(R.id.book_speakbar_time_30).setSelected(true);
                        StatisticsEvents.reportEvent("reader_menu_reading_timing_30");
                        break;
                    case 45:
                        contentView.findViewById(R.id.book_speakbar_time_45).setSelected(true);
                        StatisticsEvents.reportEvent("reader_menu_reading_timing_45");
                        break;
                    case 60:
                        contentView.findViewById(R.id.book_speakbar_time_60).setSelected(true);
                        StatisticsEvents.reportEvent("reader_menu_reading_timing_60");
                }
            }

            contentView.findViewById(R.id.book_speakbar_time_15).setOnClickListener(this::onMinute15Clicked);
            contentView.findViewById(R.id.book_speakbar_time_30).setOnClickListener(this::onMinute30Clicked);
            contentView.findViewById(R.id.book_speakbar_time_45).setOnClickListener(this::onMinute45Clicked);
            contentView.findViewById(R.id.book_speakbar_time_60).setOnClickListener(this::onMinute60Clicked);
            contentView.findViewById(R.id.book_speakbar_close_timer).setOnClickListener(this::onTimerOffClicked);
            return contentView;
        } else {
            return (View)result.result;
        }
    }

    private void onMinute15Clicked(View view) {
        if (!PatchProxy.proxy(new Object[]{view},
                this,changeQuickRedirect,false,4308,
                new Class[]{View.class},Void.TYPE).isSupported){
            // mode holds seconds, so 15 minutes becomes 900.
            this.timerMinutes = 15;
            this.mode = this.timerMinutes * 60;
            this.onFloatViewClick(view);
        }
    }

    private void onMinute30Clicked(View view) {
        if (!PatchProxy.proxy(new Object[]{view},
                this,changeQuickRedirect,false,4307,
                new Class[]{View.class},Void.TYPE).isSupported){
            this.timerMinutes = 30;
            this.mode = this.timerMinutes * 60;
            this.onFloatViewClick(view);
        }
    }

    private void onMinute45Clicked(View view) {
        if (!PatchProxy.proxy(new Object[]{view},
                this,changeQuickRedirect,false,4306,
                new Class[]{View.class},Void.TYPE).isSupported){
            this.timerMinutes = 45;
            this.mode = this.timerMinutes * 60;
            this.onFloatViewClick(view);
        }
    }

    private void onMinute60Clicked(View view) {
        if (!PatchProxy.proxy(new Object[]{view},
                this,changeQuickRedirect,false,4305,
                new Class[]{View.class},Void.TYPE).isSupported){
            // 60 minutes becomes 3600 seconds.
            this.timerMinutes = 60;
            this.mode = this.timerMinutes * 60;
            this.onFloatViewClick(view);
        }
    }

    private void onTimerOffClicked(View view) {
        if (!PatchProxy.proxy(new Object[]{view},
                this,changeQuickRedirect,false,4304,
                new Class[]{View.class},Void.TYPE).isSupported){
            StatisticsEvents.reportEvent("reader_menu_reading_timing_off");
            // The countdown is started with 0 and mode is reset to 0, but timerMinutes keeps its
            // last value. dismiss therefore reports mode 0 alongside the previous minutes, and
            // statusBarSet is left as it was.
            this.activity.startCountdown(0);
            this.mode = 0;
            this.dismiss();
        }
    }

    private void onFloatViewClick(View view) {
        if (!PatchProxy.proxy(new Object[]{view},
                this,changeQuickRedirect,false,4302,
                new Class[]{View.class},Void.TYPE).isSupported){
            // mode must already hold the new seconds, which each minute handler sets before
            // calling here. statusBarSet is set before dismiss(), so the callback receives false
            // for onDialogDismissed.
            activity.startCountdown(mode);
            view.setSelected(true);
            statusBarSet = true;
            dismiss();
        }
    }

    @Override
    public void onModeChanged(int newMode) {
        // This stores the value as minutes for the preselection in createContentView; mode itself
        // is not changed here.
        timerMinutes = newMode;
    }

    @Override
    public void dismiss() {
        if (!PatchProxy.proxy(new Object[0],
                this,changeQuickRedirect,false,4303,
                new Class[0],Void.TYPE).isSupported){
            super.dismiss();
            // With no callback the dialog simply closes. Otherwise onDialogDismissed runs first,
            // then onTimerChanged gets mode in seconds and timerMinutes; for example, 1800 and 30
            // after picking 30.
            if (callback != null) {
                callback.onDialogDismissed(!statusBarSet);
                callback.onTimerChanged(mode, timerMinutes);
            }
        }
    }
}
