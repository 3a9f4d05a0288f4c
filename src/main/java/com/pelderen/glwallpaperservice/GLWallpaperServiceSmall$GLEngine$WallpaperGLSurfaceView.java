package com.pelderen.glwallpaperservice;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.pelderen.livewallpaper.Native;

/**
 * A GL ready {@link android.view.View}
 */
public class GLWallpaperServiceSmall$GLEngine$WallpaperGLSurfaceView extends GLSurfaceView {

	final GLWallpaperServiceSmall$GLEngine engine;
	
	GLWallpaperServiceSmall$GLEngine$WallpaperGLSurfaceView(GLWallpaperServiceSmall$GLEngine engine, Context context) {
		super(context);
		this.engine = engine;
	}
	
	/**
	 * Runs the detach teardown directly, then resets native state. The engine calls this from
	 * onDestroy.
	 */
	public void destroyView(){
		super.onDetachedFromWindow();
		Native.reset();
	}

	@Override
	public SurfaceHolder getHolder() {
		return engine.getSurfaceHolder();
	}	
}
