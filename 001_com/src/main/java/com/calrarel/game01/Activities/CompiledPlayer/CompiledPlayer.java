/*
 * Runs the game in a fullscreen activity that hosts the OpenGL surface and connects the Android
 * lifecycle and input to the engine. onCreate hides the system bars and exits the process when
 * AppPaths reports an empty base path. It then registers an AppCallbacks provider whose getters
 * read this instance's fields, attaches the engine hooks, and sets up the GL view with a
 * FrameRenderer. Keys, touches and joystick moves go to KeyInput, and the back button reaches the
 * engine as a press followed by a queued release. onPause and onResume update appState and notify
 * the static listener list while holding the list's lock.
 */
package com.calrarel.game01.Activities.CompiledPlayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.calrarel.game01.Engines.Engine.Renders.OGLSurfaceView;
import com.calrarel.game01.R;

import paths.AppPaths;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import engine.EngineDispatcher;
import display.ScreenMetrics;
import timing.Time;

import graphics.FrameRenderer;
import graphics.SystemUi;

import input.KeyInput;
import input.TouchHandler;

import app.AppCallbacks;
import app.AppContext;

import state.StateListener;

import engine.Engine;

public class CompiledPlayer extends AppCompatActivity
{
    /**
     * Shared by every instance. Each access in this class locks on the list itself, so listeners
     * added from another thread are seen by the notification loops in onPause and onResume.
     */
    public static List<StateListener> listeners = new LinkedList<>();

    public static void addListener(StateListener listener){
        // Nulls are rejected here, although the notification loops still skip null entries.
        Objects.requireNonNull(listener, "Listener can't be null");
        synchronized (listeners){
            listeners.add(listener);
        }
    }

    public static void removeListener(StateListener listener){
        Objects.requireNonNull(listener, "Listener can't be null");
        synchronized (listeners){
            // LinkedList.remove drops only the first equal entry, so a listener added twice must
            // be removed twice.
            listeners.remove(listener);
        }
    }

    public void exitApp(){
        // Ends the whole process, not just this activity; onCreate calls it when there is no base
        // path.
        System.exit(0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try{
            // KeyInput sees every key event first and stops dispatch by returning true. Otherwise,
            // or if it throws, normal dispatch runs, which can also reach onKeyDown and onKeyUp
            // below and so KeyInput.Device.onKey.
            if(KeyInput.consumeKeyEvent(event))
                return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is copied to KeyInput, and the normal dispatch still runs, so the GL view's
        // TouchHandler also receives it.
        KeyInput.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    public final void listenForKeyboard(){
        // Needs contentView to be set already; onCreate calls this only after findViewById has
        // assigned it.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    final View contentView = CompiledPlayer.getContentView(CompiledPlayer.this);
                    Rect r = new Rect();
                    contentView.getWindowVisibleDisplayFrame(r);
                    int screenHeight = contentView.getRootView().getHeight();

                    // This is the height of the root view hidden below the visible frame. For
                    // example, with a root height of 2000 and r.bottom at 1200 it is 800, which
                    // exceeds 300 (15%), so the keyboard counts as shown; with r.bottom at 1950 it
                    // is 50, so it counts as hidden.
                    double keypadHeight = screenHeight - r.bottom;

                    // Is more than 15% the screen? Must be keyboard.
                    if(keypadHeight > screenHeight * 0.15)
                    {
                        // The flag is written only on a change, so repeated layout passes in the
                        // same state return early.
                        if(KeyInput.keyboardVisible.get())
                            return;
                        KeyInput.keyboardVisible.set(true);
                    }
                    else
                    {
                        if(!KeyInput.keyboardVisible.get())
                            return;
                        KeyInput.keyboardVisible.set(false);
                    }
                }
            });
    }

    public final void updateOrientation(){
        final int orientation = getResources().getConfiguration().orientation;
        // Any value other than portrait, including an undefined orientation, maps to Landscape.
        ScreenMetrics.orientation = (orientation == Configuration.ORIENTATION_PORTRAIT) ?
            ScreenMetrics.Orientation.Portrait : ScreenMetrics.Orientation.Landscape;
    }

    @Override
    public void onBackPressed() {
        // The press runs on the engine, and the release is queued from inside that task with
        // runLater, so the engine sees a down before an up. The default back handling is not
        // invoked, so this method never finishes the activity itself.
        EngineDispatcher.runOnEngine(new JAVARuntime.Runnable() {
            @Override
            public void run() {
                KeyInput.sendKey("android_back", true, false, false);
                EngineDispatcher.runLater(new JAVARuntime.Runnable() {
                    @Override
                    public void run() {
                        KeyInput.sendKey("android_back", false, false, false);
                    }
                });
            }
        });
    }

    /**
     * Both fields point to this activity once onCreate passes the base-path check and are null
     * before that.
     */
    public Activity playerActivity;
    public Activity activity;
    public String packageId;

    public OGLSurfaceView glView;
    /**
     * Starts as InGame and is flipped by onPause and onResume; the provider's getAppState reads
     * it.
     */
    public AppContext.State appState = AppContext.State.InGame;

    /**
     * These static accessors are what the anonymous provider in onCreate uses to reach this
     * instance's fields.
     */
    public static Activity getActivity(CompiledPlayer c) {return c.activity;}
    public static OGLSurfaceView getGlView(CompiledPlayer c) {return c.glView;}
    public static AppContext.State getAppState(CompiledPlayer c) {return c.appState;}
    public static String getPackageId(CompiledPlayer c) {return c.packageId;}
    public static View getContentView(CompiledPlayer c) {return c.contentView;}

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        /**
         *
         *  Fullscreen handling across versions.
         *
         */

        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                             | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                             | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                             | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                             | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                                             | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decor = getWindow().getDecorView();
            // Whenever the system reports the status bar as shown (the FULLSCREEN bit cleared),
            // the same immersive flags are applied again, so the bars hide once more.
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
        SystemUi.hide(this);

