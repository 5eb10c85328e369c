/*
 * Response holding the season list; getList hands back the games list directly, or null when
 * nothing was set.
 */
package com.nd.cosbox.business.model;

import com.nd.cosbox.business.graph.model.GameSeasonModel;

import java.util.ArrayList;

/**
 * 获取赛季列表model
 */
public class GameSeasonList extends ServerStatus {

	/**
	 * 赛季列表
	 */
	private ArrayList<GameSeasonModel> games;

	public ArrayList<GameSeasonModel> getGames() {
		return games;
	}

	public void setGames(ArrayList<GameSeasonModel> games) {
		this.games = games;
	}

	@Override
	public ArrayList getList() {

		return games;
	}
}
