/*
 * Holds one unprofessional game record as a plain data model built on GraphQlModel, where nearly
 * every field has a getter and setter that store and return the value unchanged. The exceptions
 * are the four time fields. Their setters keep the String they are given, and each getter converts
 * it to long through the inherited getLong helper on every call, so setter and getter types
 * differ. Nested lists link the game to its matches, rewards, guests, attending teams and per-day
 * play times, and the setters keep the very list references passed in. No method checks one field
 * against another, so the state code and the counts are only as consistent as the caller makes
 * them.
 */
package com.nd.cosbox.business.graph.model;

import java.io.Serializable;
import java.util.ArrayList;

public class UnproGame extends GraphQlModel {

    /**
     * Codes for the state field; setState accepts any int and nothing here checks it against these
     * five values, so a value outside 0 to 4 is stored as is.
     */
    public final static int STATE_BEFORE = 0;
    public final static int STATE_BAOMING = 1;
    public final static int STATE_START = 2;
    public final static int STATE_END = 3;
    public final static int STATE_BAOMING_END = 4;

    private String title;
    private String newsId;
    private String startTime;
    private String banner;
    private String endTime;
    private String description;
    private int state;
    /**
     * Fields without private from here on are package-private, so other classes in
     * com.nd.cosbox.business.graph.model can read and write them directly, bypassing the
     * accessors.
     */
    String moneyAward;
    Icon icon;
    ArrayList<Match> unprofessionalMatch;

    /**
     * Sign-up window bounds, kept as raw Strings and converted only when read through
     * getSignUpStartTime and getSignUpEndTime.
     */
    private String signUpStartTime;
    private String signUpEndTime;

    ArrayList<Reward> reward;

    /**
     * The counts mix widths: attendPeopleNumber and totalComment are long, the team counts are
     * int, and their getters and setters keep those types.
     */
    private long attendPeopleNumber;
    private int attendTeamNumber;
    private long totalComment;
    private int attendType;
    private int teamsNumber;
    private int gameType;
    int score;
    /**
     * Exposed as the bean property top through isTop and setTop, not as a property named isTop.
     */
    private boolean isTop;

    String fatherGame;
    String rootGame;
    int type;
    int nationOrNotType;
    ArrayList<Guest> guest;
    String ruleURL;
    String hoster;
    String advertisingImage;
    String againstPlanURL;
    PlaceModel placeBelong;
    String telephone;
    /**
     * One entry per play day, pairing a play-time string with that day's team count.
     */
    ArrayList<DayNum> playTimeArray;
    CityModel city;
    Icon bgImage;
    Icon logo;
    Team winnerTeam;
    ArrayList<AttendingUnproGame> teamAttending;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getAgainstPlanURL() {
        return againstPlanURL;
    }

