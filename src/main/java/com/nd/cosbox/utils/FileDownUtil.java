/*
 * Downloads a URL into a local file on a newly started thread and reports the result through a
 * DownLoadListener. It also checks whether a directory already holds an entry with a given name.
 * getFile returns at once. Both callbacks run on the download thread, not on the caller's thread.
 */
package com.nd.cosbox.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * @ClassName: FileDownUtil
 * @Description:  文件下载
 */
public class FileDownUtil {
	/**
	 * 
	 * @Title: getFile
	 * @param url
	 * @param path
	 * @param handler void
	 */
	public static void getFile(String url, String path, DownLoadListener handler) {
		DownLoadRun run = new DownLoadRun(url, path,  handler);
		new Thread(run).start();
	}

	
	/**
	 * 
	 * @Title: checkFileExist  检查文件是否下载
	 * @param dirPath
	 * @param url
	 * @return boolean
	 */
	public static boolean checkFileExist(String dirPath, String url) {
		LogUtils.d("mUrl:"+url);
		File dir = new File(dirPath);
		if(dir.exists()){
			// Compares the given string against bare entry names, so it matches only when the
			// caller passes the name exactly as stored in the directory.
			for(String file : dir.list()) {
				if(file.equals(url)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	  * 下载
	 */
	static class DownLoadRun implements Runnable {
		String url;
		String path;
		DownLoadListener handler;

		public DownLoadRun(String url, String path, DownLoadListener handler) {
			this.url = url;
			this.path = path;
			this.handler = handler;
		}

		@Override
		public void run() {
			LogUtils.d("file_path："+path);
			InputStream is = null;
			try {
				URL fileURL = new URL(url);
				URLConnection con = fileURL.openConnection();
				con.setDoInput(true);
				// Waits 3 s to connect and 7 s for each read. A timeout throws and leads to
				// onDownError.
				con.setConnectTimeout(3000);
				con.setReadTimeout(7000);
				con.connect();
				is = con.getInputStream();
				File tempFile = new File(path);
				if(!tempFile.exists()){
					tempFile.createNewFile();
				}
				// Opening the stream truncates any existing file at this path, so a new download
				// replaces its contents.
				FileOutputStream outputStream = new FileOutputStream(path);
				byte[] strByte = new byte[1014];
				int len ;
				// Copies chunk by chunk until read returns -1 at end of stream.
				while ((len = is.read(strByte)) != -1)
					outputStream.write(strByte, 0, len);

				outputStream.flush();
				outputStream.close();
				LogUtils.d("voiceButton","get_file_success");
				is.close();
				is = null;
				// Success is reported only after the output has been flushed and closed.
				if(handler != null)
					handler.onDownSuccess(url, path);
			} catch (Exception e) {
				e.printStackTrace();
				if(handler != null)
					handler.onDownError(url, path);
			} finally {
				// Closes the input only when an exception skipped the close above, because is is
				// set to null after that close.
				try {
					if (is != null) {
						is.close();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}
}
