/*
 * Wraps one GameSeasonModel in a private game field.
 */
package com.nd.cosbox.business.graph.model;

public class GameSeasonByIdModel extends GraphQlModel{
  private GameSeasonModel game;

  public GameSeasonModel getGame() {
    return game;
  }

  public void setGame(GameSeasonModel game) {
    this.game = game;
  }
}
