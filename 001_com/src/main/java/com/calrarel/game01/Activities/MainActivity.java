/*
 * Startup activity. It registers a ContextProvider that returns this activity, initializes the
 * Engine, and opens CompilledIntro only when the "compiled" asset folder lists at least one entry.
 * If the folder is empty or cannot be listed, nothing else starts. The activity finishes in every
 * case.
 */
package com.calrarel.game01.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.calrarel.game01.Activities.CompiledPlayer.CompilledIntro;
import com.calrarel.game01.R;

import paths.AppPaths;

import java.io.IOException;

import app.AppContext;
import app.ContextProvider;

import engine.Engine;

public class MainActivity extends AppCompatActivity {
    public void openIntro() {
        // Paths are prepared before the intro starts, ahead of CompiledPlayer's base-path check.
        AppPaths.prepare();
        startActivity(new Intent(this, CompilledIntro.class));
    }

    public void checkCompiledAssets() {
        final AssetManager assets = getAssets();
        String[] files = null;
        try {
            files = assets.list("compiled");
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }
        if (files == null || files.length == 0) {
            finish();
        } else openIntro();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_main);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        final Activity activity = MainActivity.this;
        AppContext.setProvider(new ContextProvider() {
            @Override public Context getContext() { return activity; }
            @Override public Activity getActivity() { return activity; }
        });
        // Runs after the provider is registered, so the engine can already reach this activity
        // through AppContext.
        Engine.init(this);
        checkCompiledAssets();
        // Also runs when checkCompiledAssets has already called finish for an empty folder.
        finish();
    }
}
