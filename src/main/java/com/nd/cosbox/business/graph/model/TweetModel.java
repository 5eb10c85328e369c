/*
 * Holds one feed post with its author, target user, attached match, duel, bet or team, and
 * counters, plus helpers that read its state. The getIs_ methods turn int state flags into
 * booleans, with only the value 1 counting as true. Media links arrive packed into one urls
 * string. splitUrl cuts it at commas, and getImages, getVoice and getVideo each pick the entries
 * whose two-character suffix is "|i", "|a" or "|v" and strip that suffix.
 */
package com.nd.cosbox.business.graph.model;

import android.content.Context;

import com.nd.cosbox.utils.TimeUtil;

import java.util.ArrayList;

public class TweetModel extends GraphQlModel {

	private long likes;
	private long totalComment;
	private int praiseState;
	private int collectionState;

	private int postId;
	private int postType;
	private String postTitle;
	private int publishPostId;

	/**
	 * Ids and user objects are held separately; nothing here keeps fromUid and fromUser, or toUid
	 * and toUser, in agreement.
	 */
	private String fromUid;
	private User fromUser;

	private String toUid;
	private User toUser;
	private int type;
	private int matchType;
	private String content;
	private long createTime;// 创建时间

	private Bet bet;

	private Duel duel;

	private Team team;
	private String address;

	/**
	 * Comma-separated links, each ending in a two-character type tag, for example
	 * "a.jpg|i,b.jpg|i,c.amr|a".
	 */
	private String urls;
	private int assists;
	private int score;
	private String toText;
	private String toUrl;
	private int matchId;
	private int matchHonourIcon;// 段位
	private String matchHero;
	private int kill;
	private int deth;
	private int top;

	private String giftId;
	/**
	 * Stored as double directly, unlike Team, which keeps its coordinates as text.
	 */
	private double latitude;
	private double longitude;

	public int getMatchType() {
		return matchType;
	}

	private int heroId;
	private int heroSkinId;
	private String heroName;
	private String degradeIcon;
	private String upgradeDan;
	private String upgradeIcon;
	private String degradeDan;

	public int getHeroSkinId() {
		return heroSkinId;
	}

	public void setHeroSkinId(int heroSkinId) {
		this.heroSkinId = heroSkinId;
	}

	private String heroSkin;// 皮肤图像

	public String getDegradeIcon() {
		return degradeIcon;
	}

	public void setDegradeIcon(String degradeIcon) {
		this.degradeIcon = degradeIcon;
	}

	public String getUpgradeDan() {
		return upgradeDan;
	}

	public void setUpgradeDan(String upgradeDan) {
		this.upgradeDan = upgradeDan;
	}

	public String getUpgradeIcon() {
		return upgradeIcon;
	}

	public void setUpgradeIcon(String upgradeIcon) {
		this.upgradeIcon = upgradeIcon;
	}

	public String getDegradeDan() {
		return degradeDan;
	}

	public void setDegradeDan(String degradeDan) {
		this.degradeDan = degradeDan;
	}

	public User getFromUser() {
		return fromUser;
	}

	public void setFromUser(User fromUser) {
		this.fromUser = fromUser;
	}

	public String getFromUid() {
		return fromUid;
	}

