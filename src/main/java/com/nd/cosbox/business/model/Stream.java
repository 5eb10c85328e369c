/*
 * Holds one stream's preview string, game entries, channel and viewer count, and passes them
 * between Android components as a Parcelable. writeToParcel and CREATOR handle the four values in
 * the same order, with the game list and the channel going through Parcel.writeValue and
 * readValue.
 */
package com.nd.cosbox.business.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Map;

public class Stream implements Parcelable {

    private String preview;
    private ArrayList<Map<String,String>> game;
    private Channel channel;
    private int viewers;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(preview);
        // writeValue stores a type tag with each value, so the list of string maps and a null
        // channel both round-trip; Channel must be a type Parcel can write, such as Parcelable or
        // Serializable.
        dest.writeValue(game);
        dest.writeValue(channel);
        dest.writeInt(viewers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Stream> CREATOR = new Parcelable.Creator<Stream>() {
        @Override
        @SuppressWarnings("unchecked")
        public Stream createFromParcel(Parcel in) {
            // Built with the implicit no-argument constructor and then filled field by field.
            Stream stream = new Stream();
            stream.preview = in.readString();
            // The cast is unchecked because readValue returns Object; this class's loader is
            // passed so that Channel's class can be resolved.
            stream.game = (ArrayList<Map<String, String>>) in.readValue(Stream.class.getClassLoader());
            stream.channel = (Channel) in.readValue(Stream.class.getClassLoader());
            stream.viewers = in.readInt();
            return stream;
        }

        @Override
        public Stream[] newArray(int size) {
            return new Stream[size];
        }
    };

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getPreview() {
        return preview;
    }

    public void setGame(ArrayList<Map<String, String>> game) {
        this.game = game;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setViewers(int viewers) {
        this.viewers = viewers;
    }

    public int getViewers() {
        return viewers;
    }
}
