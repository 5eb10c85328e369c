/*
 * Holds one item row from the local database. Most columns have a getter and a setter, but
 * brief_introduction, skill, relate_items and type can only be set. price and typeCode are boxed
 * Integers, so they read back null until set.
 */
package com.nd.cosbox.model;

/**
 * 道具（本地数据库 item 表）
 */
public class ItemModel {
	private int code;
	private String name;
	/**
	 * Boxed, so an item whose price was never set returns null from getPrice rather than 0, and
	 * callers must check before unboxing.
	 */
	private Integer price;
	private String addition_skill_desc;
	private String brief_introduction;
	private String icon;
	private int skill;
	private String relate_items;
	private String synthetic_formula;
	/** use_type 列 */
	private int type;
	private String attributes;
	/** 所属小类，按小类查询时设置 */
	private Integer typeCode;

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

	public Integer getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getAddition_skill_desc() {
		return addition_skill_desc;
	}

	public void setAddition_skill_desc(String addition_skill_desc) {
		this.addition_skill_desc = addition_skill_desc;
	}

	public void setBrief_introduction(String brief_introduction) {
		this.brief_introduction = brief_introduction;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setSkill(int skill) {
		this.skill = skill;
	}

	public void setRelate_items(String relate_items) {
		this.relate_items = relate_items;
	}

	public String getSynthetic_formula() {
		return synthetic_formula;
	}

	public void setSynthetic_formula(String synthetic_formula) {
		this.synthetic_formula = synthetic_formula;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAttributes() {
		return attributes;
	}

	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}

	/**
	 * Returns null for items that were never given a subcategory; unboxing that null throws
	 * NullPointerException.
	 */
	public Integer getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(int typeCode) {
		this.typeCode = typeCode;
	}
}
