/*
 * Downloads an APK over HTTP on a worker thread while a horizontal progress dialog tracks it, then
 * hands the finished file to the system package installer; it also reads one redirect target and
 * fetches page text. The caller's thread builds the dialog and a Handler; the worker streams into
 * a temp file, renames it and launches the installer. The two sides share the dialog, a
 * one-element cancel flag and the Handler, which turns codes 4, 5 and 6 into a toast, onCancel or
 * onSuccess on the caller's thread.
 */
package com.dalranix.core.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.dalranix.core.remote.RemoteAccess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetUtils {
    public static void downloadAndSetupApk(String apkUrl,boolean showCancelBtn,final Context activity) {
        downloadAndSetupApk(apkUrl,showCancelBtn,activity,null);
    }
    /**
     * Returns at once, since the transfer runs on a new thread. Call it on a thread with a Looper,
     * normally the main thread, because the no-argument Handler below binds to the calling
     * thread's Looper. A URL that is not http or https only shows a toast with the URL put into
     * the message; nothing is downloaded and no listener method runs.
     */
    public static void downloadAndSetupApk(String apkUrl,boolean showCancelBtn,final Context activity,final DownLoadListener listener) {
        if (!URLUtil.isNetworkUrl(apkUrl)) {
            Toast.makeText(activity, RUtils.getRString(activity, "mjkf_download_url_error").replace("#download_url#", apkUrl),
                    Toast.LENGTH_LONG).show();
        } else {
            final HttpGet httpGet = new HttpGet(apkUrl);
            final ProgressDialog pd=new ProgressDialog(activity);
            pd.setMessage(RUtils.getRString(activity, "mjkf_update_dialog_progress_message"));
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setIndeterminate(false);
            pd.setCancelable(false);
            if(showCancelBtn){
                pd.setButton(RUtils.getRString(activity, "mjkf_cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        pd.cancel();
                    }
                });
            }
            // A one-element array because anonymous classes can only capture final locals; the
            // cancel listener sets it and the read loop checks it after every read.
            final boolean[] isBreak = {false};
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    isBreak[0] = true;
                }
            });
            pd.show();
            // Codes: 4 shows msg.obj as a long toast, 5 reports a cancel or failure, 6 reports
            // success; any other code is ignored.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (4 == msg.what) {
                        Toast.makeText(activity, (String) msg.obj,
                                Toast.LENGTH_LONG).show();
                    } else if (5 == msg.what) {//download cancel
                        if(listener!=null)listener.onCancel();
                    }else if (6 == msg.what) {//download success
                        if(listener!=null)listener.onSuccess();
                    }
                }
            };
            new Thread(new Runnable() {
                @Override
                public void run() {
                    InputStream is = null;
                    FileOutputStream fos = null;
                    File apkTempFile = null;
                    String fileName = null;
                    String sdcardDir = null;
                    try {
                        fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
                        // the last path segment without its extension, if it has one
                        fileName = (fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName) + ".apk";
                        sdcardDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/apk";
                        File dirFile = new File(sdcardDir);
                        // the target path may already exist as a plain file; fall back to other directory names
                        if (dirFile.exists() && !dirFile.isDirectory()) {
                            // Each fallback name is tried only when the one before is taken by a
                            // plain file; the last name is used without a check.
                            sdcardDir = sdcardDir.replace("/apk", "/install_apk");
                            dirFile = new File(sdcardDir);
                            if (dirFile.exists() && !dirFile.isDirectory()) {
                                sdcardDir = sdcardDir.replace("/install_apk", "/install_apk123_in1");
                                dirFile = new File(sdcardDir);
                                if (dirFile.exists() && !dirFile.isDirectory()) {
                                    sdcardDir = sdcardDir.replace("/install_apk123_in1", "/install_apk125_in2");
                                }
                            }
                        }
                        new File(sdcardDir).mkdirs();
                        // Bytes go to name.apk_temp first so a half-written download never sits
                        // under the final name.
                        apkTempFile = new File(sdcardDir, fileName + "_temp");

                        if (apkTempFile.exists()) apkTempFile.delete();

                        HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);//download now
                        // A non-200 status goes to the catch below, which toasts the status line
                        // and reports a cancel.
                        if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) // an error page is no apk
                            throw new IOException(httpResponse.getStatusLine().toString());
                        HttpEntity entity = httpResponse.getEntity();
                        long entityLength = entity.getContentLength();
                        pd.setMax((int) entityLength);
                        is = entity.getContent();
                        if (is == null) return;
                        fos = new FileOutputStream(apkTempFile);
                        byte[] buf = new byte[1024];
                        int ch = -1;
                        int count = 0;
                        // The secondary bar jumps a tenth of the length ahead each time the byte
                        // count passes it. Example with 10,000 bytes: per10 is 1000; after the
                        // first 1024 bytes, 1024 > 0 so secondary becomes 2024; it stays there
                        // until count reaches 3072, then moves to 4072. With length -1, per10 is 0
                        // by integer division.
                        int per10 = (int) entityLength / 10;
                        int secondary = count;
                        while ((ch = is.read(buf)) != -1) {
                            // The chunk just read is dropped, so count stays short of the length
                            // and the cancel branch below runs.
                            if (isBreak[0]) {
                                break;
                            }
                            fos.write(buf, 0, ch);
                            count += ch;
                            pd.setProgress(count);
                            if (count > secondary) {
                                secondary = count + per10;
                                pd.setSecondaryProgress(secondary);
                            }
                        }
                        // a length of -1 is unknown (a chunked answer): only a cancel breaks it off
                        if (isBreak[0] || (entityLength >= 0 && count != entityLength)) {//没有下载完成，或者中途取消了
                            try {
                                // Aborting drops the connection instead of reading the rest of the
                                // body; its errors are ignored because the file is discarded
                                // anyway.
                                httpGet.abort();
                            } catch (Exception e) {
                            }
                            apkTempFile.delete();
                            pd.cancel();
                            LogUtils.log("download file canceled..");
                            HandlerUtil.send(handler, 5);
                        } else {
                            if (apkTempFile.exists()) {//download success
                                File destFile = new File(sdcardDir, fileName);
                                // An older file with the final name is removed first so the new
                                // one takes its place.
                                if (destFile.exists()) destFile.delete();
                                boolean isRename = apkTempFile.renameTo(destFile);
                                if (isRename) {
                                    apkTempFile.delete();
                                    LogUtils.log("download file success..");
                                    done(pd, activity, destFile);
                                    HandlerUtil.send(handler, 6);
                                } else {
                                    HandlerUtil.send(handler, 4, "download temp file rename failure.");
                                }
                            }
                        }
                    } catch (IOException e) {
                        if (apkTempFile != null) apkTempFile.delete();
                        LogUtils.log("download file exception ["+e.getMessage()+"]");
                        // The platform's full-disk message is swapped for a localized text; any
                        // other message, such as the status line thrown above, is shown as it is.
                        if("No space left on device".equals(e.getMessage()))
                            HandlerUtil.send(handler, 4, RUtils.getRString(activity, "mjkf_no_space_left_on_device"));
                        else
                            HandlerUtil.send(handler, 4, e.getMessage());
                        // Every I/O failure ends like a cancel: dialog closed, then
                        // listener.onCancel after the toast.
                        pd.cancel();
                        HandlerUtil.send(handler, 5);
                    }finally {
                        StreamUtil.CloseInputStream(is);
                        StreamUtil.FlushOutputStream(fos);
                        StreamUtil.CloseOutputStream(fos);
                    }
                }

                // ACTION_VIEW with the APK MIME type makes the system open its package installer
                // on the file.
                private void done(ProgressDialog progressDialog, Context activity, File destFile) {
                    progressDialog.cancel();
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(Uri.fromFile(destFile), "application/vnd.android.package-archive");
                    activity.startActivity(installIntent);
                }
                }).start();
        }
    }

    /**
     * POSTs without following redirects and returns the Location header of a 302 answer; any other
     * status, including other redirect codes such as 301 or 307, gives an empty string.
     */
    public static String loadRedirectURL(String ut) throws IOException {
        URL url = new URL(ut);
        HttpURLConnection hc = (HttpURLConnection) url.openConnection();
        hc.setInstanceFollowRedirects(false);
        hc.setUseCaches(false);
        // With POST and nothing written to the output stream, the request goes out with an empty
        // form body.
        hc.setDoOutput(true);
        hc.setDoInput(true);
        hc.setRequestMethod("POST");
        hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        hc.connect();
        try {
            int responseCode = hc.getResponseCode();
            if(responseCode==302){
                return hc.getHeaderField("Location");
            }else{
                return "";
            }
        } finally {
            hc.disconnect();
        }
    }

    /**
     * Callbacks run on the thread that started the download; onCancel also covers short bodies and
     * I/O errors, not just the cancel button.
     */
    public static interface DownLoadListener{
        void onSuccess();
        void onCancel();
    }

    public static String GetHtml(String url) throws Exception {
        return RemoteAccess.loadHtml(url,null);
    }
}
