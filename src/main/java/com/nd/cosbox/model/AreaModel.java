/*
 * Holds one game area for display: an ID, a name, an icon resource ID and a description behind
 * accessors, plus the public isChoosed flag that list code sets directly.
 */
package com.nd.cosbox.model;

/**
 * 游戏大区
 */
public class AreaModel {
	private int ID;
	private String name;
	private int iconResouceID;
	private String description;
	/** 列表中是否选中 */
	public boolean isChoosed;

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIconResouceID() {
		return iconResouceID;
	}

	public void setIconResouceID(int iconResouceID) {
		this.iconResouceID = iconResouceID;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
