/*
 * Shows a static intro layout full screen for 1.5 seconds and then starts CompiledPlayer,
 * finishing itself. CompilledIntro opens it when the video cannot play. The delayed task goes
 * through the static launchPlayer, which calls startPlayer; startPlayer starts the player and then
 * closes this screen.
 */
package com.calrarel.game01.Activities.CompiledPlayer;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.calrarel.game01.R;

public class CompilledIntroStatic extends AppCompatActivity
{
    public static void launchPlayer(CompilledIntroStatic intro)
    {
        // Lets the anonymous Runnable, whose own this is the Runnable, reach the enclosing
        // activity.
        intro.startPlayer();
    }

    public final void closeIntro()
    {
        finish();
    }

    public final void startPlayer()
    {
        // The player is started before this screen finishes, so the task does not run out of
        // activities in between.
        startActivity(new Intent(this, CompiledPlayer.class));
        closeIntro();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            // The home button, up caret and icon are disabled before the layout is set; any
            // throwable is logged and startup continues.
            final ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null)
            {
                supportActionBar.setHomeButtonEnabled(false); //disable the button
                supportActionBar.setDisplayHomeAsUpEnabled(false); //remove the left caret
                supportActionBar.setDisplayShowHomeEnabled(false); //remove the icon
            }
        }
        catch(Exception | Error e)
        {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= 19) {
            // Same immersive flags as the other intro screens, reapplied whenever the status bar
            // reappears.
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

        // Until the 1.5 s delay fires, this layout is all that is shown.
        setContentView(R.layout.activity_compilled_intro_static);

        // The Handler is created on the main thread, so the post runs there. A screen left
        // within 1.5 s, or replaced after a rotation, starts no player.
        final Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override public void run() {
                if (!isFinishing() && !isDestroyed())
                    CompilledIntroStatic.launchPlayer(CompilledIntroStatic.this);
            }
        }, 1500L);
    }

    @Override
    public void onResume() {
        // Does nothing beyond the default; the timer set in onCreate is not restarted on resume.
        super.onResume();
    }
}
