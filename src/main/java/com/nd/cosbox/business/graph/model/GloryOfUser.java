/*
 * A personal honour earned in an amateur game, holding the rank, prize, user and game; dateTime is
 * text read through getLong, so a missing date reads as 0.
 */
package com.nd.cosbox.business.graph.model;

/**
 * 个人荣誉
 */
public class GloryOfUser extends GraphQlModel {
    String rank;
    String good;
    String dateTime;
    User user;
    UnproGame unprofessionalGame;

    public String getRank() {
        return rank;
    }

    public String getGood() {
        return good;
    }

    public long getDateTime() {
        return getLong(dateTime);
    }

    public User getUser() {
        return user;
    }

    public UnproGame getUnprofessionalGame() {
        return unprofessionalGame;
    }
}
