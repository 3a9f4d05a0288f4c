package com.pelderen.glwallpaperservice;

import android.opengl.GLSurfaceView;

/**
 * Adds nothing to GLSurfaceView.Renderer.
 */
@Deprecated
public interface LegacyRenderer extends GLSurfaceView.Renderer {}
