/*
 * A university with a name, nickname, pinyin keys and administrators, filled either from a server
 * answer or through the setters when copied from the local record. Only name and administrator
 * have getters here; the other fields are only set.
 */
package com.nd.cosbox.business.graph.model;

import java.util.ArrayList;

/**
 * 高校：来自服务器，或由本地数据库的 model.University 复制（University_Table）
 */
public class University extends GraphQlModel {
    String name;
    String nickname;
    String quanPin;
    String jianPin;
    ArrayList<User> administrator;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setQuanPin(String quanPin) {
        this.quanPin = quanPin;
    }

    public void setJianPin(String jianPin) {
        this.jianPin = jianPin;
    }

    public ArrayList<User> getAdministrator() {
        return administrator;
    }
}
