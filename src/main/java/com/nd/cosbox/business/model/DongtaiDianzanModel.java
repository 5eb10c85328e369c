/*
 * Describes a user who liked a feed post, shown by name, avatar and medal ids.
 */
package com.nd.cosbox.business.model;

import java.util.List;

/*
  给动态点赞的用户
 */
public class DongtaiDianzanModel {
    private String nickname;
    private String avatar;
    private List<Integer> medal;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public List<Integer> getMedal() {
        return medal;
    }
}
