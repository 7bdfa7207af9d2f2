/*
 * Fills in a task's total size on its own thread when the stored size is zero or less, so the file
 * can later be split into blocks. It reports each step through the engine's handleError:
 * ERROR_CHECK_LENGTH first, then ERROR_NO once a positive length arrives, or a failure type when
 * the URL is malformed, the connection fails or no size is found.
 */
package com.zendatec.cucomic.downLoad;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 文件大小检测 包括文件路径找不到的情况
 *
 */
class ContentLengthProbe extends Thread {
    final DownloadEngine engine;
    private final DownloadData data;

    ContentLengthProbe(DownloadEngine engine, DownloadData data) {
        this.engine = engine;
        this.data = data;
    }

    @Override
    public void run() {
        // 检查ContentLength是否有效
        if (data.getTotalSize() <= 0) {
            int count = 0;
            data.setErrType(DownloadData.ERROR_CHECK_LENGTH);
            DownloadEngine.getInstance().handleError(data);
            // Up to three connections are tried. Only a response with no positive length counts as
            // a try, and any exception ends the loop at once.
            while (count < 3) {
                try {
                    URL url = new URL(data.getDownloadUrl());
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    int contentLength = urlConnection.getContentLength();
                    urlConnection.disconnect();
                    if (contentLength > 0) {
                        data.setTotalSize(contentLength);
                        data.setErrType(DownloadData.ERROR_NO);
                        DownloadEngine.getInstance().handleError(data);
                        break;
                    }
                    count++;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    data.setErrType(DownloadData.ERROR_NO_LENGTH_FILE);
                    DownloadEngine.getInstance().handleError(data);
                    return;
                } catch (FileNotFoundException e) {
                    // FileNotFoundException is a subclass of IOException, so it has to be caught
                    // before the general IOException handler. Breaking out lets the final check
                    // below run, and since the size is still unset it reports again with
                    // ERROR_NO_LENGTH_NET.
                    data.setErrType(DownloadData.ERROR_FILE_DELETED);
                    DownloadEngine.getInstance().handleError(data);
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    data.setErrType(DownloadData.ERROR_NO_LENGTH_NET);
                    DownloadEngine.getInstance().handleError(data);
                    return;
                }
            }
        }
        // 再次检查文件大小
        if (data.getTotalSize() <= 0) {
            data.setErrType(DownloadData.ERROR_NO_LENGTH_NET);
            DownloadEngine.getInstance().handleError(data);
        }
    }
}
