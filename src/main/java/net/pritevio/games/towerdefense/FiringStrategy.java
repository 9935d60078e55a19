package net.pritevio.games.towerdefense;

/**
 * How a tower picks its target among the enemies in range (the cells in tower.rangeCells). A tower
 * keeps its target while that enemy is alive and in range, and only then picks a new one.
 */
public enum FiringStrategy {
  /**
   * The enemy nearest to the end of its route.
   */
  FIRST {
    final double rate(GameState state, Tower tower, Enemy enemy) {
      // A node's index counts the steps to the end of its route segment; each later segment of
      // the route adds the steps from its head, since the enemy moves on from the end of one
      // segment to the head of the next.
      int steps = enemy.currentNode.index;
      for (int k = enemy.waypointIndex + 1; k < enemy.waypoints.length; k++)
        steps += state.getGrid().getMoverNode(enemy.waypoints[k]).index;
      return -steps;
    }
  },
  /**
   * The enemy nearest to the tower.
   */
  NEAREST {
    final double rate(GameState state, Tower tower, Enemy enemy) {
      double dx = enemy.position[0] - tower.position[0];
      double dy = enemy.position[1] - tower.position[1];
      return -(dx * dx + dy * dy);
    }
  },
  /**
   * The enemy with the most health.
   */
  STRONGEST {
    final double rate(GameState state, Tower tower, Enemy enemy) {
      return enemy.health;
    }
  },
  /**
   * The enemy with the least health.
   */
  WEAKEST {
    final double rate(GameState state, Tower tower, Enemy enemy) {
      return -enemy.health;
    }
  };

  /**
   * How much the tower prefers the enemy; the highest rating is picked.
   */
  abstract double rate(GameState state, Tower tower, Enemy enemy);

  /**
   * Sets tower.target to the enemy the tower should shoot at, or null when none is in range.
   */
  public final void updateTarget(GameState state, Tower tower, int millis) {
    Enemy best = null;
    double bestRating = 0;
    for (int i = 0; i < tower.rangeCells.length; i++) {
      RingDeque cell = tower.rangeCells[i];
      for (int j = cell.size() - 1; j >= 0; j--) {
        Enemy enemy = (Enemy) cell.get(j);
        if (enemy.health <= 0 || !tower.acceptsTarget(enemy)) {
          continue;
        }
        if (enemy == tower.target) {
          return;
        }
        double rating = rate(state, tower, enemy);
        if (best == null || rating > bestRating) {
          best = enemy;
          bestRating = rating;
        }
      }
    }
    tower.target = best;
  }
}
