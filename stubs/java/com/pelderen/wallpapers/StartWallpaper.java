/*
 * Prints, rather than asserts, the renderer lines of one whole run, from service start through a
 * settings change to destroy, and then one theme's settings as JSON.
 */
package com.pelderen.wallpapers;

import android.preference.ListPreference;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.MotionEvent;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelderen.livewallpaper.WallpaperSettingsActivity;
import com.pelderen.net.NetService;
import com.pelderen.pinkneonlivewallpaper.R;
import com.pelderen.response.SettingsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import themeserver.Reply;
import themeserver.ThemeServer;

/**
 * The app's start. Android has no main to call: it starts the wallpaper itself. Here Robolectric is
 * that host, and this class plays Android's part, step by step, printing what reaches the renderer
 * stand-in (tag "native"), then asks the theme server stand-in for a theme's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class StartWallpaper {
    @Test
    public void start() throws Exception {
        // Sends Robolectric's log to standard output, which is how the native lines get shown.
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

        ThemeServer themes = new ThemeServer();
        System.setProperty("theme.api.url", themes.url());
        System.setProperty("theme.cdn.url", themes.url());
        Reply<SettingsResponse> reply = new Reply<>();
        NetService.getRestApi("direct").getSettings(7, "en", "US", "carrier", 1, "normal", "signature", reply);
        System.out.println("theme 7: " + new ObjectMapper().writeValueAsString(reply.await().body));
    }
}
