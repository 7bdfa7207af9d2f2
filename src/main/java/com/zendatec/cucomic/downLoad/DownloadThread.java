/*
 * Downloads one inclusive byte range of a URL into a local file, writing each chunk at its own
 * offset. run() sends an HTTP Range header for startPos..endPos, seeks the RandomAccessFile to
 * startPos and copies chunks of up to 1024 bytes. The loop ends when currentPos passes endPos, the
 * stream ends, or stopDownload() clears running. getPosition(), isFinished() and the public
 * errorCode expose progress and outcome.
 */
package com.zendatec.cucomic.downLoad;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 分段下载线程
 * 
 */
public class DownloadThread extends Thread {

	private File file;// 下载的文件
	private URL url;
	private long startPos;// 下载的起始位置
	private long currentPos;// 当前下载到的位置
	private long endPos;// 文件结束的位置
	private boolean finished = false;// 是否下载完毕
	/**
	 * Stays ERROR_NO unless run() catches an exception: a timeout or any other IOException sets
	 * ERROR_NET, and FileNotFoundException sets ERROR_FILE_DELETED.
	 */
	public int errorCode = DownloadData.ERROR_NO;// 0:没有异常，1：服务器或者网络异常，3：文件未找到
	private boolean running = true;// 线程运行的标识，若为false则结束下载
	
	/**
	 * 下载线程
	 */
	public DownloadThread(URL url, File file, long startPos, long endPos) {
		this.file = file;
		this.url = url;
		this.startPos = startPos;
		// getPosition() returns startPos before any bytes arrive; after the last write it is one
		// past the last byte written.
		this.currentPos = startPos;
		this.endPos = endPos;
	}

	@Override
	public synchronized void start() {
		// A segment with startPos above endPos is marked finished without starting the thread,
		// so run() never executes for it.
		if(startPos <= endPos) {
			running = true;
			super.start();
		} else {
			finished = true;
			running = false;
		}
	}
	
	@Override
	public void run() {
	
		/**
		 * 创建文件输出流连接网络输入流,只要有数据就把数据存储在本地文件里.
		 */
		BufferedInputStream bis = null;
		byte[] buf = new byte[1024];
		RandomAccessFile raf = null;
		HttpURLConnection conn = null;
		try {
			// 对下载请求设置HTTP请求范围,从起始位置开始下载.
			conn = (HttpURLConnection)url.openConnection();
			// Both ends of the Range header are inclusive, so bytes=0-1023 asks for 1024 bytes.
			conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// Mode "rw" creates the file if it is absent; if it can't be opened or created, the
			// FileNotFoundException maps to ERROR_FILE_DELETED.
			raf = new RandomAccessFile(file, "rw");
			raf.seek(startPos);
			bis = new BufferedInputStream(conn.getInputStream());
			while (currentPos <= endPos && running) {
				int read;
				// With currentPos 1024 and endPos 1500, 2048 exceeds 1500, so at most 1500-1024+1
				// = 477 bytes are read, exactly what remains; a read may return fewer bytes and
				// the loop repeats.
				if(currentPos + 1024 <= endPos) {
					// 剩余数据较多时每次最多读1024字节.
					read = bis.read(buf, 0, 1024);
				} else {
					// 否则只读剩余字节数量（endPos - currentPos + 1）.
					read = bis.read(buf, 0, (int)(endPos - currentPos + 1));
				}
				// The stream ended before the range was complete, so currentPos stays at or below
				// endPos and finished stays false.
				if (read == -1) {
					break;
				}
				raf.write(buf, 0, read);
				currentPos += read;
			}
			// True only when every byte through endPos was written; a stop or an early end of
			// stream leaves it false.
			if(currentPos > endPos) {
				finished = true;
			}
			bis.close();
			raf.close();
		} catch (SocketTimeoutException e) {
			errorCode = DownloadData.ERROR_NET;
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			errorCode = DownloadData.ERROR_FILE_DELETED;
			e.printStackTrace();
		} catch (IOException e) {
			errorCode = DownloadData.ERROR_NET;
			e.printStackTrace();
		} finally {
			if(bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 下载是否完成
	 */
	public boolean isFinished() {
		return finished;
	}

	/**
	 * 当前下载到的位置
	 */
	public long getPosition() {
		return currentPos;
	}

	/**
	 * 停止下载，只修改running的状态，run()中的循环随之结束
	 */
	public void stopDownload() {
		// running is checked only between reads, so a blocked read continues until data arrives or
		// the 20-second read timeout fires.
		this.running = false;
	}
}
