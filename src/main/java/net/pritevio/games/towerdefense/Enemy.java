package net.pritevio.games.towerdefense;

import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.lang.reflect.Field;

/**
 * This class represents a single deployed enemy.
 */
public class Enemy implements Externalizable {
  /**
   * The type of this enemy.
   */
  public EnemyKind kind;
  /**
   * The ID of this enemy.
   */
  public String id;
  /**
   * The user-friendly name of this kind of enemy.
   */
  public String displayName = "unknown_ERROR";
  /**
   * The {@link PathNode} this enemy is currently on.
   */
  public PathNode currentNode;
  /**
   * The maximum health of this enemy.
   */
  public int maxHealth;
  /**
   * The current health of this enemy.
   */
  public int health;
  /**
   * The part of a health point that the effects changed but that is not yet taken from health,
   * between -1 and 1.
   */
  public double fraction;
  /**
   * The lives the player loses when this enemy escapes.
   */
  public int livesDamage;
  /**
   * The money paid for killing this enemy.
   */
  public int killIncome;
  /**
   * The score for killing this enemy.
   */
  public int scoreValue;
  /**
   * The current movement speed of this enemy.
   */
  public double speed;
  /**
   * The default movement speed of this enemy.
   */
  public double baseSpeed;
  /**
   * The slow-multiplier of this enemy. A normal, unaffected enemy has a slow-multiplier of 1.0.
   */
  public double slowMultiplier;
  /**
   * The boost-multiplier of this enemy. A normal, unaffected enemy has a boost-multiplier of 1.0.
   */
  public double boostMultiplier;
  /**
   * The index into {@link #waypoints} of the current waypoint.
   */
  public int waypointIndex;
  /**
   * The current position of the enemy using a continuous coordinate system.
   */
  public double[] position = new double[2];
  /**
   * The current position of the enemy on the grid.
   */
  public short[] gridPosition = new short[2];
  /**
   * The distance travelled along the path, scaled by the current speed relative to the base speed.
   */
  public float distanceTravelled;
  /**
   * The resistance factors of this enemy, one for each resistance column (GameData.upgradeNames).
   */
  public float[] factors;
  /**
   * The tint of this enemy: red, green, blue and alpha.
   */
  public float[] color;
  /**
   * The movement-path this enemy follows.
   */
  public int[] waypoints;
  /**
   * The spawn time of this enemy.
   */
  public double spawnTime = 0;
  /**
   * The scale of this enemy.
   */
  public double scale = 1.0d;
  /**
   * Mirrors the assert status. With assertions enabled, the stream type is checked below and a
   * mismatch raises AssertionError.
   */
  private static boolean assertionsDisabled = !Enemy.class.desiredAssertionStatus();
  /**
   * Static pool of recycled TaggedPair entries, shared by all enemies and drawn on by create().
   */
  private static RingDeque pool = new RingDeque();
  /**
   * Active effect applications. Each TaggedPair holds the Effect as first, an int[2] of {elapsed
   * time, progress percent} as second, and the applying Tower or null as tag.
   */
  public RingDeque applications = new RingDeque(50);
  /**
   * Death events. The field is final, so readExternal can only assign it by reflection.
   */
  public final EnemyDeathEvent[] deathEffects;


  /**
   * Used only by externalization. deathEffects stays null until readExternal replaces it.
   */
  public Enemy() {
    this.deathEffects = null;
  }

