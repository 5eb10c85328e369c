/*
 * Wraps a server response whose public data list holds HonorEntity records. Each entity stores two
 * ints and three strings and can travel through a Parcel. Its only constructor is private and
 * reads from a Parcel, so CREATOR is the way outside code rebuilds one.
 */
package com.nd.cosbox.business.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HonorList extends ServerStatus
{
	/**
	 * This class gives the field no initializer, so it is null until something assigns it.
	 */
	public ArrayList<HonorEntity> data;

	public static class HonorEntity implements Parcelable
	{
		private HonorEntity(Parcel in)
		{
			// Reads id, uid, htime, gamename and prize in the same order writeToParcel writes
			// them, and changing one side alone misaligns every later value.
			id = in.readInt();
			uid = in.readInt();
			htime = in.readString();
			gamename = in.readString();
			prize = in.readString();
		}

		public int describeContents()
		{
			return 0;
		}

		public void writeToParcel(Parcel parcel, int flag)
		{
			parcel.writeInt(id);
			parcel.writeInt(uid);
			parcel.writeString(htime);
			parcel.writeString(gamename);
			parcel.writeString(prize);
		}

		/**
		 * createFromParcel delegates to the private constructor, and newArray returns an array of
		 * nulls of the requested size.
		 */
		public static final Parcelable.Creator<HonorEntity>	CREATOR	= new Parcelable.Creator<HonorEntity>()
																	{
																		public HonorEntity createFromParcel(
																				Parcel parcel)
																		{
																			return new HonorEntity(
																					parcel);
																		}

																		public HonorEntity[] newArray(
																				int size)
																		{
																			return new HonorEntity[size];
																		}
																	};
		/**
		 * These initializers run before the Parcel constructor body, which then overwrites them.
		 */
		int	id		= 0;
		int	uid		= 0;

		public int getId()
		{
			return id;
		}

		public void setId(int id)
		{
			this.id = id;
		}

		public int getUid()
		{
			return uid;
		}

		public void setUid(int uid)
		{
			this.uid = uid;
		}

		public String getHtime()
		{
			return htime;
		}

		public void setHtime(String htime)
		{
			this.htime = htime;
		}

		public String getGamename()
		{
			return gamename;
		}

		public void setGamename(String gamename)
		{
			this.gamename = gamename;
		}

		public String getPrize()
		{
			return prize;
		}

		public void setPrize(String prize)
		{
			this.prize = prize;
		}

		String	htime	= null;
		String	gamename	= null;
		String	prize	= null;

	}
}
