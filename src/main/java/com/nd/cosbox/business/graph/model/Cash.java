/*
 * One soul-coin ledger entry. The same class also serves as the query root, with the entries held
 * in cashs and returned by getList. type is stored as text and compared against the TYPE_
 * constants through getType, which yields 0 for a missing value; no constant uses 0. The linked
 * Duel or Bet carries the guess behind the entry.
 */
package com.nd.cosbox.business.graph.model;

import java.util.ArrayList;

/**
 * 魂币账单（cashs 查询的一条记录，列表在 cashs 中）
 */
public class Cash extends GraphQlModel {
    /**
     * 账单类型：竞猜下注/结算、擂台竞猜、红包
     */
    public static final int TYPE_OF_BET_1 = 1;
    public static final int TYPE_OF_BET_3 = 3;
    public static final int TYPE_OF_DUELBET_1 = 11;
    public static final int TYPE_OF_DUELBET_2 = 12;
    public static final int TYPE_OF_DUELBET_3 = 13;
    public static final int TYPE_OF_DUELBET_4 = 14;
    public static final int TYPE_RED_TAKE = 21;
    public static final int TYPE_RED_RECIVE = 22;

    ArrayList<Cash> cashs;
    /**
     * soulGoldDiff is passed through unparsed, so any sign or number format the server sends
     * reaches the caller as is.
     */
    String soulGoldDiff;
    String type;
    String time;
    String desc;
    String md5;
    Duel duel;
    Bet bet;

    public String getSoulGoldDiff() {
        return soulGoldDiff;
    }

    public int getType() {
        return getInt(type);
    }

    public String getTime() {
        return time;
    }

    public String getDesc() {
        return desc;
    }

    public String getMd5() {
        return md5;
    }

    public Duel getDuel() {
        return duel;
    }

    public Bet getBet() {
        return bet;
    }

    @Override
    public ArrayList getList() {
        return cashs;
    }
}
