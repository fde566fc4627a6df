/*
 * Measures a file or a whole folder tree recursively and formats the byte count in units of 1024.
 * getAutoFileOrFilesSize chains getFilesSize and formetFileSize, and shows 0 if any error occurs.
 */
package com.soldevik.dgweathers.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件或文件夹大小（缓存大小显示与清理）。
 */
public class GetFileSizeUtil {

	/**
	 * 文件或整个文件夹的大小，按大小取单位："12.00B"、"1.50KB"、"3.25MB"、"1.00GB"。
	 */
	public static String getAutoFileOrFilesSize(String filePath) {
		long blockSize = 0;
		try {
			blockSize = getFilesSize(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formetFileSize(blockSize);
	}

	/**
	 * 文件的字节数；文件夹则递归累加其中所有文件。不存在的路径为 0。
	 */
	public static long getFilesSize(String filePath) throws Exception {
		return getSize(new File(filePath));
	}

	private static long getSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		// listFiles returns null for an unreadable folder or on an I/O error, so such a folder
		// counts as 0 bytes.
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}

	private static String formetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// The limits are powers of 1024. For example, 1536 bytes gives 1536 / 1024 = 1.50KB.
		if (size < 1024) {
			return df.format((double) size) + "B";
		} else if (size < 1048576) {
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1073741824) {
			return df.format((double) size / 1048576) + "MB";
		}
		return df.format((double) size / 1073741824) + "GB";
	}
}
