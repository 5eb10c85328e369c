/*
 * Models one reply floor of a forum thread and can be passed between Android components as a
 * Parcelable. The message list stores mixed content as strings tagged with a type suffix. getText
 * and getPictures strip those suffixes when reading, and setTextToMsg adds one when writing. The
 * Parcel constructor and writeToParcel must keep the same field order.
 */
package com.nd.cosbox.business.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.nd.cosbox.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/*
  贴吧跟帖（楼层）
  message为跟帖内容，每项以类型结尾："文字|text"、"图片地址|imgUrl"；replyPost为楼中回复
 */
public class Comment implements Parcelable {
    private String pid;
    private String authorid;
    private String author;
    private String photoUrl;
    private long createTime;
    private int floorNum;
    private List<Integer> medal;
    /**
     * Starts as an empty list, so a Comment made with the no-arg constructor returns a non-null
     * list from getReplyPost and getReply until a setter or unparcelling replaces it.
     */
    private ArrayList<ReplyComment> replyPost = new ArrayList<ReplyComment>();
    /**
     * Each entry ends in a type marker such as "|text" or "|imgUrl"; entries with other endings
     * are ignored by both readers.
     */
    private ArrayList<String> message;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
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

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getFloorNum() {
        return floorNum;
    }

    public List<Integer> getMedal() {
        return medal;
    }

    public ArrayList<ReplyComment> getReplyPost() {
        return replyPost;
    }

    public void setReplyPost(ArrayList<ReplyComment> replyPost) {
        this.replyPost = replyPost;
    }

    public Comment() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving a read on either side
     * shifts every later value and corrupts the object.
     */
    protected Comment(Parcel in) {
        pid = in.readString();
        authorid = in.readString();
        author = in.readString();
        photoUrl = in.readString();
        createTime = in.readLong();
        floorNum = in.readInt();
        // A fresh list is created before readList fills it, so medal is never null after
        // unparcelling even if it was null before parcelling.
        medal = new ArrayList<Integer>();
        in.readList(medal, Integer.class.getClassLoader());
        // Replaces the empty list from the field initializer with whatever the parcel holds.
        replyPost = in.createTypedArrayList(ReplyComment.CREATOR);
        message = in.createStringArrayList();
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pid);
        dest.writeString(authorid);
        dest.writeString(author);
        dest.writeString(photoUrl);
        dest.writeLong(createTime);
        dest.writeInt(floorNum);
        dest.writeList(medal);
        // replyPost is written as a typed list so the constructor can rebuild it with
        // ReplyComment.CREATOR; these two calls must stay paired.
        dest.writeTypedList(replyPost);
        dest.writeStringList(message);
    }

    /**
     * 楼中回复，与getReplyPost为同一列表
     */
    public List<ReplyComment> getReply() {
        // Returns the very list behind getReplyPost, so a change made through either accessor
        // shows in both.
        return replyPost;
    }

    public String getCreateTimeStr(Context context) {
        // The result depends only on createTime as formatted by TimeUtil; the context argument is
        // not read.
        return TimeUtil.format2HumanTime(createTime);
    }

    /**
     * 跟帖的文字内容（第一条"|text"项，去掉标记），没有时为""
     */
    public String getText() {
        // A null message list and a list with no "|text" entry both lead to the empty string
        // below.
        if (message != null) {
            for (String str : message) {
                if (str != null && str.endsWith("|text")) {
                    // Drops the five-character "|text" marker, so "hello|text" becomes "hello";
                    // only the first text entry is returned.
                    return str.substring(0, str.length() - 5);
                }
            }
        }
        return "";
    }

    /**
     * 跟帖的图片地址（"|imgUrl"项，去掉标记），没有时为空列表
     */
    public ArrayList<String> getPictures() {
        ArrayList<String> picList = new ArrayList<String>();
        if (message != null) {
            for (String str : message) {
                if (str != null && str.endsWith("|imgUrl")) {
                    // Drops the seven-character "|imgUrl" marker, so "a.jpg|imgUrl" becomes
                    // "a.jpg"; list order is kept.
                    picList.add(str.substring(0, str.length() - 7));
                }
            }
        }
        return picList;
    }

    /**
     * 清空内容后写入文字
     */
    public void setTextToMsg(String text) {
        if (message == null) {
            message = new ArrayList<String>();
        }
        // Clearing first removes any image entries, so afterwards getPictures returns an empty
        // list and getText returns exactly the given text.
        message.clear();
        message.add(text + "|text");
    }
}
