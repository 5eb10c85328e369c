/*
 * Carries one thing to share: title, text, link, image and source, plus the image flag, and is
 * Serializable so it can be passed whole. Every field but from has a getter; from can only be set.
 */
package com.nd.cosbox.business.model;

import java.io.Serializable;

/*
  分享的内容（分享到聊天时以json作为消息内容）；image为true时只分享图片photo
 */
public class ShareEntity implements Serializable {
    private String title;
    private String content;
    private String url;
    private String photo;
    private String from;
    /**
     * Defaults to false, as Java boolean fields do, until setImage(true) is called.
     */
    private boolean image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean isImage() {
        return image;
    }

    public void setImage(boolean image) {
        this.image = image;
    }
}
