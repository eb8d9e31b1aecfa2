package cn.com.ixvorix.utils;

import android.graphics.Bitmap;

public class Bimp {

	private static final int MAX_SIDE = 256;

	/**
	 * The picture shrunk for sharing: halved until neither side is over 256 px.
	 */
	public static Bitmap revitionImageSize(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width <= MAX_SIDE && height <= MAX_SIDE) {
			return bitmap;
		}
		while (width > MAX_SIDE || height > MAX_SIDE) {
			width /= 2;
			height /= 2;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
