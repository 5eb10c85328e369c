/*
 * Holds one reply in a post thread and passes it between Android components as a Parcelable. The
 * reply body lives in replyMessage as tagged strings: text entries end with "|text" and image URLs
 * with "|imgUrl". setTextToMsg and setImgToMsg add these tags, and getText and getPictures strip
 * them. The Parcel constructor and writeToParcel must handle the fields in the same order.
 */
package com.nd.cosbox.business.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class ReplyComment implements Parcelable {
    private String authorid;//创建回复的用户id
    private String author;//创建回复的用户名
    private Long createTime;//创建时间，时间戳
    /**
     * Each entry carries its kind as a suffix; entries with neither suffix are ignored by getText
     * and getPictures.
     */
    private ArrayList<String> replyMessage;//回复内容
    private String pid;//本跟帖id
    private String parentpid;//父跟帖id
    private String replyname;

    public String getParentpid() {
        return parentpid;
    }

    public void setParentpid(String parentpid) {
        this.parentpid = parentpid;
    }

    public String getMainreplypid() {
        return mainreplypid;
    }

    public void setMainreplypid(String mainreplypid) {
        this.mainreplypid = mainreplypid;
    }

    private String mainreplypid;//回帖的主跟帖id

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * method but not the other shifts every later read.
     */
    protected ReplyComment(Parcel in) {
        authorid = in.readString();
        author = in.readString();
        createTime = in.readLong();
        pid = in.readString();
        parentpid = in.readString();
        mainreplypid = in.readString();
        // readStringList fills an existing list instead of returning one, so an empty list is
        // created first.
        replyMessage = new ArrayList<String>();
        in.readStringList(replyMessage);
        replyname = in.readString();
    }

    private void printTime() {
        Long tsLong = System.currentTimeMillis() / 1000;
        String ts = tsLong.toString();
        Log.i("Tieba reply detail", "now = " + ts);
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public ReplyComment() {
    }

    public static final Creator<ReplyComment> CREATOR = new Creator<ReplyComment>() {
        @Override
        public ReplyComment createFromParcel(Parcel in) {
            return new ReplyComment(in);
        }

        @Override
        public ReplyComment[] newArray(int size) {
            return new ReplyComment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(authorid);
        dest.writeString(author);
        // createTime is a boxed Long that is unboxed here, so it must be set before the object is
        // written to a Parcel.
        dest.writeLong(createTime);
        dest.writeString(pid);
        dest.writeString(parentpid);
        dest.writeString(mainreplypid);
        dest.writeStringList(replyMessage);
        dest.writeString(replyname);
    }

    public String getReplyname() {
        return replyname;
    }

    public void setReplyname(String replyname) {
        this.replyname = replyname;
    }

    public String getAuthorid() {
        return authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public ArrayList<String> getReplyMessage() {
        return replyMessage;
    }

    public void setReplyMessage(ArrayList<String> replyMessage) {
        this.replyMessage = replyMessage;
    }

    /**
     * Returns a new list of the image entries with the 7-character "|imgUrl" suffix removed, so
     * "a.jpg|imgUrl" gives "a.jpg"; the list is empty when replyMessage is null.
     */
    public ArrayList<String> getPictures() {
        ArrayList<String> picList = new ArrayList<String>();
        if (replyMessage != null) {
            for (String str : replyMessage) {
                if (str.endsWith("|imgUrl")) {
                    picList.add(str.substring(0, str.length() - 7));
                }
            }
        }
        return picList;
    }

    /**
     * Returns only the first entry ending in "|text", minus its 5-character suffix, so "hi|text"
     * gives "hi"; null entries are skipped, and "" comes back when there is no text entry.
     */
    public String getText() {
        if (replyMessage != null) {
            for (String str : replyMessage) {
                if (str != null && str.endsWith("|text")) {
                    return str.substring(0, str.length() - 5);
                }
            }
        }
        return "";
    }

    /**
     * Clears every entry, images included, before adding the text, so call it before the
     * setImgToMsg calls whose images should be kept.
     */
    public void setTextToMsg(String text) {
        if (replyMessage == null) {
            replyMessage = new ArrayList<String>();
        }
        replyMessage.clear();
        replyMessage.add(text + "|text");
    }

    /**
     * Appends without clearing, so repeated calls keep the earlier text and images in order.
     */
    public void setImgToMsg(String img) {
        if (replyMessage == null) {
            replyMessage = new ArrayList<String>();
        }
        replyMessage.add(img + "|imgUrl");
    }
}
