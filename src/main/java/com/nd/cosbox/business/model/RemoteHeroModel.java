/*
 * Holds one hero's match totals for a role as plain fields, each with a getter and setter that
 * store the value unchanged and check no range. RoleId is the only long field; every other field,
 * including GameMode declared after its accessors, is an int that starts at 0.
 */
package com.nd.cosbox.business.model;

public class RemoteHeroModel {
    private int Id;
    /**
     * Kept as long, unlike Id, so a role id above Integer.MAX_VALUE still fits.
     */
    private long RoleId;
    private int HeroType;
    private int Amount;        //机选次数
    private int Wins;        //胜利场数
    private int KHA;           //击杀英雄数
    private int SAA;          //助攻数
    private int OutputDamage;    //总输出伤害
    private int GameGold;        //金币消耗
    private int DestroyBuild;	//总推塔完成度

    public int getId() {
        return Id;
    }

    /**
     * Parameters differ from the fields only in case, so the bare name on the left is the field;
     * setKHA and setSAA need this. because their parameters match the field names exactly.
     */
    public void setId(int id) {
        Id = id;
    }

    public long getRoleId() {
        return RoleId;
    }

    public void setRoleId(long roleId) {
        RoleId = roleId;
    }

    public int getHeroType() {
        return HeroType;
    }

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

    public int getOutputDamage() {
        return OutputDamage;
    }

    public void setOutputDamage(int outputDamage) {
        OutputDamage = outputDamage;
    }

    public int getGameGold() {
        return GameGold;
    }

    public void setGameGold(int gameGold) {
        GameGold = gameGold;
    }

    public int getDestroyBuild() {
        return DestroyBuild;
    }

    public void setDestroyBuild(int destroyBuild) {
        DestroyBuild = destroyBuild;
    }

    public int getGameMode() {

        return GameMode;
    }

    public void setGameMode(int gameMode) {

        GameMode = gameMode;
    }

    private int  GameMode;        //游戏模式;
}