	public void setFromUid(String fromUid) {
		this.fromUid = fromUid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public Bet getBet() {
		return bet;
	}

	public void setBet(Bet bet) {
		this.bet = bet;
	}

	public Duel getDuel() {
		return duel;
	}

	public void setDuel(Duel duel) {
		this.duel = duel;
	}

	public Team getTeam() {
		return team;
	}

	public void setTeam(Team team) {
		this.team = team;
	}

	public String getGiftId() {
		return giftId;
	}

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	public String getToUid() {
		return toUid;
	}

	public void setToUid(String toUid) {
		this.toUid = toUid;
	}

	public User getToUser() {
		return toUser;
	}

	public void setToUser(User toUser) {
		this.toUser = toUser;
	}

	public int getPostId() {
		return postId;
	}

	public void setPostId(int postId) {
		this.postId = postId;
	}

	public int getPostType() {
		return postType;
	}

	public void setPostType(int postType) {
		this.postType = postType;
	}

	public String getPostTitle() {
		return postTitle;
	}

	public void setPostTitle(String postTitle) {
		this.postTitle = postTitle;
	}

	public int getPublishPostId() {
		return publishPostId;
	}

	public void setPublishPostId(int publishPostId) {
		this.publishPostId = publishPostId;
	}

	public String getHeroName() {
		return heroName;
	}

	public void setHeroName(String heroName) {
		this.heroName = heroName;
	}

	public int getHeroId() {
		return heroId;
	}

	public void setHeroId(int heroId) {
		this.heroId = heroId;
	}

	public String getHeroSkin() {
		return heroSkin;
	}

	public void setHeroSkin(String heroSkin) {
		this.heroSkin = heroSkin;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getLikes() {
		return likes;
	}

	public void setLikes(long likes) {
		this.likes = likes;
	}

	public long getTotalComment() {
		return totalComment;
	}

	public void setTotalComment(long totalComment) {
		this.totalComment = totalComment;
	}

	public String getUrls() {
		return urls;
	}

	public void setUrls(String urls) {
		this.urls = urls;
	}

	public String getToText() {
		return toText;
	}

	public void setToText(String toText) {
		this.toText = toText;
	}

	public String getToUrl() {
		return toUrl;
	}

	public void setToUrl(String toUrl) {
		this.toUrl = toUrl;
	}

	public String getDateLineStr(Context ctx) {
		return TimeUtil.format2HumanTime(
				createTime);
	}

	public int getMatchId() {
		return matchId;
	}

	public void setMatchId(int matchId) {
		this.matchId = matchId;
	}

	public int getMatchHonourIcon() {
		return matchHonourIcon;
	}

	public void setMatchHonourIcon(int matchHonourIcon) {
		this.matchHonourIcon = matchHonourIcon;
	}

	public String getMatchHero() {
		return matchHero;
	}

	public void setMatchHero(String matchHero) {
		this.matchHero = matchHero;
	}

	public void setMatchType(int matchType) {
		this.matchType = matchType;
	}

	public int getKill() {
		return kill;
	}

	public void setKill(int kill) {
		this.kill = kill;
	}

	public int getDeth() {
		return deth;
	}

	public void setDeth(int deth) {
		this.deth = deth;
	}

	public int getTop() {
		return top;
	}

	public int getAssists() {
		return assists;
	}

	public void setAssists(int assists) {
		this.assists = assists;

	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public int getCollectionState() {
		return collectionState;
	}

	public void setCollectionState(int collectionState) {
		this.collectionState = collectionState;
	}

	/**
	 * Only a collectionState of 1 yields true; 0, 2 or any other value yields false.
	 */
	public boolean getIs_collect() {
		if (collectionState == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same rule as getIs_collect, applied to praiseState.
	 */
	public boolean getIs_praise() {
		if (praiseState == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same rule again: true only when top equals 1.
	 */
	public boolean getIs_Top() {
		if (top == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Splits at each comma with no trimming, so "a|i, b|i" yields "a|i" and " b|i" with its
	 * leading space. It requires urls to be non-null, which the callers below check first.
	 */
	String[] splitUrl() {
		String[] mUrls = urls.split(",");
		return mUrls;
	}

	/**
	 * Returns null rather than an empty list when urls is null or empty or has no "|i" entries,
	 * because the list is created only on the first match. Each match loses its last two
	 * characters, so "a.jpg|i,c.amr|a" gives ["a.jpg"].
	 */
	public ArrayList<String> getImages() {
		ArrayList<String> images = null;
		if (urls != null && !urls.equals("")) {
			if (splitUrl() == null)
				splitUrl();
			for (String ur : splitUrl()) {
				// endsWith is case-sensitive, so an entry ending in "|I" is not taken as an image.
				if (ur.endsWith("|i")) {
					if (images == null)
						images = new ArrayList<String>();
					ur = ur.substring(0, ur.length() - 2);
					images.add(ur);
				}
			}
		}
		return images;
	}

	/**
	 * Scans every entry and overwrites voice on each "|a" match, so with two audio links the last
	 * one wins; with none the result is null.
	 */
	public String getVoice() {
		String voice = null;
		if (urls != null && !urls.equals("")) {
			if (splitUrl() == null)
				splitUrl();
			for (String ur : splitUrl()) {
				if (ur.endsWith("|a")) {
					ur = ur.substring(0, ur.length() - 2);
					voice = ur;
				}
			}
		}
		return voice;
	}

	/**
	 * Same scan for "|v": the last matching entry minus its suffix is returned, or null when none
	 * matches. An entry that is exactly "|v" yields an empty string.
	 */
	public String getVideo() {
		String video = null;
		if (urls != null && !urls.equals("")) {
			if (splitUrl() == null)
				splitUrl();
			for (String ur : splitUrl()) {
				if (ur.endsWith("|v")) {
					ur = ur.substring(0, ur.length() - 2);
					video = ur;
				}
			}
		}
		return video;
	}
}
