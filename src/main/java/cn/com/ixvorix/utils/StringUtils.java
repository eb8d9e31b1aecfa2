package cn.com.ixvorix.utils;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class StringUtils {

	private static final Charset GBK = Charset.forName("GBK");

	/**
	 * True for null, "" and "null" (a missing extra read as text).
	 */
	public static boolean isEmpty(String str) {
		return str == null || "".equals(str) || "null".equals(str);
	}

	/**
	 * The text's GBK bytes as hex digits, two a byte (how nicknames go to the server).
	 */
	public static String hanzi2Hex(String str) {
		StringBuilder sb = new StringBuilder();
		for (byte b : str.getBytes(GBK)) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Hex digits, two a byte, read as GBK text: the inverse of hanzi2Hex.
	 */
	public static String hexToStringGBK(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return new String(bytes, GBK);
	}

	/**
	 * Writes the picture as a JPEG under that name in C.HEAD_IMAGE_PATH, made if missing.
	 */
	public static File saveFile(Bitmap bm, String fileName) throws IOException {
		File dir = new File(C.HEAD_IMAGE_PATH);
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot make " + dir);
		}
		File file = new File(dir, fileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		} finally {
			bos.close();
		}
		return file;
	}
}
