package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import net.pritevio.games.tda.GameData;
import net.pritevio.games.tda.GameSettings;

/****************************************************/
/* This class hold the entire state of the current  */
/* game.                                            */
/****************************************************/
public class GameState implements Serializable, SpawnListener
{
   /** The enemies in the current game */
   private ArrayList            enemies;
   /** The towers in the current game */
   private ArrayList            towers                   = new ArrayList();
   /** The decals in the current game. */
   public LockFreeList          decals                   = new LockFreeList();
   /** The effects in the current game drawn in the foreground */
   public LockFreeList          foregroundEffects        = new LockFreeList();
   /** The effects in the current game drawn in the background */
   public LockFreeList          backgroundEffects        = new LockFreeList();
   /** The base grid of the current game */
   private TileGrid             grid;
   /** The event listener receiving notifications of the game */
   public transient GameEventListener view;
   /** The stats of the player currently playing the game */
   private transient PlayerProfile         stats;
   /** The number of milliseconds that this game has lasted. */
   public long                  elapsedTime;
   /** The number of waves that have been spawned in this game. */
   public long                 turnCount; 

   /** Indicates the current outcome of this game (active, lost, won). */
   public transient volatile GameOutcome state              = GameOutcome.ACTIVE;
   /** Indicated if this game is finished. */
   private volatile boolean finished             = false;
   /** The total time in milliseconds that has been advanced by this game. */
   private long             accumulatedTime      = 0L;
   /** The number of enemies that have been added to this game. */
   public int spawnCount;
   /** A dirty flag that is saved along with this game. */
   public boolean dirty;
   /** The difficulty setting of this game. */
   public int difficulty;

   /**
    * Builds a state without grid, view or stats. Only the enemy list is created, so any method
    * that touches those fields fails on this object.
    */
   protected GameState() {
      spawnCount = 0;
      dirty = false;
      try {
         resetEnemies();
      } catch (Exception e) {
         GameSettings.instance = null;
      }
      if (!enemies.isEmpty())
         enemies.remove(0);
   }
   
   /**
    * Constructor for a GameState object. A grid and a listener need to be
    * given.
    * 
    * @param _grid
    *           the grid belonging to this GameState
    * @param _view
    *           the GameEventListener listening to changes in the GameState
    * @param _stats the profile of the player playing the game
    * @param _difficulty the difficulty at which this game runs.
    */
   public GameState(TileGrid _grid, GameEventListener _view, PlayerProfile _stats, int _difficulty) {
      // Order matters: grid must be assigned before loadMapObjects, which reads its regions.
      grid = _grid;
      view = _view;
      stats = _stats;
      spawnCount = 0;
      dirty = false;
      try {
         resetEnemies();
      } catch (Exception e) {
         grid.dispose();
      }
      if (!enemies.isEmpty())
         enemies.remove(0);
      loadMapObjects();
      // Registers for spawn callbacks. reset() is the only place that unregisters, so a discarded
      // state keeps receiving waves until reset is called.
      SpawnEvent.instances.push(this);
      difficulty = _difficulty;
   }


   /**
    * Passes objects that have been read from a map file to the foreground
    * and background layers.
    */
   private void loadMapObjects() {
      // Visible regions are drawn in the foreground and hidden ones in the background.
      for (int i=0;i<grid.getRegions().length;i++){
         Mover obj = grid.getRegions()[i];
         if (obj.visible)
            foregroundEffects.push(obj);
         else
            backgroundEffects.push(obj);
      }
   }
   /**
    * Used in the serialization mechanism 
    * @serialData Dumps the relevant player information and the map data that was used in this game,
    * also, the enemies, the towers, and all added decals and effects that were active at the time.
    */
   private void writeObject(ObjectOutputStream o) throws IOException {
      // Every field is written by hand in a fixed order that readObject must mirror exactly. A new
      // field has to be added at the same position in both methods. Stats are stored only as their
      // _location and are reloaded from content; stats must not be null here.
      o.writeInt(stats._location);
      o.writeLong(elapsedTime);
      o.writeLong(turnCount);
      o.writeObject(enemies);

      // Enemy tags are written after the enemy list, in the same order as the list. readObject
      // pairs each count with the enemy at the same position. Each tag is written as: effect,
      // value count, the values, then the tagging tower.
      for (Enemy e : (ArrayList<Enemy>) enemies) {
         int length = e.applications.size();
         o.writeInt(length);
         for (int i = 0; i < length; i++) {
            TaggedPair pair = (TaggedPair) e.applications.get(i);
            o.writeObject(pair.first);
            int[] values = (int[]) pair.second;
            o.writeInt(values.length);
            for (int j = 0; j < values.length; j++)
                o.writeInt(values[j]);
            o.writeObject(pair.tag);
         }
      }

      o.writeObject(towers);
      o.writeObject(decals);
      o.writeObject(foregroundEffects);
      o.writeObject(backgroundEffects);
      o.writeObject(grid);
      // state is transient, so it is written explicitly here.
      o.writeObject(state);
      o.writeLong(accumulatedTime);
      
      o.writeInt(difficulty);
      o.writeInt(spawnCount);
      o.writeBoolean(dirty);
   }

