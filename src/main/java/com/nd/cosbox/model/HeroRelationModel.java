/*
 * Bean holding a hero's code and four relation entries as strings, with key constants and
 * accessors; the strings are stored and returned as given.
 */
package com.nd.cosbox.model;

/**
 * 英雄关系
 *
 */
public class HeroRelationModel {
	public static final String CODE = "code" ;
    /**
     * Key values are underscore-separated forms of the field names, e.g. WOSHIDASHASHEN holds
     * "wo_shi_da_sha_shen" for the field woshidashashen.
     */
    public static final String WOSHIDASHASHEN = "wo_shi_da_sha_shen" ;
    public static final  String ZUIQIANGDUISHOU ="zui_qiang_dui_shou" ;
    public static final String PEIHEYIQIFEI = "pei_he_yi_qi_fei" ;
    public static final String TONGLEIYINGXIONG = "tong_lei_ying_xiong" ;
	/**
	 * code is public and nullable, while the four relation strings are private and reachable only
	 * through accessors.
	 */
	public Integer code;
	private String woshidashashen;
	private String zuiqiangduishou;
	private String peiheyiqifei;
	private String tongleiyingxiong;
	public String getWoshidashashen() {
		return woshidashashen;
	}
	public void setWoshidashashen(String woshidashashen) {
		this.woshidashashen = woshidashashen;
	}
	public String getZuiqiangduishou() {
		return zuiqiangduishou;
	}
	public void setZuiqiangduishou(String zuiqiangduishou) {
		this.zuiqiangduishou = zuiqiangduishou;
	}
	public String getPeiheyiqifei() {
		return peiheyiqifei;
	}
	public void setPeiheyiqifei(String peiheyiqifei) {
		this.peiheyiqifei = peiheyiqifei;
	}
	public String getTongleiyingxiong() {
		return tongleiyingxiong;
	}
	public void setTongleiyingxiong(String tongleiyingxiong) {
		this.tongleiyingxiong = tongleiyingxiong;
	}
	public Integer getCode() {
		return code;
	}
	public void setCode(Integer code) {
		this.code = code;
	}
	
	
}