        setContentView(R.layout.activity_compiled_player);

        if(getSupportActionBar() != null )
            getSupportActionBar().hide();
        try {
            // Keeps the soft keyboard hidden when the window gains focus; a failure is only
            // logged.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // With an empty base path the process exits before any field is set or the provider is
        // registered.
        if(AppPaths.getBasePath().equals("")){
            exitApp();
            return;
        }

        playerActivity = this;
        activity = playerActivity;
        packageId = getPackageName();

        // The provider answers through this instance's static accessors; the surface type, render
        // mode, frame rate and density are fixed at 0, and the debug, fullscreen and paused flags
        // are fixed at false.
        AppContext.setProvider(new AppCallbacks() {
            @Override
            public void onInit()
            {

            }

            @Override
            public AssetManager getAssets()
            {
                return getContext().getAssets();
            }

            @Override
            public boolean isMainThread()
            {
                try {
                    // Compares the main looper's thread with the caller's; any exception is
                    // reported as not the main thread.
                    return Looper.getMainLooper().getThread() == Thread.currentThread();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            public OGLSurfaceView getGlView()
            {
                return CompiledPlayer.getGlView(CompiledPlayer.this);
            }

            @Override
            public AppContext.State getAppState()
            {
                return CompiledPlayer.getAppState(CompiledPlayer.this);
            }

            @Override
            public void runOnUiThread(Runnable runnable)
            {
                // On the main thread the runnable runs inline and synchronously; otherwise it is
                // posted to the activity's UI thread.
                if(isMainThread())
                    runnable.run();
                else
                    CompiledPlayer.getActivity(CompiledPlayer.this).runOnUiThread(runnable);
            }

            @Override
            public int getSurfaceType()
            {
                return 0;
            }

            @Override
            public Context getContext()
            {
                return CompiledPlayer.getActivity(CompiledPlayer.this);
            }

            @Override
            public boolean isDebug()
            {
                return false;
            }

            @Override
            public int getRenderMode()
            {
                return 0;
            }

            @Override
            public boolean isFullscreen()
            {
                return false;
            }

            @Override
            public boolean isPaused()
            {
                return false;
            }

            @Override
            public Activity getActivity()
            {
                return CompiledPlayer.getActivity(CompiledPlayer.this);
            }

            @Override
            public int getFrameRate()
            {
                return 0;
            }

            @Override
            public int getDensity()
            {
                return 0;
            }

            @Override
            public String getPackageId()
            {
                return CompiledPlayer.getPackageId(CompiledPlayer.this);
            }
        });

        // Attached after the provider is registered, so the provider's getters are available to
        // the engine from this point.
        Engine.hooks.attach(activity);
        /**
         *  Set up the OpenGL renderer surface view.
         */
        glView = (OGLSurfaceView) findViewById(R.id.myGLSurfaceView);
        glView.setup(activity, new FrameRenderer(activity, FrameRenderer.Mode.Normal));
        /** handle Touch event here **/
        final TouchHandler touchHandler =  new TouchHandler();
        glView.setOnHoverListener(touchHandler);
        glView.setOnGenericMotionListener(touchHandler);
        glView.setOnTouchListener(touchHandler);

        // Must be assigned before listenForKeyboard, which reads this field.
        contentView = findViewById(R.id.contentView);
        updateOrientation();
        listenForKeyboard();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event)
    {
        // Passes on only events whose source has every SOURCE_JOYSTICK bit set; all others get the
        // default handling.
        if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK)
            return super.onGenericMotionEvent(event);

        int action = event.getAction();
        // Only moves are forwarded. A NullPointerException is ignored silently and other
        // throwables are logged, but true is still returned, so the move counts as handled either
        // way.
        if (action == MotionEvent.ACTION_MOVE) {
            try {
                KeyInput.Device.onMotion(event) ;
            }catch (NullPointerException ignored){}
            catch (Exception | Error e) {
                e.printStackTrace();
            }
            return true;
        }

        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        try{
            // true marks a key press; if the device handler accepts the event, default handling is
            // skipped.
            if(KeyInput.Device.onKey(event, true))
                return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        try{
            if(KeyInput.Device.onKey(event, false))
                return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Notify the state listeners that the app left the foreground.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        // The state is set before the listeners run, so a listener that reads getAppState already
        // sees OutOfApp.
        appState = AppContext.State.OutOfApp;
        synchronized (listeners){
            for(StateListener listener : listeners)
                if(listener != null)
                    listener.onStateChanged(AppContext.State.OutOfApp);
        }
    }

    /**
     * Restart the player activity when an instance state is restored.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // A fresh CompiledPlayer is started with CLEAR_TOP and SINGLE_TOP. This instance is
        // finished and the engine is released for it before the new start is requested.
        final Intent i = new Intent(this, CompiledPlayer.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        finish();
        Engine.release(this);
        startActivity(i);
    }

    @Override
    public void onResume(){
        super.onResume();
        // As in onPause, the state changes before the listeners are called.
        appState = AppContext.State.InGame;
        synchronized (listeners){
            for(StateListener listener : listeners)
                if(listener != null)
                    listener.onStateChanged(AppContext.State.InGame);
        }
        Time.update();
    }

    /**
     *  Keep the current base path and store no instance state.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle savedInstanceState){
        // The path is read from Engine.paths, and the cleared bundle leaves nothing for a later
        // onCreate to restore.
        Engine.savedPath = Engine.paths.getBasePath();
        savedInstanceState.clear();
    }

    /**
     * Null until onCreate's findViewById; listenForKeyboard and getContentView depend on it.
     */
    public View contentView;
}
