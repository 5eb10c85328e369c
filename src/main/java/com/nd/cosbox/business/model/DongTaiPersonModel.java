/*
 * Holds a user's personal home page profile, including stats, level, medals, game roles and
 * live-stream details. Several values arrive as strings and are converted on demand. getLongUid
 * parses the uid, and getIntFollowtype parses the follow state with a fallback. isCurrentUser
 * matches this profile against the logged-in user held by CosApp. Because the class is
 * Serializable, Java serialization also needs its field types, such as LvInfoModel and RoleArea,
 * to be serializable.
 */
package com.nd.cosbox.business.model;

import com.nd.cosbox.CosApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
  个人主页信息（动态-个人主页），type为2时是主播
 */
public class DongTaiPersonModel extends ServerStatus implements Serializable {
    /**
     * Kept as text; isCurrentUser compares it as a string and getLongUid parses it as a number.
     */
    private String uid;
    private String nickname;
    private String avatar;
    private int gender;
    private String sign;
    private int type;
    private String title;
    private int areaid;
    private String areaname;
    private String charm;
    private String fans;
    private String follow;
    /**
     * Raw follow state as text; read it through getIntFollowtype to get a number that falls back
     * to 0.
     */
    private String followtype;
    private int exp;
    private LvInfoModel lvinfo;
    private List<Integer> medal;
    private ArrayList<RoleArea> roleinfo;
    private int isgroup;
    /**
     * A non-empty value marks the profile as a Huya streamer in isHuya.
     */
    private String huya_id;
    private String play_stream;
    private String live_room;
    private int live_status;
    private String live_time;
    private int sub_status;
    private int watch_num;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public String getSign() {
        return sign;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAreaid() {
        return areaid;
    }

    public String getAreaname() {
        return areaname;
    }

    public String getCharm() {
        return charm;
    }

    public String getFans() {
        return fans;
    }

    public String getFollow() {
        return follow;
    }

    public String getFollowtype() {
        return followtype;
    }

    public int getExp() {
        return exp;
    }

    public LvInfoModel getLvinfo() {
        return lvinfo;
    }

    public List<Integer> getMedal() {
        return medal;
    }

    public ArrayList<RoleArea> getRoleinfo() {
        return roleinfo;
    }

    public int getIsgroup() {
        return isgroup;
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

    public void setLive_time(String live_time) {
        this.live_time = live_time;
    }

    public int getSub_status() {
        return sub_status;
    }

    public void setSub_status(int sub_status) {
        this.sub_status = sub_status;
    }

    public int getWatch_num() {
        return watch_num;
    }

    public long getLongUid() {
        // uid must hold a decimal number; Long.parseLong throws NumberFormatException otherwise,
        // including when uid is null.
        return Long.parseLong(uid);
    }

    /**
     * 关注状态的数值，followtype不是数字时为0（未关注）
     */
    public int getIntFollowtype() {
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for non-digits, so
            // both cases reach the catch. For example "1" gives 1 and "abc" gives 0.
            return Integer.parseInt(followtype);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 是否是当前登录用户的主页
     */
    public boolean isCurrentUser() {
        // A null logged-in user gives false, and a null uid here also gives false because equals
        // on a null argument returns false.
        return CosApp.getmTiebaUser() != null && CosApp.getmTiebaUser().getUid().equals(uid);
    }

    /**
     * 是否是虎牙主播（有虎牙id）
     */
    public boolean isHuya() {
        // Both null and the empty string count as not Huya; any other text, even whitespace,
        // counts as Huya.
        return huya_id != null && !huya_id.equals("");
    }
}
