/*
 * Bridges GL renderer callbacks to Native, handing each frame, surface resize and tap straight to
 * native code. On surface creation it copies the shaders to the cache and loads a screen-sized
 * shape texture, but only the first time. It then passes both to Native, applies the saved
 * settings and releases the Java-side textures.
 */
package com.pelderen.wallpapers;

import android.content.Context;
import android.view.MotionEvent;

import com.pelderen.glwallpaperservice.LegacyRenderer;
import com.pelderen.livewallpaper.Native;
import com.pelderen.livewallpaper.ThresholdEntry;
import com.pelderen.livewallpaper.WallpaperUtils;
import com.pelderen.pinkneonlivewallpaper.R;
import com.pelderen.structs.Texture;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class WallpaperRenderer implements LegacyRenderer {
    private Context context;

    /**
     * Because this flag is static, the shape texture loads only on the first surface creation in
     * the process; later creations, including those of other engines, pass null.
     */
    private static boolean initPending = true;

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean handleTouch(MotionEvent event) {
        // Only the initial press is forwarded; moves and releases are consumed with no effect.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Native.onSurfaceTap(event.getX(), event.getY());
        }
        return true;
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        Native.onSurfaceDraw();
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        Native.onSurfaceChanged(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        // First time initialization
        Texture seperateTileTexture = null;
        if (initPending) {
            initPending = false;

            int maxScreenDim = WallpaperUtils.getScreenMaxDimension(context);
            ThresholdEntry[] shapeThresholds = new ThresholdEntry[] {
                    new ThresholdEntry(512, R.drawable.shape_512),
                    new ThresholdEntry(256, R.drawable.shape_256),
                    new ThresholdEntry(128, R.drawable.shape_128)
            };
            // The size budget is a third of the longest screen side, so a 1920-pixel screen gives
            // 640, which is checked against the 512, 256 and 128 thresholds.
            Integer[] seperateTileTextureIds = WallpaperUtils.filterValues(context, maxScreenDim / 3, shapeThresholds);
            seperateTileTexture = WallpaperUtils.loadTexture(context, seperateTileTextureIds);
        }

        String shaderPath = WallpaperUtils.copyShadersToCache(context);
        Texture tileTexture = null;
        Native.onSurfaceCreated(context, shaderPath, tileTexture, seperateTileTexture);

        WallpaperUtils.applyAllSettings(context);
        if (tileTexture != null) {
            tileTexture.release();
        }
        if (seperateTileTexture != null) {
            seperateTileTexture.release();
        }
        System.gc();
    }

    public void release() {

    }
}
