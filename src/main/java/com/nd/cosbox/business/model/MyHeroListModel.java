/*
 * Pairs a string code with a hero list kept as a raw org.json JSONArray, so callers must read each
 * element themselves.
 */
package com.nd.cosbox.business.model;

import org.json.JSONArray;

public class MyHeroListModel {
	private String code;
	private JSONArray heroList;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public JSONArray getHeroList() {
		return heroList;
	}

	public void setHeroList(JSONArray heroList) {
		this.heroList = heroList;
	}

}
