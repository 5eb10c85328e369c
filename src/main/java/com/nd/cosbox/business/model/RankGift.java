package com.nd.cosbox.business.model;

/**
 * The fields are package-private and have no accessors. They default to null or 0.
 */
public class RankGift {
    /*
    gift_name	礼物名称	string
    send_time	送礼时间	int
    icon	图标	string
    charm	魅力值	int
    gift_num	礼物数量	int
     */
    String gift_name;
    int send_time;
    String icon;
    int charm;
    int gift_num;
}
