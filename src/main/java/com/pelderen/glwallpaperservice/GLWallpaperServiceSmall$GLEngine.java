package com.pelderen.glwallpaperservice;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Pausing and resuming the GL view follows wallpaper visibility, but only after a renderer has
 * been set.
 */
public class GLWallpaperServiceSmall$GLEngine extends WallpaperService.Engine {

    final GLWallpaperServiceSmall wallpaperService;

    private boolean rendererSet; // Flag to check whether renderer has been set or not

    protected GLWallpaperServiceSmall$GLEngine$WallpaperGLSurfaceView surfaceView; // The GL view implementation to use for rendering

    public GLWallpaperServiceSmall$GLEngine(GLWallpaperServiceSmall wallpaperService) {
        // Engine is an inner class of WallpaperService, so the enclosing service instance has to
        // be supplied explicitly.
        wallpaperService.super();
        this.wallpaperService = wallpaperService;
    }

    /**
     * Set the EGLContext version
     *
     * @param version
     */
    protected void setContextVersion(int version) {
        // GLSurfaceView requires this to be called before setRenderer. The view only exists after
        // onCreate, so calling this earlier hits a null surfaceView.
        surfaceView.setEGLContextClientVersion(version);
    }

    /**
     * Set the renderer
     *
     * @param renderer
     */
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        surfaceView.setRenderer(renderer);
        // GLSurfaceView's onPause and onResume need a renderer, so onVisibilityChanged checks this
        // flag first.
        rendererSet = true;
    }

    /**
     * Preserve the EGLContext when the view is paused for later use
     * Note: for versions under Android 3 this method does nothing
     *
     * @param preserve
     */
    @SuppressLint("NewApi")
    protected void setPreserveContextOnPause(boolean preserve) {
        // setPreserveEGLContextOnPause exists only from API 11. On older versions the context may
        // be lost on pause.
        if (Build.VERSION.SDK_INT >= 11)
            surfaceView.setPreserveEGLContextOnPause(preserve);
    }

    /**
     * See: {@link android.service.wallpaper.WallpaperService.Engine#onCreate(SurfaceHolder)}
     */
    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);

        // The view is created here. Subclasses must call the setters after this point.
        surfaceView = new GLWallpaperServiceSmall$GLEngine$WallpaperGLSurfaceView(this, wallpaperService);
    }

    /**
     * See: {@link android.service.wallpaper.WallpaperService.Engine#onDestroy()}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also triggers Native.reset through destroyView.
        surfaceView.destroyView();
    }

    /**
     * See: {@link android.service.wallpaper.WallpaperService.Engine#onVisibilityChanged(boolean)}
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        // Visibility handling for GL Surface View
        // Majorly to pause the view while the wallpaper is invisible
        if (rendererSet) {
            if (visible)
                surfaceView.onResume();
            else
                surfaceView.onPause();
        }
    }
}
