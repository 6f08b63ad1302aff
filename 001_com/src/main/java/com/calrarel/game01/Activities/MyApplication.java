/*
 * Runs process-wide setup before any activity: it fixes night mode off and makes the code cache
 * directory read-only.
 */
package com.calrarel.game01.Activities;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

public class MyApplication extends Application{
    @Override
    public void onCreate() {
        super.onCreate();
        // Always use the light theme.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        getCodeCacheDir().setReadOnly();
    }
}
