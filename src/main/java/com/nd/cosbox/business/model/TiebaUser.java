/*
 * Holds a user's forum profile as a server reply: session and ids, names, avatar, region, credits,
 * level, medals, game roles and admin rights. Most fields have get and set pairs, and several have
 * only a setter. getnewAvatar is a static helper that adds a time query to an avatar url so a
 * cached image is not reused, and AdminOperate holds the permission flags as strings.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;
import java.util.List;

/*
  贴吧用户信息（登录返回及用户资料）
 */
public class TiebaUser extends ServerStatus {
    private String sid;
    private String uid;
    /**
     * userName and username are separate fields with separate accessors; setting one leaves the
     * other as it was.
     */
    private String userName;
    private String username;
    private String nickname;
    private String openid;
    /**
     * photoUrl and photourl are also two separate fields; which one a reply fills depends on the
     * reply, not on this class.
     */
    private String photoUrl;
    private String photourl;
    private String sightml;
    private String birthday;
    private int gender;
    private int areaid;
    private String areaname;
    private String cityId;
    private int showMap;
    /**
     * credits and flowers are strings, while the credit and experience counters below are ints.
     */
    private String credits;
    private String flowers;
    private int nametimes;
    private int ismaingroup;
    /**
     * The name is kept as spelled, and its accessors are getIsfisrtLogin and setIsfisrtLogin.
     */
    private int isfisrtLogin;
    private int currentTotalCredit;
    private int reduceExperience;
    private int currentExperience;
    private int nextExp;
    /**
     * rank is an int level and rankName its display text; they are stored and set independently.
     */
    private int rank;
    private String rankName;
    private String groupid;
    private String groupName;
    private List<Integer> medal;
    /**
     * roleinfo and nowRoleArea can be set but have no getter here.
     */
    private ArrayList<RoleArea> roleinfo;
    private RoleArea nowRoleArea;
    private AdminOperate adminOperate;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public String getSightml() {
        return sightml;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAreaid() {
        return areaid;
    }

    public void setAreaid(int areaid) {
        this.areaid = areaid;
    }

    public String getAreaname() {
        return areaname;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public int getShowMap() {
        return showMap;
    }

    public void setShowMap(int showMap) {
        this.showMap = showMap;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public String getFlowers() {
        return flowers;
    }

    public int getNametimes() {
        return nametimes;
    }

    public void setNametimes(int nametimes) {
        this.nametimes = nametimes;
    }

    public int getIsmaingroup() {
        return ismaingroup;
    }

    public void setIsmaingroup(int ismaingroup) {
        this.ismaingroup = ismaingroup;
    }

    public int getIsfisrtLogin() {
        return isfisrtLogin;
    }

    public void setIsfisrtLogin(int isfisrtLogin) {
        this.isfisrtLogin = isfisrtLogin;
    }

    public void setCurrentTotalCredit(int currentTotalCredit) {
        this.currentTotalCredit = currentTotalCredit;
    }

    public void setReduceExperience(int reduceExperience) {
        this.reduceExperience = reduceExperience;
    }

    public int getCurrentExperience() {
        return currentExperience;
    }

    public void setCurrentExperience(int currentExperience) {
        this.currentExperience = currentExperience;
    }

    public int getNextExp() {
        return nextExp;
    }

    public void setNextExp(int nextExp) {
        this.nextExp = nextExp;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<Integer> getMedal() {
        return medal;
    }

    public void setMedal(List<Integer> medal) {
        this.medal = medal;
    }

    public void setRoleinfo(ArrayList<RoleArea> roleinfo) {
        this.roleinfo = roleinfo;
    }

    public void setNowRoleArea(RoleArea nowRoleArea) {
        this.nowRoleArea = nowRoleArea;
    }

    public AdminOperate getAdminOperate() {
        return adminOperate;
    }

    public void setAdminOperate(AdminOperate adminOperate) {
        this.adminOperate = adminOperate;
    }

    /**
     * 自己的头像地址加上时间戳，换头像后不再显示缓存中的旧图
     */
    public static String getnewAvatar(String url) {
        // Null and the empty string are returned unchanged, with no time added.
        if (url == null || url.equals("")) {
            return url;
        }
        // Picks the separator by whether a query is already there: "a.jpg" becomes
        // "a.jpg?t=<millis>", and "a.jpg?s=1" becomes "a.jpg?s=1&t=<millis>". The value changes
        // every millisecond, so each call gives a new url.
        return url + (url.contains("?") ? "&" : "?") + "t=" + System.currentTimeMillis();
    }

    /*
      管理权限，大于0表示有此权限
     */
    public static class AdminOperate {
        /**
         * Each permission is a string, so a greater-than-zero check needs it parsed to a number
         * first; these public fields have no accessors.
         */
        public String alloweditpost;
        public String allowbanpost;
        public String allowbumpthread;
        public String allowdelpost;
        public String allowdigestthread;
        public String allowstickthread;
        public String allowclosethread;
    }
}
