/*
 * Describes a gift that can be sent, with its price in one of two currencies and its charm value.
 * price_type decides whether diamond_num or hunbi_price is the price that applies. flowers counts
 * the free flowers left today and is the only field with a setter, so it can be updated in place.
 */
package com.nd.cosbox.business.model;

/*
  礼物：price_type决定用钻石还是魂币购买，flowers为今日剩余的免费鲜花数
 */
public class Gift {
    private int id;
    private String name;
    private String icon;
    private int price_type;
    private int diamond_num;
    private int hunbi_price;
    private int charm;
    private int flowers;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getPrice_type() {
        return price_type;
    }

    public int getDiamond_num() {
        return diamond_num;
    }

    public int getHunbi_price() {
        return hunbi_price;
    }

    public int getCharm() {
        return charm;
    }

    public int getFlowers() {
        return flowers;
    }

    public void setFlowers(int flowers) {
        this.flowers = flowers;
    }
}
