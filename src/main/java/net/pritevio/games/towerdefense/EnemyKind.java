package net.pritevio.games.towerdefense;

/**
 * How an enemy moves. Enemies are saved by ordinal, so new constants go at the end.
 */
public enum EnemyKind {
  /**
   * Flies straight at the end of its current route. It never blocks a tile for building.
   */
  FLYING {
    public final void move(TileGrid grid, Enemy enemy, int dt) {
      int route = enemy.waypoints[enemy.waypointIndex];
      PathNode goal = grid.getMovers()[route].getTail();
      if (step(enemy, goal, enemy.speed * dt) >= 0) {
        enter(grid, enemy, goal);
        return;
      }
      // The node of the cell below is entered, so aiming towers see a path ahead of it.
      PathNode below = grid.getNodes()[route][(int) Math.round(enemy.position[0])][(int) Math.round(enemy.position[1])];
      if (below != enemy.currentNode && below != goal) {
        enter(grid, enemy, below);
      }
    }
  },
  /**
   * Walks from node to node along the flow of its current route, around towers.
   */
  GROUND {
    public final void move(TileGrid grid, Enemy enemy, int dt) {
      double left = enemy.speed * dt;
      PathNode next = enemy.currentNode.getNext();
      while (next != null && left > 0) {
        left = step(enemy, next, left);
        if (left < 0) {
          return;
        }
        enter(grid, enemy, next);
        next = next.getNext();
      }
    }
  };

  /**
   * Moves the enemy by dt milliseconds at its current speed (cells per millisecond). It moves on
   * the grid's path nodes and keeps its cell on the grid up to date; currentNode is the last node
   * it reached.
   */
  public abstract void move(TileGrid grid, Enemy enemy, int dt);

  /**
   * Moves the enemy up to distance toward the node. Returns the distance left over after reaching
   * it, or -1 if the node was not reached.
   */
  static double step(Enemy enemy, PathNode node, double distance) {
    double dx = node.getPosition()[0] - enemy.position[0];
    double dy = node.getPosition()[1] - enemy.position[1];
    double length = Math.sqrt(dx * dx + dy * dy);
    if (length > distance) {
      enemy.position[0] += dx / length * distance;
      enemy.position[1] += dy / length * distance;
      return -1;
    }
    enemy.position[0] = node.getPosition()[0];
    enemy.position[1] = node.getPosition()[1];
    return distance - length;
  }

  /**
   * Makes node the enemy's current node and moves its grid entry to the node's cell.
   */
  static void enter(TileGrid grid, Enemy enemy, PathNode node) {
    enemy.currentNode = node;
    short[] cell = node.getPosition();
    if (cell[0] != enemy.gridPosition[0] || cell[1] != enemy.gridPosition[1]) {
      grid.removeUnit(enemy, enemy.gridPosition);
      enemy.gridPosition[0] = cell[0];
      enemy.gridPosition[1] = cell[1];
      grid.addUnit(enemy, enemy.gridPosition);
    }
  }
}
