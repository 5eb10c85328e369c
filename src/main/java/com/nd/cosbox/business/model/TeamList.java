/*
 * Holds a server reply listing teams, each a TeamEntity that can also travel through an Android
 * Parcel. TeamEntity writes its fields in writeToParcel and reads them back in its Parcel
 * constructor in the same order, and CREATOR is how the platform rebuilds it. The code and msg
 * fields it inherits from ServerStatus are not written to the parcel, so a rebuilt entity has them
 * null.
 */
package com.nd.cosbox.business.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/*
  战队列表
 */
public class TeamList extends ServerStatus {
    /**
     * Public with no getter, and null until filled, since it has no initializer.
     */
    public List<TeamEntity> data;

    /*
      战队信息
     */
    public static class TeamEntity extends ServerStatus implements Parcelable {
        private int uid;
        private String username;
        private String icon;
        private String logo;
        private String info;
        private int charm;
        private int fans;
        private int is_follow;
        private List<Integer> medal;

        public int getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getIcon() {
            return icon;
        }

        public String getLogo() {
            return logo;
        }

        public String getInfo() {
            return info;
        }

        public int getCharm() {
            return charm;
        }

        public void setCharm(int charm) {
            this.charm = charm;
        }

        public int getFans() {
            return fans;
        }

        public void setFans(int fans) {
            this.fans = fans;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public List<Integer> getMedal() {
            return medal;
        }

        public TeamEntity() {
        }

        /**
         * Reads in the exact order writeToParcel writes: one int, four strings, three ints, then
         * the medal list. Any change to one side must be made to the other, or fields are read
         * into the wrong places.
         */
        protected TeamEntity(Parcel in) {
            uid = in.readInt();
            username = in.readString();
            icon = in.readString();
            logo = in.readString();
            info = in.readString();
            charm = in.readInt();
            fans = in.readInt();
            is_follow = in.readInt();
            // readList adds into a list it is given, so one is created first; a medal written as
            // null comes back as an empty list.
            medal = new ArrayList<Integer>();
            in.readList(medal, Integer.class.getClassLoader());
        }

        public static final Creator<TeamEntity> CREATOR = new Creator<TeamEntity>() {
            @Override
            public TeamEntity createFromParcel(Parcel in) {
                return new TeamEntity(in);
            }

            @Override
            public TeamEntity[] newArray(int size) {
                return new TeamEntity[size];
            }
        };

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are set.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(uid);
            dest.writeString(username);
            dest.writeString(icon);
            dest.writeString(logo);
            dest.writeString(info);
            dest.writeInt(charm);
            dest.writeInt(fans);
            dest.writeInt(is_follow);
            dest.writeList(medal);
        }
    }
}
