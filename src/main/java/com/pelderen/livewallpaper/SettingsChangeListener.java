package com.pelderen.livewallpaper;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelderen.pinkneonlivewallpaper.R;

/**
 * A {@link SharedPreferences.OnSharedPreferenceChangeListener} that listens to the user changing settings
 */
class SettingsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener{
	
	/**
	 * Maps each changed key to the same apply method that applyAllSettings uses.
	 */
	final WallpaperSettingsActivity activity;
	
	SettingsChangeListener(WallpaperSettingsActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Keys matching no branch are ignored. Each comparison re-reads the key string from resources.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String preferenceKey) {
		
		// Passes the application context to the apply methods, not the activity.
		Context context = activity.getApplicationContext();
		
		if(preferenceKey.equals(activity.getResources().getString(R.string.key_scrollable))){
			WallpaperUtils.applyScroll(sharedPreferences, context);
		} else if(preferenceKey.equals(activity.getResources().getString(R.string.key_size))){
			WallpaperUtils.applyShapeSize(sharedPreferences, context);
		} else if(preferenceKey.equals(activity.getResources().getString(R.string.key_nr))){
			WallpaperUtils.applyShapeNr(sharedPreferences, context);
		} else if(preferenceKey.equals(activity.getResources().getString(R.string.key_speed))){
			WallpaperUtils.applyShapeSpeed(sharedPreferences, context);
		} else if(preferenceKey.equals(activity.getResources().getString(R.string.key_fps))){
			WallpaperUtils.applyFps(sharedPreferences, context);
		} else if(preferenceKey.equals(activity.getResources().getString(R.string.key_touch))){
			WallpaperUtils.applyTouch(sharedPreferences, context);
		} else if(preferenceKey.equals(activity.getResources().getString(R.string.key_brightness))){
			WallpaperUtils.applyShapeBrightness(sharedPreferences, context);
		}
	}
}
