package com.nd.cosbox.business.model;

import java.util.ArrayList;
import java.util.List;

/*
  战队动态详情，url为附件地址，见DongtaiModel.getUrls
 */
public class DongtaiDetailModel extends ServerStatus {
    private int id;
    private int uid;
    private String nickname;
    private String avatar;
    private String content;
    private String url;
    private String address;
    private long pub_time;
    private int comment_num;
    private int praise_num;
    private int is_collect;
    private int is_praise;
    private List<Integer> medal;

    public int getId() {
        return id;
    }

    public int getUid() {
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

    public List<Integer> getMedal() {
        return medal;
    }

    public ArrayList<String> getImages() {
        return DongtaiModel.getUrls(url, "|i");
    }

    public String getVoice() {
        return DongtaiModel.getFirstUrl(url, "|a");
    }
}
