/*
 * Holds a decoded image's width, height and pixel bytes; release drops the reference to the bytes.
 */
package com.pelderen.structs;

/**
 * Pixels of a decoded bitmap as handed to Native: width, height and the RGBA bytes.
 */
public class Texture {
	public int w;
	public int h;
	public byte[] data;

	/**
	 * Drops the pixel data once Native has taken it.
	 */
	public void release() {
		data = null;
	}
}
