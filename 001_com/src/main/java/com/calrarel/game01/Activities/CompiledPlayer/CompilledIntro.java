/*
 * Plays a bundled intro video full screen and then hands over to CompiledPlayer. If setting up the
 * video throws, or the player reports an error, it switches to CompilledIntroStatic instead. Every
 * exit starts the next activity and then finishes this one. playVideo is called from both onCreate
 * and onResume, so on first launch it runs twice, because onResume follows onCreate.
 */
package com.calrarel.game01.Activities.CompiledPlayer;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.calrarel.game01.R;

public class CompilledIntro extends AppCompatActivity {

    public final void finishIntro() {
        finish();
    }

    public final void goToStaticIntro() {
        startActivity(new Intent(this, CompilledIntroStatic.class));
        finishIntro();
    }

    /**
     * Called once the video is prepared: it mutes both channels and marks the stream as movie
     * media with enforced audibility.
     */
    public static void configureAudio(MediaPlayer mediaPlayer){
        mediaPlayer.setVolume(0, 0);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                .build();
        mediaPlayer.setAudioAttributes(audioAttributes);
    }

    private void onVideoComplete(MediaPlayer mp) {
        // A completed video starts the player.
        goToPlayer();
    }

    private boolean onVideoError(MediaPlayer mp, int what, int extra) {
        goToStaticIntro();
        // Returning true marks the error as handled, so the VideoView does not also fire the
        // completion listener; only the static intro starts, not the player as well.
        return true;
    }

    public final void playVideo() {
        try {
            VideoView videoView = (VideoView) findViewById(R.id.videoView);
            videoView.setOnPreparedListener(CompilledIntro::configureAudio);
            videoView.setOnCompletionListener(this::onVideoComplete);
            videoView.setOnErrorListener(this::onVideoError);
            // An android.resource URI addresses a resource in this package by its numeric id.
            videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2131492864"));
            videoView.start();
        } catch (Exception | Error e) {
            e.printStackTrace();
            goToStaticIntro();
        }
    }

    public final void goToPlayer() {
        startActivity(new Intent(this, CompiledPlayer.class));
        finishIntro();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                             | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                             | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                             | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                             | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                                             | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decor = getWindow().getDecorView();
            decor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try
        {
            // Turns off the home button, the up caret and the icon; failures are only logged.
            final ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null)
            {
                supportActionBar.setHomeButtonEnabled(false); //disable the button
                supportActionBar.setDisplayHomeAsUpEnabled(false); //remove the left caret
                supportActionBar.setDisplayShowHomeEnabled(false); //remove the icon
            }
        }
        catch (Exception | Error e)
        {
            e.printStackTrace();
        }

        // Must come before playVideo, which looks up videoView in this layout.
        setContentView(R.layout.activity_compilled_intro);

        playVideo();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs again on every resume, including the one straight after onCreate.
        playVideo();
    }
}
