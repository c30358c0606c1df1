/*
 * Maps Chinese characters to pinyin through a table of fixed 6-byte records, which the static
 * initializer copies from a raw resource into app storage when it is absent and which lookups then
 * read by seeking. ASCII letters are lowercased and '〇' is mapped directly; both lookups throw
 * PinyinNotFoundException while the file is missing.
 */
package com.dalranix.core.utils;

import android.content.Context;
import android.content.res.Resources;

import com.dalranix.core.app.ExApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class PinyinUtil {
    /**
     * ExApplication.Get() must return a live context by the time this class is first loaded.
     */
    static File file = new File(ExApplication.Get().getFilesDir().getAbsolutePath() + "/tn_pinyin");

    static {
        if (!file.exists()) {
            InputStream is = null;
            OutputStream os = null;
            Context context = ExApplication.Get();
            try {
                is = context.getResources().openRawResource(RUtils.getRRawID(context, "tn_pinyin"));
                file.createNewFile();
                os = new FileOutputStream(file);
                StreamUtil.copy(is, os);
            } catch (Resources.NotFoundException e) {
                System.out.println("the pinyin raw not found . please copy it into raw file");
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();// no half table: the next start copies it again
            } finally {
                try {
                    if (is != null)
                        is.close();
                    if (os != null)
                        os.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static String toPinyin(char ch) {
        if (!file.exists())
            throw new PinyinNotFoundException("pinyin file not found");
        String res = null;
        // Adding 32 lowercases ASCII, e.g. 'A' (65) becomes 'a' (97).
        if (ch >= 'A' && ch <= 'Z') res = String.valueOf((char) (ch + 32));
        else if (ch >= 'a' && ch <= 'z') res = String.valueOf(ch);
        else if (ch == '〇') res = "ling";
        else if (ch >= 4 && ch <= 40869) {
            RandomAccessFile is = null;
            try {
                is = new RandomAccessFile(file, "r");
                // Records start at U+4E00 (19968), six bytes each, space-padded and trimmed; e.g.
                // '中' U+4E2D (20013) is read at (20013 − 19968) × 6 = 270.
                long sp = (ch - 19968) * 6;
                is.seek(sp);
                byte[] buf = new byte[6];
                is.read(buf);
                res = new String(buf).trim();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {

                    }
                }
            }
        }
        // null for characters no branch handles and for a failed read.
        return res;
    }

    /**
     * Opens the table once for the whole string. Letters are appended with no separator, each
     * syllable gets a trailing space, and other characters outside U+4E00..U+9FA5 are dropped; the
     * final trim removes the last space. An I/O error returns what was built so far.
     */
    public static String toPinyin(String zh) {
        if (!file.exists())
            throw new PinyinNotFoundException("pinyin file not found");
        StringBuilder sb = new StringBuilder("");

        RandomAccessFile is = null;
        try {
            is = new RandomAccessFile(file, "r");
            for (int i = 0; i < zh.length(); i++) {
                char ch = zh.charAt(i);
                if (ch >= 'A' && ch <= 'Z') sb.append((char) (ch + 32));
                else if (ch >= 'a' && ch <= 'z') sb.append(ch);
                else if (ch == '〇') sb.append("ling").append(' ');
                else if (ch < 19968 || ch > 40869) continue;
                else {
                    long sp = (ch - 19968) * 6;
                    is.seek(sp);
                    byte[] buf = new byte[6];
                    is.read(buf);
                    sb.append(new String(buf).trim()).append(' ');
                }
            }
        } catch (IOException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
        }
        return sb.toString().trim();
    }

    /**
     * Unchecked, so callers of toPinyin need not declare it.
     */
    public static class PinyinNotFoundException extends RuntimeException {
        public PinyinNotFoundException(String msg) {
            super(msg);
        }
    }
}
