/*
 * Holds one clan logo row; the id can be set, but only the url can be read back.
 */
package com.nd.cosbox.model;

/**
 * 战队图标（本地数据库 clans_logo 表）
 */
public class Clans_LogoModel {
	private int id;
	private String url;

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
