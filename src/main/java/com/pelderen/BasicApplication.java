/*
 * Saves the application context in a static field during onCreate; getContext returns null until
 * onCreate has run.
 */
package com.pelderen;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application. Keeps its context for code that has none of its own, such as NetService.
 */
public class BasicApplication extends Application {
    /**
     * Static, so code without a Context can reach it through getContext.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
