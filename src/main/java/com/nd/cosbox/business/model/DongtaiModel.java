/*
 * Models one feed post together with its author, counters, the viewer's flags and its source. All
 * attachments share a single url string of comma-separated items, each ending in a type marker.
 * The static helpers getUrls and getFirstUrl parse that string. They are package-private and are
 * also used by DongTaiTieba and MyStoreModel. The setters for comment count, like count and pin
 * state change only this local object.
 */
package com.nd.cosbox.business.model;

import android.content.Context;

import com.nd.cosbox.utils.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
  动态（新鲜事），url为附件地址，见getUrls
 */
public class DongtaiModel extends ServerStatus implements Serializable {
    public static final int VISIBLE_ALL = 0;// 所有人可见
    public static final int VISIBLE_FANS = 1;// 粉丝可见
    public static final int VISIBLE_PERSONAL = 2;// 仅自己可见

    private int id;
    private String uid;
    private String nickname;
    private String avatar;
    private String content;
    /**
     * Attachment string such as "a.jpg|i,b.mp3|a"; read it only through getImages, getVoice and
     * getVideo.
     */
    private String url;
    private String address;
    private long pub_time;
    private int comment_num;
    private int praise_num;
    private int is_collect;
    private int is_praise;
    private int is_top;
    private int show_top_btn;
    private String src_name;
    private String src_link;
    private List<Integer> medal;

    public int getId() {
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

    public String getAddress() {
        return address;
    }

    public long getPub_time() {
        return pub_time;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public int getIs_praise() {
        return is_praise;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public int getShow_top_btn() {
        return show_top_btn;
    }

    public String getSrc_name() {
        return src_name;
    }

    public String getSrc_link() {
        return src_link;
    }

    public List<Integer> getMedal() {
        return medal;
    }

    public String getDateLineStr(Context context) {
        return TimeUtil.format2HumanTime(pub_time);
    }

    public ArrayList<String> getImages() {
        // Returns every image address, in order; the empty list means the post has no images.
        return getUrls(url, "|i");
    }

    public String getVoice() {
        // Only the first "|a" item is returned, and any further voice items are ignored.
        return getFirstUrl(url, "|a");
    }

    public String getVideo() {
        return getFirstUrl(url, "|v");
    }

    /**
     * 附件地址以","分隔，每项以类型结尾："|i"图片、"|a"语音、"|v"视频；取出某一类型的地址（去掉标记）
     */
    static ArrayList<String> getUrls(String urls, String tag) {
        // A new list is built on every call, so callers may modify the result freely.
        ArrayList<String> list = new ArrayList<String>();
        if (urls != null) {
            // Items are split on commas and trimmed, so "a.jpg|i, c.jpg|i" with tag "|i" yields
            // ["a.jpg", "c.jpg"]. Items with other markers are skipped, and a null input yields an
            // empty list.
            for (String str : urls.split(",")) {
                str = str.trim();
                if (str.endsWith(tag)) {
                    // Removes exactly the tag's length from the end, so the tag passed in must be
                    // the full marker, such as "|i" and not "i".
                    list.add(str.substring(0, str.length() - tag.length()));
                }
            }
        }
        return list;
    }

    /**
     * 某一类型的第一个附件地址，没有时为null
     */
    static String getFirstUrl(String urls, String tag) {
        ArrayList<String> list = getUrls(urls, tag);
        // Parses the whole string and then takes element 0, so the result is null both for a null
        // input and when no item carries the tag.
        return list.isEmpty() ? null : list.get(0);
    }
}
