/*
 * Drives the settings activity through Robolectric and checks which renderer calls each preference
 * change produces, read back from the native log tag through WallpaperEngineTest.nativeCalls.
 * Pausing the controller shows that later changes no longer reach the renderer, and calling the
 * listener directly shows which keys it handles.
 */
package com.pelderen.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.pelderen.pinkneonlivewallpaper.R;
import com.pelderen.wallpapers.WallpaperEngineTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The settings screen as Android opens it, and what its changes send to the renderer.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsActivityTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own freshly resumed
     * activity.
     */
    private final ActivityController<WallpaperSettingsActivity> controller =
            Robolectric.buildActivity(WallpaperSettingsActivity.class).create().start().resume();
    private final WallpaperSettingsActivity activity = controller.get();

    /**
     * Looks up a preference by the string resource that holds its key.
     */
    private Preference preference(int key) {
        return activity.findPreference(activity.getString(key));
    }

    @Test
    public void changesReachNativeWhileTheScreenIsInFront() {
        PreferenceScreen screen = activity.getPreferenceScreen();
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            keys.add(screen.getPreference(i).getKey());
        }
        // Fixes the order of the top-level preferences; adding or moving one changes this list.
        assertEquals(Arrays.asList("key_scrollable", "key_size", "key_nr", "key_speed", "key_fps", "key_touch",
                "key_brightness", "key_more_lvp"), keys);

        ((CheckBoxPreference) preference(R.string.key_touch)).setChecked(false);
        ((ListPreference) preference(R.string.key_fps)).setValue("30");
        // The ListPreference persists into the same SharedPreferences that
        // WallpaperUtils.getSettings returns.
        assertEquals("30", WallpaperUtils.getSettings(activity).getString(activity.getString(R.string.key_fps), null));
        // After the pause, the size change below adds no renderer line, so only the two earlier
        // calls are expected.
        controller.pause();
        ((ListPreference) preference(R.string.key_size)).setValue("large");

        assertEquals(Arrays.asList("toggleTouch false", "setFPS 30"), WallpaperEngineTest.nativeCalls());
    }

    @Test
    public void eachKeyReachesItsOwnSettingAndOthersAreIgnored() {
        SharedPreferences settings = WallpaperUtils.getSettings(activity);
        // commit writes synchronously, so the values are in place before the listener reads them.
        settings.edit().putBoolean("key_scrollable", false).putString("key_size", "small").putString("key_nr", "40")
                .putString("key_speed", "fast").putString("key_brightness", "low").commit();
        // Drops earlier log lines so that only the listener's calls are compared.
        ShadowLog.clear();
        for (String key : new String[] {"key_scrollable", "key_size", "key_nr", "key_speed", "key_brightness", "other"}) {
            // The key "other" has no handler and adds no line, so six keys give five calls, in the
            // loop's order.
            activity.preferenceListener.onSharedPreferenceChanged(settings, key);
        }
        assertEquals(Arrays.asList("toggleScroll false", "setShapeSize small", "setShapeNr 40", "setShapeSpeed fast",
                "sendShapeBrightness low"), WallpaperEngineTest.nativeCalls());
    }

    @Test
    public void moreLiveWallpapersOpensTheDevelopersPage() {
        Preference more = preference(R.string.key_more_lvp);
        // The click listener returns true, which marks the click as handled.
        assertTrue(more.getOnPreferenceClickListener().onPreferenceClick(more));

        // Robolectric records the started intent instead of launching it, so its action and URL
        // can be checked.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.googleplay_developer_url), intent.getDataString());
    }
}
