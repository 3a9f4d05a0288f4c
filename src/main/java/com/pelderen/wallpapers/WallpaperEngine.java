/*
 * Runs one live wallpaper instance on an OpenGL ES 2 surface and passes its lifecycle events to
 * the native layer. onCreate sets up the GL context, a WallpaperRenderer and an accelerometer
 * listener. The renderer then draws through Native, while this engine forwards touches, scroll
 * offsets and visibility. onDestroy undoes the listener and the renderer from onCreate, so the two
 * methods must stay paired.
 */
package com.pelderen.wallpapers;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.pelderen.glwallpaperservice.GLWallpaperServiceSmall;
import com.pelderen.livewallpaper.Native;
import com.pelderen.livewallpaper.WallpaperUtils;

class WallpaperEngine extends GLWallpaperServiceSmall.GLEngine implements SharedPreferences.OnSharedPreferenceChangeListener, SensorEventListener {
    WallpaperRenderer renderer;
    final WallpaperService service;
    private SensorManager sensorManager;

    public WallpaperEngine(WallpaperService service) {
        // GLEngine is an inner class of GLWallpaperServiceSmall, so this top-level subclass must
        // name the enclosing service instance explicitly through this qualified super call.
        service.super();
        this.service = service;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        setContextVersion(2);
        surfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        setPreserveContextOnPause(true);
        renderer = new WallpaperRenderer();
        renderer.setContext(service.getApplicationContext());
        setRenderer(renderer);
        setTouchEventsEnabled(true);
        sensorManager = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The listener is registered at game rate, and onDestroy unregisters this same listener.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        WallpaperUtils.applyAllSettings(service.getApplicationContext());
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        if (renderer != null) {
            renderer.release();
        }
        renderer = null;
        // Touch is switched off before super.onDestroy because renderer is now null, and
        // onTouchEvent calls it without a null check.
        setTouchEventsEnabled(false);
        super.onDestroy();
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        boolean singlePage = false;
        // A step near zero means the launcher reports no pages, so the image is centred. For
        // example, with five pages the step is 0.25 and xOffset passes through unchanged, while a
        // step of 0 gives 0.5 with singlePage true.
        if (xOffsetStep <= 0.0001) {
            xOffset = 0.5f;
            singlePage = true;
        }
        Native.onOffsetsChanged(xOffset, singlePage);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {}
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {}

    @Override
    public void onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        renderer.handleTouch(event);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Native.onVisibilityChanged(visible);
    }
}
