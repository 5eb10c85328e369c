/*
 * Holds an image string and a description string, set either field by field or together through
 * the two-argument constructor.
 */
package com.nd.cosbox.business.model;

public class VoteImgParam {
    public String img;
    public String desc;

    public VoteImgParam() {
    }

    public VoteImgParam(String img, String desc) {
        this.img = img;
        this.desc = desc;
    }
}
