/*
 * Downloads one URL to a file on a background thread and reports each stage to a DownloadListener.
 * start2 marks the IsDownload preference, prepare stores the context, URL, listener and target
 * path, and DownloadThread runs download on the singleton, which posts numbered messages to a
 * DownloadHandler. Bytes go to a ".tmp" file beside the target, renamed only when the transfer
 * ends without a stop request and with no bytes missing. cancel and pause both raise stopFlag,
 * checked after each buffer; paused decides whether the end is reported as stop or pause.
 */
package com.zendatec.cucomic.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zendatec.cucomic.CuComicApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileDownloader {
    /**
     * Static, so cancel or pause on any instance stops the running loop; prepare clears it before
     * each new download.
     */
    private static AtomicBoolean stopFlag = new AtomicBoolean(false);
    private String url;
    /**
     * Must be set before downloading: download fails with code 6 while it is empty, and paths are
     * built by plain concatenation, so it needs a trailing separator.
     */
    public static String baseDir;
    private Handler handler;
    private String savePath;
    private String tempPath;
    Context context;
    String targetPath;
    DownloadListener listener;
    String fileName;
    /**
     * Bytes already in the temp file; it becomes the Range start and the base of the progress
     * ratio.
     */
    private long downloadedBytes;
    /**
     * Set by pause and cleared by cancel; read after the loop to choose message 7 over 3.
     */
    private boolean paused;

    static {
        baseDir = "";
    }

    public FileDownloader() {
        url = "";
        downloadedBytes = 0;
        paused = false;
        // A Handler built without a looper argument binds to the constructing thread's looper, for
        // the singleton the thread that first calls getInstance.
        handler = new DownloadHandler(this);
    }

    private static class SingletonHolder {
        public static FileDownloader instance = new FileDownloader();
    }


    public static FileDownloader getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * Returns at once; a null target path makes the file go to baseDir + fileName.
     */
    public void start2(Context ctxt, String fileName, String url, DownloadListener listener) {
        PreferenceHelper.putBoolean2(ctxt, "IsDownload", true);
        prepare(ctxt, fileName, url, listener, null);
        new DownloadThread().start();
    }


    public void cancel() {
        paused = false;
        stopFlag.set(true);
    }


    /**
     * The temp file stays, so a later start2 for the same target resumes from its length.
     */
    public void pause() {
        paused = true;
        stopFlag.set(true);
    }


    /**
     * An empty or null targetPath means baseDir + fileName.
     */
    private void prepare(Context ctxt, String fileName, String url, DownloadListener listener, String targetPath) {
        context = ctxt;
        this.url = url;
        if (listener != null) {
            this.listener = listener;
        } else {
            this.listener = new EmptyDownloadListener(this);
        }
        // Cleared here so a stop requested for an earlier download does not end this one at once.
        stopFlag.set(false);
        this.fileName = fileName;
        if (targetPath == null || targetPath.equalsIgnoreCase("")) {
            this.targetPath = (baseDir + fileName);
        } else {
            this.targetPath = targetPath;
        }
    }

    private class DownloadThread extends Thread {
        @Override
        public void run() {
            // Runs download on the singleton, so prepared state is only seen here when start2 was
            // called on getInstance().
            getInstance().download();
        }
    }


    // Resumes from an existing ".tmp" file by requesting the remaining bytes with an HTTP Range header.
    private void download() {
        HttpURLConnection httpConn = null;
        RandomAccessFile saveFile = null;
        InputStream in = null;

        int newRate = 0;
        try {
            // Codes: 1 start, 2 progress, 3 stop, 4 complete, 5 exception, 6 empty baseDir, 7
            // pause. An existing target counts as complete with no network access.
            handler.sendEmptyMessage(1);
            File file = new File(targetPath);
            if (file.exists()) {
                handler.sendEmptyMessage(4);
                return;
            }
            if (TextUtils.isEmpty(baseDir)) {
                Message msg = handler.obtainMessage(6);
                Bundle bundle = new Bundle();
                bundle.putString("msg", Integer.toString(6));
                msg.setData(bundle);
                handler.sendMessage(msg);
                return;
            }

            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // An absent temp file means a start at 0; otherwise its size is the resume point, e.g.
            // 1024 bytes gives "Range: bytes=1024-".
            tempPath = (targetPath + ".tmp");
            File tmpfile = new File(tempPath);
            if (!tmpfile.exists()) {
                downloadedBytes = 0;
            } else {
                downloadedBytes = tmpfile.length();
            }


            URL url2 = new URL(url);
            httpConn = (HttpURLConnection) url2.openConnection();
            httpConn.setConnectTimeout(100000);
            httpConn.setReadTimeout(100000);
            httpConn.setRequestMethod("GET");
            httpConn.setRequestProperty("Range", "bytes=" + downloadedBytes + "-");
            in = httpConn.getInputStream();
            // Any status other than 206 means the server ignored the range and sends the whole
            // body, so writing restarts at offset 0.
            if (httpConn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                downloadedBytes = 0;
            }
            // The header counts only the remaining bytes: 2048 more after 1024 held gives 3072. An
            // unknown length of -1 is left as is.
            long contentLength = httpConn.getContentLength();
            if (contentLength >= 0) {
                contentLength += downloadedBytes;
            }
            saveFile = new RandomAccessFile(tempPath, "rwd");
            saveFile.seek(downloadedBytes);

            byte[] buffer = new byte[1024];
            int recordRate = 0;
            while (!stopFlag.get()) {
                int bufferLen = in.read(buffer);
                if (bufferLen == -1) {
                    break;
                }
                saveFile.write(buffer, 0, bufferLen);
                downloadedBytes += (long) bufferLen;
                if (contentLength >= 0 && downloadedBytes > contentLength) {
                    downloadedBytes = contentLength;
                }
                // Example: 2048 of 3072 bytes gives round(66.67) = 67.
                newRate = Math.round((((float) downloadedBytes) / (float) contentLength) * 100.0f);
                if (!stopFlag.get()) {
                    // Reaching the exact length leaves the loop without a progress message; the
                    // final branch then renames and sends 4.
                    if (downloadedBytes == contentLength) {
                        break;
                    } else if (newRate == 0 || newRate - recordRate >= 1) {
                        Message msg2 = handler.obtainMessage(2);
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt("newRate", newRate);
                        bundle2.putLong("contentLength", contentLength);
                        msg2.setData(bundle2);
                        handler.sendMessage(msg2);
                        recordRate = newRate;
                    }
                }
            }
            // A stop request wins over the completion checks, so the temp file is left for
            // resuming.
            if (stopFlag.get()) {
                if (paused) {
                    handler.sendEmptyMessage(7);
                } else {
                    handler.sendEmptyMessage(3);
                }
            } else if (contentLength >= 0 && downloadedBytes < contentLength) {
                throw new IOException("Download incomplete");
            } else {
                tmpfile.renameTo(file);
                handler.sendEmptyMessage(4);
            }
            if (saveFile != null) {
                try {
                    saveFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpConn != null) {
                httpConn.disconnect();
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            Message msg3 = handler.obtainMessage(5);
            Bundle bundle3 = new Bundle();
            bundle3.putString("msg", e.toString());
            bundle3.putInt("newRate", newRate);
            msg3.setData(bundle3);
            handler.sendMessage(msg3);
            if (saveFile != null) {
                try {
                    saveFile.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (httpConn != null) {
                httpConn.disconnect();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Message msg4 = handler.obtainMessage(5);
            Bundle bundle4 = new Bundle();
            bundle4.putString("msg", e.toString());
            bundle4.putInt("newRate", newRate);
            msg4.setData(bundle4);
            handler.sendMessage(msg4);
            if (saveFile != null) {
                try {
                    saveFile.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (httpConn != null) {
                httpConn.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Message msg5 = handler.obtainMessage(5);
            Bundle bundle5 = new Bundle();
            bundle5.putString("msg", e.toString());
            bundle5.putInt("newRate", newRate);
            msg5.setData(bundle5);
            handler.sendMessage(msg5);
            if (saveFile != null) {
                try {
                    saveFile.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (httpConn != null) {
                httpConn.disconnect();
            }
        } catch (Throwable th) {
            if (saveFile != null) {
                try {
                    saveFile.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (httpConn != null) {
                httpConn.disconnect();
            }
            throw th;
        }
    }

    /**
     * Example: filename "1.2" gives "cucomic_" + getApkNamePart() + "1_2.apk"; every dot becomes
     * an underscore.
     */
    public String getApkName(String filename) {
        return "cucomic_" + CuComicApplication.instance.getApkNamePart() + filename.replace(".", "_") + ".apk";
    }

    public void install() {
        savePath = baseDir + fileName;
        File file = new File(savePath);
        if (file.exists()) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }
}
