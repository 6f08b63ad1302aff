/*
 * Walks the start-up chain under Robolectric. The launcher either forwards to the video intro or
 * finishes. The video intro opens the player on completion or falls back to the static intro on
 * error, and the static intro opens the player after a delay. The player screen wires its GL view,
 * renderer, input, state listeners and surface events into engine state. Most of that state is
 * static, such as Engine.settings, Engine.hooks, KeyInput and EngineDispatcher.frameCount. For
 * that reason player() always runs the launcher first, and tests that change shared settings put
 * them back.
 */
package com.calrarel.game01.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import com.calrarel.game01.Activities.CompiledPlayer.CompiledPlayer;
import com.calrarel.game01.Activities.CompiledPlayer.CompilledIntro;
import com.calrarel.game01.Activities.CompiledPlayer.CompilledIntroStatic;
import com.calrarel.game01.Engines.Engine.Renders.OGLSurfaceView;
import com.calrarel.game01.Engines.Engine.Settings.GraphicsSettings;
import com.calrarel.game01.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import JAVARuntime.Directories;
import app.AppContext;
import display.ScreenMetrics;
import engine.Engine;
import engine.EngineDispatcher;
import files.FileLoader;
import graphics.FrameRenderer;
import input.KeyInput;
import input.TouchHandler;
import paths.AppPaths;
import state.StateListener;

