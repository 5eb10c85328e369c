/*
 * Holds one parameter row as strings. Only id and value have getters; value2, value3 and url can
 * be set but have no getter in this class.
 */
package com.nd.cosbox.model;

/**
 * 静态参数（本地数据库的参数表，如区服：id 为区号，value 为名称）
 */
public class ParamModel {
	private String id;
	private String value;
	private String value2;
	private String value3;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public void setValue3(String value3) {
		this.value3 = value3;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
