package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.TreeMap;
import net.pritevio.games.tda.GameData;
import net.pritevio.games.tda.GameSettings;

/**
 * An event that spawns enemies along a path at a fixed interval.
 */
public final class SpawnEvent extends Event {

	private String path;
	public int amount;
	private int interval;
	private int timer;
	private double diffMultiplier;
	private String enemyType;
	public final boolean allowFastForward;
	/**
	 * Enemies spawned by this event that are still tracked; saved by writeTo.
	 */
	private LockFreeList<Enemy> spawned;
	
	/**
	 * Listeners notified when a wave spawn starts or ends.
	 */
	public static LockFreeList<SpawnListener> instances = new LockFreeList<SpawnListener>();

	/**
	 * Logic shared by all spawn events.
	 */
	private static ValueMapper logic = new SpawnEventLogic();

	/**
	 * Field order must match the load constructor: path, amount, interval, diffMultiplier,
	 * enemyType, timer, fast-forward byte, spawned.
	 */
	@Override
	public final void write(OutputStream os) throws IOException {
		DataIo.writeString(this.path, os);
		DataIo.writeInt(this.amount, os);
		DataIo.writeInt(this.interval, os);
		DataIo.writeDouble(this.diffMultiplier, os);
		DataIo.writeString(this.enemyType, os);
		DataIo.writeInt(this.timer, os);
		os.write(this.allowFastForward ? 1 : 0);
		assert (os instanceof ObjectOutputStream);
		ObjectOutputStream oos = (ObjectOutputStream)os;
		oos.writeObject(this.spawned);
	}
	
	/**
	 * Advances the timer by the given period
	 * @param progress Ticks
	 * @return true while spawned enemies are still tracked, false otherwise.
	 */
	public final boolean advance(int progress){
		final GameData ct = GameSettings.instance.content;
		GameState l = GameSettings.instance.loopScreen.level;
		
		if(!this.spawned.isEmpty() || this.amount > 0){
			
			// Each full interval spawns one enemy. Example: interval 10, timer 5, progress 30
			// gives timer 35 and three spawns (25, 15, 5), leaving 5.
			this.timer += progress;
			// Spawning stops once the level holds 150 enemies; the unused time stays in timer.
			while(this.timer > this.interval && l.getEnemies().size() < 150){
				this.timer -= this.interval;
				// The decrement runs before the check, so amount can end at -1. Other checks use
				// amount > 0.
				if(--this.amount >= 0){
					Enemy em = ct.buildEnemy(l.getGrid().parseTerrainList(this.path), this.enemyType);
					// Scale the enemy with the level's difficulty
					double scale = ((((double)l.difficulty)*4 / 20.0) + 0.35) - 0.20;
					em.health *= scale;
					em.maxHealth *= scale;
					// NaN means no multiplier was set on this event or any spawn ancestor.
					if(!Double.isNaN(this.diffMultiplier)){
						em.health *= this.diffMultiplier;
						em.maxHealth *= this.diffMultiplier;
					}
					em.start(l);
					l.addEnemies(em);
					this.spawned.push(em);
				}else break;
			}

			// Remove entries from the head of the spawn list until the first active enemy
			for(LockFreeList<Enemy> node = spawned.liveHead(); node != null; ){
				if(node.peek().isActive()) break;
				node.tryRemove();
				node = node.liveNext();
			}
			
			return !this.spawned.isEmpty();
		}
		return false;
	}

	/**
	 * ctor for loading saved games.
	 */
	@SuppressWarnings("boxing")
	public SpawnEvent(GameEvent2 event, InputStream is, Event parent) throws IOException {
		super(event, logic, parent);
		this.path = DataIo.readString(is);
		this.amount = DataIo.readInt(is);
		this.interval = DataIo.readInt(is);
		this.diffMultiplier = Double.longBitsToDouble(DataIo.readLong(is));
		this.enemyType = DataIo.readString(is);
		this.timer = DataIo.readInt(is);
		this.allowFastForward = is.read() > 0;
		assert (is instanceof ObjectInputStream);
		try{
			ObjectInputStream ois = (ObjectInputStream)is;
			// Any read or cast failure is rethrown as a RuntimeException, not an IOException.
			this.spawned = (LockFreeList<Enemy>)ois.readObject();
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}

	/**
	 * Creates a spawn event from a parsed event; unset attributes are taken from spawn event ancestors.
	 * 
	 * @param event The parsed event.
	 * @param parent The parent of the new instance.
	 */
	@SuppressWarnings("boxing")
	public SpawnEvent(GameEvent2 event, Event parent) {
		// path, enemyType, interval and diffMultiplier fall back to the nearest spawn ancestor
		// that sets them. amount is never inherited.
		super(event, logic, parent);
		this.spawned = new LockFreeList<Enemy>();
		TreeMap<String, String> attributes = event.attributes;
		SpawnEvent ach = null;
		String str;
		SpawnEvent p;
		if(parent instanceof SpawnEvent){
			ach = (SpawnEvent)parent;
			p = ach;
		}else {
			ach = null;
			p = null;
		}
		str = attributes.get("path");
		ach = p;
		while(str == null && ach != null) {
			if(ach.path != null) {
				str = ach.path;
			}
			if(ach.parent instanceof SpawnEvent){
				ach = (SpawnEvent)ach.parent;
			}else ach = null;
		}
		this.path = str;
		str = attributes.get("amount");
		ach = p;
		// Without an amount attribute, amount stays 0 and the event spawns nothing.
		if(str != null) {
			this.amount = Integer.parseInt(str);
		}
		str = attributes.get("enemyType");
		ach = p;
		while(str == null && ach != null) {
			if(ach.enemyType != null) {
				str = ach.enemyType;
			}
			if(ach.parent instanceof SpawnEvent){
				ach = (SpawnEvent)ach.parent;
			}else ach = null;
		}
		this.enemyType = str;
		str = attributes.get("interval");
		ach = p;
		int value;
		if(str != null) {
			value = Integer.parseInt(str);
		} else {
			value = 0;
		}
		// An interval of 0, given or absent, counts as unset and is inherited.
		while(value == 0 && ach != null) {
			if(ach.interval != 0) {
				value = ach.interval;
			}
			if(ach.parent instanceof SpawnEvent){
				ach = (SpawnEvent)ach.parent;
			}else ach = null;
		}
		this.interval = value;
		str = attributes.get("diffMultiplier");
		ach = p;
		double dbl = Double.NaN;
		if(str != null) {
			dbl = Double.parseDouble(str);
		}
		while(Double.isNaN(dbl) && ach != null) {
			if(!Double.isNaN(ach.diffMultiplier)) {
				dbl = ach.diffMultiplier;
			}
			if(ach.parent instanceof SpawnEvent){
				ach = (SpawnEvent)ach.parent;
			}else ach = null;
		}
		this.diffMultiplier = dbl;
		str = attributes.get("allowFastForward");
		if(str != null) {
			// Any value other than "true" (any case) gives false; a missing attribute gives true.
			this.allowFastForward = Boolean.valueOf(str);
		}else{
			this.allowFastForward = true;
		}
	}

}
