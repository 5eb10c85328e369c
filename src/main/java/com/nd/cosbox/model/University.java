/*
 * Holds one university row with string fields for id, name, nickname, city, quanPin and jianPin.
 * city can be set but not read here.
 */
package com.nd.cosbox.model;

/**
 * 高校（本地数据库 universities 表）
 */
public class University {
	private String id;
	private String name;
	private String nickname;
	private String city;
	private String quanPin;
	private String jianPin;

	/**
	 * Leaves every field null for the setters to fill.
	 */
	public University() {
	}

	/**
	 * Builds an entry with only name and quanPin; id, nickname, city and jianPin stay null.
	 */
	public University(String name, String quanPin) {
		this.name = name;
		this.quanPin = quanPin;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getQuanPin() {
		return quanPin;
	}

	public void setQuanPin(String quanPin) {
		this.quanPin = quanPin;
	}

	public String getJianPin() {
		return jianPin;
	}

	public void setJianPin(String jianPin) {
		this.jianPin = jianPin;
	}
}
