package net.pritevio.games.towerdefense;

/**
 * How a tower shoots. A shot is a double[6] from Tower.borrowDoubleArray held in tower.shots:
 * [0], [1] its position, [2] its age in milliseconds, [3], [4] its direction (a unit vector) and
 * [5] the distance it still has to fly. Instant shots stay at the tower and only show the hit until
 * they are tower.shotDuration old. Flying shots move at tower.damage cells per millisecond and hit
 * where they end. What a hit reaches depends on tower.attackShape.
 */
public enum FireMode {
  /**
   * Hits the target at once.
   */
  INSTANTANEOUS,
  /**
   * A beam: hits the target at once and keeps one shot lit while the tower keeps firing at the
   * same target.
   */
  INSTANTANEOUS_EXTENDED,
  /**
   * Hits the target at once, but at most once per update however far the reload got ahead, and
   * the turret does not turn toward the target.
   */
  INSTANTANEOUS_ONESHOT_NOMOVE,
  /**
   * A fast pulse that flies straight at where the target is and splashes where it ends, with at
   * least one cell of radius.
   */
  PULSE_LASER,
  /**
   * A missile that follows the target and hits it when it gets there. Without a target it flies
   * on until it is tower.shotDuration old.
   */
  TRACKING,
  /**
   * A bullet that flies straight at where it will meet the target (Tower.computeShotPath).
   */
  STRAIGHT;

  /**
   * Called when a tower's target changes. Towers share no aiming state, so there is nothing to
   * reset; update gets the change for each tower.
   */
  public static void onTargetChanged() {
  }

  /**
   * Ages and moves the tower's shots and drops the finished ones.
   */
  public final void update(GameState state, Tower tower, boolean targetChanged, int millis) {
    for (int i = tower.shots.size() - 1; i >= 0; i--) {
      double[] shot = (double[]) tower.shots.get(i);
      shot[2] += millis;
      boolean done;
      if (this == TRACKING) {
        done = track(state, tower, shot, millis);
      } else if (this == PULSE_LASER || this == STRAIGHT) {
        done = fly(state, tower, shot, millis);
      } else {
        done = shot[2] >= tower.shotDuration || (this == INSTANTANEOUS_EXTENDED && (targetChanged || tower.target == null));
      }
      if (done) {
        Tower.returnDoubleArray((double[]) tower.shots.remove(i));
      }
    }
  }

  /**
   * Fires one shot at tower.target. Returns the new shot, or null when no shot is to be shown.
   */
  public final double[] fire(GameState state, Tower tower) {
    Enemy target = tower.target;
    double[] shot;
    if (this == INSTANTANEOUS_ONESHOT_NOMOVE) {
      // A shot of age 0 was fired in this update already.
      for (int i = tower.shots.size() - 1; i >= 0; i--) {
        if (((double[]) tower.shots.get(i))[2] == 0) {
          return null;
        }
      }
    }
    if (this == INSTANTANEOUS_EXTENDED && !tower.shots.isEmpty()) {
      shot = (double[]) tower.shots.get(0);
    } else {
      shot = Tower.borrowDoubleArray();
      shot[0] = tower.position[0];
      shot[1] = tower.position[1];
    }
    double[] aim = target.position;
    if (this == STRAIGHT) {
      aim = new double[2];
      if (!Tower.computeShotPath(target, tower, aim)) {
        Tower.returnDoubleArray(shot);
        return null;
      }
    }
    double dx = aim[0] - tower.position[0];
    double dy = aim[1] - tower.position[1];
    double length = Math.sqrt(dx * dx + dy * dy);
    shot[3] = length == 0 ? 0 : dx / length;
    shot[4] = length == 0 ? -1 : dy / length;
    shot[5] = length;
    if (this != INSTANTANEOUS_ONESHOT_NOMOVE) {
      if (tower.targetDirection == null) {
        tower.targetDirection = new double[2];
      }
      tower.targetDirection[0] = shot[3];
      tower.targetDirection[1] = shot[4];
    }
    state.view.onTowerShot(tower, shot);
    if (this == INSTANTANEOUS || this == INSTANTANEOUS_EXTENDED || this == INSTANTANEOUS_ONESHOT_NOMOVE) {
      hit(state, tower, target.position, target);
      explode(state, tower, target.position);
      if (this == INSTANTANEOUS_EXTENDED && !tower.shots.isEmpty()) {
        shot[2] = 0;
        return null;
      }
    }
    return shot;
  }

