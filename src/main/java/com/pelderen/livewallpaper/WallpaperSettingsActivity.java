package com.pelderen.livewallpaper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.pelderen.pinkneonlivewallpaper.R;

public class WallpaperSettingsActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {

	public SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SettingsChangeListener(this);

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must match the name used in WallpaperUtils.getSettings, or changes made here won't reach
		// the wallpaper.
		getPreferenceManager().setSharedPreferencesName("wallpaper_settings");
		
		addPreferencesFromResource(R.xml.wallpaper_settings);

		// findPreference returns null if the key is missing from the XML, and the next line would
		// then throw.
		Preference moreWallpapers = findPreference(getResources().getString(R.string.key_more_lvp));
		moreWallpapers.setOnPreferenceClickListener(this);
	}

	@Override
	protected void onPause() {
		// Paired with registration in onResume, so changes are pushed to native code only while
		// this screen is in the foreground.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceListener);
		super.onPause();
	}

	public boolean onPreferenceClick(Preference preference) {
		
		// Clickable buttons
		// Other preferences can be added if needed
		if (preference.getKey().equals(getString(R.string.key_more_lvp))) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(getString(R.string.googleplay_developer_url)));
			startActivity(intent);
		}
		// Returns true for every key, so each click counts as handled.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences preferences = getPreferenceManager().getSharedPreferences();
		preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
	}
}
