/*
 * Plays one video, given by URL in the "source" extra, full screen on a SurfaceView, with a skip
 * button and check boxes for play/pause and sound. Playback first starts when the surface is
 * created. After that the play box drives it: checking resets and re-prepares the player, and
 * unchecking records the position and stops it, so resuming seeks back to savedPosition.
 * Completion, skip, a failed restart and onStop all end the activity, and onDestroy releases the
 * player. The sound box mutes the system music stream, not just this player. Most methods return
 * early when PatchProxy reports the call handled.
 */
package com.tallatix.android.ui.view.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.ui.view.base.BaseActivity;

import java.io.IOException;

public class TDVideoActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Intent extra key whose value prepareAndPlay passes to setDataSource.
     */
    public static final String SOURCE_EXTRA = "source";

    private String sourceUrl;
    private SurfaceView surfaceView;
    private CheckBox playCheckBox;
    private CheckBox soundCheckBox;
    private MediaPlayer mediaPlayer;
    /**
     * Position in ms recorded when playback is paused; 0 tells surfaceCreated to start playback,
     * and onPrepared seeks to it.
     */
    private int savedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6450, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // The same slide animation is applied on entry and again in finish.
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_left);
        super.onCreate(savedInstanceState);
        AppUtils.setFullScreen(this, !ApplicationData.initFlag);
        sourceUrl = getIntent().getStringExtra(SOURCE_EXTRA);
        setContentView(R.layout.activity_video_full_layout);

        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        // One player serves the whole activity; it is reset for each restart and released only in
        // onDestroy.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (PatchProxy.proxy(new Object[]{mp}, this, changeQuickRedirect, false, 6456, new Class[]{MediaPlayer.class}, Void.TYPE).isSupported) {
                    return;
                }
                finish();
            }
        });
        findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6457, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                finish();
            }
        });

        playCheckBox = (CheckBox) findViewById(R.id.play);
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        soundCheckBox = (CheckBox) findViewById(R.id.sound);
        // setStreamMute acts on the device-wide music stream, so a mute lasts beyond this screen
        // unless undone; onDestroy re-checks the box for that.
        soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (PatchProxy.proxy(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6458, new Class[]{CompoundButton.class, boolean.class}, Void.TYPE).isSupported) {
                    return;
                }
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, !isChecked);
            }

        });
        // setChecked(true) fires the listener only if the box was unchecked, so the stream is also
        // unmuted directly on the next line.
        soundCheckBox.setChecked(true);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);

        playCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (PatchProxy.proxy(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6459, new Class[]{CompoundButton.class, boolean.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Any failure to restart, including the checked exceptions prepareAndPlay
                // declares, closes the screen.
                if (isChecked) {
                    try {
                        prepareAndPlay();
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                } else {
                    // Example: pausing at 12000 ms stores 12000 and stops; checking again resets,
                    // re-prepares, starts and seeks back to 12000.
                    savedPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.stop();
                }
            }
        });

        // Initial playback waits for the surface because prepareAndPlay attaches the player to
        // this holder.
        surfaceView.getHolder().addCallback(new VideoSurfaceCallback());
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6451, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.finish();
        // Called after super.finish, this sets the exit transition for every path that ends the
        // activity.
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_left);
    }

    public void prepareAndPlay() throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6452, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // reset returns a stopped player to the idle state, the only state in which setDataSource
        // is allowed. prepareAsync returns at once and playback starts when the source is ready.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDataSource(sourceUrl);
        mediaPlayer.setDisplay(surfaceView.getHolder());
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                // On a first play savedPosition is 0, so the seek targets the start.
                mp.seekTo(savedPosition);
            }
        });
        mediaPlayer.prepareAsync();
    }

    private class VideoSurfaceCallback implements SurfaceHolder.Callback {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @SuppressLint("NewApi")
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 6460, new Class[]{SurfaceHolder.class}, Void.TYPE).isSupported) {
                return;
            }
            // Starts playback only while no pause has been recorded; after a pause the play box
            // restarts it instead. Failures here are only printed and do not finish the activity.
            if (savedPosition == 0) {
                try {
                    prepareAndPlay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6453, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            // Unchecking runs the play box listener, so pausing the activity saves the position
            // and stops the player through the same path as the button.
            playCheckBox.setChecked(false);
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6454, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStop();
        // Leaving the foreground always ends the activity; playback is not resumed on return.
        finish();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6455, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // stop is called only while playing. release frees the player, after which mediaPlayer
        // must not be used.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        // If the user had muted, this fires the sound listener and unmutes the music stream again.
        soundCheckBox.setChecked(true);
        super.onDestroy();
    }

}
