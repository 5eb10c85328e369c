package com.nd.cosbox.utils;

/**
  * @ClassName: DownLoadListener
  * @Description:  下载结果回调
 */
public interface DownLoadListener{
	/** 下载成功 */
	public void onDownSuccess(String mUrl, String file_path);
	
	/** 下载错误 */
	public void onDownError(String mUrl, String file_path);
}