  /**
   * Field order must match readExternal exactly. The kind is stored by ordinal, so reordering
   * EnemyKind constants breaks saved data. The applications stack is not written.
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeInt(this.kind.ordinal());
    out.writeObject(this.id);
    out.writeObject(this.displayName);
    out.writeObject(this.currentNode);
    out.writeObject(this.factors);
    out.writeObject(this.color);
    out.writeInt(this.maxHealth);
    out.writeInt(this.health);
    out.writeInt(this.livesDamage);
    out.writeInt(this.killIncome);
    out.writeInt(this.scoreValue);
    out.writeDouble(this.scale);
    out.writeDouble(this.speed);
    out.writeDouble(this.baseSpeed);
    out.writeDouble(this.slowMultiplier);
    out.writeDouble(this.boostMultiplier);
    out.writeDouble(this.position[0]);
    out.writeDouble(this.position[1]);
    out.writeShort(this.gridPosition[0]);
    out.writeShort(this.gridPosition[1]);
    out.writeInt(this.waypointIndex);
    out.writeFloat(this.distanceTravelled);
    out.writeObject(this.waypoints);
    out.writeDouble(this.spawnTime);
    // The death events go through EnemyDeathEvent.write, which needs the ObjectOutput to also be
    // an OutputStream, as ObjectOutputStream is.
    out.writeInt(this.deathEffects.length);
    if (assertionsDisabled || (out instanceof OutputStream)) {
      for (EnemyDeathEvent event : this.deathEffects) {
        event.write((OutputStream) out);
      }
      return;
    }
    throw new AssertionError();
  }

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    // Throws ArrayIndexOutOfBoundsException if the stored ordinal is outside the current EnemyKind
    // values.
    this.kind = EnemyKind.values()[in.readInt()];
    this.id = (String) in.readObject();
    this.displayName = (String) in.readObject();
    this.currentNode = (PathNode) in.readObject();
    this.factors = (float[]) in.readObject();
    this.color = (float[]) in.readObject();
    this.maxHealth = in.readInt();
    this.health = in.readInt();
    this.livesDamage = in.readInt();
    this.killIncome = in.readInt();
    this.scoreValue = in.readInt();
    this.scale = in.readDouble();
    this.speed = in.readDouble();
    this.baseSpeed = in.readDouble();
    this.slowMultiplier = in.readDouble();
    this.boostMultiplier = in.readDouble();
    // Fresh arrays, so the deserialised enemy shares no position state.
    this.position = new double[2];
    this.position[0] = in.readDouble();
    this.position[1] = in.readDouble();
    this.gridPosition = new short[2];
    this.gridPosition[0] = in.readShort();
    this.gridPosition[1] = in.readShort();
    this.waypointIndex = in.readInt();
    this.distanceTravelled = in.readFloat();
    this.waypoints = (int[]) in.readObject();
    this.spawnTime = in.readDouble();
    EnemyDeathEvent[] ieds = new EnemyDeathEvent[in.readInt()];
    if (assertionsDisabled || (in instanceof InputStream)) {
      for (int index = 0; index < ieds.length; index++) {
        ieds[index] = new EnemyDeathEvent((InputStream) in);
      }
      // deathEffects is final, so it is set through reflection
      try {
        Field xfield = Enemy.class.getDeclaredField("deathEffects");
        xfield.setAccessible(true);
        xfield.set(this, ieds);
        xfield.setAccessible(false);
        return;
      } catch (Exception ex) {
        throw new RuntimeException(ex);
      }
    }
    throw new AssertionError();
  }

  /**
   * Returns a pooled pair or a new one, with progress {0, 100} (full strength). The caller sets
   * first and tag.
   */
  public static TaggedPair create() {
    TaggedPair pair = (TaggedPair) pool.pollLast();
    if (pair == null) {
      return new TaggedPair(null, new int[] { 0, 100 }, null);
    }
    return pair;
  }

  /**
   * Clears the references so a pooled pair keeps no Effect or Tower alive. Progress is reset to
   * elapsed 0 and 100 percent.
   */
  private static void recycle(TaggedPair tp) {
    tp.first = null;
    ((int[]) tp.second)[0] = 0;
    ((int[]) tp.second)[1] = 100;
    tp.tag = null;
    pool.add(tp);
  }

  /**
   * Copy constructor used by replaceEffect. The arrays and the progress arrays are copied, while
   * the Effect and tag objects, the node and the death events themselves are shared.
   */
  private Enemy(Enemy base) {
    TaggedPair from;
    TaggedPair tp;
    int i;
    this.kind = base.kind;
    this.id = base.id;
    this.displayName = base.displayName;
    this.currentNode = base.currentNode;
    this.maxHealth = base.maxHealth;
    this.health = base.health;
    this.livesDamage = base.livesDamage;
    this.killIncome = base.killIncome;
    this.scoreValue = base.scoreValue;
    this.speed = base.speed;
    this.baseSpeed = base.baseSpeed;
    this.slowMultiplier = base.slowMultiplier;
    this.boostMultiplier = base.boostMultiplier;
    this.waypointIndex = base.waypointIndex;
    this.distanceTravelled = base.distanceTravelled;
    this.spawnTime = base.spawnTime;
    this.factors = new float[base.factors.length];
    this.color = new float[base.color.length];
    this.scale = base.scale;
    System.arraycopy(base.factors, 0, this.factors, 0, this.factors.length);
    System.arraycopy(base.color, 0, this.color, 0, this.color.length);
    this.position = new double[2];
    this.position[0] = base.position[0];
    this.position[1] = base.position[1];
    this.gridPosition = new short[2];
    this.gridPosition[0] = base.gridPosition[0];
    this.gridPosition[1] = base.gridPosition[1];
    this.waypoints = new int[base.waypoints.length];
    System.arraycopy(base.waypoints, 0, this.waypoints, 0, this.waypoints.length);
    this.applications = new RingDeque(base.applications.size());
    for (i = base.applications.size() - 1; i >= 0; i--) {
      from = (TaggedPair) base.applications.get(i);
      int[] progress = new int[((int[]) from.second).length];
      System.arraycopy(from.second, 0, progress, 0, progress.length);
      tp = new TaggedPair(from.first, progress, from.tag);
      this.applications.addFirst(tp);
    }
    this.deathEffects = new EnemyDeathEvent[base.deathEffects.length];
    System.arraycopy(base.deathEffects, 0, this.deathEffects, 0, this.deathEffects.length);
  }

