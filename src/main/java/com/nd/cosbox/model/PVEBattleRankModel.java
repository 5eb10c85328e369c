/*
 * Bean for one PVE ranking entry, with a key constant, a public field and accessors for each
 * value; only getBloodbar changes what it returns.
 */
package com.nd.cosbox.model;

/**
 * PVE排名
 *
 */
public class PVEBattleRankModel {
	
	public static final String CODE = "code" ;
	public static final String NAME = "name" ;
	public static final String RANK_VALUE = "rank_value" ;
	/**
	 * The constant is named WEAK_RANK_VAL, but its value "weak_rank_value" matches the field
	 * weak_rank_value, just as every other constant here matches its field.
	 */
	public static final String WEAK_RANK_VAL = "weak_rank_value" ;
	public static final String FEAT_VALUE = "feat_value" ;
	public static final String PAYMENT = "payment" ;
	public static final String ICON = "icon" ;
	public static final String BASE_VALUE = "base_value" ;
	public static final String REWARD = "reward" ;
	public static final String BLOODBAR = "bloodbar" ;
	
	/**
	 * code
	 * name
	 * rankvalue  排名
	 * weak_rank_value   地图流失率
	 * feat_value  功勋
	 * payment	 兵饷
	 * icon   icon
	 * base_value  战斗值
	 */
	
	public int code;
	public String name;
	public int rank_value;
	public int weak_rank_value;
	public int feat_value;
	public int payment;
	public String icon;
	public int base_value ;
	/**
	 * reward is an int that defaults to 0; bloodbar is a String and is null until set.
	 */
	public int reward ;
	public String bloodbar;
	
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
	public int getRank_value() {
		return rank_value;
	}
	public void setRank_value(int rank_value) {
		this.rank_value = rank_value;
	}
	public int getWeak_rank_value() {
		return weak_rank_value;
	}
	public void setWeak_rank_value(int weak_rank_value) {
		this.weak_rank_value = weak_rank_value;
	}
	public int getFeat_value() {
		return feat_value;
	}
	public void setFeat_value(int feat_value) {
		this.feat_value = feat_value;
	}
	public int getPayment() {
		return payment;
	}
	public void setPayment(int payment) {
		this.payment = payment;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public int getBase_value() {
		return base_value;
	}
	public void setBase_value(int base_value) {
		this.base_value = base_value;
	}
	public int getReward() {
		return reward;
	}
	public void setReward(int reward) {
		this.reward = reward;
	}
	public String getBloodbar() {
		// Null becomes "", so callers always get a string while the field itself may still hold
		// null; getName and getIcon have no such guard.
		return (this.bloodbar == null) ? "" : this.bloodbar;
	}
	public void setBloodbar(String bloodbar) {
		this.bloodbar = bloodbar;
	}
}
