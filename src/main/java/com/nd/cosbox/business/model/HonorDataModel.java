/*
 * Holds four integer summary values (total games, total score, title and rank level) behind plain
 * getters and setters that perform no range checks.
 */
package com.nd.cosbox.business.model;

public class HonorDataModel
{
	/**
	 * 总战绩
	 */
	private int TotalGames;
	/**
	 * 总荣誉
	 */
	private int Score;
	/**
	 * Title is stored and returned exactly as set, with no conversion.
	 */
	private int Title;
	/**
	 * 军衔等级
	 */
	private int Rank;
	
	public int getTotalGames() {
		return TotalGames;
	}
	
	public void setTotalGames(int totalGames) {
		TotalGames = totalGames;
	}
	
	public int getScore() {
		return Score;
	}
	
	public void setScore(int score) {
		Score = score;
	}
	
	public int getTitle() {
		return Title;
	}
	
	public void setTitle(int title) {
		Title = title;
	}
	
	public int getRank() {
		return Rank;
	}
	
	public void setRank(int rank) {
		Rank = rank;
	}
	
	
}
