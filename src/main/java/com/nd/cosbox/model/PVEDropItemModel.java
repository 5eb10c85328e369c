/*
 * Holds one dropped item, which is also sold in the glory shop, with its gloryPoint cost and a
 * rank. code and description can be set but not read here.
 */
package com.nd.cosbox.model;

/**
 * PVE 掉落道具（本地数据库 PVE_drop_item 表），也是荣誉商店的商品
 */
public class PVEDropItemModel {
	private int code;
	private String name;
	private String icon;
	private int gloryPoint;
	private int rank;
	private String description;

	public void setCode(int code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getGloryPoint() {
		return gloryPoint;
	}

	/**
	 * The setter is spelled setGlorypoint while the getter is getGloryPoint; code that fills this
	 * value must use this exact name.
	 */
	public void setGlorypoint(int gloryPoint) {
		this.gloryPoint = gloryPoint;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
