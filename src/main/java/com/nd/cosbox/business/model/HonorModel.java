/*
 * Records one team honor as a time, an event and a placing, all kept as text, and can be passed
 * between Android components as a Parcelable. The only constructor takes a Parcel, so this class
 * offers no public way to build an instance by hand. The three strings are read in the same order
 * writeToParcel writes them.
 */
package com.nd.cosbox.business.model;

import android.os.Parcel;
import android.os.Parcelable;

/*
  战队荣誉：时间、赛事和名次
 */
public class HonorModel implements Parcelable {
    private String time;
    private String game;
    private String title;

    public String getTime() {
        return time;
    }

    public String getGame() {
        return game;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Reads time, game and title in the order writeToParcel writes them; changing one side alone
     * mixes up the fields.
     */
    protected HonorModel(Parcel in) {
        time = in.readString();
        game = in.readString();
        title = in.readString();
    }

    public static final Creator<HonorModel> CREATOR = new Creator<HonorModel>() {
        @Override
        public HonorModel createFromParcel(Parcel in) {
            return new HonorModel(in);
        }

        @Override
        public HonorModel[] newArray(int size) {
            return new HonorModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeString(game);
        dest.writeString(title);
    }
}
