package com.pelderen.livewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.pelderen.pinkneonlivewallpaper.R;
import com.pelderen.structs.Texture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class WallpaperUtils {

	/**
     * Decodes an image resource and returns a vertically flipped copy of it.
     * 
     * @param context Context to load resources from.
     * @param resourceId Resource identifier of the resource to load.
     * 
     * @return the flipped bitmap, or null if the image could not be decoded.
     */
	private static Bitmap decodeFlippedBitmap(Context context, int resourceId) {
		 
        Bitmap bitmap = null;
        Bitmap flipped = null;
        try {
                Matrix flip = new Matrix();
                // Flips rows vertically, because OpenGL texture coordinates start at the
                // bottom-left.
                flip.postScale(1f, -1f);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at the stored pixel size, with no density scaling.
                options.inScaled = false;
                bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
                // A failed decode leaves bitmap null. The resulting exception is caught and yields
                // null.
                flipped = Bitmap.createBitmap(bitmap,0, 0, bitmap.getWidth(), bitmap.getHeight(), flip, true);

        } catch (Exception ex) {
                flipped = null;
       } catch (OutOfMemoryError error){
                // Decode failures from low memory also yield null rather than crashing.
                flipped = null;
       } finally {
                // The decoded source is no longer needed once the flipped copy exists
                if (bitmap != null) {
                        bitmap.recycle();
                }
       }
       return flipped;
	}

	/**
	 * Tries the resources in order and keeps the first one that decodes. If none decodes, the
	 * returned Texture is empty.
	 */
	public static Texture loadTexture(Context context, Integer[] shapeIntArray){
		
		Texture texture = new Texture();
		
		// Test the given textures in order
		for(int i=0; i<shapeIntArray.length; i++){
	        Bitmap bitmap = decodeFlippedBitmap(context, shapeIntArray[i]);
			if(bitmap != null){
				
				try{
					// Move bitmap to bytebuffer
			        ByteBuffer buffer = ByteBuffer.allocate(4 * bitmap.getWidth() * bitmap.getHeight());
			        bitmap.copyPixelsToBuffer(buffer);
					
					texture.w = bitmap.getWidth();
					texture.h = bitmap.getHeight();
					
					// Save data to texture struct
					texture.data = buffer.array();
				} catch(Exception e){
					// A partly filled texture is replaced by an empty one, so a later resource can
					// still fill it.
					texture = new Texture(); // Invalidate texture to be sent to JNI
					continue; // Try to find a texture that can be used
				} finally{
					// Free up all resources!
					bitmap.recycle();
				}

				// A bitmap was found. Escape method
				break;
			}

		}
		
		return texture;
	}
	
	public static String copyShadersToCache(Context context){
		
		// Cache dir of resources
		String shaderPath = context.getCacheDir().getAbsolutePath() + "/";
		// If the cache path already ends in "/", the appended "/" doubles it, and one is trimmed.
		String lastTwoChars = shaderPath.substring(shaderPath.length() - 2);
		if(lastTwoChars.equals("//")){
			shaderPath = shaderPath.substring(0, shaderPath.length()-1);
		}
		
		String[] shaders = {	"shader.fp", "shader.vp",
								"shader_blur.fp", "shader_blur.vp",
								"shader_color.fp", "shader_color.vp",
								"shader_texture.fp", "shader_texture.vp",
								"shader_texture_color.fp", "shader_texture_color.vp",
								"shader_texture_life.fp", "shader_texture_life.vp",
								"shader_texture_color_life.fp"};

		File file;
		String filePath;
		for(String shader : shaders){
			
			file = new File(shaderPath, shader);
			filePath = file.getPath();
			
			// Only missing files are copied, so an existing cached shader is never overwritten.
			if(!file.exists()){
				copyAsset(context, shader, filePath);
			}
		}
		
		// The path ends with a separator, so callers can append shader names directly.
		return shaderPath;
	}
	
	// Copy an asset to a file
	public static void copyAsset(Context context, String from, String to) {
	    AssetManager assetManager = context.getAssets();
	    InputStream in = null;
	    OutputStream out = null;
	    // IOExceptions are swallowed, and the caller gets no signal that a copy failed. A partly
	    // written copy is deleted, so the next call copies it again.
	    try {
	      in = assetManager.open(from);

	      File outFile = new File(to);
	      out = new FileOutputStream(outFile);
	      copyStream(in, out);
	      in.close();
	      out.flush();
	      out.close();
	    } catch (IOException e) {
	      if (out != null) new File(to).delete();
	    } finally {
	      try { if (in != null) in.close(); } catch (IOException e) { }
	      try { if (out != null) out.close(); } catch (IOException e) { }
	    }
	}
	
	// Copy a stream
	private static void copyStream(InputStream in, OutputStream out) throws IOException {
	    byte[] buffer = new byte[16384];
	    int read;
	    // read returns -1 at end of stream. Each read writes only the bytes actually filled.
	    while((read = in.read(buffer)) != -1){
	      out.write(buffer, 0, read);
	    }
	}
	
	public static void applyShapeSize(SharedPreferences sharedPrefs, Context context){
		String value = sharedPrefs.getString(context.getResources().getString(R.string.key_size), null);
		Native.setShapeSize(value);
	}
	
	/**
	 * Returns the indices from the first kept entry to the end. The first entry is dropped only if
	 * value is below its threshold and the second threshold is closer. Thresholds {1080, 720} with
	 * value 800 give 280 > 80, so the first entry is skipped. Empty entries yield an empty array.
	 */
	public static Integer[] filterValues(Context context, int value, ThresholdEntry[] entries){
		
		List<Integer> valueList = new ArrayList<Integer>();
		Integer[] returnVal;
		
		int from = 0;
		int to = entries.length;
		
		// The guard needs at least two entries before entries[from+1] is read.
		if(from < entries.length
				&& entries[from].threshold > value
				&& from < entries.length - 1){

			// Skip the first entry if the second one is closer to the value
			int downTest, upTest;
			downTest = entries[from].threshold - value;
			upTest = value - entries[from+1].threshold;
			 
			if(downTest > upTest) from += 1;
		}
		
		for(int i=from; i<to; i++){
			valueList.add(entries[i].index);
		}
		
		returnVal = new Integer[valueList.size()];
		for(int i=0; i<returnVal.length; i++){
			returnVal[i] = valueList.get(i);
		}
		return returnVal;
	}
	
	public static int getScreenMaxDimension(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width, height;
		width = display.getWidth();
		height = display.getHeight();

		// Independent of orientation, for example 1080x1920 gives 1920.
		return Math.max(width, height);
	}
	
	public static void applyShapeNr(SharedPreferences sharedPrefs, Context context){
		String value = sharedPrefs.getString(context.getResources().getString(R.string.key_nr), null);
		Native.setShapeNr(value);
	}
	
	/**
	 * Pushes every stored setting to native code, in this order.
	 */
	public static void applyAllSettings(Context context){
		SharedPreferences prefs = getSettings(context);
		
		applyScroll(prefs, context);
		applyShapeSize(prefs, context);
		applyShapeNr(prefs, context);
		applyShapeSpeed(prefs, context);
		applyFps(prefs, context);
		applyTouch(prefs, context);
		applyShapeBrightness(prefs, context);
	}
	
	public static void applyShapeSpeed(SharedPreferences sharedPrefs, Context context){
		String value = sharedPrefs.getString(context.getResources().getString(R.string.key_speed), null);
		Native.setShapeSpeed(value);
	}
	
	public static SharedPreferences getSettings(Context context){
		// The name must match the one set in WallpaperSettingsActivity.
		return context.getSharedPreferences("wallpaper_settings", Context.MODE_PRIVATE);
	}

	public static void applyFps(SharedPreferences sharedPrefs, Context context){
		// Defaults to "60". A non-numeric stored value throws NumberFormatException.
		String value = sharedPrefs.getString(context.getResources().getString(R.string.key_fps), "60");
		int fps = Integer.parseInt(value);
		Native.setFPS(fps);
	}
	
	public static void applyTouch(SharedPreferences sharedPrefs, Context context){
		// Touch and scrolling default to enabled when unset.
		boolean value = sharedPrefs.getBoolean(context.getResources().getString(R.string.key_touch), true);
		Native.toggleTouch(value);
	}
	
	public static void applyShapeBrightness(SharedPreferences sharedPrefs, Context context){
		String value = sharedPrefs.getString(context.getResources().getString(R.string.key_brightness), null);
		Native.sendShapeBrightness(value);
	}
	
	public static void applyScroll(SharedPreferences sharedPrefs, Context context){
		
		boolean value = sharedPrefs.getBoolean(context.getResources().getString(R.string.key_scrollable), true);
		Native.toggleScroll(value);
		Log.d("LWPTAG", "settings key_scrollable = "+value);
	}
}
