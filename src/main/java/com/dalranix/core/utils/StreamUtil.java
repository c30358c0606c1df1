package com.dalranix.core.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * copy, and null-safe close and flush (their failures are only logged)
 */
public class StreamUtil {

	/**
	 * Writes what is left of is to os; neither is closed.
	 */
	public static void copy(InputStream is, OutputStream os) throws IOException {
		byte[] buf = new byte[4096];
		int len;
		while ((len = is.read(buf)) != -1) {
			os.write(buf, 0, len);
		}
	}

	public static void CloseInputStream(InputStream is) {
		try {
			if (is != null)
				is.close();
		} catch (IOException e) {
			LogUtils.log(e.getMessage());
		}
	}

	public static void FlushOutputStream(OutputStream os) {
		try {
			if (os != null)
				os.flush();
		} catch (IOException e) {
			LogUtils.log(e.getMessage());
		}
	}

	public static void CloseOutputStream(OutputStream os) {
		try {
			if (os != null)
				os.close();
		} catch (IOException e) {
			LogUtils.log(e.getMessage());
		}
	}
}