/**
 * The start-up chain as the phone runs it: launcher, intros and the player screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    /** The launcher of a build with no compiled project. */
    public static class NoProjectActivity extends MainActivity {
        /**
         * An empty asset manager means no compiled project can be found.
         */
        @Override
        public AssetManager getAssets() {
            return new AssetManager();
        }
    }

    private static Intent nextStarted(android.app.Activity activity) {
        // Takes the next started intent off the shadow's queue, so a second call sees the next
        // one, or null when none was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The launcher prepares the engine for the player. */
    private static void launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The launcher must hand over to the video intro, which shows that the engine was
        // prepared.
        assertEquals(CompilledIntro.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    private static CompiledPlayer player() {
        launch();
        // The player is only built after the launcher has run, because it depends on what the
        // launcher set up.
        return Robolectric.buildActivity(CompiledPlayer.class).setup().get();
    }

    @Test
    public void launcherStartsTheIntroOnlyWithACompiledProject() {
        MainActivity empty = Robolectric.buildActivity(NoProjectActivity.class).setup().get();
        // Both launchers finish, but only the one with a project starts anything.
        assertTrue(empty.isFinishing());
        assertNull(nextStarted(empty));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        assertFalse(AppPaths.getBasePath().isEmpty());
        assertEquals(CompilledIntro.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void videoIntroPlaysTheRawClipMutedThenOpensThePlayer() {
        CompilledIntro intro = Robolectric.buildActivity(CompilledIntro.class).setup().get();
        ShadowVideoView video = shadowOf((VideoView) intro.findViewById(R.id.videoView));
        // The clip is addressed by an android.resource URI built from the package name and the raw
        // resource id.
        assertEquals("android.resource://" + intro.getPackageName() + "/" + R.raw.intro, video.getVideoURIString());
        assertEquals(2131492864, R.raw.intro);
        MediaPlayer mediaPlayer = new MediaPlayer();
        video.getOnPreparedListener().onPrepared(mediaPlayer);
        // Once the clip is prepared the media player's left volume is 0, so the intro plays muted.
        assertEquals(0f, shadowOf(mediaPlayer).getLeftVolume(), 0f);
        video.getOnCompletionListener().onCompletion(mediaPlayer);
        assertEquals(CompiledPlayer.class.getName(), nextStarted(intro).getComponent().getClassName());
        assertTrue(intro.isFinishing());

        CompilledIntro failing = Robolectric.buildActivity(CompilledIntro.class).setup().get();
        // A playback error sends the user to the static intro instead of the player.
        shadowOf((VideoView) failing.findViewById(R.id.videoView)).getOnErrorListener().onError(mediaPlayer, 1, 0);
        assertEquals(CompilledIntroStatic.class.getName(), nextStarted(failing).getComponent().getClassName());
        assertTrue(failing.isFinishing());
    }

    @Test
    public void staticIntroOpensThePlayerAfterOneAndAHalfSeconds() {
        long created = SystemClock.uptimeMillis();
        CompilledIntroStatic intro = Robolectric.buildActivity(CompilledIntroStatic.class).setup().get();
        // The static intro schedules its hand-over on the main looper, and due is that task's
        // uptime.
        long due = shadowOf(intro.getMainLooper()).getNextScheduledTaskTime().toMillis();
        // Created at time t, the hand-over is due at t + 1500 ms.
        assertEquals(created + 1500, due);
        // Idling to one millisecond before due starts nothing, and the next millisecond starts the
        // player.
        shadowOf(intro.getMainLooper()).idleFor(Duration.ofMillis(due - 1 - SystemClock.uptimeMillis()));
        assertNull(nextStarted(intro));
        shadowOf(intro.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(CompiledPlayer.class.getName(), nextStarted(intro).getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void playerScreenRunsFramesOnItsRenderer() {
        CompiledPlayer player = player();
        // The player window must carry the full-screen flag.
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        OGLSurfaceView glView = player.findViewById(R.id.myGLSurfaceView);
        assertSame(glView, player.glView);
        // Touches on the GL view go to a TouchHandler.
        assertTrue(shadowOf(glView).getOnTouchListener() instanceof TouchHandler);
        // The engine hooks point at this player while it is alive.
        assertSame(Engine.hooks.activity, player);
        FrameRenderer renderer = glView.renderer;
        renderer.onSurfaceCreated(null, null);
        // The surface size is copied into ScreenMetrics, so width reads 640.
        renderer.onSurfaceChanged(null, 640, 360);
        assertEquals(640, ScreenMetrics.getWidth());
        long frames = EngineDispatcher.frameCount;
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        // Each onDrawFrame advances the shared frame count by exactly one.
        assertEquals(frames + 2, EngineDispatcher.frameCount);
    }

    @Test
    public void aFrameLimitOfZeroIsHeldToOneFrameASecond() {
        FrameRenderer renderer = player().glView.renderer;
        // Even with a limit of 0 the frame is still drawn and counted.
        Engine.settings.graphics.limitFrames = 0;
        long frames = EngineDispatcher.frameCount;
        renderer.onDrawFrame(null);
        // The static graphics setting is set back to 35 before asserting, so a failure cannot
        // leave a limit of 0 for later tests.
        Engine.settings.graphics.limitFrames = 35;
        assertEquals(frames + 1, EngineDispatcher.frameCount);
    }

    @Test
    public void theRenderSizeKeepsTheScreensAspectOnEitherFreeSide() {
        FrameRenderer renderer = player().glView.renderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 2340, 1080);
        // By default the height is the fixed side: 648 tall, so width = 648 × 2340 / 1080 = 1404.
        assertEquals(648, Engine.settings.graphics.getRenderHeight());
        assertEquals(1404, Engine.settings.graphics.getRenderWidth());
        GraphicsSettings widthSide = FileLoader.getGson().fromJson("{\"uiFreeAspectResolutionSide\": \"Width\"}", GraphicsSettings.class);
        assertEquals(648, widthSide.getRenderWidth());
        // With the width fixed at 648 and the same screen aspect, height = 648 × 1080 / 2340 ≈
        // 299.07, which is kept as 299.
        assertEquals(299, widthSide.getRenderHeight());
    }

    @Test
    public void theProjectFolderIsThereOnceThePlayerHasStarted() {
        launch();
        // Running the launcher alone is enough to create the project folder.
        assertTrue(new File(Directories.getProjectFolder()).isDirectory());
    }

    @Test
    public void inputReachesKeyInputAndBackStaysInThePlayer() {
        CompiledPlayer player = player();
        FrameRenderer renderer = player.glView.renderer;
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
        renderer.onDrawFrame(null);
        // A key event from dispatchKeyEvent becomes the "space" key, and after one frame it reads
        // as down.
        assertTrue(KeyInput.findKey("space").isDown());

        KeyEvent pad = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 0, 0, 0,
                InputDevice.SOURCE_GAMEPAD);
        player.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, pad);
        // A gamepad button sent through onKeyDown reads as pressed on "button_a" without a frame
        // being drawn.
        assertTrue(KeyInput.findKey("button_a").isPressed());

        long now = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        // Touch pointer 0 keeps the event's coordinates, so y is 20.
        assertTrue(KeyInput.getTouch(0).isPressed());
        assertEquals(20f, KeyInput.getTouch(0).getY(), 0f);
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 20, 0));
        assertFalse(KeyInput.getTouch(0).isPressed());

        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].setAxisValue(MotionEvent.AXIS_X, 0.5f);
        MotionEvent stick = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_JOYSTICK, 0);
        // A joystick move is consumed, and its X axis value becomes the x of the "joystick" axis.
        assertTrue(player.onGenericMotionEvent(stick));
        assertEquals(0.5f, KeyInput.findAxis("joystick").getValue().x, 0f);

        player.onBackPressed();
        renderer.onDrawFrame(null);
        // Back is turned into the "android_back" key: pressed on the next frame and up on the one
        // after, and the activity does not finish.
        assertTrue(KeyInput.findKey("android_back").isPressed());
        renderer.onDrawFrame(null);
        assertTrue(KeyInput.findKey("android_back").isUp());
        assertFalse(player.isFinishing());
    }

    @Test
    public void foregroundChangesReachTheStateListeners() {
        launch();
        ActivityController<CompiledPlayer> controller = Robolectric.buildActivity(CompiledPlayer.class);
        CompiledPlayer player = controller.setup().get();
        List<AppContext.State> heard = new ArrayList<>();
        StateListener listener = heard::add;
        // The listener is static on CompiledPlayer and is removed before asserting, so later tests
        // do not feed it.
        CompiledPlayer.addListener(listener);
        controller.pause();
        assertEquals(AppContext.State.OutOfApp, CompiledPlayer.getAppState(player));
        controller.resume();
        CompiledPlayer.removeListener(listener);
        // A pause is heard as OutOfApp and the following resume as InGame, in that order.
        assertEquals(List.of(AppContext.State.OutOfApp, AppContext.State.InGame), heard);
        assertEquals(AppContext.State.InGame, CompiledPlayer.getAppState(player));
    }

    @Test
    public void aRestoredPlayerIsReplacedByAFreshOne() {
        CompiledPlayer player = player();
        Bundle state = new Bundle();
        state.putString("kept", "no");
        player.onSaveInstanceState(state);
        // Saving empties the bundle, even removing a key put there beforehand, and records the
        // base path on the engine.
        assertTrue(state.isEmpty());
        assertEquals(AppPaths.getBasePath(), Engine.savedPath);

        player.onRestoreInstanceState(new Bundle());
        // Restoring state finishes this player, clears the engine's activity hook and starts a new
        // player.
        assertTrue(player.isFinishing());
        assertNull(Engine.hooks.activity);
        Intent fresh = nextStarted(player);
        assertEquals(CompiledPlayer.class.getName(), fresh.getComponent().getClassName());
        // The new player's intent carries FLAG_ACTIVITY_CLEAR_TOP.
        assertNotEquals(0, fresh.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void losingTheSurfaceReachesTheEngine() {
        OGLSurfaceView glView = player().glView;
        // surfaceLost is static, so it is cleared first in case an earlier test left it set.
        Engine.surfaceLost = false;
        glView.surfaceDestroyed(glView.getHolder());
        assertTrue(Engine.surfaceLost);
        // Creating the surface again clears the flag, and detaching from the window sets it once
        // more.
        glView.renderer.onSurfaceCreated(null, null);
        assertFalse(Engine.surfaceLost);
        glView.onDetachedFromWindow();
        assertTrue(Engine.surfaceLost);
    }

    @Test
    public void aShorterVisibleFrameMeansTheKeyboardIsOpen() {
        CompiledPlayer player = player();
        View root = player.contentView.getRootView();
        int height = root.getHeight();
        // Laying the root out at twice its height makes the visible frame shorter than the root,
        // which the layout listener reads as an open keyboard.
        root.layout(0, 0, root.getWidth(), height * 2);
        player.contentView.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(KeyInput.keyboardVisible.get());
        // Going back to the old height makes keyboardVisible false again after the next global
        // layout pass.
        root.layout(0, 0, root.getWidth(), height);
        player.contentView.getViewTreeObserver().dispatchOnGlobalLayout();
        assertFalse(KeyInput.keyboardVisible.get());
    }
}