  /**
   * Moves a missile toward the target, or straight on without one. Returns true once it hit or
   * burnt out.
   */
  private static boolean track(GameState state, Tower tower, double[] shot, int millis) {
    double step = tower.damage * millis;
    Enemy target = tower.target;
    if (target != null) {
      double dx = target.position[0] - shot[0];
      double dy = target.position[1] - shot[1];
      double length = Math.sqrt(dx * dx + dy * dy);
      if (length <= step) {
        hit(state, tower, target.position, target);
        explode(state, tower, target.position);
        return true;
      }
      shot[3] = dx / length;
      shot[4] = dy / length;
    }
    shot[0] += shot[3] * step;
    shot[1] += shot[4] * step;
    return shot[2] >= tower.shotDuration;
  }

  /**
   * Moves a shot straight on. Returns true once it reached the end of its flight and hit there.
   */
  private static boolean fly(GameState state, Tower tower, double[] shot, int millis) {
    double step = tower.damage * millis;
    if (step < shot[5]) {
      shot[0] += shot[3] * step;
      shot[1] += shot[4] * step;
      shot[5] -= step;
      return false;
    }
    shot[0] += shot[3] * shot[5];
    shot[1] += shot[4] * shot[5];
    if (tower.fireMode == PULSE_LASER) {
      tower.applySplash(state, shot);
    } else {
      hit(state, tower, shot, nearest(state, tower, shot));
    }
    explode(state, tower, shot);
    return true;
  }

  /**
   * Applies the tower's effects at point, to the enemies its attack shape reaches. enemy is the
   * one a single-target hit goes to.
   */
  private static void hit(GameState state, Tower tower, double[] point, Enemy enemy) {
    if (tower.attackShape == AttackShape.SPLASH) {
      tower.applySplash(state, point);
    } else if (tower.attackShape == AttackShape.AURA) {
      tower.applySplash(state, new double[] { tower.position[0], tower.position[1] });
    } else if (tower.attackShape == AttackShape.LINE) {
      double dx = point[0] - tower.position[0];
      double dy = point[1] - tower.position[1];
      double length = Math.sqrt(dx * dx + dy * dy);
      if (length == 0) {
        return;
      }
      dx /= length;
      dy /= length;
      for (int i = 0; i < tower.rangeCells.length; i++) {
        RingDeque cell = tower.rangeCells[i];
        for (int j = cell.size() - 1; j >= 0; j--) {
          Enemy e = (Enemy) cell.get(j);
          double ex = e.position[0] - tower.position[0];
          double ey = e.position[1] - tower.position[1];
          double along = ex * dx + ey * dy;
          // Distance from the beam, which runs from the tower as far as its range.
          if (along >= 0 && along <= tower.range && Math.abs(ex * dy - ey * dx) <= tower.splashRadius && tower.acceptsTarget(e)) {
            tower.attackTarget(state, e);
          }
        }
      }
    } else if (enemy != null) {
      tower.attackTarget(state, enemy);
    }
  }

  /**
   * The enemy the tower may hit that is nearest to point, within one cell, or null.
   */
  private static Enemy nearest(GameState state, Tower tower, double[] point) {
    TileGrid grid = state.getGrid();
    Enemy best = null;
    double bestDistance = 1;
    for (int x = (int) point[0] - 1; x <= (int) point[0] + 1; x++) {
      for (int y = (int) point[1] - 1; y <= (int) point[1] + 1; y++) {
        if (x < 0 || y < 0 || x >= grid.getWidth() || y >= grid.getHeight()) {
          continue;
        }
        RingDeque cell = grid.getOccupants(x, y);
        for (int j = cell.size() - 1; j >= 0; j--) {
          Enemy e = (Enemy) cell.get(j);
          double dx = e.position[0] - point[0];
          double dy = e.position[1] - point[1];
          double distance = Math.sqrt(dx * dx + dy * dy);
          if (distance <= bestDistance && tower.acceptsTarget(e)) {
            best = e;
            bestDistance = distance;
          }
        }
      }
    }
    return best;
  }

  /**
   * Shows the tower's explosion, if it has one, at point.
   */
  private static void explode(GameState state, Tower tower, double[] point) {
    if (tower.explosionName != null) {
      state.addForegroundEffect(new Mover((float) point[0], (float) point[1], tower.explosionName));
    }
  }
}
