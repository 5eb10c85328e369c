/*
 * Holds one reply entry with its author, post, forum and thread ids, creation time, photo URL and
 * two lists of suffix-tagged segments, and copies itself to and from an Android Parcel. The
 * message and orgpost lists carry strings whose ending marks their kind, so getPictures,
 * getMessageText and getOrgpostText pick entries by suffix and strip that suffix. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so any change to one
 * must be made to the other.
 */
package com.nd.cosbox.business.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.nd.cosbox.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class MyReplyModel implements Parcelable{
	private String tid;
    private String authorid;
    private String author;
    private Long createTime;
    private String pid;
    private String fid;
    private String photoUrl;
    /**
     * Each entry is a tagged segment: text ends with "|text" and image URLs end with "|imgUrl";
     * entries with other endings are skipped by the readers below.
     */
    private ArrayList<String> message;
    /**
     * Uses the same tagged format as message and is read by getOrgpostText.
     */
    private ArrayList<String> orgpost;
    private String orgthread;
    private String orgpid;

	public MyReplyModel(){
    }
	/**
	 * A Parcel has no field names, so a mismatch in read order against writeToParcel would shift
	 * every later value into the wrong field.
	 */
	public MyReplyModel(Parcel parcel) {
		tid = parcel.readString();
		authorid = parcel.readString();
		author = parcel.readString();
		createTime = parcel.readLong();
		pid = parcel.readString();
		fid = parcel.readString();
		photoUrl = parcel.readString();
		// The lists are created before readStringList because that call fills an existing list
		// rather than returning a new one.
		message = new ArrayList<String>();
		parcel.readStringList(message);
		orgpost = new ArrayList<String>();
		parcel.readStringList(orgpost);
		orgthread = parcel.readString();
		orgpid = parcel.readString();
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tid);
		dest.writeString(authorid);
		dest.writeString(author);
		// createTime is a boxed Long that is unboxed here, so it must be set before the model is
		// written.
		dest.writeLong(createTime);
		dest.writeString(pid);
		dest.writeString(fid);
		dest.writeString(photoUrl);
		dest.writeStringList(message);
		dest.writeStringList(orgpost);
		dest.writeString(orgthread);
		dest.writeString(orgpid);
	}

	public String getDateLineStr(Context context) {
		// Formats createTime through TimeUtil.format2HumanTime for display.
		return TimeUtil.format2HumanTime(createTime);
		
	}
	public int describeContents() {
		return 0;
	}

	public ArrayList<String> getPictures() {
		ArrayList<String> picList = new ArrayList<String>();
		// Returns an empty list, not null, when message is unset or holds no image entries.
		if(message != null){
			for (String pic : message) {
				if (pic.endsWith("|imgUrl")) {
					// Drops the 7-character "|imgUrl" suffix, so "a.jpg|imgUrl" becomes "a.jpg".
					picList.add(pic.substring(0, pic.length() - 7));
				}
	
			}
		}
		return picList;
	}
	
	public String getOrgpostText() {
		// Returns the first entry tagged "|text" with its 5-character suffix removed, so "hi|text"
		// gives "hi"; any later text entries are ignored. Null entries are skipped, and an empty
		// string comes back when the list is null or has no text entry.
		if(orgpost != null){
			for (String msg : orgpost) {
				if (msg != null && msg.endsWith("|text")) {
					return msg.substring(0, msg.length() - 5);
				}			
			}
		}
		return "";
	}
	
	public String getMessageText() {
		// Same first-match lookup as getOrgpostText, but over message.
		if(message != null){
			for (String msg : message) {
				if (msg != null && msg.endsWith("|text")) {
					return msg.substring(0, msg.length() - 5);
				}			
			}
		}
		return "";
		
	}
    
    public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
    public String getAuthorid() {
        return this.authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }


    public String getPhotoUrl() {
        return this.photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public ArrayList<String> getMessage() {
        return this.message;
    }

    public void setMessage(ArrayList<String> message) {
        this.message = message;
    }

    public ArrayList<String> getOrgpost() {
        return this.orgpost;
    }

    public void setOrgpost(ArrayList<String> orgpost) {
        this.orgpost = orgpost;
    }

    public String getOrgthread() {
        return this.orgthread;
    }

    public void setOrgthread(String orgthread) {
        this.orgthread = orgthread;
    }
    public String getOrgpid() {
        return this.orgpid;
    }

    public void setOrgpid(String orgpid) {
        this.orgpid = orgpid;
    }

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

}
