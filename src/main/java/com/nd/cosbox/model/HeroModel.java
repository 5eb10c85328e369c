/*
 * Serializable bean for a hero's full record: key constants, public fields, getters and setters,
 * and formulas for stats at a given level. The getters for power, intelligence, agile and their
 * growth rates divide the stored value by 100, so a stored power of 2000 reads as 20. The level
 * formulas read through those getters and see the scaled values. Each level method adds growth
 * times (level - 1), so level 1 gives the base value, and level is used without any range check.
 */
package com.nd.cosbox.model;

import java.io.Serializable;

public class HeroModel implements Serializable{
	/**
	 * Fixed serial version, so serialized instances stay readable across builds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Key strings for the fields below. Most match their field name, but USEITDESC and
	 * DEFENCEITDESC hold "use_it_desc" and "defense_it_desc" while the fields are useitdesc and
	 * defenseitdesc, and HP_FIELD and MP_FIELD hold "HP" and "MP".
	 */
	public static final String CODE = "code" ;
	public static final String NAME = "name";
	public static final String SHORT_NAME = "short_name";
	public static final String ADDITION1 = "addition1";
	public static final String ADDITION2 = "addition2";
    public static final String RECOMMENDED_EQUIPMENT = "recommended_equipment";
    public static final String STRATEGY = "strategy";
    public static final String USEITDESC = "use_it_desc";
    public static final String DEFENCEITDESC = "defense_it_desc";
	public static final String ICON = "icon" ;
	public static final String TYPE = "type";
	public static final String ATTACK_TYPE = "attack_type" ;
	public static final String EXISTENCE = "existence";
	public static final String PHYSICAL = "physical";
	public static final String DIFFICULT = "difficult" ;
	public static final String MAGIC = "magic" ;
	public static final String Q_SKILL = "q_skill";
	public static final String W_SKILL = "w_skill" ;
	public static final String E_SKILL = "e_skill";
	public static final String R_SKILL = "r_skill";
	public static final String BASE_LIFE = "base_life";
	public static final String POWER = "power" ;
	public static final String INTELLIGENCE = "intelligence";
	public static final String AGILE = "agile" ;
	public static final String INITIAL_ATTACK = "initial_attack" ;
	public static final String MAX_ATTACK = "max_attack";
	public static final String MAGIC_MIN_ATTACK = "magic_min_attack";
	public static final String MAGIC_MAX_ATTACK = "magic_max_attack";
	public static final String INITIAL_DEFENSE = "initial_defense" ;
	public static final String BLOOD_GROWTH = "blood_growth";
	public static final String DEFENSE = "defense" ;
	public static final String POWER_GROWTH = "power_growth";
	public static final String INTELLIGENCE_GROWTH = "intelligence_growth";
	public static final String AGILE_GROWTH = "agile_growth";
	public static final String GLOD = "glod";
	public static final String E_MONEY = "e_money" ;
	public static final String DESCRIPTION = "description" ;
	public static final String IS_ACTIVITY = "is_activity";
	public static final String IS_NEW = "is_new";
	public static final String IS_WEEKFREE = "is_weekfree";
	public static final String STORY = "story";
	public static final String HP_FIELD = "HP";
	public static final String MP_FIELD = "MP";
	public static final String MOVE = "move";
	public static final String CHANNEL = "channel";//是否是最新的海外渠道英雄(0普通，1最新)
	public Integer code;
	public String name; //name string
	public String short_name;
	public String addition1;
	public String addition2;
	public String recommended_equipment;
	public String defenseitdesc;
	public String useitdesc;
	public String strategy;
	public String story;
	public float move;
	public int MP; 
	public int HP; 
	//icon string
	public String icon;
	//type int 1.力量 2.敏捷 3.智力
	public int type;
	//attack_type int 1.近身 2.掩护 3.远程
	public int attack_type;
	//existence int 生存能力:耐操度 1-3
	public int existence;
	//physical int 爆发性:球控能力 1-3 
	public int physical;
	//difficult int 操作难度  1-3
	public int difficult;
	//magic int 游戏定位  1.近卫 2.遗忘 3.混乱
	public int magic;
	//q_skill int  Q技能
	public int q_skill;
	//w_skill int  W技能
	public int w_skill;
	//e_skill int  E技能
	public int e_skill;
	//r_skill int  R技能
	public int r_skill;
	//基础生命
	public int base_life;
	//力量
	public int power;
	//智力
	public int intelligence;
	//敏捷
	public int agile;
	//初始攻击速度
	public int initial_attack;
	//最大攻击速度
	public int max_attack;
	/**
	 * magic_min_attack and magic_max_attack are the bases of getMinAttackOfLevel and
	 * getMaxAttackOfLevel, and are read without scaling.
	 */
	public int magic_min_attack;
	public int magic_max_attack;
	/**
	 * initial_defense is separate from defense; only defense feeds getDefenseOfLevel.
	 */
	public int initial_defense;
	//初始防御
	public int defense;
	//生命增长
	public float blood_growth;
	//攻击速度增长
	public float agile_growth;
	//力量增长
	public float power_growth;
	//智力增长
	public float intelligence_growth;
	//基础金币
	public int glod;
	//基础钻石
	public int e_money;
	
