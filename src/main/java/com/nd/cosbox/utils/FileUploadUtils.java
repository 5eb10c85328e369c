/*
 * Starts file uploads by first asking for upload credentials. Each public method builds a
 * GetQnMsgRequest.PostParam with a media type of "image", "video" or "audio". It then hands that
 * to one of two UploadFile overloads, one for a list of local paths and one for a single path.
 * UploadFile stamps the current user's sid on the request and wraps the paths, the caller's
 * remote-path list and the completion handler in a DealGetKeyListener. It then queues the request
 * on the given RequestQueue. The call returns before any response arrives.
 */
package com.nd.cosbox.utils;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.business.GetQnMsgRequest;
import com.nd.cosbox.listener.DealGetKeyListener;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.ArrayList;

/**
 * @ClassName: FileUploadUtils
 * @Description:(文件上传公共方法)
 */
public class FileUploadUtils {

	ArrayList<String> paths = new ArrayList<String>();

	/**
	 * @Title: UploadFile 上传方法
	 * @param param
	 * @param mUploadPaths
	 * void
	 */
	static void UploadFile(GetQnMsgRequest.PostParam param,
			RequestQueue mRequestQuee, ArrayList<String> mUploadPaths, ArrayList<String> mRemotePaths,
			UpCompletionHandler upCompletionHandler,  DealGetKeyListener.DealGetKey dealGetKey) {
		// A null or empty list returns without queuing anything and without clearing mRemotePaths.
		if (mUploadPaths == null || mUploadPaths.isEmpty()) return;

		// CosApp.getmTiebaUser() must return a user here, or this line throws.
		param.params.sid = CosApp.getmTiebaUser().getSid();
		// Only the list overload clears the remote-path list. The single-path overload passes
		// mRemotePath on unchanged.
		mRemotePaths.clear();
		ArrayList<String> arrayList = new ArrayList<String>();
		// Copies the paths into a new list, so adding or removing items in the caller's list
		// afterwards does not change what the listener receives.
		arrayList.addAll(mUploadPaths);

		DealGetKeyListener dealGetKeyListener = new DealGetKeyListener(arrayList, mRemotePaths, upCompletionHandler);
		dealGetKeyListener.setDealGetKey(dealGetKey);
		// The same listener handles both the response and the error of the credentials request.
		GetQnMsgRequest getQnMsgRequest = new GetQnMsgRequest(dealGetKeyListener, dealGetKeyListener, param);
		mRequestQuee.add(getQnMsgRequest);
	}

	/**
	 * @Title: UploadFile 上传方法
	 * @param param
	 * @param mUploadPath
	 * void
	 */
	static void UploadFile(GetQnMsgRequest.PostParam param, RequestQueue mRequestQuee, String mUploadPath, ArrayList<String> mRemotePath,
							UpCompletionHandler upCompletionHandler,  DealGetKeyListener.DealGetKey dealGetKey) {
		// A null or empty path returns without queuing a request.
		if (mUploadPath == null || mUploadPath.isEmpty()) return;

		param.params.sid = CosApp.getmTiebaUser().getSid();

		ArrayList<String> arrayList = new ArrayList<String>();
		// Wraps the single path in a one-element list, so the same DealGetKeyListener handles both
		// overloads.
		arrayList.add(mUploadPath);
		DealGetKeyListener dealGetKeyListener = new DealGetKeyListener(arrayList, mRemotePath, upCompletionHandler);
		dealGetKeyListener.setDealGetKey(dealGetKey);
		GetQnMsgRequest getQnMsgRequest = new GetQnMsgRequest(dealGetKeyListener, dealGetKeyListener, param);
		mRequestQuee.add(getQnMsgRequest);
	}


	/**
	 * @Title: UploadImages 上传图片
	 * @param mUploadImgPaths
	 *            void
	 */
	public static void UploadImages(RequestQueue mRequestQuee, ArrayList<String> mUploadImgPaths, ArrayList<String> mRemotePaths, UpCompletionHandler upCompletionHandler, DealGetKeyListener.DealGetKey dealGetKey) {
		GetQnMsgRequest.PostParam param = new GetQnMsgRequest.PostParam();
		// The three media helpers differ only in this type string.
		param.params.type = "image";
		UploadFile(param, mRequestQuee, mUploadImgPaths, mRemotePaths, upCompletionHandler, dealGetKey);
	}

	/**
	 * @Title: UploadImages 上传图片
	 * @param mUploadImgPath
	 *            void
	 */
	public static void UploadImages(RequestQueue mRequestQuee, String mUploadImgPath, ArrayList<String> mRemotePath, UpCompletionHandler upCompletionHandler, DealGetKeyListener.DealGetKey dealGetKey) {
		GetQnMsgRequest.PostParam param = new GetQnMsgRequest.PostParam();
		param.params.type = "image";
		// A String argument selects the single-path UploadFile overload.
		UploadFile(param, mRequestQuee, mUploadImgPath, mRemotePath, upCompletionHandler, dealGetKey);
	}

	/**
	 * @Title: UploadVideo 上传视频
	 * @param mRemotePaths
	 * @param mUploadImgPaths
	 *            void
	 */
	public static void UploadVideo(RequestQueue mRequestQuee, ArrayList<String> mUploadImgPaths, ArrayList<String> mRemotePaths, UpCompletionHandler upCompletionHandler, DealGetKeyListener.DealGetKey dealGetKey) {
		GetQnMsgRequest.PostParam param = new GetQnMsgRequest.PostParam();
		param.params.type = "video";
		UploadFile(param, mRequestQuee, mUploadImgPaths, mRemotePaths, upCompletionHandler, dealGetKey);
	}


	/**
	 * @Title: UploadVideo 上传视频
	 * @param mRemotePath
	 * @param mUploadImgPath
	 *            void
	 */
	public static void UploadVideo(RequestQueue mRequestQuee, String mUploadImgPath, ArrayList<String> mRemotePath, UpCompletionHandler upCompletionHandler, DealGetKeyListener.DealGetKey dealGetKey) {
		GetQnMsgRequest.PostParam param = new GetQnMsgRequest.PostParam();
		param.params.type = "video";
		UploadFile(param, mRequestQuee, mUploadImgPath, mRemotePath, upCompletionHandler, dealGetKey);
	}

	/**
	 * @Title: UploadVoice 上传音频
	 * @param mUploadImgPaths
	 *            void
	 */
	public static void UploadVoice(RequestQueue mRequestQuee, ArrayList<String> mUploadImgPaths, ArrayList<String> mRemotePaths, UpCompletionHandler upCompletionHandler, DealGetKeyListener.DealGetKey dealGetKey) {
		GetQnMsgRequest.PostParam param = new GetQnMsgRequest.PostParam();
		param.params.type = "audio";
		UploadFile(param, mRequestQuee, mUploadImgPaths, mRemotePaths, upCompletionHandler, dealGetKey);
	}


	/**
	 * @Title: UploadVoice 上传音频
	 * @param mUploadImgPath
	 *            void
	 */
	public static void UploadVoice(RequestQueue mRequestQuee, String mUploadImgPath, ArrayList<String> mRemotePath, UpCompletionHandler upCompletionHandler, DealGetKeyListener.DealGetKey dealGetKey) {
		GetQnMsgRequest.PostParam param = new GetQnMsgRequest.PostParam();
		param.params.type = "audio";
		UploadFile(param, mRequestQuee, mUploadImgPath, mRemotePath, upCompletionHandler, dealGetKey);
	}

}
