/*
 * Builds the reader's speech panel, which has a speed slider, six speaker radio buttons, a
 * remaining-time view and an exit button, and sets their starting values from the activity's book
 * settings. Picking a speaker or releasing the slider calls stopSpeech(false), stores the new
 * value through the activity and closes the panel. The exit button instead calls stopSpeech(true)
 * and marks the panel as exited before closing it. Tapping the time view asks the callback to show
 * the timer dialog, onContentReady rewrites the shown time from mode, and dismiss passes !exited
 * to the callback. Most methods first ask the patch proxy and use its result when one is
 * supported.
 */
package com.tallatix.android.ui.theme.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.component.advert.order.StatisticsEvents;

public class SpeechDialog extends BaseBookDialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Only the exit button sets this, just before dismiss(). The callback therefore receives false
     * on that path and true on every other close.
     */
    private boolean exited = false;

    public SpeechDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public View createContentView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0],
                this,changeQuickRedirect,false,4294,new Class[0],
                View.class);
        if (!result.isSupported){
            // The inflated view is kept in contentView so that onContentReady can find the time
            // view again later.
            contentView = View.inflate(activity, R.layout.book_speakerbar_layout, null);
            TextView tv = contentView.findViewById(R.id.book_speakbar_speak_remain_time);

            SeekBar timeout = contentView.findViewById(R.id.book_speakbar_speak_speed);
            // The slider starts at the stored speed; the speed changes only when a drag ends (see
            // below).
            int progress = activity.getBookSettings().getSpeakeSpeed();
            timeout.setProgress(progress);
            RadioGroup radioGroup = contentView.findViewById(R.id.book_speakbar_speaker_rg);
            final RadioButton xiaofeng = contentView.findViewById(R.id.book_speakbar_speaker_xiaofeng);
            final RadioButton xiaoyan = contentView.findViewById(R.id.book_speakbar_speaker_xiaoyan);
            final RadioButton xiaomeng = contentView.findViewById(R.id.book_speakbar_speaker_xiaomeng);
            final RadioButton nannan = contentView.findViewById(R.id.book_speakbar_speaker_nannan);
            final RadioButton xiaorong = contentView.findViewById(R.id.book_speakbar_speaker_xiaorong);
            final RadioButton xiaoqian = contentView.findViewById(R.id.book_speakbar_speaker_xiaoqian);
            // The style codes "0" to "5" each check one speaker button, and any other value leaves
            // none checked. The codes do not follow the order of the lookups above: "0" checks
            // xiaoyan and "1" checks xiaofeng.
            String speakerStyle = activity.getBookSettings().getSpearkerStyle();
            if ("0".equals(speakerStyle)) {
                xiaoyan.setChecked(true);
            } else if ("1".equals(speakerStyle)) {
                xiaofeng.setChecked(true);
            } else if ("2".equals(speakerStyle)) {
                xiaomeng.setChecked(true);
            } else if ("3".equals(speakerStyle)) {
                nannan.setChecked(true);
            } else if ("4".equals(speakerStyle)) {
                xiaorong.setChecked(true);
            } else if ("5".equals(speakerStyle)) {
                xiaoqian.setChecked(true);
            }

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (!PatchProxy.proxy(new Object[]{group, checkedId},
                            this, changeQuickRedirect, false, 4299,
                            new Class[]{RadioGroup.class, Integer.TYPE},
                            Void.TYPE).isSupported) {
                        // Every change calls stopSpeech(false) first, then stores the code that
                        // the checks above map back to the same button, and then closes the panel.
                        // A checkedId outside the six still stops speech and dismisses.
                        activity.stopSpeech(false);
                        if (checkedId == R.id.book_speakbar_speaker_xiaofeng) {
                            xiaofeng.setChecked(true);
                            activity.setSpeakerStyle("1");
                        } else if (checkedId == R.id.book_speakbar_speaker_xiaoyan) {
                            xiaoyan.setChecked(true);
                            activity.setSpeakerStyle("0");
                        } else if (checkedId == R.id.book_speakbar_speaker_xiaomeng) {
                            xiaomeng.setChecked(true);
                            activity.setSpeakerStyle("2");
                        } else if (checkedId == R.id.book_speakbar_speaker_nannan) {
                            nannan.setChecked(true);
                            activity.setSpeakerStyle("3");
                        } else if (checkedId == R.id.book_speakbar_speaker_xiaorong) {
                            activity.setSpeakerStyle("4");
                            xiaorong.setChecked(true);
                        } else if (checkedId == R.id.book_speakbar_speaker_xiaoqian) {
                            activity.setSpeakerStyle("5");
                            xiaoqian.setChecked(true);
                        }
                        dismiss();
                    }
                }
            });

            // mode is shown as minutes:seconds, with the seconds padded to two digits. For
            // example, 125 gives 2:05 and 610 gives 10:10.
            if (mode > 0) {
                String remainingTime;
                if (mode % 60 >= 10) {
                    remainingTime = mode / 60 + ":" + mode % 60;
                } else {
                    remainingTime = mode / 60 + ":0" + mode % 60;
                }

                Drawable drawable = activity.getResources().getDrawable(R.drawable.book_speakbar_speak_on_time_selected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv.setCompoundDrawables(drawable, null, null, null);
                tv.setTextColor(this.activity.getResources().getColor(R.color.comm_button_style1_default));
                tv.setText(remainingTime);
            } else {
                // With no time set, the text is emptied and its size set to zero, so only the
                // off-state icon shows.
                tv.setText("");
                tv.setTextSize(0.0F);
                Drawable drawable = activity.getResources().getDrawable(R.drawable.book_speakbar_speak_on_time);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv.setCompoundDrawables(drawable, null, null, null);
            }

            View view = contentView.findViewById(R.id.book_speakbar_exit_speak);
            view.setOnClickListener(this::onExitClicked);
            timeout.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (!PatchProxy.proxy(new Object[]{seekBar},
                            this, changeQuickRedirect, false, 4300,
                            new Class[]{SeekBar.class},
                            Void.TYPE).isSupported) {
                        StatisticsEvents.reportEvent("reader_menu_reading_speed");
                        int progress = seekBar.getProgress();
                        activity.stopSpeech(false);
                        activity.setSpeakSpeed(progress);
                        dismiss();
                    }
                }
            });

            contentView.findViewById(R.id.book_speakbar_speak_remain_time).setOnClickListener(this::onFloatViewClick);
            return contentView;
        } else {
            return (View)result.result;
        }
    }

    private void onExitClicked(View view) {
        if (!PatchProxy.proxy(new Object[]{view},
                this, changeQuickRedirect, false, 4298,
                new Class[]{View.class},Void.TYPE).isSupported){
            // exited must be set before dismiss(), because dismiss reports !exited to the callback
            // at once. The volume-flip setting is turned on after the panel has closed.
            StatisticsEvents.reportEvent("reader_menu_reading_exit");
            activity.stopSpeech(true);
            this.exited = true;
            dismiss();
            activity.getBookSettings().setFilpVolume(true);
        }
    }

    private void onFloatViewClick(View view) {
        if (!PatchProxy.proxy(new Object[]{view},
                this, changeQuickRedirect, false, 4297,
                new Class[]{View.class},Void.TYPE).isSupported){
            // This only reports the event and delegates to the callback; it does not dismiss this
            // panel.
            StatisticsEvents.reportEvent("reader_menu_reading_timing");
            this.callback.showTimerDialog();
        }
    }

    @Override
    public void onContentReady() {
        if (!PatchProxy.proxy(new Object[0],
                this, changeQuickRedirect, false, 4295,
                new Class[0], Void.TYPE).isSupported){
            // The time view is found again through the kept contentView and rewritten in the same
            // minutes:seconds format; mode 0 gives 0:00. Any exception is logged under
            // CustomSpeechDialog rather than thrown.
            TextView tv = this.contentView.findViewById(R.id.book_speakbar_speak_remain_time);
            if (tv != null) {
                try {
                    String remainingTime;
                    if (this.mode % 60 >= 10) {
                        remainingTime = this.mode / 60 + ":" + this.mode % 60;
                    } else {
                        remainingTime = this.mode / 60 + ":0" + this.mode % 60;
                    }

                    tv.setText(remainingTime);
                } catch (Exception e) {
                    Logger.e("CustomSpeechDialog", e.getMessage(), new Object[0]);
                }

            }
        }
    }

    @Override
    public void dismiss() {
        if (!PatchProxy.proxy(new Object[0],
                this,changeQuickRedirect,false,4296,
                new Class[0],Void.TYPE).isSupported){
            // This runs after super.dismiss() on every close, including the radio-group and slider
            // paths, and passes false only after the exit button.
            super.dismiss();
            this.callback.onDialogDismissed(!this.exited);
        }
    }
}