	//description string 描述
	public String description;
	
	/**
	 * These boolean flags use getIs_ getters rather than the isX form.
	 */
	public boolean is_activity;
	//是否是新英雄
	public boolean is_new;
	//是否是周免英雄
	public boolean is_weekfree;
	
	//是否是新渠道英雄
	public int channel;
	
	/**
	 * vipLevel is package-private, has no key constant and is used in no level formula; its getter
	 * returns "" when it is unset.
	 */
	String vipLevel;
	
	public String getShort_name() {
		return short_name;
	}
	public void setShort_name(String short_name) {
		this.short_name = short_name;
	}
	public String getAddition1() {
		return addition1;
	}
	public void setAddition1(String addition1) {
		this.addition1 = addition1;
	}
	public String getAddition2() {
		return addition2;
	}
	public void setAddition2(String addition2) {
		this.addition2 = addition2;
	}
	public String getRecommended_equipment() {
		return recommended_equipment;
	}
	public void setRecommended_equipment(String recommended_equipment) {
		this.recommended_equipment = recommended_equipment;
	}
	public String getStrategy() {
		return strategy;
	}
	public void setStrategy(String strategy) {
		this.strategy = strategy;
	}
	
	public String getUseitdesc() {
		return useitdesc;
	}
	public void setUseitdesc(String useitdesc) {
		this.useitdesc = useitdesc;
	}
	public String getDefenseitdesc() {
		return defenseitdesc;
	}
	public void setDefenseitdesc(String defenseitdesc) {
		this.defenseitdesc = defenseitdesc;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getCode() {
		return code;
	}
	public float getIntelligence_growth() {
		// Growth getters divide by 100 as floats, so a stored 250 reads as 2.5; blood_growth is
		// the only growth value returned unscaled.
		return intelligence_growth/100;
	}
	public void setIntelligence_growth(float intelligence_growth) {
		this.intelligence_growth = intelligence_growth;
	}
	public float getAgile_growth() {
		return agile_growth/100;
	}
	public void setAgile_growth(float agile_growth) {
		this.agile_growth = agile_growth;
	}
	public int getInitial_defense() {
		return initial_defense;
	}
	public void setInitial_defense(int initial_defense) {
		this.initial_defense = initial_defense;
	}
	public void setCode(Integer code) {
		this.code = code;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * These accessor names drop the underscore of attack_type, unlike the other fields.
	 */
	public int getAttackType() {
		return attack_type;
	}
	public void setAttackType(int attack_type) {
		this.attack_type = attack_type;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setIs_activity(boolean is_activity) {
		this.is_activity = is_activity;
	}
	public boolean getIs_activity() {
		return is_activity;
	}
	public boolean getIs_new() {
		return is_new;
	}
	public void setIs_new(boolean is_new) {
		this.is_new = is_new;
	}
	public boolean getIs_weekfree() {
		return is_weekfree;
	}
	public void setIs_weekfree(boolean is_weekfree) {
		this.is_weekfree = is_weekfree;
	}
	public int getGlod() {
		return glod;
	}
	public void setGlod(int glod) {
		this.glod = glod;
	}
	public int getE_money() {
		return e_money;
	}
	public void setE_money(int e_money) {
		this.e_money = e_money;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getPhysical() {
		return physical;
	}
	public void setPhysical(int physical) {
		this.physical = physical;
	}
	public int getExistence() {
		return existence;
	}
	public void setExistence(int existence) {
		this.existence = existence;
	}
	
	public int getDifficult() {
		return difficult;
	}
	public void setDifficult(int difficult) {
		this.difficult = difficult;
	}
	public int getMagic() {
		return magic;
	}
	public void setMagic(int magic) {
		this.magic = magic;
	}
	public int getQ_skill() {
		return q_skill;
	}
	public void setQ_skill(int q_skill) {
		this.q_skill = q_skill;
	}
	public int getW_skill() {
		return w_skill;
	}
	public void setW_skill(int w_skill) {
		this.w_skill = w_skill;
	}
	public int getE_skill() {
		return e_skill;
	}
	public void setE_skill(int e_skill) {
		this.e_skill = e_skill;
	}
	public int getR_skill() {
		return r_skill;
	}
	public void setR_skill(int r_skill) {
		this.r_skill = r_skill;
	}
	
	public int getBase_life() {
		return base_life;
	}
	public void setBase_life(int base_life) {
		this.base_life = base_life;
	}
	public int getPower() {
		// Integer division truncates, so a stored power of 2050 reads as 20, not 20.5;
		// getIntelligence and getAgile do the same.
		return power/100;
	}
	public void setPower(int power) {
		this.power = power;
	}
	public int getIntelligence() {
		return intelligence/100;
	}
	public void setIntelligence(int intelligence) {
		this.intelligence = intelligence;
	}
	public int getAgile() {
		return agile/100;
	}
	public void setAgile(int agile) {
		this.agile = agile;
	}
	
	public float getPower_growth() {
		return power_growth/100;
	}
	public void setPower_growth(float power_growth) {
		this.power_growth = power_growth;
	}
	public int getInitial_attack() {
		return initial_attack;
	}
	public void setInitial_attack(int initial_attack) {
		this.initial_attack = initial_attack;
	}
	
	public int getMax_attack() {
		return max_attack;
	}
	public void setMax_attack(int max_attack) {
		this.max_attack = max_attack;
	}
	public int getHP() {
		return HP;
	}
	public void setHP(int hP) {
		HP = hP;
	}
	public int getMP() {
		return MP;
	}
	public void setMP(int mP) {
		MP = mP;
	}
	public int getMagic_min_attack() {
		return magic_min_attack;
	}
	public void setMagic_min_attack(int magic_min_attack) {
		this.magic_min_attack = magic_min_attack;
	}
	
	public int getMagic_max_attack() {
		return magic_max_attack;
	}
	public void setMagic_max_attack(int magic_max_attack) {
		this.magic_max_attack = magic_max_attack;
	}
	public int getDefense() {
		return defense;
	}
	public void setDefense(int defense) {
		this.defense = defense;
	}
	public float getBlood_growth() {
		return blood_growth;
	}
	public void setBlood_growth(float blood_growth) {
		this.blood_growth = blood_growth;
	}
	
	public float getMove() {
		return move;
	}
	public void setMove(float move) {
		this.move = move;
	}
	public String getStory() {
		return story;
	}
	public void setStory(String story) {
		this.story = story;
	}
	public int getChannel() {
		return channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	
	public void setVipLevel(String level){
		this.vipLevel = level;
	}
	
	public String getVipLevel(){
		// Null becomes "", so callers get a non-null string.
		return (this.vipLevel == null) ? "" : this.vipLevel;
	}
	
	public float getPowerOfLevel(int level){
		// Scaled power plus scaled growth for each level past 1. With power 2000, power_growth 250
		// and level 5: 20 + 2.5 × 4 = 30.
		float result =getPower()+ getPower_growth() * (level - 1);
		return result;
	}
	
	public float getDefenseOfLevel(int level){
		// defense is used unscaled, while agile growth is scaled and taken at 6/7, evaluated left
		// to right in float. Growth 700 gives 7 × 6 / 7 = 6 per level, so level 3 adds 12 to
		// defense.
		float result =getDefense() + getAgile_growth() * 6/7 * (level - 1);
		return result;
		
	}
	
	public float getMinAttackOfLevel(int level){
		float growth = 0;
		// type picks the growth: 1 power, 2 agile, 3 intelligence. Any other type leaves growth at
		// 0, so the result is the base at every level. With magic_min_attack 50, type 2,
		// agile_growth 300 and level 4: 50 + 3 × 3 = 59.
		if (type == 1) {
			growth = getPower_growth();
		}else if (type == 2) {
			growth = getAgile_growth();
		}else if (type == 3) {
			growth = getIntelligence_growth();
		}
		float result = getMagic_min_attack() + (level - 1) * growth;
		return result;
	}
	
	public float getMaxAttackOfLevel(int level){
		float growth = 0;
		// Same type-to-growth choice as getMinAttackOfLevel, applied to magic_max_attack.
		if (type == 1) {
			growth = getPower_growth();
		}else if (type == 2) {
			growth = getAgile_growth();
		}else if (type == 3) {
			growth = getIntelligence_growth();
		}
		float result = getMagic_max_attack() + (level - 1) * growth;
		return result;
	}
	public double getAttackSpeedOfLevel(int level){
		// 1/1.7 is double division (about 0.588), multiplied by 1 plus the level's agile taken as
		// a percentage. With agile 2000, agile_growth 200 and level 6: (20 + 2 × 5) / 100 = 0.3,
		// and 0.588 × 1.3 ≈ 0.765.
		double result = 1/1.7 * (1 + (getAgile() + getAgile_growth() * (level - 1))/100);
		return result;
	}
	
	public float getMPOfLevel(int level){
		// 13 mana per point of scaled intelligence at that level. With intelligence 1800,
		// intelligence_growth 200 and level 3: 18 × 13 + 2 × 13 × 2 = 234 + 52 = 286.
		float result =getIntelligence()*13 + getIntelligence_growth() * 13 * (level - 1);
		return result;
	}
	public float getHPOfLevel(int level){
		// Equals base_life plus 19 × getPowerOfLevel(level), with base_life unscaled. With
		// base_life 150 and the power example (30 at level 5): 150 + 570 = 720.
		float result =getBase_life() + (getPower()+ getPower_growth() * (level - 1)) * 19;
		return result;
	}
	
}
