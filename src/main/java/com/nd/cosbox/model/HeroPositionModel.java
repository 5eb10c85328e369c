/*
 * Holds one hero position name, public and also reachable through accessors.
 */
package com.nd.cosbox.model;

/**
 * 英雄定位（本地数据库 hero_position 表）
 */
public class HeroPositionModel {
	public String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
