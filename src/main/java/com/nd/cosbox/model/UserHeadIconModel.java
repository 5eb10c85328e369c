/*
 * Holds the url of one user head icon row.
 */
package com.nd.cosbox.model;

/**
 * 用户头像（本地数据库的头像表）
 */
public class UserHeadIconModel {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
