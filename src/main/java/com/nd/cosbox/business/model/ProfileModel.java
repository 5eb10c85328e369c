/*
 * Holds a game profile: nickname, level, experience, city, face, title, rank, VIP level and three
 * money balances. It is Serializable with a fixed serialVersionUID. It also has a Parcel
 * constructor and a writeToParcel that mirror each other field by field and log values at error
 * level as they go. Because the class is not declared Parcelable, these two Parcel methods run
 * only when code calls them directly.
 */
package com.nd.cosbox.business.model;

import android.os.Parcel;
import android.util.Log;

import java.io.Serializable;

public class ProfileModel implements Serializable {

	/**
	 * Because the id is pinned, Java serialization does not derive one from the class shape, so
	 * adding a field does not by itself cause old streams to be rejected.
	 */
	private static final long serialVersionUID = -7060210544600464481L;
	private String NickName;
	private int Level;
	private int Exp; 
	private int City;
	private int Lookface;
	private int Title;
	private int Rank;
	private int VipLevel;
	private long Money;
	private long Rmb;
	private long PVEMoney;

	public long getPVEMoney() {
		return PVEMoney;
	}

	public void setPVEMoney(long PVEMoney) {
		this.PVEMoney = PVEMoney;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String NickName) {
		this.NickName = NickName;
	}

	public int getLevel() {
		return Level;
	}

	public void setLevel(int Level) {
		this.Level = Level;
	}

	public int getExp() {
		return Exp;
	}

	public void setExp(int Exp) {
		this.Exp = Exp;
	}

	public int getCity() {
		return City;
	}

	public void setCity(int City) {
		this.City = City;
	}

	public int getLookface() {
		return Lookface;
	}

	public void setLookface(int Lookface) {
		this.Lookface = Lookface;
	}

	public int getTitle() {
		return Title;
	}

	public void setTitle(int Title) {
		this.Title = Title;
	}

	public int getRank() {
		return Rank;
	}

	public void setRank(int Rank) {
		this.Rank = Rank;
	}

	public int getVipLevel() {
		return VipLevel;
	}

	public void setVipLevel(int VipLevel) {
		this.VipLevel = VipLevel;
	}

	public long getMoney() {
		return Money;
	}

	public void setMoney(long Money) {
		this.Money = Money;
	}

	public long getRmb() {
		return Rmb;
	}

	public void setRmb(long Rmb) {
		this.Rmb = Rmb;
	}

	/**
	 * Reads the same eleven fields in the order writeToParcel writes them, ending with PVEMoney
	 * after Rmb.
	 */
	protected ProfileModel(Parcel in) {
		// The Log.e calls between reads only trace values to logcat under the ProfileModel tag and
		// do not move the Parcel position.
		Log.e("ProfileModel", "ProfileModel---------");
		NickName = in.readString();
		Level = in.readInt();
		Exp = in.readInt();
		City = in.readInt();
		Lookface = in.readInt();
		Title = in.readInt();
		Rank = in.readInt();
		Log.e("ProfileModel", "Rank---------" + Rank);
		VipLevel = in.readInt();
		Log.e("ProfileModel", "VipLevel---------" + VipLevel);
		Money = in.readLong();
		Log.e("ProfileModel", "Money---------" + Money);
		Rmb = in.readLong();
		Log.e("ProfileModel", "Rmb---------" + Rmb);
		Log.e("ProfileModel", "ProfileModel---------");
		PVEMoney = in.readLong();
	}

	/**
	 * Writes one string, seven ints and then three longs; any reordering must be repeated in the
	 * Parcel constructor, or values land in the wrong fields.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		Log.e("writeToParcel", "writeToParcel---------");
		dest.writeString(NickName);
		dest.writeInt(Level);
		dest.writeInt(Exp);
		dest.writeInt(City);
		dest.writeInt(Lookface);
		dest.writeInt(Title);
		dest.writeInt(Rank);
		Log.e("writeToParcel", "Rank---------" + Rank);
		dest.writeInt(VipLevel);
		Log.e("writeToParcel", "VipLevel---------" + VipLevel);
		dest.writeLong(Money);
		Log.e("writeToParcel", "Money---------" + Money);
		dest.writeLong(Rmb);
		Log.e("writeToParcel", "Rmb---------" + Rmb);
		Log.e("writeToParcel", "writeToParcel---------");
		dest.writeLong(PVEMoney);
	}

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	public int describeContents() {
		return 0;
	}
}
