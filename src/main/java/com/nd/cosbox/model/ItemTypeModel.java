/*
 * Holds one item category with public fields. code identifies it, parent places it under another
 * category, and name also has accessors.
 */
package com.nd.cosbox.model;

/**
 * 道具分类（本地数据库 item_type 表），parent 为 0 的是大类
 */
public class ItemTypeModel {
	public int code;
	public String name;
	public int parent;

	public void setCode(int code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParent(int parent) {
		this.parent = parent;
	}
}