   /**
    * Used in the serialization mechanism. Loads all relevant data from the stream and
    * reconstructs the enemy path, towers and non-static map data.
    */
   private void readObject(ObjectInputStream i) throws IOException, ClassNotFoundException {
      // Field initializers do not run on deserialization, so lists start null. finished is never
      // stored and loads as false. view stays null until it is assigned again, and advanceTime
      // calls it once an outcome is reached.
      try {
         resetEnemies();
      } catch (Exception e) {
         GameSettings.instance = null;
      }
      if (!enemies.isEmpty()) enemies.remove(0);
      int stats_ref = i.readInt();
      elapsedTime = i.readLong();
      turnCount = i.readLong();
      // Needs GameManager.instance and its content to be set before loading.
      stats = PlayerProfile.load(GameSettings.instance.content, stats_ref);

      enemies = (ArrayList) i.readObject();

      for (Enemy e : (ArrayList<Enemy>) enemies) {
         int length = i.readInt();
         // Each enemy's tags are replaced by a deque sized to the stored count.
         e.applications = new RingDeque(length);

         for (int k = 0; k < length; k++) {
            Effect effect = (Effect) i.readObject();
            int values_length = i.readInt();

            int[] values = new int[values_length];
            for (int j = 0; j < values_length; j++)
                values[j] = i.readInt();
            Tower tag = (Tower) i.readObject();
            e.applications.add(new TaggedPair(effect, values, tag));
         }
      }

      towers = (ArrayList) i.readObject();
      decals = (LockFreeList) i.readObject();
      foregroundEffects = (LockFreeList) i.readObject();
      backgroundEffects = (LockFreeList) i.readObject();
      grid = (TileGrid) i.readObject();
      // The grid is read before this loop because each tower recomputes its neighbours from it.
      int size = towers.size();
      for (;size-- > 0;) {
         ((Tower)towers.get(size)).computeNeighbours(grid);
      }
      state = (GameOutcome) i.readObject();
      accumulatedTime = i.readLong();
      
      difficulty = i.readInt();
      spawnCount = i.readInt();
      dirty = i.readBoolean();
      // Spawn registration is not serialized, so it is renewed for every loaded state.
      SpawnEvent.instances.push(this);
   }

   /**
    * Progresses the game by dt and informs all the necessary parts.
    * 
    * @param dt
    *           - The number of milliseconds that passed since the last advance.
    */
   public final void advanceTime(int dt) {
      // After the game is finished, only accumulatedTime keeps growing. For example,
      // advanceTime(16) then adds 16 to it and leaves elapsedTime unchanged.
      if (!finished) {
         // Advance time = spawn enemies.
         assert Event.root != null;
         // Timelines advance first, so enemies spawned this tick also get updated by towers and
         // enemies this tick.
         Timeline.advance(dt);
         Event.root.update(dt);

         elapsedTime += dt;

         // Advance towers
         for (int i = towers.size() - 1; i >= 0; i--)
             ((Tower) towers.get(i)).update(this, dt);

         // Advance enemies
         for (int i = enemies.size() - 1; i >= 0; i--)
            if (((Enemy) enemies.get(i)).advance(this, dt))
             enemies.remove(i);

         if (stats != null) {
            stats.advanceTime(this, dt);
         }

         // Perform level lost / win checks
         if (stats._lives <= 0 || this.state == GameOutcome.LOST) {
            // Reached when lives are 0 or below, or when LOST was already set elsewhere. This is
            // checked before the win branch, so a loss takes precedence.
            state = GameOutcome.LOST;
            // Inform the views about the new state.
            view.onLevelStop(GameSettings.getGameContent().campaigns[GameSettings.playerProfile._currentCampaign].levels[GameSettings.playerProfile._currentLevel]);
            view.onLevelLost(this);

            // The per-level counters are zeroed only after the views have been told the outcome,
            // so listeners still see the level's values.
            stats._recentAchievements.clear();
            stats._recentMonsterKills = stats._recentMoneyEarned = stats._recentLivesLost = stats._localScore = 0;
            
            finished = true;
         } else if ((Event.root.children == null || Event.root.children.isEmpty()) && !Timeline.isActive() && enemies.isEmpty() || this.state == GameOutcome.WON) {
            // Because && binds tighter than ||, a WON set elsewhere wins at once. Otherwise a win
            // needs no live event under the root, no pending Timeline entry and no enemies left.
            state = GameOutcome.WON;
            // Inform the views about the new state.
            view.onLevelStop(GameSettings.getGameContent().campaigns[GameSettings.playerProfile._currentCampaign].levels[GameSettings.playerProfile._currentLevel]);
            view.onLevelWon(this);

            stats._recentAchievements.clear();
            stats._recentMonsterKills = stats._recentMoneyEarned = stats._recentLivesLost = stats._localScore = 0;
            
            finished = true;
         }
      }
      accumulatedTime += dt;
   }

