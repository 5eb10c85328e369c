/*
 * Holds one forum post as the server sends it, with counts, flags, media links and the message
 * list. getText and getPictures walk that list and cut the type marker from the end of each item,
 * and getDateLineStr formats dateline through TimeUtil. Many fields have no setters, so their
 * values come from whatever fills the object.
 */
package com.nd.cosbox.business.model;

import android.content.Context;

import com.nd.cosbox.utils.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
  贴吧帖子
  message为帖子内容，每项以类型结尾："文字|text"、"图片地址|imgUrl"；语音、视频的地址在audioUrl、videoUrl
 */
public class Tieba implements Serializable {
    /**
     * Ids and most counters are strings here, while favid, price and special are ints; code
     * comparing them must use the matching type.
     */
    private String tid;
    private String fid;
    private String subject;
    private String author;
    private String authorid;
    private String photoUrl;
    private String address;
    /**
     * Passed unchanged to TimeUtil.format2HumanTime, so its unit is whatever that method expects.
     */
    private long dateline;
    private String digest;
    private String displayorder;
    private String closed;
    private String status;
    private int favid;
    private int heatThread;
    private int isRcommend;
    private List<Integer> medal;
    private PollInfo pollInfo;
    private int price;
    private int special;
    private String typeTClassName;
    private String recommend_add;
    private String replies;
    private String audioUrl;
    private String videoUrl;
    private int voiceTime;
    /**
     * Items are kept in server order, and both readers below skip null items.
     */
    private ArrayList<String> message;
    private boolean haveAnimPop;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getFid() {
        return fid;
    }

    public String getSubject() {
        return subject;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorid() {
        return authorid;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getAddress() {
        return address;
    }

    public long getDateline() {
        return dateline;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(String displayorder) {
        this.displayorder = displayorder;
    }

    public String getClosed() {
        return closed;
    }

    public void setClosed(String closed) {
        this.closed = closed;
    }

    public String getStatus() {
        return status;
    }

    public int getFavid() {
        return favid;
    }

    public void setFavid(int favid) {
        this.favid = favid;
    }

    public int getHeatThread() {
        return heatThread;
    }

    public int getIsRcommend() {
        return isRcommend;
    }

    public List<Integer> getMedal() {
        return medal;
    }

    public PollInfo getPollInfo() {
        return pollInfo;
    }

    public int getPrice() {
        return price;
    }

    public int getSpecial() {
        return special;
    }

    public String getTypeTClassName() {
        return typeTClassName;
    }

    public String getRecommend_add() {
        return recommend_add;
    }

    public void setRecommend_add(String recommend_add) {
        this.recommend_add = recommend_add;
    }

    public String getReplies() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVoiceTime(int voiceTime) {
        this.voiceTime = voiceTime;
    }

    public boolean isHaveAnimPop() {
        return haveAnimPop;
    }

    public void setHaveAnimPop(boolean haveAnimPop) {
        this.haveAnimPop = haveAnimPop;
    }

    /**
     * The context argument is not used; the result depends only on dateline.
     */
    public String getDateLineStr(Context context) {
        return TimeUtil.format2HumanTime(dateline);
    }

    /**
     * 帖子的文字内容（第一条"|text"项，去掉标记），没有时为""
     */
    public String getText() {
        // A null message list gives the empty string, never null.
        if (message != null) {
            for (String str : message) {
                if (str != null && str.endsWith("|text")) {
                    // Only the first text item counts: "hello|text" has length 10, so substring(0,
                    // 5) gives "hello".
                    return str.substring(0, str.length() - 5);
                }
            }
        }
        return "";
    }

    /**
     * 帖子的图片地址（"|imgUrl"项，去掉标记），没有时为空列表
     */
    public ArrayList<String> getPictures() {
        // A new list is built on each call, so callers may change it without touching message.
        ArrayList<String> picList = new ArrayList<String>();
        if (message != null) {
            for (String str : message) {
                if (str != null && str.endsWith("|imgUrl")) {
                    // The 7 characters of "|imgUrl" are cut: "a.jpg|imgUrl" has length 12, giving
                    // substring(0, 5), which is "a.jpg"; every match is kept, in list order.
                    picList.add(str.substring(0, str.length() - 7));
                }
            }
        }
        return picList;
    }
}
