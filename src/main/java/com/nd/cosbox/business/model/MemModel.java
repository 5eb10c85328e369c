/*
 * Team-member record passed between activities as a Parcelable, holding an id shown as the row
 * name, an avatar URL, an orderby flag, an int old, and position and hero texts. writeToParcel and
 * the private Parcel constructor handle the six fields in the same order, and CREATOR is how
 * Android rebuilds instances from a Parcel.
 */
package com.nd.cosbox.business.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MemModel implements Parcelable {
	String teammateID;
	String avatar;
	int orderby;
	int old;
	String masterPosition;
	String masterHeros;

	/**
	 * Reads in exactly the order writeToParcel writes; adding or reordering a field means changing
	 * both, or values land in the wrong fields.
	 */
	private MemModel(Parcel in){
		teammateID 	= in.readString();
		avatar  	= in.readString();
		orderby   	= in.readInt();
		old = in.readInt();
		masterPosition = in.readString();
		masterHeros = in.readString();
	}
	
	@Override
	public int describeContents() {
		// Zero means no file descriptors are carried.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeString(teammateID);
		parcel.writeString(avatar);
		parcel.writeInt(orderby);
		parcel.writeInt(old);
		parcel.writeString(masterPosition);
		parcel.writeString(masterHeros);
	}
	
	public static final Creator<MemModel> CREATOR = new Creator<MemModel>(){
		@Override
		public MemModel createFromParcel(Parcel in) {
		    return new MemModel(in);
		}
		@Override
		public MemModel[] newArray(int size) {
			return new MemModel[size];
		}
	};

	public String getTeammateID() {
		return teammateID;
	}

	public void setTeammateID(String teammateID) {
		this.teammateID = teammateID;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getOrderby() {
		return orderby;
	}

	public void setOrderby(int orderby) {
		this.orderby = orderby;
	}

	public int getOld() {
		return old;
	}

	public void setOld(int old) {
		this.old = old;
	}

	public String getMasterPosition() {
		return masterPosition;
	}

	public void setMasterPosition(String masterPosition) {
		this.masterPosition = masterPosition;
	}

	public String getMasterHeros() {
		return masterHeros;
	}

	public void setMasterHeros(String masterHeros) {
		this.masterHeros = masterHeros;
	}
	
}
