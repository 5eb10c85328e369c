/*
 * Holds a rank number, a nextExp value and a rank name, and is Serializable. Its two Parcel
 * methods are ordinary members rather than a Parcelable implementation, and they must keep rank,
 * nextExp and rankName in the same order.
 */
package com.nd.cosbox.business.model;

import android.os.Parcel;

import java.io.Serializable;

public class LvInfoModel implements Serializable  {
	private int rank;
	private int nextExp;
	private String rankName;

	/**
	 * The only constructor reads from a Parcel, in the order writeToParcel writes.
	 */
	protected LvInfoModel(Parcel in) {
		rank = in.readInt();
		nextExp = in.readInt();
		rankName = in.readString();
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(rank);
		dest.writeInt(nextExp);
		dest.writeString(rankName);
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getNextExp() {
		return nextExp;
	}

	public void setNextExp(int nextExp) {
		this.nextExp = nextExp;
	}

	public String getRankName() {
		return rankName;
	}

	public void setRankName(String rankName) {
		this.rankName = rankName;
	}

}
