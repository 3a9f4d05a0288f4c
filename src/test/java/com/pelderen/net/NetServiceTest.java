/*
 * Runs NetService's Retrofit API and Picasso against two local ThemeServer instances, one for each
 * host property. Each call passes a Reply as its callback and waits on it, so results and errors
 * are read synchronously. The servers' request logs show which host each call reached and which
 * Cache-Control header it carried.
 */
package com.pelderen.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.pelderen.response.SettingsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import themeserver.Reply;
import themeserver.ThemeServer;

/**
 * The app's calls to its theme server and to images, against a stand-in on each host setting.
 */
@RunWith(RobolectricTestRunner.class)
public class NetServiceTest {
    /**
     * Static fields, so both properties are set once when the class loads, before any test calls
     * NetService.
     */
    private static final ThemeServer DIRECT = start("theme.api.url");
    private static final ThemeServer CDN = start("theme.cdn.url");

    private static ThemeServer start(String setting) {
        try {
            ThemeServer server = new ThemeServer();
            // The tests' host name "direct" reaches the server set in theme.api.url, and "cdn" the
            // one in theme.cdn.url.
            System.setProperty(setting, server.url());
            return server;
        } catch (Exception e) {
            // Wraps the checked exception, because a static initializer cannot throw one.
            throw new IllegalStateException(e);
        }
    }

    private static Reply<SettingsResponse> settings(String host, int themeId) throws InterruptedException {
        Reply<SettingsResponse> reply = new Reply<>();
        // Only the theme id matters to the server, which picks the theme by the query field t; the
        // other arguments just fill the request.
        NetService.getRestApi(host).getSettings(themeId, "en", "US", "carrier", 1, "normal", "signature", reply);
        return reply.await();
    }

    @Test
    public void settingsFromTheDirectHostArriveBound() throws Exception {
        SettingsResponse settings = settings("direct", 7).body;

        assertEquals("Pink Neon HD", settings.banner.label);
        assertEquals(Arrays.asList("rate", "more"), Arrays.asList(settings.buttons.get(0).id, settings.buttons.get(1).id));
        assertTrue(settings.othersettings.interstitialOnBack);
        assertEquals(DIRECT.url() + "thumbs/neon_stars.png", settings.thumbWallpapers.get(1));
        // Settings requests carry no-store, no-cache, while update requests below carry no
        // Cache-Control header and are logged as null.
        assertTrue(DIRECT.requests.contains("/api/theme/settings no-store, no-cache"));
    }

    @Test
    public void updatesFromTheCdnHost() throws Exception {
        Reply<SettingsResponse> reply = new Reply<>();
        NetService.getRestApi("cdn").getUpdates(7, "en", "US", "carrier", 1, "normal", "signature", reply);

        assertEquals(CDN.url() + "wallpapers/neon_hearts.png", reply.await().body.newWallpapers.get(0));
        // Exactly one request reached the CDN server, and no update request went to the direct
        // one.
        assertEquals(Arrays.asList("/api/theme/updates null"), CDN.requests);
        assertFalse(DIRECT.requests.contains("/api/theme/updates null"));
    }

    @Test
    public void anUnknownThemeReachesTheFailure() throws Exception {
        // Theme 99 is not in the themes file, so the server answers 404 and Retrofit calls failure
        // instead of success.
        assertEquals(404, settings("direct", 99).error.getResponse().getStatus());
    }

    @Test
    public void registerPostsItsFields() throws Exception {
        Reply<Object> reply = new Reply<>();
        NetService.getRestApi("direct").register(7, 1, "ref", "device-1", "en", "US", "carrier", "normal", 1, "signature", reply);

        // The server echoes the posted form back, so the body's u is the device id that was sent.
        assertEquals("device-1", ((Map<?, ?>) reply.await().body).get("u"));
        Map<String, String> registered = DIRECT.registrations.get("device-1");
        assertEquals("7", registered.get("t"));
        assertEquals("ref", registered.get("r"));
    }

    @Test
    public void picassoLoadsAThumbnailThatTheSettingsName() throws Exception {
        String thumbnail = settings("direct", 7).body.thumbWallpapers.get(0);
        // Picasso's blocking get() cannot run on the main thread, so the load runs on another
        // thread with a 30-second limit.
        Bitmap bitmap = Executors.newSingleThreadExecutor()
                .submit(() -> NetService.getPicasso().load(thumbnail).get()).get(30, TimeUnit.SECONDS);
        // Every known thumbnail name is served the same 64 by 64 image.
        assertEquals(64, bitmap.getWidth());
        assertEquals(64, bitmap.getHeight());
    }
}
