/*
 * Converts bitmaps to Base64-encoded JPEG text and back; the two encoders use quality 50 and 40,
 * and the String overload of bitmapToBase64 decodes.
 */
package com.solrolin.zhuzhu.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtil {
	public static String bitmapToBase64(Bitmap bitmap,boolean isRecyle) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				// The stream is closed before toByteArray, which ByteArrayOutputStream still
				// allows, so the bytes read are complete.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Recycling happens only after encoding, and once isRecyle is true the caller must not
		// draw this bitmap again.
		if(isRecyle && bitmap != null)
		bitmap.recycle();
		return result;
	}

	@SuppressWarnings("resource")
	public static String bitmaptoString(Bitmap bitmap) {
		String string = null;
		if(bitmap==null){
			return null;
		}
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		
		// Quality 40 gives shorter text than the 50 used by bitmapToBase64, at lower image
		// fidelity.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bStream);
		
		byte[] bytes= bStream.toByteArray();
		
		string=Base64.encodeToString(bytes, Base64.DEFAULT);
		
		return string;
	}
	public static Bitmap bitmapToBase64(String result) {

		byte[] bitmapBytes = Base64.decode(result, 0);

		// Empty input decodes to zero bytes and returns null without calling BitmapFactory.
		if (bitmapBytes.length != 0) {
			return BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
		}
		return null;
	}
}
