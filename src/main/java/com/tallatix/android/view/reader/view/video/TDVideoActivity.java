/*
 * Plays one video, taken from the EXTRA_SOURCE intent extra, full screen on a SurfaceView, with
 * play and sound check boxes and a skip button. Playback starts from the surface callback because
 * setDisplay needs the surface's holder, and any failure there finishes the activity. Leaving the
 * screen is final: onStop calls finish, and onDestroy stops and releases the player.
 */
package com.tallatix.android.view.reader.view.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.CheckBox;

import com.google.a.a.a.a.a.a_2;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.view.BaseActivity;

import java.io.IOException;

public class TDVideoActivity extends BaseActivity {


    private SurfaceView surfaceView;

    private CheckBox playCheckBox;

    private CheckBox soundCheckBox;


    MediaPlayer mediaPlayer;

    int seekPosition;

    private String source;

    public static final String EXTRA_SOURCE = "source";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The slide transition is applied on entry here and again on exit in finish.
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_left);
        super.onCreate(savedInstanceState);
        CommonUtil.setStatusBarVisible(this, !ApplicationData.isFullScreen);

        source = getIntent().getStringExtra(TDVideoActivity.EXTRA_SOURCE);
        setContentView(R.layout.activity_video_full_layout);
        surfaceView = findViewById(R.id.surfaceView);
        mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
        findViewById(R.id.skip).setOnClickListener(new SkipClickListener(this));

        playCheckBox = findViewById(R.id.play);
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        soundCheckBox = findViewById(R.id.sound);
        soundCheckBox.setOnCheckedChangeListener(new SoundCheckedChangeListener(this,am));
        // The box is checked after its listener is attached, so the listener sees the change if
        // the box starts unchecked; the music stream is also unmuted directly.
        soundCheckBox.setChecked(true);
        am.setStreamMute(AudioManager.STREAM_MUSIC, false);

        playCheckBox.setOnCheckedChangeListener(new PlayCheckedChangeListener(this));
        surfaceView.getHolder().addCallback(new VideoSurfaceCallback());
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_left);
    }

    public void playVideo() throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        // reset returns the player to idle so setDataSource is allowed whatever state it was in.
        // prepare blocks until the source is ready, and the seek to seekPosition (field default 0)
        // comes after start.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDataSource(source);
        mediaPlayer.setDisplay(surfaceView.getHolder());
        mediaPlayer.prepare();
        mediaPlayer.start();
        mediaPlayer.seekTo(seekPosition);
    }

    @Override
    protected void onPause() {
        if (mediaPlayer.isPlaying()) {
            // Pausing is done by unchecking the play box, which leaves the action to that box's
            // listener.
            playCheckBox.setChecked(false);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means backgrounding ends the video screen instead of resuming it
        // later.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // After release the player cannot be used again, which is why this happens only on
        // destroy.
        mediaPlayer.release();
        soundCheckBox.setChecked(true);
        super.onDestroy();
    }

    private class VideoSurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        @SuppressLint("NewApi")
        public void surfaceCreated(SurfaceHolder holder) {
            // Playback starts only while seekPosition is 0; with any other value the surface comes
            // up without a playVideo call, and any exception from playVideo finishes the activity.
            if (seekPosition == 0) {
                try {
                    playVideo();
                } catch (Exception e) {
                    a_2.b(e);
                    TDVideoActivity.this.finish();
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    }
}
