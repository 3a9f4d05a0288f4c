package com.pelderen.wallpapers;

import android.preference.ListPreference;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.MotionEvent;

import com.pelderen.livewallpaper.WallpaperSettingsActivity;
import com.pelderen.pinkneonlivewallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start. Android has no main to call: it starts the wallpaper itself. Here Robolectric is
 * that host, and this class plays Android's part, step by step, printing what reaches the renderer
 * stand-in (tag "native").
 */
@RunWith(RobolectricTestRunner.class)
public class StartWallpaper {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        WallpaperService service = Robolectric.setupService(WallpaperService.class);
        Engine engine = service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);

        // The GL thread's calls, as it would make them on the default screen.
        WallpaperRenderer renderer = ((WallpaperEngine) engine).renderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 320, 470);
        renderer.onDrawFrame(null);

        engine.onOffsetsChanged(0.25f, 0f, 0.25f, 0f, 0, 0);
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
        engine.onVisibilityChanged(false);

        WallpaperSettingsActivity settings = Robolectric.setupActivity(WallpaperSettingsActivity.class);
        ((ListPreference) settings.findPreference(settings.getString(R.string.key_fps))).setValue("30");

        engine.onDestroy();
    }
}
