/*
 * Holds one team's data and adds helpers that answer membership and leadership questions and
 * derive duel figures. Several numeric values (uid, section, winCount, createAt, latitude,
 * longitude) are kept as strings and converted only when read, through getInt, getLong and
 * getDouble from GraphQlModel. As a result, those getters return a different type than their
 * setters accept. Duel figures come from duelTime and duelWinTime: two methods parse them,
 * getIntFuChang subtracts them, and getPercentWinRate turns them into a percentage string.
 * Membership checks walk the members list, while leadership checks compare against the single
 * leader object.
 */
package com.nd.cosbox.business.graph.model;

import com.nd.cosbox.utils.CalUtils;
import com.nd.cosbox.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Team extends GraphQlModel {

	public static final int STATE_COMPLE = 0;
	public static final int STATE_BUILDING = 1;
	public static final int STATE_DIMISS = 2;
	public static final int STATE_ALL = 3;
	int attendingType;
	/**
	 * Kept as text, but getUid returns an int parsed through getInt, so setUid must be given the
	 * string form.
	 */
	public String uid;
	public String name;
	public String logo;
	String section;// 区/县
	CityModel cityBelong;
	ArrayList<User> members;
	University universityBelong;
	// 非职业组队信息
	ArrayList<Match> history;
	ArrayList<Match> glory;
	String createAt;
	String slogen;
	String description;
	boolean isPerfessional;
	User leader;
	UnproGame unprofessionalGame;
	String winCount;
	String avgKill;
	String winRate;
	String avgMoney;
	Reward unprofessionalGameReward;
	String KDA;
	// 职业教练战
	List<DuelGoingOn> duelGoingOn;
	/**
	 * Duel totals are held as text; getIntDuelTime and getIntDuelWinTime parse them and treat
	 * empty text as 0.
	 */
	String duelTime;
	String duelWinTime;
	String address;
	String teamid;
	/**
	 * Coordinates are stored as strings and come back as Double through getDouble, so they are set
	 * as text.
	 */
	String latitude;
	String longitude;
	String attendCount;
	UnproGame duelAttending;
	int score;
	int review;

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getReview() {
		return review;
	}

	public void setReview(int review) {
		this.review = review;
	}

	/**
	 * A non-static inner class, so every instance is bound to an enclosing Team, and creating one
	 * outside Team needs an existing Team object (team.new DuelGoingOn()).
	 */
	public class DuelGoingOn implements Serializable {
		private String id;// 教练战id
		private int status;// 战斗状态：pending(返回0)，going(返回1)，done(返回2)
		private String money;// 战斗报酬

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

	}

	
	/**
	 * 0普通1职业
	 */
	int teamType;

	public int getTeamType() {
		return teamType;
	}

	public void setTeamType(int teamType) {
		this.teamType = teamType;
	}

	public List<DuelGoingOn> getDuelGoingOn() {
		return duelGoingOn;
	}

	public void setDuelGoingOn(List<DuelGoingOn> duelGoingOn) {
		this.duelGoingOn = duelGoingOn;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public Double getLongitude() {
		return getDouble(longitude);
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return getDouble(latitude);
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getTeamid() {
		return teamid;
	}

	public void setTeamid(String teamid) {
		this.teamid = teamid;
	}

	public String getAvgMoney() {
		return avgMoney;
	}

	public void setAvgMoney(String avgMoney) {
		this.avgMoney = avgMoney;
	}

	public String getKDA() {
		return KDA;
	}

	public void setKDA(String kDA) {
		KDA = kDA;
	}

	public String getSlogen() {
		return slogen;
	}

	public void setSlogen(String slogen) {
		this.slogen = slogen;
	}

	public boolean isPerfessional() {
		return isPerfessional;
	}

	public void setIsPerfessional(boolean isPerfessional) {
		this.isPerfessional = isPerfessional;
	}

	public User getLeader() {
		return leader;
	}

	public void setLeader(User leader) {
		this.leader = leader;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Section is always stored as text: the int setter converts with String.valueOf, so 5 becomes
	 * "5", and this getter converts back through getInt.
	 */
	public int getSection() {
		return getInt(section);
	}

	public void setSection(String section) {
		this.section = section;
	}
	public void setSection(int section) {
		this.section = String.valueOf(section);
	}

	public CityModel getCityBelong() {
		return cityBelong;
	}

	public void setCityBelong(CityModel cityBelong) {
		this.cityBelong = cityBelong;
	}

	public University getUniversityBelong() {
		return universityBelong;
	}

	public void setUniversityBelong(University universityBelong) {
		this.universityBelong = universityBelong;
	}

	public ArrayList<UnproGame> getUnProfessionalGameInvoled() {
		return unProfessionalGameInvoled;
	}

	public void setUnProfessionalGameInvoled(
			ArrayList<UnproGame> unProfessionalGameInvoled) {
		this.unProfessionalGameInvoled = unProfessionalGameInvoled;
	}

	ArrayList<UnproGame> unProfessionalGameInvoled;

	public String getAttendCount() {
		return attendCount;
	}

	public void setAttendCount(String attendCount) {
		this.attendCount = attendCount;
	}

	public int getWinCount() {
		return getInt(winCount);
	}

	public void setWinCount(String winCount) {
		this.winCount = winCount;
	}

	public int getUid() {
		return getInt(uid);
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAvgKill() {
		return avgKill;
	}

	public void setAvgKill(String avgKill) {
		this.avgKill = avgKill;
	}

	public String getWinRate() {
		return winRate;
	}

	public void setWinRate(String winRate) {
		this.winRate = winRate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public long getCreateAt() {
		return getLong(createAt);
	}

	public void setCreateAt(String createAt) {
		this.createAt = createAt;
	}

	public ArrayList<User> getMembers() {
		return members;
	}

	public void setMembers(ArrayList<User> members) {
		this.members = members;
	}

	public ArrayList<Match> getHistory() {
		return history;
	}

	public void setHistory(ArrayList<Match> history) {
		this.history = history;
	}

	public ArrayList<Match> getGlory() {
		return glory;
	}

	public void setGlory(ArrayList<Match> glory) {
		this.glory = glory;
	}

	public int getAttendingType() {
		return attendingType;
	}

	public void setAttendingType(int attendingType) {
		this.attendingType = attendingType;
	}

	public UnproGame getDuelAttending() {
		return duelAttending;
	}

	public void setDuelAttending(UnproGame duelAttending) {
		this.duelAttending = duelAttending;
	}

	public UnproGame getUnprofessionalGame() {
		return unprofessionalGame;
	}

	public void setUnprofessionalGame(UnproGame unprofessionalGame) {
		this.unprofessionalGame = unprofessionalGame;
	}

	public Reward getUnprofessionalGameReward() {
		return unprofessionalGameReward;
	}

	public void setUnprofessionalGameReward(Reward unprofessionalGameReward) {
		this.unprofessionalGameReward = unprofessionalGameReward;
	}

	/**
	 * True only when members is non-null, uid is non-empty, and some member's getUidString()
	 * equals uid exactly. Null entries in the list are skipped rather than ending the search.
	 */
	public boolean isMember(String uid) {
		if (getMembers() == null
				|| StringUtils.isNullEmpty(uid))
			return false;
		for (User ms : getMembers()) {
			if (ms == null)
				continue;
			if (ms.getUidString().equals(uid))
				return true;
		}
		return false;
	}
	/**
	 * Numeric twin of the string check. A uid of 0 is treated as no id and returns false at once;
	 * otherwise each non-null member's getUid() is compared with ==.
	 */
	public boolean isMember(long uid) {
		if (getMembers() == null || uid == 0)
			return false;
		for (User ms : getMembers()) {
			if (ms == null)
				continue;
			if (ms.getUid() == uid)
				return true;
		}
		return false;
	}

	/**
	 * Size of members, with a null list counted as 0 instead of throwing.
	 */
	public int getIntMembers() {
		return getMembers() == null ? 0 : getMembers().size();
	}
	/**
	 * Empty text gives 0; anything else goes to Integer.parseInt, which throws
	 * NumberFormatException for non-integer text such as "3.0".
	 */
	public int getIntDuelTime() {
		return StringUtils.isEmpty(getDuelTime())?0:Integer.parseInt(getDuelTime());
	}
	public int getIntDuelWinTime() {
		return StringUtils.isEmpty(getDuelWinTime())?0:Integer.parseInt(getDuelWinTime());
	}
	/**
	 * Duel count minus win count; with duelTime "10" and duelWinTime "7" this gives 3, and an
	 * empty value counts as 0 on either side.
	 */
	public int getIntFuChang() {
		return getIntDuelTime()-getIntDuelWinTime();
	}

	/**
	 * The negated chain returns true only when a leader exists, uid is non-empty and uid equals
	 * the leader's getUidString().
	 */
	public boolean isLeader(String uid) {
		return !(getLeader() == null
				|| StringUtils.isNullEmpty(uid) || !uid
					.equals(getLeader().getUidString()));
	}
	/**
	 * True when a leader exists and its getUid() equals uid. Unlike isMember(long), a uid of 0 is
	 * not rejected up front.
	 */
	public boolean isLeader(long uid) {
		return !(getLeader() == null
				|| !(getLeader().getUid() == uid));
	}
	/**
	 * Returns "0%" as soon as StringUtils.isEmptyOrZero matches either count, so a zero duelTime
	 * never reaches the division and a team with no wins reads "0%". Otherwise the win count and
	 * duel count go to CalUtils.div with 4, the result is passed with "100" and 2 to
	 * CalUtils.multiply, then through subZeroAndDot, and a trailing "%" is added.
	 */
	public String getPercentWinRate() {
		if(StringUtils.isEmptyOrZero(getDuelTime())||StringUtils.isEmptyOrZero(getDuelWinTime()))
			return "0%";
		return CalUtils.subZeroAndDot(CalUtils.multiply(CalUtils.div(getDuelWinTime(), getDuelTime(), 4)+"", "100", 2))+"%";
	}
}
