/*
 * Holds one logged-in account's profile (account name, numeric uin, login time, age, gender, face
 * id, nickname, face URL) and carries it across Android Parcels. Identity is the uin alone: equals
 * and hashCode ignore every other field. compareTo orders by login time instead, so a sorted
 * collection and a hash-based one group accounts by different keys. Parcel writing and reading
 * both go through the getters and setters in one fixed field order.
 */
package com.qq.ye.txcosbox.login;

import android.os.Parcel;
import android.os.Parcelable;

public final class AccountInfo implements Parcelable, Comparable<AccountInfo> {

    /**
     * Required by Parcelable; it builds an empty instance and fills it through readFromParcel, so
     * the field order is defined only there and in writeToParcel.
     */
    public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {
        public AccountInfo createFromParcel(Parcel p) {
            AccountInfo obj = new AccountInfo();
            obj.readFromParcel(p);
            return obj;
        }

        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    /**
     * Must read in exactly the order writeToParcel writes: String, long, long, int, int, int,
     * String, String. Changing one method without the other shifts every later value into the
     * wrong field.
     */
    public void readFromParcel(Parcel p) {
        setAccount(p.readString());
        setUin(p.readLong());
        setLoginTime(p.readLong());
        setAge(p.readInt());
        setGender(p.readInt());
        setFaceId(p.readInt());
        setNickName(p.readString());
        setFaceUrl(p.readString());
    }

    public void writeToParcel(Parcel p, int arg1) {
        p.writeString(getAccount());
        p.writeLong(getUin());
        p.writeLong(getLoginTime());
        p.writeInt(getAge());
        p.writeInt(getGender());
        p.writeInt(getFaceId());
        p.writeString(getNickName());
        p.writeString(getFaceUrl());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit uin into an int by XORing its high and low halves; for uin 5 the result
        // is 31 * 1 + 5 = 36.
        result = prime * result + (int) (uin ^ (uin >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        AccountInfo other = (AccountInfo) obj;
        if (uin != other.uin) {
            return false;
        }
        return true;
    }

    /**
     * Zero because the parcel holds only strings and primitives, with no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // The labels nameAccount and imgUrl differ from the field names account and faceUrl, so
        // log searches must use these labels.
        return "AccountInfo [nameAccount=" + account + ", uin=" + uin
                + ", loginTime=" + loginTime + ", age=" + age + ", gender=" + gender
                + ", faceId=" + faceId + ", nickName=" + nickName
                + ", imgUrl=" + faceUrl + "]";
    }

    public int compareTo(AccountInfo another) {
        long my = getLoginTime();
        long his = another.getLoginTime();
        // Compares explicitly rather than subtracting and casting, which could overflow an int.
        // Earlier login times sort first, and equal times give 0 even when the uins differ.
        return my > his ? 1 : my < his ? -1 : 0;
    }

    private String account;

    private long uin;
    private long loginTime;
    private int age;
    private int gender;
    private int faceId;
    private String nickName;
    private String faceUrl;

    public String getAccount() {
        return account;
    }

    public void setAccount(String nameAccount) {
        this.account = nameAccount;
    }

    public long getUin() {
        return uin;
    }
    /**
     * Decimal text of the uin, e.g. uin 10001 gives "10001".
     */
    public String getUinStr() {
        return String.valueOf(getUin());
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long time) {
        this.loginTime = time;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getFaceId() {
        return faceId;
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String imgUrl) {
        this.faceUrl = imgUrl;
    }
}
