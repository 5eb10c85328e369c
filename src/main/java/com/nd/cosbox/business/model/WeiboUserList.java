/*
 * Wraps a public list of user entries in a ServerStatus and converts between those entries and the
 * graph model's User. getList returns the same data list. Each conversion copies only uid,
 * nickname and avatar, so the other fields are left at their defaults.
 */
package com.nd.cosbox.business.model;

import com.nd.cosbox.business.graph.model.User;

import java.util.ArrayList;
import java.util.List;

public class WeiboUserList extends ServerStatus{
    public ArrayList<WeiboUserEntity> data;

    @Override
    public ArrayList getList() {
        return data;
    }

    public static class WeiboUserEntity implements Comparable<WeiboUserEntity> {
        public int uid;
        public String nickname;
        public String avatar;
        public int followtype;
        public char firstChar;
        public String pinyin;
        public boolean isPick;

        public String sign;
        public List<Integer> medal;

        @Override
        public int compareTo(WeiboUserEntity another) {
            // Orders by firstChar alone, so 'A' against 'B' gives -1, and two entries with the
            // same first character compare as 0 whatever their pinyin.
            return firstChar == another.firstChar ? 0: (firstChar > another.firstChar? 1 : -1);
        }
    }

    public static List<WeiboUserEntity> TransForWeiboUser(List<User> userList){
        List<WeiboUserEntity> list = new ArrayList<WeiboUserEntity>();
        for(User u:userList){
            WeiboUserEntity entity = new WeiboUserEntity();
            // The uid goes through a string, so Integer.parseInt throws NumberFormatException
            // unless its text is a decimal number within the int range.
            entity.uid = Integer.parseInt(u.getUid()+"");
            entity.nickname = u.getName();
            entity.avatar = u.getAvatar();
            list.add(entity);
        }
        return list;
    }

    public static List<User> TransForUser(List<WeiboUserEntity> userList){
        List<User> list = new ArrayList<User>();
        for(WeiboUserEntity u:userList){
            User entity = new User();
            entity.setUid(String.valueOf(u.uid));
            entity.setName(u.nickname);
            entity.setAvatar(u.avatar);
            list.add(entity);
        }
        return list;
    }
}
