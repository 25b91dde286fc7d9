/*
 * Shows a progress dialog while a reward video loads, with progress that is simulated rather than
 * measured. showProgress starts a 15-second timer that swaps the message every five seconds, shows
 * the window, and starts two animations. An arc spinner and the play icon take turns: once the arc
 * passes 270 degrees it spins the icon one turn, and once the icon passes 270 degrees it restarts
 * the arc, until stopAnimations sets stopped. Meanwhile a percent label climbs over 15 seconds and
 * settles on a random 85 to 93. The cancel button and back press both end in cancelAndDismiss,
 * which stops the timer and the animators and closes the dialog.
 */
package com.tallatix.android.component.ad.reward.dialog;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.ui.theme.dialog.BaseDialog;
import com.tallatix.android.ui.view.reader.BookActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * 激励视频进度弹窗
 */
public class RewardProgressDialog extends BaseDialog {
    /**
     * Key under which the percent animator stores its value; the update listener reads it back
     * under the same string.
     */
    public static final String PROGRESS_PROPERTY = "TADU";

    private TextView contentText;
    private TextView percentText;
    private ImageView videoIcon;
    private ImageView playIcon;
    private RotatingArcDrawable spinner;
    private ValueAnimator rotateAnimator;
    /**
     * Guard so each turn of the play icon restarts the spinner at most once; it is reset at the
     * start of every turn.
     */
    private boolean rotateFinished = false;

    private ValueAnimator progressAnimator;
    private CountDownTimer countDownTimer;
    /**
     * Set by stopAnimations so that a late icon-rotation update cannot restart the spinner after
     * the dialog is closed.
     */
    private boolean stopped = false;
    /**
     * Kept so onStart can check whether the dialog sits over a BookActivity.
     */
    private Context context;
    /**
     * Indexed by elapsed seconds in the countdown: 0 to 5, 6 to 10, then the rest.
     */
    private List<String> messages = Arrays.asList("视频马上就来", "正在努力加载视频哦，请不要走开", "静等几秒，视频不出来可关闭重试哦");

    /**
     * Run only from the cancel button, before dismissing; back press closes without running it.
     */
    private Runnable dismissCallback;

