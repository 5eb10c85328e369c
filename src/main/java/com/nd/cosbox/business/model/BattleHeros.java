/*
 * Names one hero used in a battle by its numeric type id and its level.
 */
package com.nd.cosbox.business.model;

/*
  对战中使用的英雄，type为英雄id，lev为英雄等级
 */
public class BattleHeros {
    private int type;
    private int lev;

    public int getType() {
        return type;
    }

    public int getLev() {
        return lev;
    }
}
