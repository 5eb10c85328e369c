package com.nd.cosbox.business.model;

/*
  战队的新闻、视频频道
 */
public class TeamModel {
    private String newsChannel;
    private String videoChannel;

    public String getNewsChannel() {
        return newsChannel;
    }

    public String getVideoChannel() {
        return videoChannel;
    }
}
