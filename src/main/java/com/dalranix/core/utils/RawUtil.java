package com.dalranix.core.utils;

import android.content.Context;

import com.dalranix.core.app.ExApplication;

import java.io.DataInputStream;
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
            new DataInputStream(is).readFully(bts);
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
