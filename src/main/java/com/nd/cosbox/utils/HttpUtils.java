/*
 * Wraps one shared AsyncHttpClient with a 10 second timeout for asynchronous POST requests and
 * exposes it through getClient for other kinds of call. getStreamFromURL is separate and blocking:
 * it fetches a URL with HttpURLConnection, buffers the whole body in memory and returns it as a
 * ByteArrayInputStream on HTTP 200, or null otherwise.
 */
package com.nd.cosbox.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http请求api
 * 
 */
public class HttpUtils {
	/**
	 * Created once in the static block and shared by every caller, so settings changed through
	 * getClient affect all later requests.
	 */
	private static AsyncHttpClient httpclient;

	/**
	 * 设置超时时间
	 */
	private static final int TIME_OUT = 10 * 1000;

	static{
		httpclient = new AsyncHttpClient();
		// TIME_OUT is 10 * 1000 = 10000 milliseconds.
		httpclient.setTimeout(TIME_OUT);
	}

	public static void post(String action, AsyncHttpResponseHandler res) {
		httpclient.post(action, res);
	}

	public static void post(String action, RequestParams params,
			AsyncHttpResponseHandler res) {
		httpclient.post(action, params, res);

	}

	public static void post(String action, JsonHttpResponseHandler res) {
		httpclient.post(action, res);
	}

	public static void post(String action, RequestParams params,
			JsonHttpResponseHandler bHandler) {
		httpclient.post(action, params, bHandler);
	}

	public static void post(String action, BinaryHttpResponseHandler bHandler) {
		httpclient.post(action, bHandler);
	}

	public static AsyncHttpClient getClient() {
		return httpclient;
	}

	public static InputStream getStreamFromURL(String imageURL) {  
	     InputStream in = null;  
	     Bitmap bitmap = null;  
	     try {  
	         URL url = new URL(imageURL);  
	         HttpURLConnection connection = (HttpURLConnection)url.openConnection();  
	         // getResponseCode sends the request and blocks the calling thread; Android rejects
	         // network I/O on the main thread, so callers need a background thread.
	         int x = connection.getResponseCode();     
	         System.out.println("返回的编码"+x);    
	         if (x == 200) {    
	             // The whole body becomes one byte array, so the returned stream holds no open
	             // connection.
	             byte[] data = ImageUtils.readStream(connection.getInputStream());
	             in = new ByteArrayInputStream(data);
	             System.out.println("有输入流");
	             bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
	             System.out.println("tupan :"+bitmap);      
	             return in;  
	         }else{
	        	 System.out.println("没有输入流");
	         }
	     } catch (Exception e) {  
	         e.printStackTrace();  
	     }  
	     // Reached on a non-200 status or after any exception, in both cases returning null.
	     return in;  
	} 
}
