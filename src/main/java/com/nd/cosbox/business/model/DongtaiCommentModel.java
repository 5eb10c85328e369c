/*
 * Extends the base comment type with a commenter's id, name, avatar, time, like count and featured
 * flag.
 */
package com.nd.cosbox.business.model;

import com.nd.cosbox.business.graph.model.BetComment;

/*
  动态的评论
 */
public class DongtaiCommentModel extends BetComment {
    private String from_uid;
    private String username;
    private String photourl;
    private long add_time;
    private int praise_num;
    private int isRecommon;

    public String getFrom_uid() {
        return from_uid;
    }

    public String getUsername() {
        return username;
    }

    public String getPhotourl() {
        return photourl;
    }

    public long getAdd_time() {
        return add_time;
    }

    public int getPraise_num() {
        return praise_num;
    }

    /**
     * Lets the count be changed in place on the local object; nothing here sends the change to the
     * server.
     */
    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public int getIsRecommon() {
        return isRecommon;
    }

    /**
     * Like setPraise_num, this only updates the local copy.
     */
    public void setIsRecommon(int isRecommon) {
        this.isRecommon = isRecommon;
    }
}
