package com.dalranix.core.utils;

import android.content.Context;

import com.dalranix.core.app.ExApplication;

import java.io.IOException;
import java.io.InputStream;

public class RawUtil {
    public static String GetString(int rawID) {
        InputStream is = null;
        String res = null;
        try {
            is = GetInputStream(rawID);
            int len = is.available();
            byte[] bts = new byte[len];
            is.read(bts, 0, len);
            res = new String(bts);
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

    public static InputStream GetInputStream(int rawID) {
        Context context = ExApplication.Get();
        InputStream is = context.getResources().openRawResource(rawID);
        return is;
    }
}
