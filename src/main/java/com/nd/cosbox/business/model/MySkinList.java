/*
 * Pairs a status code with a raw JSONArray of skins, leaving the parsing of each entry to the
 * caller.
 */
package com.nd.cosbox.business.model;

import org.json.JSONArray;

public class MySkinList {

	private int code;
	private JSONArray skinList;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public JSONArray getSkinList() {
		return skinList;
	}

	public void setSkinList(JSONArray skinList) {
		this.skinList = skinList;
	}

}
