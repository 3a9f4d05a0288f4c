/*
 * Checks WallpaperUtils' helpers against the app's own resources: choosing values from screen-size
 * thresholds, decoding the first usable drawable into a flipped RGBA Texture, and copying shaders
 * into the cache without overwriting them.
 */
package com.pelderen.livewallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelderen.pinkneonlivewallpaper.R;
import com.pelderen.structs.Texture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The rules that the wallpaper's start and surface rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Thresholds in falling order, each paired with the value that filterValues may keep.
     */
    private final ThresholdEntry[] shapes = {
            new ThresholdEntry(512, 5), new ThresholdEntry(256, 2), new ThresholdEntry(128, 1)};

    @Test
    public void filterValuesSkipsTheFirstThresholdOnlyWhenTheSecondIsCloser() {
        // 400 is 112 from 512 and 144 from 256, so all values stay; 300 is 212 from 512 and 44
        // from 256, so 5 is dropped.
        assertArrayEquals(new Integer[] {5, 2, 1}, WallpaperUtils.filterValues(context, 640, shapes));
        assertArrayEquals(new Integer[] {5, 2, 1}, WallpaperUtils.filterValues(context, 400, shapes));
        assertArrayEquals(new Integer[] {2, 1}, WallpaperUtils.filterValues(context, 300, shapes));
    }

    @Test
    public void filterValuesWithFewerThanTwoEntries() {
        // With fewer than two entries there is no second threshold to compare, so the values come
        // back unchanged.
        assertArrayEquals(new Integer[] {5}, WallpaperUtils.filterValues(context, 100, new ThresholdEntry[] {shapes[0]}));
        assertArrayEquals(new Integer[0], WallpaperUtils.filterValues(context, 100, new ThresholdEntry[0]));
    }

    @Test
    public void loadTextureTakesTheFirstResourceThatDecodesFlipped() {
        // app_name is a string, not a drawable, so decoding it fails and the 128 drawable is used;
        // 256 is never reached.
        Texture texture = WallpaperUtils.loadTexture(context,
                new Integer[] {R.string.app_name, R.drawable.shape_128, R.drawable.shape_256});
        assertEquals(128, texture.w);
        assertEquals(128, texture.h);
        // Four bytes per pixel: 4 * 128 * 128 = 65536.
        assertEquals(4 * 128 * 128, texture.data.length);
        // The triangle stands apex up, so flipped its widest row comes first.
        assertEquals((byte) 255, texture.data[3]);
        // 4 * 128 * 127 + 3 is the alpha of the first pixel in the last row, which is transparent.
        assertEquals((byte) 0, texture.data[4 * 128 * 127 + 3]);
    }

    @Test
    public void loadTextureWithNothingThatDecodesIsEmpty() {
        Texture texture = WallpaperUtils.loadTexture(context, new Integer[] {R.string.app_name});
        // A failed load still returns a Texture, with zero size and null data.
        assertEquals(0, texture.w);
        assertNull(texture.data);
    }

    @Test
    public void copyShadersToCacheKeepsACachedShaderAndEndsInOneSeparator() throws Exception {
        File cached = new File(context.getCacheDir(), "shader.fp");
        // Seeds a shader file first, to prove an existing copy is left untouched.
        Files.write(cached.toPath(), "kept".getBytes(StandardCharsets.UTF_8));

        String path = WallpaperUtils.copyShadersToCache(context);

        // The path ends in exactly one "/", so callers can append file names directly.
        assertEquals(context.getCacheDir().getAbsolutePath() + "/", path);
        assertEquals("kept", new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(path + "shader_texture_color_life.fp").length() > 0);
    }
}
