package com.nd.cosbox.business.model;

import java.util.List;

/*
  动态的评论
 */
public class DongtaiCommentModel {
    private int id;
    private String from_uid;
    private String username;
    private String photourl;
    private String msg;
    private long add_time;
    private int praise_num;
    private int isRecommon;
    private List<Integer> medal;

    public int getId() {
        return id;
    }

    public String getFrom_uid() {
        return from_uid;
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

    public long getAdd_time() {
        return add_time;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public int getIsRecommon() {
        return isRecommon;
    }

    public void setIsRecommon(int isRecommon) {
        this.isRecommon = isRecommon;
    }

    public List<Integer> getMedal() {
        return medal;
    }
}
