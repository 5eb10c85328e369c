/*
 * Plain bean for a hero's stats at one level: key constants, plus an int field with a getter and
 * setter for each stat; all fields default to 0 when unset.
 */
package com.nd.cosbox.model;

/**
 * 游戏英雄属性战力
 *
 */
public class HeroLevelInfoModel {
	
	/**
	 * level   等级
	 * blood  当前血量
	 * magic   当前法力
	 * defense_injury  减伤值
	 * average_attack  攻速
	 * move_speed  移动速度
	 * max_attack    最大攻击力
	 * min_attack  最小攻击力
	 * speed
	 * defense   物理防御力
	 * power  战力
	 */
	
	public static final  String CODE = "code" ;
	/**
	 * Each constant's text is the exact name of a field below; the constant names drop the
	 * underscores that the values keep, e.g. DEFENSEINJURY holds "defense_injury".
	 */
	public static final String LEVEL = "level" ;
	public static final String BLOOD = "blood" ;
	public static final String MAGIC = "magic" ; 
	
	public static final String AVERAGEATTACK = "average_attack" ;
	public static final String DEFENSEINJURY = "defense_injury" ;
	
	public static final String MOVESPEED = "move_speed" ;
	public static final String MINATTACK = "min_attack" ;
	
	/**
	 * speed has its own key and field, apart from average_attack and move_speed.
	 */
	public static final String SPEED = "speed" ;
	public static final String DEFENSE = "defense" ;
	public static final String POWER = "power" ;
	public static final String MAXATTACK = "max_attack" ;
	
	/**
	 * All stats are plain ints, so fractional values cannot be stored here, unlike the float
	 * growth fields in HeroModel.
	 */
	public int code;
	public int level;
	public int blood;
	public int magic;
	public int defense_injury;
	public int average_attack;
    
	public int max_attack   ;
	public int power;
	
	public int  move_speed ;
	public int  min_attack ;
	
	public int  speed;
	public int defense;
	/**
	 * Getters and setters only read and write the matching field, with no scaling or checks;
	 * getMax_attack and setCode sit out of field order but behave the same way.
	 */
	public int getCode() {
		return code;
	}
	public int getMax_attack() {
		return max_attack;
	}
	public void setMax_attack(int max_attack) {
		this.max_attack = max_attack;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getMove_speed() {
		return move_speed;
	}
	public void setMove_speed(int move_speed) {
		this.move_speed = move_speed;
	}
	public int getMin_attack() {
		return min_attack;
	}
	public void setMin_attack(int min_attack) {
		this.min_attack = min_attack;
	}
	public int getSpeed() {
		return speed;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	public int getDefense() {
		return defense;
	}
	public void setDefense(int defense) {
		this.defense = defense;
	}
	public int getBlood() {
		return blood;
	}
	public void setBlood(int blood) {
		this.blood = blood;
	}
	public int getMagic() {
		return magic;
	}
	public void setMagic(int magic) {
		this.magic = magic;
	}
	public int getDefense_injury() {
		return defense_injury;
	}
	public void setDefense_injury(int defense_injury) {
		this.defense_injury = defense_injury;
	}
	public int getAverage_attack() {
		return average_attack;
	}
	public void setAverage_attack(int average_attack) {
		this.average_attack = average_attack;
	}
	public int getPower() {
		return power;
	}
	public void setPower(int power) {
		this.power = power;
	}
	
}
