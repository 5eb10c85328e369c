/*
 * Plain bean for a hero's shared attributes: string constants naming the data keys, and a public
 * field with a getter and setter for each.
 */
package com.nd.cosbox.model;

/**
 * 游戏英雄公共属性
 *
 */
public class HeroAttrModel {
	
	/**
	 * code 
	 * hp 生命力
	 * mp 法力值
	 * int 智力
	 * dex 敏捷
	 * str 力量
	 * herotype 攻击类型 1.近身 2.远程
	 * atk 攻击力
	 * atkdistance 攻击距离
	 * 
	 */
	
	public static final String CODE = "code" ;
	public static final String HP = "hp" ;
	public static final String MP = "mp" ;
	/**
	 * The key is "int" but the field is int_, because int is a Java keyword and cannot name a
	 * field.
	 */
	public static final String INT = "int" ;
	public static final String DEX = "dex" ;
	public static final String STR = "str" ;
	public static final String HEROTYPE = "herotype" ;
	public static final String ATK = "atk" ;
	public static final String ATKDISTANCE = "atkdistance" ;
	
	/**
	 * Integer rather than int, so code can be null when unset, while the int fields default to 0.
	 */
	public Integer code;
	public int hp;
	public String int_;
	public int mp;
	/**
	 * dex, str and atk are held as Strings, while hp, mp, herotype and atkdistance are ints, so
	 * callers must parse the Strings before doing arithmetic.
	 */
	public String dex;
	public String str;
	public int herotype;
	public String atk;  //攻击力
	public int atkdistance; //攻击距离
	
	public Integer getCode() {
		return code;
	}
	public void setCode(Integer code) {
		this.code = code;
	}
	
	public int getHp() {
		return hp;
	}
	public void setHp(int hp) {
		this.hp = hp;
	}
	public String getInt_() {
		return int_;
	}
	public void setInt_(String int_) {
		this.int_ = int_;
	}
	public int getMp() {
		return mp;
	}
	public void setMp(int mp) {
		this.mp = mp;
	}
	public String getDex() {
		return dex;
	}
	public void setDex(String dex) {
		this.dex = dex;
	}
	public String getStr() {
		return str;
	}
	public void setStr(String str) {
		this.str = str;
	}
	public int getHerotype() {
		return herotype;
	}
	public void setHerotype(int herotype) {
		this.herotype = herotype;
	}
	
	
	public String getAtk() {
		return atk;
	}
	public void setAtk(String atk) {
		this.atk = atk;
	}
	public int getAtkdistance() {
		return atkdistance;
	}
	public void setAtkdistance(int atkdistance) {
		this.atkdistance = atkdistance;
	}
}