  /**
   * Creates a new enemy with the specified attributes. The enemy is not placed on the grid yet; this is done using {@link #start(GameLevel)}.
   * 
   * @param waypoints The spawn path this enemy will use. This is an indexed list of numbers, each pointing to a grid node.
   * @param kind The type of enemy this is.
   * @param idSuffix The suffix of the ID of this enemy.
   * @param displayName The user-friendly name of this enemy.
   * @param factors The resistance factors of this enemy.
   * @param livesDamage The lives lost when this enemy escapes.
   * @param health The maximum health of this enemy.
   * @param baseSpeed The default movement speed of this enemy.
   * @param scale The scale of this enemy.
   * @param killIncome The money paid for killing this enemy.
   * @param scoreValue The score for killing this enemy.
   * @param color The tint of this enemy.
   * @param deathEffects The events run when this enemy dies.
   */
  public Enemy(int[] waypoints, EnemyKind kind, String idSuffix, String displayName, float[] factors, int livesDamage, int health, double baseSpeed, double scale, int killIncome, int scoreValue, float[] color, EnemyDeathEvent[] deathEffects) {
    this.livesDamage = livesDamage;
    this.health = health;
    this.maxHealth = health;
    this.scale = scale;
    this.color = color;
    this.id = "enmy-" + idSuffix;
    this.displayName = displayName;
    this.factors = factors;
    this.baseSpeed = baseSpeed;
    this.speed = baseSpeed;
    this.kind = kind;
    this.waypoints = waypoints;
    this.waypointIndex = 0;
    this.killIncome = killIncome;
    this.scoreValue = scoreValue;
    this.deathEffects = deathEffects;
  }

  /**
   * Ends oldEffect on this enemy and spawns a copy at the same grid cell. The copy carries
   * newEffect at the front of its applications.
   */
  public final void replaceEffect(GameState level, Effect newEffect, Effect oldEffect) {
    for (int i = this.applications.size() - 1; i >= 0; i--) {
      TaggedPair tp = (TaggedPair) this.applications.get(i);
      if (tp.first == oldEffect) {
        ((int[]) tp.second)[0] = 1073741823;
      }
    }
    Enemy newEnemy = new Enemy(this);
    TaggedPair tp = create();
    tp.first = newEffect;
    newEnemy.applications.addFirst(tp);
    level.getGrid().addUnit(newEnemy, this.gridPosition);
    level.addEnemies(newEnemy);
    for (int i = newEnemy.applications.size() - 1; i >= 0; i--) {
      tp = (TaggedPair) newEnemy.applications.get(i);
      if (tp.first == oldEffect) {
        ((int[]) tp.second)[0] = 1073741823;
      }
    }
  }

  /**
   * Called when this enemy is spawned for the first time. The enemy is placed at the node of its current waypoint in the {@link #waypoints} array.
   * 
   * @param level The loaded {@link GameLevel} in which this enemy will be spawned.
   */
  public final void start(GameState level) {
    // Precondition: waypointIndex is within waypoints and the grid holds that node.
    int i = this.waypoints[this.waypointIndex];
    this.currentNode = level.getGrid().getMoverNode(i);
    this.gridPosition[0] = this.currentNode.getPosition()[0];
    this.gridPosition[1] = this.currentNode.getPosition()[1];
    // The continuous position starts on the node's grid cell.
    this.position[0] = this.gridPosition[0];
    this.position[1] = this.gridPosition[1];
    place(level);
  }

