/*
 * Bean for one hero skin: its code, name, icon, owning hero, two prices and description, each with
 * a key constant, a public field and accessors.
 */
package com.nd.cosbox.model;

/**
 * 英雄皮肤Model
 *
 */
public class HeroSkinModel {
	/**
	 * Each constant's text equals the name of the public field it tags, e.g. SOUL_STONE holds
	 * "soul_stone".
	 */
	public static final String CODE = "code";
	public static final String NAME = "name";
	public static final String ICON = "icon";
	/**
	 * hero_code and hero_name tie the skin to its hero; the skin keeps the hero's name alongside
	 * its code.
	 */
	public static final String HERO_CODE = "hero_code";
	public static final String HERO_NAME = "hero_name";
	public static final String GOLD = "gold";
	public static final String SOUL_STONE = "soul_stone";
	public static final String DESCRIPTION = "description";
	public static final String EXCHANGE_FLAG = "exchange_flag"; //皮肤兑换方式，目前分为金币和魂石两种 0是金币兑换 1是魂石兑换
	
	
	public int code;
	public String name;
	public String icon;
	public int hero_code;
	/**
	 * Both prices are stored; exchange_flag, not these fields, says which one applies, and unset
	 * prices default to 0.
	 */
	public int gold;
	public int soul_stone;
	public String description;
	public int exchange_flag;
	public String hero_name;
	
	public int getCode() {
		return code;
	}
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
	public int getHero_code() {
		return hero_code;
	}
	public void setHero_code(int hero_code) {
		this.hero_code = hero_code;
	}
	public int getGold() {
		return gold;
	}
	public void setGold(int gold) {
		this.gold = gold;
	}
	public int getSoul_stone() {
		return soul_stone;
	}
	public void setSoul_stone(int soul_stone) {
		this.soul_stone = soul_stone;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getExchange_flag() {
		return exchange_flag;
	}
	public void setExchange_flag(int exchange_flag) {
		this.exchange_flag = exchange_flag;
	}
	public String getHero_name() {
		return hero_name;
	}
	public void setHero_name(String hero_name) {
		this.hero_name = hero_name;
	}
	
}
