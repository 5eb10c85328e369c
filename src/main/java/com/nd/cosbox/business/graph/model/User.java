/*
 * Holds one user's profile, account, betting and duel statistics, location, team membership and
 * per-feature notification switches as a plain data model built on GraphQlModel. Many numeric
 * values, such as uid, bet counts, timestamps and coordinates, are stored as strings. Typed
 * getters parse them with the inherited getLong, getInt and getDouble helpers, and overloaded
 * setters accept either the raw string or a number turned into text with String.valueOf. A few
 * getters derive values instead of returning fields: admin status, duel losses and a percentage
 * win rate. Token access ties into the static CosApp.createTokentime, which every User instance
 * shares.
 */
package com.nd.cosbox.business.graph.model;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.business.model.MedalList;
import com.nd.cosbox.utils.CalUtils;
import com.nd.cosbox.utils.CyptoUtils;
import com.nd.cosbox.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class User extends GraphQlModel {
    /**
     * Three distinct member-type codes, 0 to 2; groupMemberType below is a plain int, and its
     * setter stores any value without checking it against these.
     */
    public static final int GROUP_TYPE_OF_NORMAL = 0;
    public static final int GROUP_TYPE_OF_ADD = 1;
    public static final int GROUP_TYPE_OF_DELETE = 2;

    /**
     * Public and held as text; getUid parses it to a long, getUidString returns it unchanged, and
     * getToken derives the token from it when it is not null or empty.
     */
    public String uid;
    /**
     * Fields initialised to "" here (name, token, email, avatar and others) read back as empty
     * strings until set, while fields with no initialiser, such as sid, telephone or birthday,
     * start as null.
     */
    String name = "";
    String sid;
    String token = "";
    String email = "";
    String qqopenid = "";
    String avatar = "";
    String realName = "";
    String homePage = "";
    /**
     * Kept as text; isAdmin compares it to "true" ignoring case, so "TRUE" counts as admin and
     * null or any other text does not.
     */
    String isAdmin;
    String adeptHero = ""; //擅玩英雄
    String adeptPosition = ""; //擅玩位置
    String signature = "";
    /**
     * Parsed on every read by getRateOfReturn, which turns null or unparsable text into 0.
     */
    String rateOfReturn;
    String account;
    String sex = "";
    String AIDCard;
    String BIDCard;
    String stuCard;
    String qq = "";
    String birthday;
    String duelTime; //对战总次数
    String duelWinTime; //对战胜利次数
    String latestLoginTime;
    String telephone;
    String IDNumber;
    /**
     * Counters and amounts from here to spending are strings whose getters parse them each time,
     * so setBetTimes(12L) stores "12" and getBetTimes reads it back through getLong.
     */
    String betTimes;
    String bingoTimes;
    String earning;
    String winRate;
    String avgKill;
    String spending;
    int soulGold;
    String latitude;
    String longitude;
    String odds;
    private int groupMemberType;
    private List<GroupModel> chatGroups;
    private MedalList.MedalEntity medal;
    String[] location;
    ArrayList<Team> teams;
    Team team;
    ArrayList<Team> tmpTeams;//临时队伍列表
    int availableTransferMax;//可转账金额
    University university;
    CityModel city;
    boolean mIsPick;
    boolean showMap;//是否显示地图
    List<AttendingUnproGame> attendingUnprofessionalGame;//报名中非正式赛事
    int section;
    private String openid; //微信openid
    private boolean password ; //是否设置密码
    private boolean hasRecieveBonus; //是否领取过地主红包

    int honorCount;//荣誉收藏数量
    /**推特*/
    int postTweet; //点击发帖是推特
    int giftTweet; //点击打赏是推特
    int duelTweet; // 点击约战成功是推特
    int danChangeTweet; // 点击单排变化是推特
    int buySkinTweet; //点击购买、出租皮肤是推特
    int buyHeroTweet; //点击购买、出租英雄是推特
    int systemTweetSwitch; //系统推送总开关
    int betTweet;//竞猜/赛事结算推特
    //头像框
    int avatarBox;//用户头像框 默认0
    int MVPTweet;//MVP推送 默认0
    List<Integer> avatarBoxList;//用户头像框列表
    int avatarPendant;//头像悬挂物

    public int getTeamTweet() {
        return teamTweet;
    }

    public void setTeamTweet(int teamTweet) {
        this.teamTweet = teamTweet;
    }

    int teamTweet;//队伍推特

    public int getMVPTweet() {
        return MVPTweet;
    }

    public void setMVPTweet(int MVPTweet) {
        this.MVPTweet = MVPTweet;
    }


    public int getSystemTweetSwitch() {
        return systemTweetSwitch;
    }

    public void setSystemTweetSwitch(int systemTweetSwitch) {
        this.systemTweetSwitch = systemTweetSwitch;
    }

    public int getBuyHeroTweet() {
        return buyHeroTweet;
    }

    public void setBuyHeroTweet(int buyHeroTweet) {
        this.buyHeroTweet = buyHeroTweet;
    }

    public int getBuySkinTweet() {
        return buySkinTweet;
    }

    public void setBuySkinTweet(int buySkinTweet) {
        this.buySkinTweet = buySkinTweet;
    }

    public int getDanChangeTweet() {
        return danChangeTweet;
    }

    public void setDanChangeTweet(int danChangeTweet) {
        this.danChangeTweet = danChangeTweet;
    }

    public int getDuelTweet() {
        return duelTweet;
    }

    public void setDuelTweet(int duelTweet) {
        this.duelTweet = duelTweet;
    }

    public int getGiftTweet() {
        return giftTweet;
    }

    public void setGiftTweet(int giftTweet) {
        this.giftTweet = giftTweet;
    }

    public int getPostTweet() {
        return postTweet;
    }

    public void setPostTweet(int postTweet) {
        this.postTweet = postTweet;
    }

    public int getBetTweet() {
        return betTweet;
    }

    public void setBetTweet(int betTweet) {
        this.betTweet = betTweet;
    }

    public int getAvatarBox() {
        return avatarBox;
    }

    public void setAvatarBox(int avatarBox) {
        this.avatarBox = avatarBox;
    }

    public List<Integer> getAvatarBoxList() {
        return avatarBoxList;
    }

    public void setAvatarBoxList(List<Integer> avatarBoxList) {
        this.avatarBoxList = avatarBoxList;
    }

    public int getAvatarPendant() {
        return avatarPendant;
    }

    public void setAvatarPendant(int avatarPendant) {
        this.avatarPendant = avatarPendant;
    }

    public int getHonorCount() {
        return honorCount;
    }

    public void setHonorCount(int honorCount) {
        this.honorCount = honorCount;
    }

    public boolean isShowMap() {
        return showMap;
    }

    public void setShowMap(boolean showMap) {
        this.showMap = showMap;
    }

    public int getGroupMemberType() {
        return groupMemberType;
    }

    public void setGroupMemberType(int groupMemberType) {
        this.groupMemberType = groupMemberType;
    }

    public List<GroupModel> getChatGroups() {
        return chatGroups;
    }

    public void setChatGroups(List<GroupModel> chatGroups) {
        this.chatGroups = chatGroups;
    }

    public MedalList.MedalEntity getMedal() {
        return medal;
    }

    public void setMedal(MedalList.MedalEntity medal) {
        this.medal = medal;
    }

    public List<AttendingUnproGame> getAttendingUnprofessionalGame() {
        return attendingUnprofessionalGame;
    }

    public void setAttendingUnprofessionalGame(List<AttendingUnproGame> attendingUnprofessionalGame) {
        this.attendingUnprofessionalGame = attendingUnprofessionalGame;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public int getSoulGold() {
        return soulGold;
    }

    public String getDuelTime() {
        return duelTime;
    }

    public void setDuelTime(String duelTime) {
        this.duelTime = duelTime;
    }

    public String getDuelWinTime() {
        return duelWinTime;
    }

    public void setDuelWinTime(String duelWinTime) {
        this.duelWinTime = duelWinTime;
    }

    public void setSoulGold(int soulGold) {
        this.soulGold = soulGold;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /**
     * Parses the stored text on each call; setLongitude(113.5) stores "113.5", which this reads
     * back through the inherited getDouble.
     */
    public double getLongitude() {
        return getDouble(this.longitude);
    }

    public ArrayList<Team> getTeams() {
        return teams;
    }

    public Team getTeam() {
        return team;
    }

    public void setTeam(Team team) {
        this.team = team;
    }

    public void setTeams(ArrayList<Team> teams) {
        this.teams = teams;
    }

    int userType;

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }


    /**
     * The double overload stores String.valueOf(longitude), so the field holds text whichever
     * setter is used.
     */
    public void setLongitude(double longitude) {
        this.longitude = String.valueOf(longitude);
    }

    public double getLatitude() {
        return getDouble(this.latitude);
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = String.valueOf(latitude);
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * Only a String setter exists for spending, so callers holding a number must convert it
     * themselves; the getter parses it as a long.
     */
    public long getSpending() {
        return getLong(this.spending);
    }

    public void setSpending(String spending) {
        this.spending = spending;
    }

    public long getBingoTimes() {
        return getLong(this.bingoTimes);
    }

    public void setBingoTimes(String bingoTimes) {
        this.bingoTimes = bingoTimes;
    }

    public void setBingoTimes(long bingoTimes) {
        this.bingoTimes = String.valueOf(bingoTimes);
    }


    public long getBetTimes() {
        return getLong(this.betTimes);
    }

    public void setBetTimes(String betTimes) {
        this.betTimes = betTimes;
    }

    public void setBetTimes(long betTimes) {
        this.betTimes = String.valueOf(betTimes);
    }


    public String getBIDCard() {
        return BIDCard;
    }

    public void setBIDCard(String BIDCard) {
        this.BIDCard = BIDCard;
    }

    public String getAIDCard() {
        return AIDCard;
    }

    public void setAIDCard(String AIDCard) {
        this.AIDCard = AIDCard;
    }

    public String getStuCard() {
        return stuCard;
    }

    public void setStuCard(String stuCard) {
        this.stuCard = stuCard;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAdeptHero() {
        return adeptHero;
    }

    public void setAdeptHero(String adeptHero) {
        this.adeptHero = adeptHero;
    }

    public String getAdeptPosition() {
        return adeptPosition;
    }

    public void setAdeptPosition(String adeptPosition) {
        this.adeptPosition = adeptPosition;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public University getUniversity() {
        return university;
    }

    public void setUniversity(University university) {
        this.university = university;
    }

    public CityModel getCity() {
        return city;
    }

    public void setCity(CityModel city) {
        this.city = city;
    }

    /**
     * Stored as text and parsed to a long on each read; the long overload of setBirthday writes it
     * back with String.valueOf.
     */
    public long getBirthday() {
        return getLong(this.birthday);
    }

    public long getLatestLoginTime() {
        return getLong(this.latestLoginTime);
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = String.valueOf(birthday);
    }

    public void setLatestLoginTime(String latestLoginTime) {
        this.latestLoginTime = latestLoginTime;
    }

    public void setLatestLoginTime(long latestLoginTime) {
        this.latestLoginTime = String.valueOf(latestLoginTime);
    }

    public String getSex() {
        return sex;
    }

    /**
     * Returns 0 without parsing when StringUtils.isEmpty reports sex empty, otherwise hands the
     * text to the inherited getInt; for example "1" goes to getInt and "" gives 0.
     */
    public int getIntSex() {
        return !StringUtils.isEmpty(sex) ? getInt(sex) : 0;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    /**
     * Only a true argument changes the field, to "true"; passing false leaves whatever value
     * isAdmin already held, so a user marked admin stays admin after setIsAdmin(false).
     */
    public void setIsAdmin(boolean isAdmin) {
        if (isAdmin) {
            this.isAdmin = "true";
        }
    }

    /**
     * Parses rateOfReturn afresh each call; the catch swallows every exception, so null (which
     * makes Double.parseDouble throw) or text like "abc" yields 0 rather than an error.
     */
    public double getRateOfReturn() {
        double result = 0;
        try {
            result = Double.parseDouble(rateOfReturn);
        } catch (Exception e) {

        }
        return result;
    }

    public void setRateOfReturn(String rateOfReturn) {
        this.rateOfReturn = rateOfReturn;
    }

    public void setRateOfReturn(double rateOfReturn) {
        this.rateOfReturn = String.valueOf(rateOfReturn);
    }

    /**
     * Every call rebuilds the token and goes through setToken, so reading the token also
     * overwrites the field and resets the shared CosApp.createTokentime to now; a value stored
     * earlier with setToken is always replaced.
     */
    public String getToken() {
        //有uid时由uid生成token，否则从CosApp获取
        if (!StringUtils.isNullEmpty(uid)) {
            setToken(CyptoUtils.encodeKey(uid));
        } else {
            setToken(CosApp.getTokenFromUid());
        }
        return token;
    }


    /**
     * True once more than 2 * 60 * 60 * 1000 = 7,200,000 ms, two hours, have passed since
     * CosApp.createTokentime; that timestamp is static and is reset by setToken on any User,
     * including on each call to getToken.
     */
    boolean isTokenOVerTime() {
        return System.currentTimeMillis() - CosApp.createTokentime > 2 * 60 * 60L * 1000;
    }


    /**
     * Stamps the shared creation time as a side effect, so order matters: the age check in
     * isTokenOVerTime measures from the latest token write by any instance.
     */
    public void setToken(String token) {
        this.token = token;
        CosApp.createTokentime = System.currentTimeMillis();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }


    /**
     * Parses the uid text through the inherited getLong; getUidString gives the raw text, for
     * example to test it for null or empty as getToken does.
     */
    public long getUid() {
        return getLong(this.uid);
    }

    public String getUidString() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUid(long uid) {
        this.uid = String.valueOf(uid);
    }

    public String getQqopenid() {
        return qqopenid;
    }

    public void setQqopenid(String qqopenid) {
        this.qqopenid = qqopenid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Unlike spending, which reads as a long, earning is parsed as an int through the inherited
     * getInt.
     */
    public int getEarning() {
        return getInt(this.earning);
    }

    public void setEarning(String earning) {
        this.earning = earning;
    }

    public long getAccount() {
        return getLong(this.account);
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccount(long account) {
        this.account = String.valueOf(account);
    }

    public int getAvailableTransferMax() {
        return availableTransferMax;
    }

    public void setAvailableTransferMax(int availableTransferMax) {
        this.availableTransferMax = availableTransferMax;
    }

    public String getHomePage() {
        return homePage;
    }

    public void setHomePage(String homePage) {
        this.homePage = homePage;
    }


    /**
     * Uses the literal as receiver, so a null isAdmin gives false instead of throwing.
     */
    public boolean isAdmin() {
        return "true".equalsIgnoreCase(isAdmin);
    }


    public int getAvgKill() {
        return getInt(this.avgKill);
    }

    public void setAvgKill(String avgKill) {
        this.avgKill = avgKill;
    }

    public void setAvgKill(int avgKill) {
        this.avgKill = String.valueOf(avgKill);
    }

    /**
     * Reads the stored winRate text as an int; it is separate from getPercentWinRate, which
     * computes a rate from the duel counts and does not touch this field.
     */
    public int getWinRate() {
        return getInt(this.winRate);
    }

    public void setWinRate(String winRate) {
        this.winRate = winRate;
    }

    public void setWinRate(int winRate) {
        this.winRate = String.valueOf(winRate);
    }

    public double getOdds() {
        return getDouble(this.odds);
    }

    public void setOdds(String odds) {
        this.odds = odds;
    }

    public void setOdds(double odds) {
        this.odds = String.valueOf(odds);
    }

    public String[] getLocation() {
        return location;
    }

    public void setLocation(String[] location) {
        this.location = location;
    }

    public String getIDNumber() {
        return IDNumber;
    }

    public void setIDNumber(String IDNumber) {
        this.IDNumber = IDNumber;
    }

    public boolean ismIsPick() {
        return mIsPick;
    }

    public void setmIsPick(boolean mIsPick) {
        this.mIsPick = mIsPick;
    }


    /**
     * Returns 0 when StringUtils.isEmpty reports the duel count empty; otherwise Integer.parseInt
     * is applied directly, so text such as "12.5" or "abc" throws NumberFormatException rather
     * than falling back to 0.
     */
    public int getIntDuelTime() {
        return StringUtils.isEmpty(getDuelTime()) ? 0 : Integer.parseInt(getDuelTime());
    }

    public int getIntDuelWinTime() {
        return StringUtils.isEmpty(getDuelWinTime()) ? 0 : Integer.parseInt(getDuelWinTime());
    }

    /**
     * Duels minus wins from the two parsers above; with duelTime "10" and duelWinTime "7" it
     * returns 3.
     */
    public int getIntFuChang() {
        return getIntDuelTime() - getIntDuelWinTime();
    }

    /**
     * Falls back to "0%" when StringUtils.isEmptyOrZero reports the duel total empty or zero, so
     * the division never runs with no duels. Otherwise duelWinTime and duelTime go to CalUtils.div
     * at 4 places, that result is turned into text and passed to CalUtils.multiply with "100" at 2
     * places, trimmed by CalUtils.subZeroAndDot, and given a "%" suffix.
     */
    public String getPercentWinRate() {
        return !StringUtils.isEmptyOrZero(getDuelTime()) ?
                CalUtils.subZeroAndDot(CalUtils.multiply(CalUtils.div(getDuelWinTime()
                        , getDuelTime(), 4) + "", "100", 2)) + "%" : "0%";
    }


    public ArrayList<Team> getTmpTeams() {
        return tmpTeams;
    }

    public void setTmpTeams(ArrayList<Team> tmpTeams) {
        this.tmpTeams = tmpTeams;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public boolean isPassword() {
        return password;
    }

    public void setPassword(boolean password) {
        this.password = password;
    }

    public boolean isHasRecieveBonus() {
        return hasRecieveBonus;
    }

    public void setHasRecieveBonus(boolean hasRecieveBonus) {
        this.hasRecieveBonus = hasRecieveBonus;
    }
}
