package net.pritevio.games.towerdefense;

/**
 * Receives notifications.
 */
public interface Listener {
  
  /**
   * Called when this Listener is notified.
   */
  void onNotify();
  
}
