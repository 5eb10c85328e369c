/*
 * Holds a reply listing team members, each a ZhanduiMemEntity of four strings that can be sent
 * through an Android Parcel. Unlike TeamList's entity, a member does not extend ServerStatus, and
 * its only constructor reads a Parcel.
 */
package com.nd.cosbox.business.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/*
  战队成员列表
 */
public class ZhanduiMemList extends ServerStatus {
    public ArrayList<ZhanduiMemEntity> data;

    /*
      战队成员
     */
    public static class ZhanduiMemEntity implements Parcelable {
        private String uid;
        private String nickname;
        private String avatar;
        private String remark;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getRemark() {
            return remark;
        }

        /**
         * Reads the four strings in the same order writeToParcel writes them; reordering either
         * side mixes up the fields.
         */
        protected ZhanduiMemEntity(Parcel in) {
            uid = in.readString();
            nickname = in.readString();
            avatar = in.readString();
            remark = in.readString();
        }

        /**
         * How the platform rebuilds a member, or an array of members, from a parcel.
         */
        public static final Creator<ZhanduiMemEntity> CREATOR = new Creator<ZhanduiMemEntity>() {
            @Override
            public ZhanduiMemEntity createFromParcel(Parcel in) {
                return new ZhanduiMemEntity(in);
            }

            @Override
            public ZhanduiMemEntity[] newArray(int size) {
                return new ZhanduiMemEntity[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uid);
            dest.writeString(nickname);
            dest.writeString(avatar);
            dest.writeString(remark);
        }
    }
}
