/*
 * Walks the app's launch chain: builds MainActivity, then repeatedly takes the next activity
 * started by the last one, builds it and runs its looper for 1.5 seconds. The walk stops once the
 * player is reached or nothing more is started. On the intro it fires the video view's completion
 * listener if the raw clip opens, or its error listener if not, so the intro moves on either way.
 * Once in the player, it calls the renderer's surface and frame callbacks directly on the test
 * thread, echoing new "Console" log lines after each frame.
 */
package com.calrarel.game01;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import com.calrarel.game01.Activities.CompiledPlayer.CompiledPlayer;
import com.calrarel.game01.Activities.CompiledPlayer.CompilledIntro;
import com.calrarel.game01.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.List;

import engine.EngineDispatcher;
import graphics.FrameRenderer;

/**
 * The host's part of a start, as the phone does it: launches MainActivity, follows each activity it
 * starts, lets the intro finish, then runs the GL thread's calls on the player's renderer for
 * -Dframes frames (default 120) at -Dwidth x -Dheight, printing the engine's console as it
 * logs.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next;
        // Each pass looks only at the activity built last, so starts are followed one link at a
        // time.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("started " + next.getComponent().getShortClassName());
            Class<? extends Activity> type;
            try {
                // The started class is loaded by name; a missing class ends the run with
                // IllegalStateException.
                type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            activity = Robolectric.buildActivity(type, next).setup().get();
            if (activity instanceof CompilledIntro) {
                // The phone's player reaches the end of the clip, or fails on it.
                ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView));
                try {
                    // Opening and closing the clip only tests that it is readable; any failure
                    // takes the error path instead.
                    activity.getResources().openRawResource(R.raw.intro).close();
                    video.getOnCompletionListener().onCompletion(null);
                } catch (Exception e) {
                    // The error codes 1 and 0 are passed as given.
                    video.getOnErrorListener().onError(null, 1, 0);
                }
            }
            // Lets posted and delayed work, such as a timed start, run before the next started
            // activity is looked for.
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(1500));
            // Stops at the player, so its glView is the one driven and any later start is ignored.
            if (activity instanceof CompiledPlayer) break;
        }
        if (!(activity instanceof CompiledPlayer)) {
            System.out.println("the player did not start");
            return;
        }
        FrameRenderer renderer = ((CompiledPlayer) activity).glView.renderer;
        int frames = Integer.getInteger("frames", 120);
        // The callbacks get null GL arguments and run in a GL thread's order: created, changed,
        // then one draw per frame.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, Integer.getInteger("width", 1280), Integer.getInteger("height", 720));
        // Counts the Console lines already echoed, so each frame prints only the ones added since.
        int printed = 0;
        for (int i = 1; i <= frames; i++) {
            renderer.onDrawFrame(null);
            List<ShadowLog.LogItem> console = ShadowLog.getLogsForTag("Console");
            for (; printed < console.size(); printed++) System.out.println("console: " + console.get(printed).msg);
            // Prints the engine's frame counter every 30 frames and at the last one.
            if (i % 30 == 0 || i == frames) System.out.println("frame " + EngineDispatcher.frameCount);
        }
    }
}
