/*
 * Downloads one byte range of a URL into the same offsets of a local file, so several threads can
 * fill one file in parallel. Progress is published through the volatile downloadSize and finished
 * fields, which another thread can poll. setPaused blocks or releases the copy loop through this
 * object's monitor.
 */
package com.valrario.android.taobao.tools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载文件的一段：把 startPos 到 endPos 的字节写入文件的同一位置
 */
public class FileDownloadThread extends Thread {
	private URL url;
	private File file;
	private int startPos;
	private int endPos;
	private volatile int downloadSize = 0;
	private volatile boolean finished = false;
	private boolean paused = false;

	public FileDownloadThread(URL url, File file, int startPos, int endPos) {
		this.url = url;
		this.file = file;
		this.startPos = startPos;
		this.endPos = endPos;
	}

	@Override
	public void run() {
		InputStream is = null;
		RandomAccessFile raf = null;
		try {
			URLConnection conn = url.openConnection();
			// A Range is inclusive at both ends: startPos 0 and endPos 1023 ask for 1024 bytes.
			conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
			raf = new RandomAccessFile(file, "rw");
			// Mode "rw" creates the file if it is absent and does not truncate it, so bytes
			// written by other ranges survive.
			raf.seek(startPos);
			is = new BufferedInputStream(conn.getInputStream());
			byte[] buf = new byte[1024];
			int len;
			// The loop stops once startPos + downloadSize passes endPos or the stream ends. A
			// pause that arrives after a read holds that buffer until resumed, and it is written
			// then.
			while (startPos + downloadSize <= endPos && (len = is.read(buf)) != -1) {
				waitWhilePaused();
				// 服务器忽略 Range 时只写本段
				len = Math.min(len, endPos + 1 - startPos - downloadSize);
				// With startPos 0, endPos 1023 and 1000 bytes already written, a full 1024-byte
				// read is cut to 24 here.
				raf.write(buf, 0, len);
				downloadSize += len;
			}
			// Reached when the range is full or the stream ends first; any exception skips this,
			// leaving finished false.
			finished = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
				if (raf != null)
					raf.close();
			} catch (Exception e) {
			}
		}
	}

	private synchronized void waitWhilePaused() throws InterruptedException {
		// The check is a loop because wait can return spuriously, or after a resume that was
		// undone before this thread ran.
		while (paused)
			wait();
	}

	public synchronized void setPaused(boolean paused) {
		this.paused = paused;
		// notifyAll wakes the copy loop so it can re-check the flag.
		notifyAll();
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public boolean isFinished() {
		return finished;
	}
}
