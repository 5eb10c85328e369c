/*
 * Models a page of news from a server response, exposing its entries through the ServerStatus
 * getList override. NewsEntry is Parcelable so entries can be handed between Android components.
 * Its equals and hashCode rest on newsid alone, so two entries with the same id but different text
 * count as equal in sets and maps.
 */
package com.nd.cosbox.business.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NewsList extends ServerStatus {

  public String type;
  public String info;
  public int order;
  public int pn;
  public ArrayList<NewsEntry> indexdata;

  @Override
  public ArrayList<NewsEntry> getList() {
    return indexdata;
  }

  public static class NewsEntry implements Parcelable {

    public long newsid;
    public String newstitle;
    public String newspictitle;
    public int newsstate;
    public String newspic;
    public long newschannel;
    public String newsurl;
    public String lastmoddate;
    public String kindname;
    public String content;
    public String newscontent;
    public String newslead;
    public String secondtitle;


    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof NewsEntry)) return false;

      NewsEntry that = (NewsEntry) o;

      if (newsid != that.newsid) return false;

      return true;
    }

    @Override
    public int hashCode() {
      // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves, the same result as
      // Long.hashCode; for example, newsid 5 hashes to 5. This stays consistent with equals
      // because both use newsid only.
      return (int) (newsid ^ (newsid >>> 32));
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeLong(this.newsid);
      dest.writeString(this.newstitle);
      dest.writeString(this.newspictitle);
      dest.writeInt(this.newsstate);
      dest.writeString(this.newspic);
      dest.writeLong(this.newschannel);
      dest.writeString(this.newsurl);
      dest.writeString(this.lastmoddate);
      dest.writeString(this.kindname);
      dest.writeString(this.content);
      dest.writeString(this.newscontent);
      dest.writeString(this.newslead);
      dest.writeString(this.secondtitle);
    }

    public NewsEntry() {
    }

    /**
     * Being private, this constructor can only be reached from outside through CREATOR.
     */
    private NewsEntry(Parcel in) {
      this.newsid = in.readLong();
      this.newstitle = in.readString();
      this.newspictitle = in.readString();
      this.newsstate = in.readInt();
      this.newspic = in.readString();
      this.newschannel = in.readLong();
      this.newsurl = in.readString();
      this.lastmoddate = in.readString();
      this.kindname = in.readString();
      this.content = in.readString();
      this.newscontent = in.readString();
      this.newslead = in.readString();
      this.secondtitle = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild single entries and arrays of entries from a
     * Parcel.
     */
    public static Parcelable.Creator<NewsEntry> CREATOR = new Parcelable.Creator<NewsEntry>() {
      public NewsEntry createFromParcel(Parcel source) {
        return new NewsEntry(source);
      }

      public NewsEntry[] newArray(int size) {
        return new NewsEntry[size];
      }
    };
  }

}
