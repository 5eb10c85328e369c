/*
 * Holds five independent string values for one stream listing entry, each behind a plain getter
 * and setter. None is checked or parsed, so a null or malformed value is stored exactly as given.
 */
package com.nd.cosbox.business.model;

public class HuYaTvModel {
	private  String videocaptureurl;
	private String livetitle;
	private String liveurl;
	/**
	 * hlsurl and liveurl are separate values, and nothing here derives one from the other.
	 */
	private String hlsurl;
	private String privatehost;
	
	public String getVideocaptureurl() {
		return videocaptureurl;
	}

	public void setVideocaptureurl(String videocaptureurl) {
		this.videocaptureurl = videocaptureurl;
	}

	public String getLivetitle() {
		return livetitle;
	}

	public void setLivetitle(String livetitle) {
		this.livetitle = livetitle;
	}

	public String getLiveurl() {
		return liveurl;
	}

	public void setLiveurl(String liveurl) {
		this.liveurl = liveurl;
	}

	public String getHlsurl() {
		return hlsurl;
	}

	public void setHlsurl(String hlsurl) {
		this.hlsurl = hlsurl;
	}

	public String getPrivatehost() {
		return privatehost;
	}

	public void setPrivatehost(String privatehost) {
		this.privatehost = privatehost;
	}

	

}
