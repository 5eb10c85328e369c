/*
 * Wraps a ServerStatus response whose data is a list of gifts the user has sent. Each SendGift
 * carries the receiver's name and avatar, the gift name, icon and count, a charm value and a send
 * time, all through plain getters and setters.
 */
package com.nd.cosbox.business.model;

import java.util.List;

public class MySendGiftList extends ServerStatus{

    /**
     * Has no initial value, so it stays null until it is assigned.
     */
    List<SendGift> data;

    public List<SendGift> getData() {
        return data;
    }

    public void setData(List<SendGift> data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so every SendGift is bound to an enclosing MySendGiftList,
     * and creating one in code needs an outer instance.
     */
    public class SendGift{
        int charm;
        long snd_time;
        String icon;
        String recv_name;
        String recv_avatar;
        String gift_name;
        int gift_num;

        public String getRecv_name() {
            return recv_name;
        }

        public void setRecv_name(String recv_name) {
            this.recv_name = recv_name;
        }

        public String getRecv_avatar() {
            return recv_avatar;
        }

        public void setRecv_avatar(String recv_avatar) {
            this.recv_avatar = recv_avatar;
        }

        public String getGift_name() {
            return gift_name;
        }

        public void setGift_name(String gift_name) {
            this.gift_name = gift_name;
        }

        public int getCharm() {
            return charm;
        }

        public void setCharm(int charm) {
            this.charm = charm;
        }

        public int getGift_num() {
            return gift_num;
        }

        public void setGift_num(int gift_num) {
            this.gift_num = gift_num;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public long getSnd_time() {
            return snd_time;
        }

        public void setSnd_time(long snd_time) {
            this.snd_time = snd_time;
        }
    }
}
