/*
 * Gives the system a new WallpaperEngine, bound to this service, for each engine request.
 */
package com.pelderen.wallpapers;

import com.pelderen.glwallpaperservice.GLWallpaperServiceSmall;

public class WallpaperService extends GLWallpaperServiceSmall {
    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine(this);
    }
}