   /**
    * Removes a tower from this game. Also sets the position associated with the
    * tower in the grid to null.
    * 
    * @param toBeRemoved
    *           - the tower to remove from this game.
    */
   public final void removeTower(Tower toBeRemoved) {
   	// The caller must hold GameBase.lock.
   	assert GameBase.lock.isHeldByCurrentThread();
      view.onTowerRemoved(toBeRemoved);
      this.grid.selectTile(toBeRemoved.position[0], toBeRemoved.position[1]);
      towers.remove(toBeRemoved);
      toBeRemoved.reset();
   }
   
   /**
    * Upgrades a tower, replacing the tower to be upgraded by the upgrade.
    * 
    * @param upgrade - The upgraded tower to add to this game.
    * @param toBeUpgraded - The tower to be removed.
    */
   public final void upgradeTower(Tower upgrade, Tower toBeUpgraded){
   	// Unlike buildTower and removeTower, this method takes the lock itself. The upgrade takes over
   	// the old tower's tile without a canMoveTo check.
   	GameBase.lock.lock();
   	try {
       view.onTowerRemoved(toBeUpgraded);
       towers.remove(toBeUpgraded);
       toBeUpgraded.reset();
       if (GameSettings.soundManager != null)
          GameSettings.soundManager.playSoundDefault("misc-upgrade");
       view.onTowerAdded(upgrade);
       stats.recordTowerBuilt(upgrade);
       // Neighbours are computed before the tower joins the list, and the list is re-sorted
       // afterwards.
       upgrade.computeNeighbours(grid);
       towers.add(upgrade);
       // Keep the towers sorted by turret name.
       Collections.sort(towers, TOWER_ORDER);
   	}
   	finally {
   		GameBase.lock.unlock();
   	}
   }

   /**
    * Adds an enemy to this game.
    * 
    * @param enemy
    *           - the enemy to add to this game.
    */
   public final boolean addEnemies(Enemy enemy) {
      // spawnCount counts every call. ArrayList.add always returns true, so the spawn effect is
      // always added.
      spawnCount++;
      boolean b = this.enemies.add(enemy);
      if (b) 
         addForegroundEffect(new Mover((float) enemy.position[0], (float) enemy.position[1], 1, 1, 1, "over-destroy", -1f));
      return b;
   }

   /**
    * Adds a tower to this game, if the location is empty.
    * 
    * @param tower
    *           - the tower to add to this game.
    */
   public final boolean buildTower(Tower tower) {
      // The caller must hold GameBase.lock. The tower is only added when the grid accepts its
      // tile.
      assert GameBase.lock.isHeldByCurrentThread();
      if (grid.canMoveTo(this, tower.position[0], tower.position[1])) {
         grid.commitMove(tower.position[0], tower.position[1]);
         if (GameSettings.soundManager != null) {
            // Sounds are checked in order; the first substring found in iconName picks one. No
            // match means no sound.
            if (tower.iconName.contains("direct"))
               GameSettings.soundManager.playSoundDefault("misc-build-4");
            else if (tower.iconName.contains("line"))
               GameSettings.soundManager.playSoundDefault("misc-build-3");
            else if (tower.iconName.contains("aoei"))
               GameSettings.soundManager.playSoundDefault("misc-build-2");
            else if (tower.iconName.contains("aoel"))
               GameSettings.soundManager.playSoundDefault("misc-build-1");
         }
         view.onTowerAdded(tower);
         stats.recordTowerBuilt(tower);
	      tower.computeNeighbours(grid);
	      // The list must stay sorted by turretName after every add.
	      boolean b = this.towers.add(tower);
         // Keep the towers sorted by turret name.
         Collections.sort(towers, TOWER_ORDER);
         return b;
      }
      return false;
   }
   
