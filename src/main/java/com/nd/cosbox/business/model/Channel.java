/*
 * Parcelable record of a channel's display, broadcast and counter fields, passed between Android
 * components through a Parcel. writeToParcel flattens the fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order into a fresh instance, so the two
 * methods must change together. The getters and setters are plain field access. The one exception
 * is the broadcast begin value, which is held boxed and converted to and from a primitive long.
 */
package com.nd.cosbox.business.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable channel record; CREATOR rebuilds it from a parcel.
 */
public class Channel implements Parcelable {

    private String id;
    private String name;
    private String avatar;
    private int grade;
    private String url;
    private String status;
    /**
     * Held as a boxed Long while the setter, the getter and the parcel code all work with a
     * primitive long, so every read and write of it goes through auto-boxing.
     */
    private Long broadcast_begin;
    private int broadcast_duration;
    private int videos;
    private int type;
    private int subtype;
    private String domain;
    private int flowers;
    private int followers;
    private int glamours;
    private String tag;
    private int vid;
    private int weight;

    /**
     * Writes the fields in declaration order, and this sequence of writeString, writeInt and
     * writeLong calls is the parcel layout. Inserting, removing or reordering a call here without
     * the same change in createFromParcel shifts every later field, for example reading a string
     * where an int was written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeInt(grade);
        dest.writeString(url);
        dest.writeString(status);
        dest.writeLong(broadcast_begin);
        dest.writeInt(broadcast_duration);
        dest.writeInt(videos);
        dest.writeInt(type);
        dest.writeInt(subtype);
        dest.writeString(domain);
        dest.writeInt(flowers);
        dest.writeInt(followers);
        dest.writeInt(glamours);
        dest.writeString(tag);
        dest.writeInt(vid);
        dest.writeInt(weight);


    }

    /**
     * Returns 0 because no field is a file descriptor or another special object that would need a
     * flag in the parcel contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Factory that Android's Parcelable mechanism uses to rebuild Channel objects, and typed
     * arrays of them, from a Parcel.
     */
    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            // Fills a new instance directly, field by field, in exactly the order writeToParcel
            // wrote them, so a parcel produced by that writer yields the same field values.
            Channel c = new Channel();
            c.id = in.readString();
            c.name = in.readString();
            c.avatar = in.readString();
            c.grade = in.readInt();
            c.url = in.readString();
            c.status = in.readString();
            c.broadcast_begin = in.readLong();
            c.broadcast_duration = in.readInt();
            c.videos = in.readInt();
            c.type = in.readInt();
            c.subtype = in.readInt();
            c.domain = in.readString();
            c.flowers = in.readInt();
            c.followers = in.readInt();
            c.glamours = in.readInt();
            c.tag = in.readString();
            c.vid = in.readInt();
            c.weight = in.readInt();
            return c;
        }

        @Override
        public Channel[] newArray(int size) {
            // Returns an array of the requested size whose slots all start as null.
            return new Channel[size];
        }
    };

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getGrade() {
        return grade;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setBroadcastBegin(long broadcastBegin) {
        this.broadcast_begin = broadcastBegin;
    }

    public long getBroadcastBegin() {
        return broadcast_begin;
    }

    public void setBroadcastDuration(int broadcastDuration) {
        this.broadcast_duration = broadcastDuration;
    }

    public int getBroadcastDuration() {
        return broadcast_duration;
    }

    public void setVideos(int videos) {
        this.videos = videos;
    }

    public int getVideos() {
        return videos;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    public void setFlowers(int flowers) {
        this.flowers = flowers;
    }

    public int getFlowers() {
        return flowers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public int getFollowers() {
        return followers;
    }

    public void setGlamours(int glamours) {
        this.glamours = glamours;
    }

    public int getGlamours() {
        return glamours;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public int getVid() {
        return vid;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getWeight() {
        return weight;
    }

}
