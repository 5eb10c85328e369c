/*
 * Pairs a string code with a typed list of RemoteHeroModel entries, and both are stored and
 * returned as given, without copying.
 */
package com.nd.cosbox.business.model;

import java.util.List;

public class MostHeroListModel {
	private String code;
	private List<RemoteHeroModel> heroList;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<RemoteHeroModel> getHeroList() {
		return heroList;
	}

	public void setHeroList(List<RemoteHeroModel> heroList) {
		this.heroList = heroList;
	}

}