    public void setAgainstPlanURL(String againstPlanURL) {
        this.againstPlanURL = againstPlanURL;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    /**
     * Converts the stored String on every call rather than caching it, so repeated reads repeat
     * the conversion; for a null or malformed string the result is whatever getLong returns.
     */
    public long getSignUpEndTime() {
        return getLong(signUpEndTime);
    }

    public void setSignUpEndTime(String signUpEndTime) {
        this.signUpEndTime = signUpEndTime;
    }

    public long getSignUpStartTime() {
        return getLong(signUpStartTime);
    }

    public void setSignUpStartTime(String signUpStartTime) {
        this.signUpStartTime = signUpStartTime;
    }

    public Icon getBgImage() {
        return bgImage;
    }

    public void setBgImage(Icon bgImage) {
        this.bgImage = bgImage;
    }

    public Icon getLogo() {
        return logo;
    }

    public void setLogo(Icon logo) {
        this.logo = logo;
    }

    public long getTotalComment() {
        return totalComment;
    }

    public int getTeamsNumber() {
        return teamsNumber;
    }

    public void setTeamsNumber(int teamsNumber) {
        this.teamsNumber = teamsNumber;
    }

    public void setTotalComment(long totalComment) {
        this.totalComment = totalComment;
    }

    /**
     * Static nested value type, so an instance needs no enclosing UnproGame; it declares
     * Serializable itself.
     */
    public static class DayNum implements Serializable {
        String playTime;
        int todayTeamsNumber;

        public int getTodayTeamsNumber() {
            return todayTeamsNumber;
        }

        public void setTodayTeamsNumber(int todayTeamsNumber) {
            this.todayTeamsNumber = todayTeamsNumber;
        }

        public String getPlayTime() {
            return playTime;
        }

        public void setPlayTime(String playTime) {
            this.playTime = playTime;
        }
    }

    public ArrayList<DayNum> getPlayTimeArray() {
        return playTimeArray;
    }

    public void setPlayTimeArray(ArrayList<DayNum> playTimeArray) {
        this.playTimeArray = playTimeArray;
    }

    public int getAttendTeamNumber() {
        return attendTeamNumber;
    }

    public void setAttendTeamNumber(int attendTeamNumber) {
        this.attendTeamNumber = attendTeamNumber;
    }

    public long getAttendPeopleNumber() {
        return attendPeopleNumber;
    }

    public void setAttendPeopleNumber(long attendPeopleNumber) {
        this.attendPeopleNumber = attendPeopleNumber;
    }

    public String getRootGame() {
        return rootGame;
    }

    public void setRootGame(String rootGame) {
        this.rootGame = rootGame;
    }

    public String getFatherGame() {
        return fatherGame;
    }

    public void setFatherGame(String fatherGame) {
        this.fatherGame = fatherGame;
    }

    public int getNationOrNotType() {
        return nationOrNotType;
    }

    public void setNationOrNotType(int nationOrNotType) {
        this.nationOrNotType = nationOrNotType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMoneyAward() {
        return moneyAward;
    }

    public void setMoneyAward(String moneyAward) {
        this.moneyAward = moneyAward;
    }

    public String getRuleURL() {
        return ruleURL;
    }

    public void setRuleURL(String ruleURL) {
        this.ruleURL = ruleURL;
    }

    public String getHoster() {
        return hoster;
    }

    public void setHoster(String hoster) {
        this.hoster = hoster;
    }

    public String getAdvertisingImage() {
        return advertisingImage;
    }

    public void setAdvertisingImage(String advertisingImage) {
        this.advertisingImage = advertisingImage;
    }

    public PlaceModel getPlaceBelong() {
        return placeBelong;
    }

    public void setPlaceBelong(PlaceModel placeBelong) {
        this.placeBelong = placeBelong;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public CityModel getCity() {
        return city;
    }

    public void setCity(CityModel city) {
        this.city = city;
    }

    public ArrayList<AttendingUnproGame> getTeamAttending() {
        return teamAttending;
    }

    public void setTeamAttending(ArrayList<AttendingUnproGame> teamAttending) {
        this.teamAttending = teamAttending;
    }

    public ArrayList<Guest> getGuest() {
        return guest;
    }

    public void setGuest(ArrayList<Guest> guest) {
        this.guest = guest;
    }

    public ArrayList<Reward> getReward() {
        return reward;
    }

    public void setReward(ArrayList<Reward> reward) {
        this.reward = reward;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * startTime and endTime follow the same String-in, long-out pattern as the sign-up times;
     * getState never compares them with the clock, so state and these times agree only if whoever
     * sets them keeps them in step.
     */
    public long getStartTime() {
        return getLong(startTime);
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return getLong(endTime);
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returns the list itself, not a copy, so changes the caller makes to it show up in this game.
     */
    public ArrayList<Match> getUnprofessionalMatch() {
        return unprofessionalMatch;
    }

    public void setUnprofessionalMatch(ArrayList<Match> unprofessionalMatch) {
        this.unprofessionalMatch = unprofessionalMatch;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public int getAttendType() {
        return attendType;
    }

    public void setAttendType(int attendType) {
        this.attendType = attendType;
    }

    public Team getWinnerTeam() {
        return winnerTeam;
    }

    public void setWinnerTeam(Team winnerTeam) {
        this.winnerTeam = winnerTeam;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }
}