  public final void place(GameState level) {
    level.getGrid().addUnit(this, this.currentNode.getPosition());
  }

  /**
   * Applies the active effects and causes this enemy to advance along its path for the given time delta.
   * 
   * @param level The {@link GameLevel} this enemy belongs to.
   * @param dt The time elapsed in the current time frame.
   * @return True if the enemy has died or completed the path, false otherwise.
   */
  public final boolean advance(GameState level, int dt) {
    // Multipliers and speed are reset every frame, so an effect must reapply its slow or boost on
    // each call to keep it.
    this.slowMultiplier = 1.0d;
    this.boostMultiplier = 1.0d;
    this.speed = this.baseSpeed;
    int i = 0;
    for (int s = this.applications.size(); i < s; i++) {
      TaggedPair tp = (TaggedPair) this.applications.get(i);
      int[] progress = (int[]) tp.second;
      Effect effect = (Effect) tp.first;
      // Expired applications are removed rather than applied. i and s step back so the entry
      // shifted into slot i is not skipped.
      if (progress[0] >= effect.getLifeSpan()) {
        recycle((TaggedPair) this.applications.removeAt(i));
        i--;
        s--;
      } else {
        // Elapsed time is passed before dt is added, so the first call sees 0.
        effect.apply(level, dt, this, progress[0], progress[1] / 100.0d);
        progress[0] = progress[0] + dt;
        // The killing blow is credited to the applying tower. Its combo count and bonus level
        // rise, promotions are checked and its combo timer restarts. The remaining effects are
        // skipped this frame.
        if (this.health <= 0 && tp.tag != null) {
          Tower t = (Tower) tp.tag;
          t.comboCount++;
          t.bonusLevel++;
          Rank.applyPromotions(level, (Tower) tp.tag);
          ((Tower) tp.tag).comboTimer = 0;
          break;
        }
      }
    }
    // Distance grows by dt scaled by speed over baseSpeed. For example, dt 20 at half the base
    // speed adds 10.
    this.distanceTravelled = (float) (((double) this.distanceTravelled) + (((double) dt) * (this.speed / this.baseSpeed)));
    if (this.health <= 0) {
      // count is fixed before the loop because removeLast shrinks the stack. Every remaining pair
      // goes back to the pool.
      for (int j = 0, count = this.applications.size(); j < count; j++) {
        recycle((TaggedPair) this.applications.removeLast());
      }
      // An enemy that was never started has no node and is not on the grid.
      if (this.currentNode != null) {
        level.getGrid().removeUnit(this, this.gridPosition);
      }
      level.getStats().recordMonsterKill(this);
      level.view.onEnemyDied(level, this);
      return true;
    }
    this.kind.move(level.getGrid(), this, dt);
    // Only when the current node reports final does the enemy move on to the next waypoint.
    if (!this.currentNode.getIsFinal()) {
      return false;
    }
    this.waypointIndex++;
    // Past the last waypoint the enemy escapes. The index is stepped back to stay valid, and lives
    // equal to livesDamage are lost.
    if (this.waypointIndex >= this.waypoints.length) {
      this.waypointIndex--;
      level.getStats().recordLifeLoss(this);
      level.view.onEnemyRemoved(this);
      level.view.onLivesLost(this.livesDamage);
      return true;
    }
    int nextIndex = this.waypoints[this.waypointIndex];
    short[] currentPos = this.currentNode.getPosition();
    this.currentNode = level.getGrid().getMoverNode(nextIndex);
    short[] nextPos = this.currentNode.getPosition();
    // The grid entry is moved only when the next waypoint's node sits on a different cell.
    if (currentPos[0] != nextPos[0] || currentPos[1] != nextPos[1]) {
      level.getGrid().removeUnit(this, this.gridPosition);
      short nextX = nextPos[0];
      this.gridPosition[0] = nextX;
      this.position[0] = (double) nextX;
      short nextY = nextPos[1];
      this.gridPosition[1] = nextY;
      this.position[1] = (double) nextY;
      level.getGrid().addUnit(this, this.gridPosition);
    }
    return false;
  }

  public String toString() {
    return this.id + String.format(" - [%f - %f - %f - %d]", Double.valueOf(this.position[0]), Double.valueOf(this.position[1]), Double.valueOf(this.speed), Integer.valueOf(this.health));
  }

  public final boolean isActive() {
    return this.health > 0 && !this.currentNode.getIsFinal();
  }
}
