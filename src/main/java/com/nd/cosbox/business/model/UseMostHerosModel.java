/*
 * Holds a hero type and four int totals for that hero, each with a getter and setter that store
 * the value unchanged and check no range. All five fields start at 0.
 */
package com.nd.cosbox.business.model;

public class UseMostHerosModel {
    private int HeroType;
    private int Amount;        //机选次数
    private int Wins;        //胜利场数
    private int KHA;           //击杀英雄数
    private int SAA;          //助攻数

    public int getHeroType() {
        return HeroType;
    }

    /**
     * Parameters differ from the fields only in case, so the bare name is the field; setKHA and
     * setSAA use this. because their names match exactly.
     */
    public void setHeroType(int heroType) {
        HeroType = heroType;
    }

    public int getAmount() {
        return Amount;
    }

    public void setAmount(int amount) {
        Amount = amount;
    }

    public int getWins() {
        return Wins;
    }

    public void setWins(int wins) {
        Wins = wins;
    }

    public int getKHA() {
        return KHA;
    }

    public void setKHA(int KHA) {
        this.KHA = KHA;
    }

    public int getSAA() {
        return SAA;
    }

    public void setSAA(int SAA) {
        this.SAA = SAA;
    }
}
