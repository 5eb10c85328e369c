/*
 * Holds one poll option: its id, thread id, vote count, image info, display order, option text and
 * a selection flag. PollInfo reads isset to collect the chosen ids, and uses votes for sorting and
 * totals.
 */
package com.nd.cosbox.business.model;

import java.io.Serializable;

public class PollOptionModel implements Serializable{
	private int polloptionid;
	private int tid;
	/**
	 * Kept as a long; PollInfo compares and sums this value.
	 */
	private long votes;
	private String imgInfo;
	private int displayorder;
	private String polloption;
	private int isset;//1-已选中，0 - 未被选中
	
	public String getImgInfo() {
		return imgInfo;
	}
	public void setImgInfo(String imgInfo) {
		this.imgInfo = imgInfo;
	}
	public int getPolloptionid() {
		return polloptionid;
	}
	public void setPolloptionid(int polloptionid) {
		this.polloptionid = polloptionid;
	}
	public int getTid() {
		return tid;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public long getVotes() {
		return votes;
	}
	public void setVotes(long votes) {
		this.votes = votes;
	}
	public int getDisplayorder() {
		return displayorder;
	}
	public void setDisplayorder(int displayorder) {
		this.displayorder = displayorder;
	}
	public String getPolloption() {
		return polloption;
	}
	public void setPolloption(String polloption) {
		this.polloption = polloption;
	}
	public int getIsset() {
		return isset;
	}
	public void setIsset(int isset) {
		this.isset = isset;
	}
	
	
}
