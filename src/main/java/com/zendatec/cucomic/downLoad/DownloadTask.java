/*
 * Runs one download on its own thread. run first makes sure the total size is known, retrying the
 * length request up to three times. It then opens the local file, lets FileBlockManager split it
 * into two byte ranges or resume saved ones, and starts a DownloadThread for each. A once-a-second
 * loop saves each part's position into the block trailer and reports progress; on success the
 * trailer is cut off and completion is announced. stopDownload ends the loop, and the finally
 * block stops both parts and closes the file on every exit.
 */
package com.zendatec.cucomic.downLoad;

import com.zendatec.cucomic.util.DebugLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 一个taskDownload对象，就是一个下载任务
 *
 */
public class DownloadTask extends Thread {

    private DownloadThread[] threads;

    private DownloadData data;
    private FileBlockManager fileBlockManager;

    /**
     * Cleared by stopDownload and reset by start; the poll loop reads it.
     */
    public boolean running = true;
    private DownloadEngine engine;

    public DownloadTask(DownloadData data, DownloadEngine engine) {
        // The task is marked DOWNLOADING as soon as it is built, before the thread starts.
        data.setState(DownloadData.DOWNLOADING);
        this.data = data;
        this.engine = engine;
    }

    @Override
    public synchronized void start() {
        running = true;
        super.start();
    }

    @Override
    public void run() {
        // Allocated before any early return, so the finally block always finds an array, possibly
        // holding nulls.
        threads = new DownloadThread[2];
        try {
        	// 检查ContentLength是否有效
			if (data.getTotalSize() <= 0) {
				// Same length probe as ContentLengthProbe, except that a FileNotFoundException
				// leaves run entirely and is reported as ERROR_FILE_DELETED by the outer handler.
				int count = 0;
				data.setErrType(DownloadData.ERROR_CHECK_LENGTH);
				DownloadEngine.getInstance().handleError(data);
				while (count < 3) {
					try {
						URL url = new URL(data.getDownloadUrl());
						HttpURLConnection urlConnection = (HttpURLConnection) url
								.openConnection();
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
						throw new FileNotFoundException();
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
				// Unlike the probe, a still-unknown size stops the download here, since the blocks
				// cannot be split without it.
				data.setErrType(DownloadData.ERROR_NO_LENGTH_NET);
				DownloadEngine.getInstance().handleError(data);
				return;
			}
			// 下载地址
        	URL url = new URL(data.getDownloadUrl());
            DebugLog.getLogPriority("DownloadTask", data.getDownloadPath() + data.getFileName());
            String realFilName = "";
            // resType 2 is stored as fileName.zip and unpacked after completion; resType 1 uses
            // fileName as is.
            if(data.getResType() == 1)
            {
            	realFilName = data.getFileName();
            }
            else if (data.getResType() == 2) {
            	realFilName = data.getFileName()+".zip";
            }
            File file = new File(data.getDownloadPath(),
            		realFilName);
            // FileBlockManager opens the file only if it exists, so it has to be created first.
            if (file != null && !file.exists())
                file.createNewFile();

            // 分块
            DebugLog.getLogPriority("DownloadTask", "Divide Blocks");
            // Two blocks, matching the two threads below. On resume, the saved trailer supplies
            // the ranges instead.
            fileBlockManager = new FileBlockManager(file, data.getTotalSize(), 2);
            fileBlockManager.initBlocks();
            for (int i = 0; i < 2; i++) {
                DownloadThread thread = new DownloadThread(url,
                        file, fileBlockManager.getBlockStart(i), fileBlockManager.getBlockEnd(i));
                thread.setName("Thread" + i);
                thread.start();
                threads[i] = thread;
            }

            boolean finished = false;
            boolean errorOccurred = false;
            // Polls once a second. The loop stops when both parts finish, when stopDownload clears
            // running, or when a part reports a non-zero errorCode or exits unfinished.
            while (!finished && running && !errorOccurred) {
                finished = true;
                for (int i = 0; i < threads.length; i++) {
                    if (!threads[i].isFinished()) {
                        finished = false;
                    }
                    // Saving each part's position to the trailer on every poll lets a paused or
                    // failed download resume from there.
                    fileBlockManager.setBlockStart(i, threads[i].getPosition());
                    // 发现下载异常直接中断
                    if (threads[i].errorCode != DownloadData.ERROR_NO
                            || (!threads[i].isAlive() && !threads[i].isFinished())) {
                        // A part that died unfinished without an error code is reported as
                        // ERROR_NET.
                        data.setErrType(threads[i].errorCode != DownloadData.ERROR_NO ? threads[i].errorCode : DownloadData.ERROR_NET);
                        engine.handleError(data);
                        errorOccurred = true;
                        break;
                    }
                }
                if (!errorOccurred) {
                    data.setCurrentSize(fileBlockManager.getDownloadedSize());
                    engine.notifyProgress(data);
                    // An interrupt here is caught below and only logged; no error is reported.
                    sleep(1000);
                }

            }


            // 如果文件下载完成，那么久清理文件
            if (finished) {
                // Runs only when both parts finished. A stop through running leaves the task
                // unreported, with whatever state pause or wait set.
                fileBlockManager.truncateFile();
                engine.notifyTaskComplete(data);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            data.setErrType(DownloadData.ERROR_FILE_DELETED);
            DownloadEngine.getInstance().handleError(data);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            data.setErrType(DownloadData.ERROR_NET);
            DownloadEngine.getInstance().handleError(data);
        } finally {
            // Cancels the parts and closes the block file on every exit path, including stop and
            // error.
            if (threads != null) {
                for (int i = 0; i < threads.length; i++) {
                    if (threads[i] != null) {
                        threads[i].stopDownload();
                        threads[i] = null;
                    }
                }
            }
            threads = null;
            engine = null;
            if (fileBlockManager != null)
                fileBlockManager.close();
        }

    }


    /**
     * Only clears running. run notices at its next poll, about a second later at most, and then
     * stops both parts in its finally block.
     */
    public void stopDownload() {
        running = false;
    }


}
