/*
 * Copies a stream or a UTF-8 string into a file, replacing its content, and reports failure as
 * false after logging instead of throwing.
 */
package com.dalranix.core.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class FileUtils {

	/**
	 * Writes the stream into file, replacing it; false when it fails.
	 */
	public static boolean copyToFile(InputStream is, File file) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			StreamUtil.copy(is, fos);
			return true;
		} catch (IOException e) {
			LogUtils.log("copy to " + file + " failed: " + e.getMessage());
			return false;
		} finally {
			// Flush and close run even after a failure; both helpers accept the null fos left when
			// opening the file fails.
			StreamUtil.FlushOutputStream(fos);
			StreamUtil.CloseOutputStream(fos);
		}
	}

	public static boolean copyToFile(String data, File file) {
		try {
			// The string is encoded as UTF-8 bytes and written through the stream overload.
			return copyToFile(new ByteArrayInputStream(data.getBytes("UTF-8")), file);
		} catch (UnsupportedEncodingException e) {
			return false;
		}
	}
}
