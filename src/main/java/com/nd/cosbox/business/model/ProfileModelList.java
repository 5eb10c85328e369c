/*
 * Wraps a ServerStatus response whose data holds one player's ProfileModel along with score and
 * history lists and two string lists, legions and clans. The nested ProfileAndHistoryModel is
 * static, so it can be created without an outer instance. It only stores and returns these
 * references.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class ProfileModelList extends ServerStatus { 

	public ProfileAndHistoryModel getData() {
		return data;
	}

	public void setData(ProfileAndHistoryModel data) {
		this.data = data;
	}

	/**
	 * Has no initial value, so getData returns null until setData is called.
	 */
	private ProfileAndHistoryModel data;

	public static class ProfileAndHistoryModel{

		private ProfileModel profile;
		private ArrayList<ScoresModel> scores;
		private ArrayList<HistoryModel> history;
		private  ArrayList<String> legions;
		private   ArrayList<String> clans;
		public ArrayList<String> getLegions() {
			return legions;
		}

		public void setLegions(ArrayList<String> legions) {
			this.legions = legions;
		}

		public ArrayList<String> getClans() {
			return clans;
		}

		public void setClans(ArrayList<String> clans) {
			this.clans = clans;
		}




		public ProfileModel getProfile() {
			return profile;
		}

		public void setProfile(ProfileModel profile) {
			this.profile = profile;
		}

		public ArrayList<ScoresModel> getScores() {
			return scores;
		}

		public void setScores(ArrayList<ScoresModel> scores) {
			this.scores = scores;
		}

		public ArrayList<HistoryModel> getHistory() {
			return history;
		}

		public void setHistory(ArrayList<HistoryModel> history) {
			this.history = history;
		}

	}
	

}
