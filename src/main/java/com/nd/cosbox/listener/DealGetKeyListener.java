/*
 * Takes a response holding an upload token and key prefix, and starts Qiniu uploads of either one
 * local path or a list of paths, under keys built from that prefix. It appends each key to a list
 * owned by the caller, then passes the response or error on to the DealGetKey set through
 * setDealGetKey, which must be set before the response arrives.
 */
package com.nd.cosbox.listener;

import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.QnMsg;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;

/**
 * 若只传入一个Uri，即 String mUploadPath，则生成一张云地址，若传入为Uri的集合，则生成的地址也为集合
 * 若传入为Uri集合，则生成地址后再本地添加入这个集合，请在取值时注意
 */
public class DealGetKeyListener implements RequestHandler<QnMsg>{
	public interface DealGetKey{
		void onErrorResponse(VolleyError error);
		void onResponse(QnMsg response)  ;
	}
	String mUploadPath ;
	UpCompletionHandler mUpCompletionHandler ;
	ArrayList<String> mRemotePath ;
	ArrayList<String> mUploadPaths ;
	ArrayList<String> mRemotePaths ;
	DealGetKey dealGetKey ;
	
	/**
	 * @param upCompletionHandler 上传回调，请自己写好，这类只是提供方便统一的上传机制
	 * @param aRemotePath 用来放置生成的云地址的
	 */
	public DealGetKeyListener(String uploadPath, ArrayList<String> aRemotePath, UpCompletionHandler upCompletionHandler) {
		mUploadPath = uploadPath ;
		mUpCompletionHandler = upCompletionHandler ;
		mRemotePath = aRemotePath ;
	}
	/**
	 * @param upCompletionHandler 上传回调，请自己写好，这类只是提供方便统一的上传机制
	 * @param aRemotePaths 用来放置生成的多个云地址的
	 */
	public DealGetKeyListener(ArrayList<String> uploadPaths, ArrayList<String> aRemotePaths, UpCompletionHandler upCompletionHandler) {
		mUploadPaths = uploadPaths ;
		mUpCompletionHandler = upCompletionHandler ;
		mRemotePaths = aRemotePaths ;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (dealGetKey!=null) dealGetKey.onErrorResponse(error);
	}

	@Override
	public void onResponse(QnMsg response) {
		// A non-empty single path wins over the list; with neither, nothing is uploaded but the
		// listener is still told.
		if (mUploadPath!=null && !mUploadPath.isEmpty()) {
			UploadManager u = new UploadManager();
			u.put(mUploadPath, response.getPrefix()+0, response.getToken(), mUpCompletionHandler, null);
			mRemotePath.add(response.getPrefix()+0);
		}else if(mUploadPaths!=null && mUploadPaths.size()!=0){
			// Path i gets the key prefix+i, e.g. "img0", "img1", and all paths share one token and
			// one handler; each key is appended right after put is called, before its upload
			// finishes.
			for (int i = 0; i < mUploadPaths.size(); i++) {
				UploadManager u = new UploadManager();
				u.put(mUploadPaths.get(i), response.getPrefix()+i, response.getToken(), mUpCompletionHandler, null);
				mRemotePaths.add(response.getPrefix()+i);
			}
		}
		
		if (dealGetKey!=null) dealGetKey.onResponse(response);
	}
	
	public void setDealGetKey(DealGetKey dealGetKey){
		this.dealGetKey = dealGetKey ;
	}

}
