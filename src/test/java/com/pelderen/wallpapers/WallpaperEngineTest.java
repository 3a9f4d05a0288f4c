/*
 * Starts WallpaperService through Robolectric, takes the engine it creates, and then plays the
 * parts of Android and the GL thread by hand. Each renderer call leaves one line under the log tag
 * native, which nativeCalls reads back, so tests compare those lines in order. createEngine runs
 * onCreate and then clears the log, so each test sees only the lines its own steps add. The static
 * initPending flag is reset by reflection wherever a test needs the first-surface path.
 */
package com.pelderen.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import com.pelderen.livewallpaper.WallpaperUtils;
import com.pelderen.pinkneonlivewallpaper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The wallpaper as Android starts it: the service, an engine from onCreateEngine created on its
 * own surface holder, and the GL thread's calls on its renderer. What reaches the renderer is read
 * from the stand-in's lines.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperEngineTest {
    /**
     * The seven lines sent when no setting has been saved, in the order they are pushed; unset
     * values appear as null.
     */
    static final List<String> DEFAULT_SETTINGS = Arrays.asList("toggleScroll true", "setShapeSize null",
            "setShapeNr null", "setShapeSpeed null", "setFPS 60", "toggleTouch true", "sendShapeBrightness null");

    private WallpaperService service;
    private WallpaperEngine engine;

    /** The lines the renderer stand-in logged. */
    public static List<String> nativeCalls() {
        // Keeps only the messages, so the lists compare as plain strings; the settings tests use
        // this to read the same log.
        return ShadowLog.getLogsForTag("native").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Before
    public void startService() {
        service = Robolectric.setupService(WallpaperService.class);
        // onCreateEngine returns the base Engine type; the cast gives access to the renderer
        // field.
        engine = (WallpaperEngine) service.onCreateEngine();
    }

    private void createEngine() {
        engine.onCreate(engine.getSurfaceHolder());
        // Drops the settings lines that onCreate logs, so tests compare only their own calls.
        ShadowLog.clear();
    }

    @Test
    public void startPushesEverySavedSettingAndListensToTheAccelerometer() {
        WallpaperUtils.getSettings(service).edit()
                .putString(service.getString(R.string.key_size), "large")
                .putString(service.getString(R.string.key_nr), "20")
                .putBoolean(service.getString(R.string.key_touch), false)
                .commit();
        // The settings are committed before onCreate, which reads them and sends one line per
        // setting.
        engine.onCreate(engine.getSurfaceHolder());

        assertEquals(Arrays.asList("toggleScroll true", "setShapeSize large", "setShapeNr 20", "setShapeSpeed null",
                "setFPS 60", "toggleTouch false", "sendShapeBrightness null"), nativeCalls());
        SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        // The engine itself is registered by onCreate as the sensor listener.
        assertTrue(shadowOf(sensors).hasListener(engine));
    }

    @Test
    public void surfaceGetsShadersAndTheScreensTextureOnlyTheFirstTime() {
        createEngine();
        // initPending is static and shared by every surface in the process, so setting it back to
        // true makes this surface the first one, whatever earlier tests did.
        ReflectionHelpers.setStaticField(WallpaperRenderer.class, "initPending", true);
        String cache = service.getCacheDir().getAbsolutePath() + "/";

        engine.renderer.onSurfaceCreated(null, null);
        assertEquals("onSurfaceCreated " + cache + " null 256x256", nativeCalls().get(0));
        assertEquals(DEFAULT_SETTINGS, nativeCalls().subList(1, 8));
        // All 13 shader files land in the cache directory, which is also the path passed to the
        // renderer.
        assertEquals(13, new File(cache).list((dir, name) -> name.startsWith("shader")).length);

        ShadowLog.clear();
        // The flag is now cleared, so this second surface gets no texture but still resends all
        // seven settings.
        engine.renderer.onSurfaceCreated(null, null);
        engine.renderer.onSurfaceChanged(null, 320, 470);
        engine.renderer.onDrawFrame(null);
        List<String> calls = nativeCalls();
        assertEquals("onSurfaceCreated " + cache + " null null", calls.get(0));
        // Index 0 is onSurfaceCreated and indexes 1 to 7 hold the settings, so the change and draw
        // lines sit at 8 and 9.
        assertEquals(Arrays.asList("onSurfaceChanged 320 470", "onSurfaceDraw"), calls.subList(8, 10));
    }

    @Test
    public void largeScreenGetsTheLargestTexture() {
        // A screen this large crosses the highest threshold, so the 512x512 texture is chosen.
        RuntimeEnvironment.setQualifiers("w1080dp-h1920dp");
        createEngine();
        ReflectionHelpers.setStaticField(WallpaperRenderer.class, "initPending", true);
        engine.renderer.onSurfaceCreated(null, null);
        assertTrue(nativeCalls().get(0).endsWith(" null 512x512"));
    }

    @Test
    public void onlyATouchDownReachesNative() {
        createEngine();
        // Only ACTION_DOWN is forwarded, so the move event below adds no line.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
        engine.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 30f, 40f, 0));
        assertEquals(Arrays.asList("onSurfaceTap 10.0 20.0"), nativeCalls());
    }

    @Test
    public void scrollPassesTheOffsetAndASinglePageIsPinnedToTheMiddle() {
        createEngine();
        // An xOffsetStep of 0.25 means several pages, so the offset passes through; a step of 0
        // means one page, so 0.75 becomes 0.5 and the flag is true.
        engine.onOffsetsChanged(0.25f, 0f, 0.25f, 0f, 0, 0);
        engine.onOffsetsChanged(0.75f, 0f, 0f, 0f, 0, 0);
        assertEquals(Arrays.asList("onOffsetsChanged 0.25 false", "onOffsetsChanged 0.5 true"), nativeCalls());
    }

    @Test
    public void visibilityReachesNative() {
        createEngine();
        engine.onVisibilityChanged(true);
        engine.onVisibilityChanged(false);
        assertEquals(Arrays.asList("onVisibilityChanged true", "onVisibilityChanged false"), nativeCalls());
    }

    @Test
    public void destroyStopsTheAccelerometerAndResetsNative() {
        createEngine();
        engine.onVisibilityChanged(true);
        // onDestroy both unregisters the sensor listener and sends reset, after the earlier
        // visibility line.
        engine.onDestroy();

        assertEquals(Arrays.asList("onVisibilityChanged true", "reset"), nativeCalls());
        SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        assertFalse(shadowOf(sensors).hasListener(engine));
    }
}
