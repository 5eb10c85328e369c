/*
 * Plain holder pairing a local URL, a network URL and a long time value for one chat content item;
 * each constructor sets some of the three and leaves the rest at null or 0.
 */
package com.nd.cosbox.chat.bean;

public class ContentModel {

	private String localUrl;

	private String netUrl;

	private long time;

	public ContentModel() {

	}

	public ContentModel(String localUrl) {
		this.localUrl = localUrl;
	}

	/**
	 * Leaves netUrl null, so a caller can fill it in later through setNetUrl.
	 */
	public ContentModel(String localUrl, long time) {
		this.localUrl = localUrl;
		this.time = time;
	}

	public ContentModel(String localUrl, String netUrl) {
		this.localUrl = localUrl;
		this.netUrl = netUrl;
	}

	public ContentModel(String localUrl, String netUrl, long time) {
		this.localUrl = localUrl;
		this.netUrl = netUrl;
		this.time = time;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getNetUrl() {
		return netUrl;
	}

	public void setNetUrl(String netUrl) {
		this.netUrl = netUrl;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
