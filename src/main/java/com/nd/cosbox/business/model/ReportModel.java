/*
 * Describes content being reported: the author's name and icon, the time, the text, the images and
 * the reported item's id and type. fid is an additional id. It is a Parcelable, so it can be
 * handed to a report screen through an Intent. It can be built with the no-arg constructor and
 * setters, or rebuilt by CREATOR from a Parcel. The Parcel constructor and writeToParcel must keep
 * the same eight-field order, with the string list in fifth place. Every field is read and written
 * as is, with no validation or conversion.
 */
package com.nd.cosbox.business.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/*
  举报的内容：被举报的帖子、回复或动态（reftype为类型，refid为其id）
 */
public class ReportModel implements Parcelable {
    private String uname;
    private String icon;
    private long time;
    private String content;
    private ArrayList<String> images;
    private String refid;
    /**
     * Kept as text together with refid, and passed along unchanged.
     */
    private String reftype;
    private String fid;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getRefid() {
        return refid;
    }

    public void setRefid(String refid) {
        this.refid = refid;
    }

    public String getReftype() {
        return reftype;
    }

    public void setReftype(String reftype) {
        this.reftype = reftype;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public ReportModel() {
    }

    /**
     * Reads uname, icon, time, content, images, refid, reftype, fid in exactly the order
     * writeToParcel writes them; a field added on one side only would shift every value after it.
     */
    protected ReportModel(Parcel in) {
        uname = in.readString();
        icon = in.readString();
        time = in.readLong();
        content = in.readString();
        // The images list is rebuilt by createStringArrayList to pair with writeStringList in
        // writeToParcel.
        images = in.createStringArrayList();
        refid = in.readString();
        reftype = in.readString();
        fid = in.readString();
    }

    public static final Creator<ReportModel> CREATOR = new Creator<ReportModel>() {
        @Override
        public ReportModel createFromParcel(Parcel in) {
            return new ReportModel(in);
        }

        @Override
        public ReportModel[] newArray(int size) {
            return new ReportModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uname);
        dest.writeString(icon);
        dest.writeLong(time);
        dest.writeString(content);
        // Writes the list in the fifth position, matching createStringArrayList in the
        // constructor.
        dest.writeStringList(images);
        dest.writeString(refid);
        dest.writeString(reftype);
        dest.writeString(fid);
    }
}
