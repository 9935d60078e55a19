package net.pritevio.games.towerdefense;

public interface GameState {
  boolean isRunning();

  boolean hasOption(String str);

  FadeAnimation createFade();

  int getLives();

  int getWave();

  float getSpeed();

  /**
   * Resets the game state to its initial state.
   */
  void reset();
}
