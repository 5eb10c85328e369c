/*
 * Holds a streamer's profile and live info as a server reply. Every field is read-only except
 * sub_status, which also has a setter.
 */
package com.nd.cosbox.business.model;

/*
  主播信息；sub_status为1时已预约（订阅）开播提醒
 */
public class ZhuBoModel extends ServerStatus {
    private String uid;
    private String nickname;
    private String avatar;
    /**
     * gender and age are strings here, while live_status and sub_status are ints.
     */
    private String gender;
    private String age;
    private String interest;
    private String bio;
    private String huya_id;
    private String play_stream;
    private String live_room;
    private int live_status;
    /**
     * live_time is kept as the string the reply gave, and no time arithmetic is done on it here.
     */
    private String live_time;
    private int sub_status;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getInterest() {
        return interest;
    }

    public String getBio() {
        return bio;
    }

    public String getHuya_id() {
        return huya_id;
    }

    public String getPlay_stream() {
        return play_stream;
    }

    public String getLive_room() {
        return live_room;
    }

    public int getLive_status() {
        return live_status;
    }

    public String getLive_time() {
        return live_time;
    }

    public int getSub_status() {
        return sub_status;
    }

    public void setSub_status(int sub_status) {
        this.sub_status = sub_status;
    }

    /**
     * 是否是虎牙主播（有虎牙id）
     */
    public boolean isHuya() {
        // Null and "" give false; any other value, even " ", gives true.
        return huya_id != null && !huya_id.equals("");
    }
}
