/*
 * Models one favorited item, a post or feed entry, in the user's collection list. Its attachments
 * come in attach_ids in the same comma-separated, type-tagged form that DongtaiModel.getUrls
 * parses. The picture, voice and video accessors each reparse that string on every call. The
 * dateline field is shown through TimeUtil, like the other feed models.
 */
package com.nd.cosbox.business.model;

import android.content.Context;

import com.nd.cosbox.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/*
  我的收藏（帖子或动态），attach_ids为附件地址，见DongtaiModel.getUrls
 */
public class MyStoreModel {
    private String favid;
    private String id;
    private String username;
    private String photourl;
    private String msg;
    /**
     * Raw attachment string such as "a.jpg|i,b.mp3|a"; read only through the three parsing
     * accessors below.
     */
    private String attach_ids;
    private String address;
    private long dateline;
    private String recommend_add;
    private String replies;
    private String src_name;
    private String src_link;
    private List<Integer> medal;

    public String getFavid() {
        return favid;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPhotourl() {
        return photourl;
    }

    public String getMsg() {
        return msg;
    }

    public String getAddress() {
        return address;
    }

    public String getRecommend_add() {
        return recommend_add;
    }

    public String getReplies() {
        return replies;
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
        // Formats dateline through TimeUtil; the context argument is not read.
        return TimeUtil.format2HumanTime(dateline);
    }

    public ArrayList<String> getDongTaiPictures() {
        // Image addresses with the "|i" marker removed; a null attach_ids yields an empty list.
        return DongtaiModel.getUrls(attach_ids, "|i");
    }

    public String getVoice() {
        // First "|a" item or null; getVideo below works the same way with "|v".
        return DongtaiModel.getFirstUrl(attach_ids, "|a");
    }

    public String getVideo() {
        return DongtaiModel.getFirstUrl(attach_ids, "|v");
    }
}
