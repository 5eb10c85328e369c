/*
 * Models one item in a team's activity feed and can be passed between Android components as a
 * Parcelable. Attachments are stored in url as one comma-separated string. getPictures extracts
 * the image entries through the shared parser DongtaiModel.getUrls, which lives in the same
 * package. The Parcel constructor and writeToParcel must list the fields in the same order, or
 * values land in the wrong fields.
 */
package com.nd.cosbox.business.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.nd.cosbox.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/*
  战队动态列表项，url为附件地址，见DongtaiModel.getUrls
 */
public class DongTaiTieba implements Parcelable {
    private String id;
    private String uid;
    private String nickname;
    private String avatar;
    private String content;
    /**
     * Raw attachment string with each item tagged by type; it has no direct getter and is read
     * only through getPictures.
     */
    private String url;
    private long pub_time;
    private int comment_num;
    private int praise_num;
    private List<Integer> medal;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public long getPub_time() {
        return pub_time;
    }

    public int getComment_num() {
        return comment_num;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public List<Integer> getMedal() {
        return medal;
    }

    public DongTaiTieba() {
    }

    /**
     * Mirrors writeToParcel field for field; adding a field means adding it at the same position
     * in both methods.
     */
    protected DongTaiTieba(Parcel in) {
        id = in.readString();
        uid = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        content = in.readString();
        url = in.readString();
        pub_time = in.readLong();
        comment_num = in.readInt();
        praise_num = in.readInt();
        // medal is always non-null after unparcelling because the list is created here before
        // readList fills it.
        medal = new ArrayList<Integer>();
        in.readList(medal, Integer.class.getClassLoader());
    }

    public static final Creator<DongTaiTieba> CREATOR = new Creator<DongTaiTieba>() {
        @Override
        public DongTaiTieba createFromParcel(Parcel in) {
            return new DongTaiTieba(in);
        }

        @Override
        public DongTaiTieba[] newArray(int size) {
            return new DongTaiTieba[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeLong(pub_time);
        dest.writeInt(comment_num);
        dest.writeInt(praise_num);
        // medal is written last, matching the final readList in the Parcel constructor.
        dest.writeList(medal);
    }

    public String getDateLineStr(Context context) {
        // Formats pub_time through TimeUtil; the context argument is not read.
        return TimeUtil.format2HumanTime(pub_time);
    }

    public ArrayList<String> getPictures() {
        // Keeps only the items ending in "|i", with the marker removed, so "a.jpg|i,b.mp3|a"
        // yields ["a.jpg"]; a null url yields an empty list.
        return DongtaiModel.getUrls(url, "|i");
    }
}
