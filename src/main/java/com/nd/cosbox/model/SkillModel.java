/*
 * Holds one skill's display data as public fields with getters and setters, alongside string
 * constants whose values repeat the field names exactly, including the mixed case of expend_MP and
 * skill_CD. The numeric fields (code, expend_MP, distance, skill_CD) default to 0 and the text
 * fields to null until set, and no accessor checks or converts its value.
 */
package com.nd.cosbox.model;

/**
 * Description :技能信息存储类
 */

public class SkillModel {

    /*编号*/
    public static final String CODE = "code";
    /*名称*/
    public static final String NAME = "name";
    /*图标*/
    public static final String ICON = "icon";
    /*描述*/
    public static final String DESCRIPTION = "description";
    /*消耗魔法值*/
    public static final String EXPENDMP = "expend_MP";
    /*距离*/
    public static final String DISTANCE = "distance";
    /*伤害*/
    public static final String INJURY = "injury";
    /*Tip*/
    public static final String TIP = "tip";
    /*技能CD*/
    public static final String SKILL_CD = "skill_CD";
    /*技能展示*/
    public static final String SHOW = "show";

    /*编号*/
    public int code;
    /*名称*/
    public String name;
    /*图标*/
    public String icon;
    /*描述*/
    public String description;
    /*消耗魔法值*/
    public int expend_MP;
    /*距离*/
    public int distance;
    /*伤害*/
    public String injury;
    /*Tip*/
    public String tip;
    /*技能CD*/
    public int skill_CD;
    /*技能展示*/
    public String show;

    /**
     * Accessors are plain reads and writes of the public fields, so assigning a field directly has
     * the same effect as calling its setter.
     */
    public int getSkill_CD() {
        return skill_CD;
    }

    public void setSkill_CD(int skill_CD) {
        this.skill_CD = skill_CD;
    }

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getExpend_MP() {
        return expend_MP;
    }

    public void setExpend_MP(int expend_MP) {
        this.expend_MP = expend_MP;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * Damage is kept as text, unlike cost, distance and cooldown, so it can carry any wording but
     * cannot be used in arithmetic without parsing.
     */
    public String getInjury() {
        return injury;
    }

    public void setInjury(String injury) {
        this.injury = injury;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }
}