    public void setDismissCallback(Runnable dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public RewardProgressDialog(@NonNull Context context) {
        this(context, R.style.TANUNCStyle);
    }

    public RewardProgressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    private void cancelCountDown(){
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
    }

    private void startCountDown() {
        // Cancels any earlier timer first, so a repeated showProgress does not leave two timers
        // writing the message.
        cancelCountDown();
        countDownTimer = new CountDownTimer(15 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed whole seconds. For example, 9400 ms left gives 15 - 9 = 6, which selects
                // the second message.
                int countDown = 15 - (int) (millisUntilFinished / 1000);
                if (countDown <= 5) {
                    contentText.setText(messages.get(0));
                } else if (6 <= countDown && countDown <= 10) {
                    contentText.setText(messages.get(1));
                } else {
                    contentText.setText(messages.get(2));
                }
            }
            @Override
            public void onFinish() {}
        }.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_center_reward_video_progress_layout);
        initViews();
    }

    private void initViews() {
        contentText = findViewById(R.id.txt_content);
        percentText = findViewById(R.id.txt_percent);
        videoIcon = findViewById(R.id.img_vedio_icon);
        playIcon = findViewById(R.id.img_vedio_play);
        // The spinner drawable becomes the video icon's image, so its invalidateSelf calls redraw
        // that view.
        spinner = new RotatingArcDrawable(Color.parseColor("#25c4a6"));
        videoIcon.setImageDrawable(spinner);

        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            onCancelClick(v);
        });
    }

    private void onCancelClick(View v) {
        if (dismissCallback != null) {
            dismissCallback.run();
        }
        cancelAndDismiss();
    }

    @Override
    public void show() {
        // 显示时不获取焦点，显示后恢复
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        );
        super.show();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Over the reader screen, applies the book's status-bar setting to this window so the
        // system UI matches the reader.
        if (context != null && context instanceof BookActivity) {
            AppUtils.applySystemUiVisibility(getWindow(), ((BookActivity) context).getBookSettings().isStatebar());
        }
    }

    public void cancelAndDismiss() {
       cancelCountDown();
       stopAnimations();
       dismiss();
    }

    public void showProgress() {
        // The timer starts first; show comes next because its first call runs onCreate and binds
        // the views that startAnimations touches.
        startCountDown();
        show();
        startAnimations();
    }

    @Override
    public void onBackPressed() {
        // The superclass handles the back press, and the timer and animators are then stopped as
        // well; dismissCallback is not run on this path.
        super.onBackPressed();
        cancelAndDismiss();
    }

    private void startAnimations() {
        // Cleared so that a dialog shown again can run the spinner and icon chain again.
        stopped = false;
        startSpinner();
        startProgressAnimation();
    }

    private void startSpinner() {
        if (!stopped) {
            spinner.startRotation(this::onSpinnerCycleEnd);
        }
    }

    /**
     * Runs once per arc turn, when the arc passes 270 degrees.
     */
    private void onSpinnerCycleEnd() {
        startIconRotation();
    }

    private void stopAnimations() {
        // The flag is set before stopping, so an icon update firing during teardown does not call
        // startSpinner.
        stopped = true;
        spinner.stopRotation();
        stopIconRotation();
        stopProgressAnimation();
    }

    /**
     * 启动三角形图标乱转动画
     */
    private void startIconRotation() {
        rotateFinished = false;
        // Built once and reused until stopIconRotation drops it.
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(playIcon, "rotation", 0, 360);
            rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            rotateAnimator.setDuration(450);
            rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float rotation = (float) animation.getAnimatedValue();
                    // In a 450 ms turn from 0 to 360, the next arc turn starts once the icon
                    // passes 270, while the icon is still finishing its spin.
                    if (rotation > 270 && !rotateFinished) {
                        startSpinner();
                        rotateFinished = true;
                    }
                }
            });
        }
        rotateAnimator.start();
    }

    /**
     * 启动进度变化动画
     */
    private void startProgressAnimation() {
        final Random random = new Random();
        int[] divisorList = new int[]{1, 3, 5, 7};

        // The value the label stops on, from 85 to 93.
        int finalPercent = random.nextInt(9) + 85;

        // Runs from 0 to 99 over 15 seconds, the same span as the message countdown.
        PropertyValuesHolder pvhProgess = PropertyValuesHolder.ofInt(PROGRESS_PROPERTY, 0, 99);
        progressAnimator = new ValueAnimator();
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.setValues(pvhProgess);
        progressAnimator.setDuration(15 * 1000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int percent = (int) animation.getAnimatedValue("TADU");
                // At 0 the label shows 1% rather than 0%.
                if (percent <= 0)  {
                    percentText.setText("1%");
                }
                if (0 < percent && percent < 85) {
                    // nextInt(length - 1) picks index 0 to 2, so the divisor is 1, 3 or 5. The
                    // label changes only when percent divides evenly, so it moves in uneven jumps;
                    // for example, 9 shows with divisor 1 or 3 but not 5.
                    if (percent % divisorList[random.nextInt(divisorList.length - 1)] == 0) {
                        percentText.setText(percent + "%");
                    }
                }
                // From 85 upward the label holds the fixed final value, for example 88%, while the
                // animator keeps running to 99.
                if  (percent >=85) {
                    percentText.setText(finalPercent + "%");
                }
            }
        });
        progressAnimator.start();
    }

    private void stopIconRotation() {
        // Clears any view animation, then cancels the animator, and nulls it so the next turn
        // builds a new one.
        playIcon.clearAnimation();
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
        rotateAnimator = null;
    }

    private void stopProgressAnimation() {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        // Dropped so that a later startProgressAnimation replaces it with a new animator.
        progressAnimator = null;
    }
}