   /** Loads a list of towers into this game.
    * 
    * @param costTable - The CostTable from which the towers are loaded.
    * @param towers - The towers to load.
    */
   public final void loadTowers(GameData costTable, List towers){
   	// Each entry is a HashMap with "position" (int[]), "base" and "turret". Entries whose tile is
   	// not free are skipped silently.
   	for (Object o : towers){
   		HashMap tower = (HashMap) o;
   		int[] position = (int[]) tower.get("position");
		   String physical = (String) tower.get("base");
		   String turret = (String) tower.get("turret");
   		// The turret is built before the tile check, so a rejected entry still builds a tower that
   		// is then dropped.
   		Tower t = costTable.buildTurret(stats, physical, turret, position);
         if (grid.canMoveTo(this, position[0], position[1])){
         	GameBase.lock.lock();
         	try {
            	buildTower(t);
         	}
         	finally {
         		GameBase.lock.unlock();
         	}
         }
   	}
   }
   

   /**
    * Adds a graphics effect to this game that shall be drawn over the
    * enemies/towers.
    * 
    * @param e - the effect to add
    */
   public final void addForegroundEffect(Mover e){
      foregroundEffects.push(e);
   }
   
   /**
    * Adds a graphics effect to this game that shall be drawn under the
    * enemies/towers.
    * 
    * @param e - the effect to add
    */
   public final void addBackgroundEffect(Mover e){
      backgroundEffects.push(e);
   }
   
   
   /** Returns the active enemies in this GameState. 
    * Not thread safe.
    * @return an ArrayList of Enemies.
    */
   public final ArrayList getEnemies() {
      // Returns the live list itself; callers see and cause changes directly.
      return enemies;
   }

   /** Returns the towers built in this GameState. 
    * Not thread safe.
    */
   public final ArrayList getTowers() {
      return towers;
   }

   public final TileGrid getGrid() {
      return grid;
   }

   public final PlayerProfile getStats() {
   	return stats;
   }
   
   /**
    * Clears all lists of objects and empties the grid.
    */
   public final void reset(){
   	grid.dispose();
   	enemies.clear();
   	towers.clear();
      ProjectileResetter resetter = new ProjectileResetter();
      // Every mover is marked not running before the lists are cleared.
      foregroundEffects.mapValues(resetter, false);
      backgroundEffects.mapValues(resetter, false);
      decals.mapValues(resetter, false);
   	foregroundEffects.clear();
      backgroundEffects.clear();
      decals.clear();
      SpawnEvent.instances.removeValue(this);
   }
   
   /** Imparts knowledge of a new spawn to this GameState.
    * 
    * @param s - The spawn event.
    */
   @Override
   public final void onSpawnStart(SpawnEvent s){
      // Each wave start raises the multiplier and turnCount once.
      stats.addMultiplier();
      turnCount++;
      view.onWave(this, s);
   }
   
   /** Imparts knowledge of new spawn state to this GameState.
    * 
    * @param s - The spawn event. 
    */
   @Override
   public final void onSpawnEnd(SpawnEvent s){
      view.onWaveUpdate(s);
   }
   
   /** Returns true if this GameState is finished.
    * 
    * @return Boolean - Indicating if this GameState is finished.
    */
   public final boolean isFinished(){
      return finished;
   }
   
   /** Sets this GameState as finished.
    */
   public final void setFinished(){
      finished = true;
   }
   
   /** Clears the finished flag.
    */
   public final void clearFinished(){
      finished = false;
   }
   
   
   /** Resets the enemy ArrayList to an empty ArrayList.
    */
   private void resetEnemies(){
      this.enemies = new ArrayList();
   }
   
   /**
    * Towers are ordered by turretName; a null turretName makes sorting throw.
    */
   private static final Comparator TOWER_ORDER = new TowerComparator();
}
