/*
 * Reads raw resources through the application context, either as an open stream or whole as a
 * String.
 */
package com.dalranix.core.utils;

import android.content.Context;

import com.dalranix.core.app.ExApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RawUtil {
    /**
     * Loads the whole resource into memory and decodes it with the platform default charset;
     * returns null if copying fails.
     */
    public static String GetString(int rawID) {
        InputStream is = null;
        String res = null;
        try {
            is = GetInputStream(rawID);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StreamUtil.copy(is, bos);
            res = new String(bos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
        }
        return res;
    }

    /**
     * The caller owns the returned stream and must close it; an unknown ID throws
     * Resources.NotFoundException.
     */
    public static InputStream GetInputStream(int rawID) {
        Context context = ExApplication.Get();
        InputStream is = context.getResources().openRawResource(rawID);
        return is;
    }
}
