/*
 * Holds one PVE boss with its text fields and three lists loaded alongside it: recommended heroes,
 * dropped items and skills. Each list stays null until its setter runs, and skill_description and
 * description can be set but not read here.
 */
package com.nd.cosbox.model;

import java.util.List;

/**
 * PVE 关卡 BOSS（本地数据库 PVE_boss 表）
 */
public class PVEBossModel {
	private int code;
	private String name;
	private String icon;
	private String skill_description;
	private String description;
	private List<HeroModel> recommended_hero;
	private List<PVEDropItemModel> drop_items;
	private List<PVEBossSkillModel> skills;

	/**
	 * The int code is widened to long on return, so callers get a long even though only int values
	 * can be stored.
	 */
	public long getCode() {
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

	public void setSkill_description(String skill_description) {
		this.skill_description = skill_description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes show up in this object.
	 */
	public List<HeroModel> getRecommended_hero() {
		return recommended_hero;
	}

	public void setRecommended_hero(List<HeroModel> recommended_hero) {
		this.recommended_hero = recommended_hero;
	}

	public List<PVEDropItemModel> getDrop_items() {
		return drop_items;
	}

	public void setDrop_items(List<PVEDropItemModel> drop_items) {
		this.drop_items = drop_items;
	}

	public List<PVEBossSkillModel> getSkills() {
		return skills;
	}

	public void setSkills(List<PVEBossSkillModel> skills) {
		this.skills = skills;
	}
}
