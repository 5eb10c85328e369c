/*
 * Holds a poll's settings and its options, and offers helpers over option lists. sortList orders
 * options by vote count, highest first, and keeps at most three; totalVotes sums the votes;
 * getPolloptionid joins the ids of selected options with "|". Because the class is Serializable,
 * the elements of its option list must be Serializable too, and PollOptionModel is.
 */
package com.nd.cosbox.business.model;

import com.nd.cosbox.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PollInfo implements Serializable{
	/**
	 * 投票的基本信息
	 */
	private int tid;
	private int multiple;
	private int maxchoices;
	private int isimage;
	private long expiration;
	private long voters;
	private int allowVote;
	private ArrayList<PollOptionModel> pollOption;
		
	public int getTid() {
		return tid;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public int getMultiple() {
		return multiple;
	}
	public void setMultiple(int multiple) {
		this.multiple = multiple;
	}
	public int getMaxchoices() {
		return maxchoices;
	}
	public void setMaxchoices(int maxchoices) {
		this.maxchoices = maxchoices;
	}
	
	public int getIsimage() {
		return isimage;
	}
	public void setIsimage(int isimage) {
		this.isimage = isimage;
	}
	public long getExpiration() {
		return expiration;
	}
	public void setExpiration(long expiration) {
		this.expiration = expiration;
	}
	public long getVoters() {
		return voters;
	}
	public void setVoters(long voters) {
		this.voters = voters;
	}
	
	public int getAllowVote() {
		return allowVote;
	}

	public void setAllowVote(int allowVote) {
		this.allowVote = allowVote;
	}

	public ArrayList<PollOptionModel> getPollOption() {
		return pollOption;
	}
	public void setPollOption(ArrayList<PollOptionModel> pollOption) {
		this.pollOption = pollOption;
	}
	
	//给投票选项排序，并且只取显示的个数
	public List<PollOptionModel> sortList(ArrayList<PollOptionModel> list){
		// Sorts the given list in place: for each position i, any later option with more votes is
		// swapped into i. The caller's list is reordered, not copied. For example, votes 2, 5, 3,
		// 7 become 7, 5, 3, 2, and with four options only the first three are returned.
		List<PollOptionModel> newList = list;
		// An empty list returns null rather than an empty list, so callers must check for null; a
		// null argument throws at isEmpty.
		if(list.isEmpty()){
			return  null;
		}else{
			for (int i = 0; i < list.size(); i++) {
			    for (int j = i + 1; j < list.size(); j++) {
			        if (list.get(i).getVotes()<list.get(j).getVotes())
			        {
			            PollOptionModel temp = list.get(i);
			            list.set(i, list.get(j));
			            list.set(j, temp);
			        }
			    }
			}
			// subList is a view backed by the sorted list, so later changes to that list show
			// through in the three returned options.
			if(list.size() > 3){
				//显示默认3个
				newList = list.subList(0,3);
			}
			return  newList;
		}
		
	}
	
	/**
	 * Adds up getVotes over every option; an empty list gives 0 and a null list throws.
	 */
	public long totalVotes(ArrayList<PollOptionModel> list){
		int votes = 0;
		Iterator it = list.iterator(); 
		while(it.hasNext()) { 
			PollOptionModel model = (PollOptionModel)it.next();
			votes += model.getVotes();
		} 
		
		return votes;
	}
	
	/**
	 * Same sum, but it accepts any List, such as the subList view that sortList returns.
	 */
	public long totalVotes(List<PollOptionModel> list){
		int votes = 0;
		Iterator it = list.iterator(); 
		while(it.hasNext()) { 
			PollOptionModel model = (PollOptionModel)it.next();
			votes += model.getVotes();
		} 
		return votes;
	}
	
	
	/**
	 * Appends the id and a "|" for each non-null option whose isset is 1, then cuts off the
	 * trailing separator. For example, selected ids 4 and 9 give "4|9". When nothing is selected
	 * the empty check returns "" before substring could be called with a negative end.
	 */
	public String getPolloptionid(List<PollOptionModel> polls){
		String  polloptionid = "";
		Iterator it = polls.iterator(); 
		while(it.hasNext()) { 
			PollOptionModel model = (PollOptionModel)it.next();
			if(model != null && model.getIsset() == 1){
				polloptionid = polloptionid + model.getPolloptionid() + "|";
			}
		} 
		return StringUtils.isEmpty(polloptionid)?"":polloptionid.substring(0, polloptionid.length()-1);
		
	}
}
