/*
 * A team honour with rank, prize, date and the season it was won in. It also implements
 * Parcelable, so a list of honours can travel in an Intent. The parcel constructor reads fields in
 * exactly the order writeToParcel writes them: id, title, rank, good, dateTime, then the season as
 * a Serializable.
 */
package com.nd.cosbox.business.graph.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 战队荣誉。战队资料页把荣誉列表放进 Intent 传给荣誉页，所以也是 Parcelable。
 */
public class GloryModel extends GraphQlModel implements Parcelable {
    String title;
    String rank;
    String good;
    String dateTime;
    GameSeasonModel game;

    public GloryModel() {
    }

    /**
     * Any field added on one side must be added at the same position on the other, or later reads
     * shift and the cast to GameSeasonModel fails.
     */
    protected GloryModel(Parcel in) {
        id = in.readString();
        title = in.readString();
        rank = in.readString();
        good = in.readString();
        dateTime = in.readString();
        game = (GameSeasonModel) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // status from the base class is not written, so a rebuilt object always has status 0.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(rank);
        dest.writeString(good);
        dest.writeString(dateTime);
        // The season can be written with writeSerializable because GameSeasonModel inherits
        // Serializable through GraphQlModel.
        dest.writeSerializable(game);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GloryModel> CREATOR = new Creator<GloryModel>() {
        @Override
        public GloryModel createFromParcel(Parcel in) {
            return new GloryModel(in);
        }

        @Override
        public GloryModel[] newArray(int size) {
            return new GloryModel[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getRank() {
        return rank;
    }

    public String getGood() {
        return good;
    }

    public long getDateTime() {
        return getLong(dateTime);
    }

    public GameSeasonModel getGame() {
        return game;
    }
}
