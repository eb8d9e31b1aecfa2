package cn.com.ixvorix.utils;

import java.io.File;

public class FileSizeUtil {

	/**
	 * The file's length in bytes.
	 */
	public static long getFileSize(File file) {
		return file.length();
	}

	/**
	 * The size in B, KB, MB or GB for sizeType 1, 2, 3 or 4, to two decimals.
	 */
	public static double FormetFileSize(long fileS, int sizeType) {
		double size = fileS;
		for (int i = 1; i < sizeType; i++) {
			size = size / 1024;
		}
		return Math.round(size * 100) / 100.0;
	}
}
