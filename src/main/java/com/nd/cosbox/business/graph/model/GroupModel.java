/*
 * A chat group with a name, logo, leader and members. getGroupName derives a display name from the
 * members when no name is set.
 */
package com.nd.cosbox.business.graph.model;

import com.nd.cosbox.utils.StringUtils;

import java.util.List;

/**
 * 聊天群
 */
public class GroupModel extends GraphQlModel {
    String name;
    String logo;
    User leader;
    List<User> members;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 显示用的群名：没有群名时用成员名字拼成，如 "张三、李四"。
     */
    public String getGroupName() {
        // A non-empty name is returned as is; with no name and null members, the original null or
        // empty name comes back unchanged.
        if (!StringUtils.isNullEmpty(name) || members == null) {
            return name;
        }
        StringBuilder sb = new StringBuilder();
        // The separator is added only between entries, so members A and B give "A、B", and an empty
        // member list yields "".
        for (User member : members) {
            if (sb.length() > 0) {
                sb.append("、");
            }
            sb.append(member.getName());
        }
        return sb.toString();
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public User getLeader() {
        return leader;
    }

    public List<User> getMembers() {
        return members;
    }
}
