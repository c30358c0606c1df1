package com.dalranix.core.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * null-safe close and flush; failures are only logged
 */
public class StreamUtil {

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
