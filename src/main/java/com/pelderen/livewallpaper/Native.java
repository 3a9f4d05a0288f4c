package com.pelderen.livewallpaper;

import android.content.Context;

import com.pelderen.structs.Texture;

/**
 * JNI entry points into the "native" library. Every method is static, and the library loads when
 * this class is first initialized.
 */
public class Native {

	/**
	 * When the surface is changed.
	 */
	public static native void onSurfaceChanged(int width, int height);

	/**
	 * When the surface is create.
	 */
	public static native void onSurfaceCreated(Context context, String shaderPath, Texture tileTexture, Texture seperateTileTexture);

	/**
	 * When the surface is being initialized.
	 */
	public static native void onSurfaceInitialized();
	
	/**
	 * Using the surface.
	 */
	public static native void onSurfaceDraw();
	
	/**
	 * When the surface is tapped.
	 */
	public static native void onSurfaceTap(float x, float y);
	
	/**
	 * When there's a visibility change
	 */
	public static native void onVisibilityChanged(boolean visible);
	
	/**
	 * When the surface offset changes. Usually during scroll.
	 */
	public static native void onOffsetsChanged(float x, boolean active);

	/**
	 * When settings regarding scrolling change
	 */
	public static native void toggleScroll(boolean active);
	
	/**
	 * These settings pass the raw preference string, which is null when the key was never set.
	 */
	public static native void sendShapeBrightness(String value);
	public static native void setShapeNr(String value);
	public static native void setShapeSize(String value);
	public static native void setShapeSpeed(String value);
	public static native void toggleTouch(boolean active);
	public static native void setFPS(int fps);
	
	static {
        // Runs on the first use of Native, so even a lone reset() call loads the library.
        System.loadLibrary("native");
    }

	/**
	 * Called from the GL view's destroyView.
	 */
	public static native void reset();
}
