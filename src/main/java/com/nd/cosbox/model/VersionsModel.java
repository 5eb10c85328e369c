/*
 * Holds two version strings with accessors; the data version is kept in the field dbversion.
 */
package com.nd.cosbox.model;

/**
 * 本地数据库版本（versions 表：应用版本 version 和数据版本 data_version）
 */
public class VersionsModel {
	private String version;
	private String dbversion;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDbversion() {
		return dbversion;
	}

	public void setDbversion(String dbversion) {
		this.dbversion = dbversion;
	}
}
