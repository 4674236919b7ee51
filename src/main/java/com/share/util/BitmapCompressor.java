/*
 * Encodes a bitmap into an in-memory byte array. PNG is lossless, so the quality value of 100 has
 * no effect on the bytes.
 */
package com.share.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapCompressor {
	/**
	 * PNG bytes of the bitmap for a share thumbnail. With recycle set, the bitmap is recycled
	 * afterwards.
	 */
	public static byte[] compress(Bitmap bitmap, boolean recycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling happens only after compress has written the pixels into the stream, so the
		// returned bytes remain valid.
		if (recycle) {
			bitmap.recycle();
		}
		return output.toByteArray();
	}
}
