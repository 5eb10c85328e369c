/*
 * Holds one boss skill record (boss number, an order value, tip and description text) as public
 * fields with getters and setters, plus string constants that repeat the field names.
 */
package com.nd.cosbox.model;

/**
 * Description :BOSS技能信息存储类
 *
 */

public class PVEBossSkillModel {
    /*Boss的编号*/
    public static final String BOSS_CODE = "boss_code";
    /*序号*/
    public static final String ORDER = "order";
    /*提示*/
    public static final String SKILL_TIP = "skill_tip";
    /*描述*/
    public static final String SKILL_DESC = "skill_desc";

    public int boss_code;
    public int order;
    public String skill_tip;
    public String skill_desc;

    /**
     * Accessor names are camel case (getBossCode) while the fields and constants keep the
     * underscore spelling.
     */
    public int getBossCode() {
        return boss_code;
    }

    public void setBossCode(int boss_code) {
        this.boss_code = boss_code;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getSkillTip() {
        return skill_tip;
    }

    public void setSkillTip(String skill_tip) {
        this.skill_tip = skill_tip;
    }

    public String getSkillDesc() {
        return skill_desc;
    }

    public void setSkillDesc(String skill_desc) {
        this.skill_desc = skill_desc;
    }
}
