/*
 * Describes one player's game role and links it to the owning user. Numeric values arrive as
 * strings and are converted by the inherited getLong and getInt helpers when read.
 */
package com.nd.cosbox.business.graph.model;

/**
 * 游戏中的角色：所在区 section、角色 roleId、游戏名、积分和模式，以及对应的用户
 */
public class UserOfGame extends GraphQlModel {
    String gameName;
    String roleId;
    /**
     * Kept as a String; getUid converts it on read and setUid formats a long back into text.
     */
    String uid;
    String section;
    String score;
    String gameMode;
    User user;

    public String getGameName() {
        return gameName;
    }

    public String getRoleId() {
        return roleId;
    }

    public long getUid() {
        return getLong(uid);
    }

    /**
     * Stores the number as decimal text, so 42 becomes "42" and getUid reads it back through
     * getLong.
     */
    public void setUid(long uid) {
        this.uid = String.valueOf(uid);
    }

    /**
     * section and score are converted from their stored strings on every call rather than cached.
     */
    public int getSection() {
        return getInt(section);
    }

    public int getScore() {
        return getInt(score);
    }

    public String getGameMode() {
        return gameMode;
    }

    public void setGameMode(String gameMode) {
        this.gameMode = gameMode;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
