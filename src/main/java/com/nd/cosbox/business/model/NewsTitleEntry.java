/*
 * Describes one banner headline in the carousel, with image, title, link, content and a type label
 * in secondtitle. newsId and secondtitle are public fields that also have setters. The iv field
 * lets a headline be paired with the ImageView that displays it.
 */
package com.nd.cosbox.business.model;

import android.widget.ImageView;

/*
  轮播的头条新闻（图片、标题、链接）；secondtitle为"视频"时链接是视频
 */
public class NewsTitleEntry {
    public long newsId;
    public String secondtitle;

    private String title;
    private String image;
    private String url;
    private String content;
    /**
     * Holds an Android view object, so this model is tied to the UI that set it.
     */
    private ImageView iv;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ImageView getIv() {
        return iv;
    }

    public void setIv(ImageView iv) {
        this.iv = iv;
    }

    public void setNewsId(long newsId) {
        this.newsId = newsId;
    }

    public void setSecondtitle(String secondtitle) {
        this.secondtitle = secondtitle;
    }
}
