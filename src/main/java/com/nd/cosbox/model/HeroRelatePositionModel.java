/*
 * Pairs a hero code with a recommended position code; the two constants are the keys for these
 * private int fields, which are read and written only through the accessors.
 */
package com.nd.cosbox.model;

/**
 * 推荐位置
 *
 */
public class HeroRelatePositionModel {
	public static final String HEROCODE = "hero_code" ;
	public static final String POSITIONCODE = "position_code" ;
	private int hero_code;
	private int position_code;
	
	public int getHero_code() {
		return hero_code;
	}
	public void setHero_code(int hero_code) {
		this.hero_code = hero_code;
	}
	public int getPosition_code() {
		return position_code;
	}
	public void setPosition_code(int position_code) {
		this.position_code = position_code;
	}
	
	
	
}
