package net.pritevio.games.td.twl;

import java.io.IOException;

import net.pritevio.games.towerdefense.Easing;
import net.pritevio.games.towerdefense.GameEngine;
import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.GameState;
import net.pritevio.games.towerdefense.Level2;
import net.pritevio.games.towerdefense.Mover;
import net.pritevio.games.towerdefense.Pair;
import net.pritevio.games.towerdefense.TileGrid;

import org.xml.sax.SAXException;

/**
 * Defines a flow of states that guides the player through a level. Each state
 * is notified of events from the game and decides when the flow moves on to
 * the next state.
 * 
 * A valid instance of LevelFlow requires a valid TileGrid for the level that is
 * to be played, and it should be provided by a Level2 object.
 * 
 * Note that the order of FlowStage enum values defines the order in which the
 * LevelFlow goes through its states. This class does not enable jumping back
 * to an earlier state.
 */
public final class LevelFlow implements TalkListener {

	final IngameScreen screen;
	TileGrid           map;
	private boolean             started = false;
	private FlowState           currentState;
	/**
	 * The order of FlowStage.values() is the play order; advance() walks it by ordinal.
	 */
	private FlowState[]         states  = FlowStage.values();

	public LevelFlow(IngameScreen screen) {
		this.screen = screen;
	}
	
	/**
	 * Adds a "misc-poi" marker at the given position to the active level.
	 */
	static Mover addMarker(int x, int y) {
		GameState level = GameSettings.getActiveLevel();
		Mover marker = new Mover(x, y, 1.0F, 1.0F, 0.1F, "misc-poi", 30000.0F);
		level.addForegroundEffect(marker);
		return marker;
	}
	
	/**
	 * Removes a marker added by {@link #addMarker(int, int)}, if any.
	 */
	static void removeMarker(Mover marker) {
		if(marker != null) {
			GameState level = GameSettings.getActiveLevel();
			// Removal holds GameEngine.lock, as the build calls in this package do.
			GameEngine.lock.lock();
			try {
				level.foregroundEffects.removeValue(marker);
			} finally {GameEngine.lock.unlock();}
		}
	}
	
	/**
	 *  Moves the LevelFlow to the next state, including setting members.
	 */
	private void advance() {
		// Null means not started, so the first state is index 0. Past the last state, currentState
		// becomes null and later events are ignored.
		int index = currentState == null ? 0 : currentState.ordinal() + 1;
		if(index < states.length) {
			currentState = states[index];
			currentState.enter(this);
		} else currentState = null;
	}
	
	/**
	 * Delegates the given event to the current state, which will decide wether
	 * the state should finish. If it should finish, LevelFlow will advance
	 * to the next state.
	 * 
	 * @param event The event that occured that should interrupt the current
	 * 	      state.
	 * @param target The target associated with the event (might be {@code null}).
	 * 		  {@link GameEvent#TALK_END} uses this property as the TalkMessage object.
	 */
	public final void dispatchEvent(GameEvent event, Object target) {
		if(currentState != null)
			if(currentState.handleEvent(event, target)) {
				// Exit runs before advance, so a state is cleaned up before the next one enters.
				currentState.exit(this);
				advance();
			}
	}
	
	/**
	 * Sets the given level as the current level to play through by loading
	 * all the necessary map data from it.
	 * 
	 * @param level The {@link Level2} instance to play through in this LevelFlow
	 */
	public final void loadLevel(Level2 level) {
		// Reloading first exits any running state and clears queued speech.
		if(isLoaded()) finish();
		Pair data;
		// Checked load failures are rethrown as unchecked exceptions.
		try {data = level.load(GameSettings.getGameContent());}
		catch (IOException e)  {throw new RuntimeException(e);}
		catch (SAXException e) {throw new RuntimeException(e);}
		this.map = (TileGrid)data.first;
		if(data == null || data.first == null) throw new NullPointerException("level data._first map");
		screen.speaker.clearQueue();
		// Routes the speaker's talk-end callbacks into TALK_END events.
		screen.speaker.listener = this;
	}
	
	/**
	 * Whether this LevelFlow object has loaded the map data associated with
	 * a level.
	 * 
	 * @return Whether this LevelFlow has a valid TileGrid object
	 */
	public final boolean isLoaded() {return map != null;}
	
	/**
	 * Starts this LevelFlow object. A valid TileGrid object must have been
	 * provided via {@link #loadLevel(Level2)} before starting is allowed.
	 */
	public final void start() {
		this.started = true;
		// Always restarts from the first state.
		currentState = null;
		if(map == null) throw new NullPointerException("map");
		advance();
	}
	
	/**
	 * Unloads the current map data and stops the current state if started.
	 */
	public final void unload() {finish(); screen.speaker.listener = null; map = null;}
	
	public final boolean isStarted() {return started;}
	
	@Override public final void onTalkEnd(TalkMessage message) {dispatchEvent(GameEvent.TALK_END, message);}
	
	private void finish() {
		if(currentState != null) {
			currentState.exit(this);
			currentState = null;
		}
		// Restores sound and drops any queued input and speech the state may have left.
		screen.inputHandler.setInteractive(true);
		screen.inputHandler.clear();
		screen.speaker.clearQueue();
	}

	/**
	 * Easing shared by the Tweens queued from the wave listeners.
	 */
	static final Easing easing = Easing.ACCELERATE_DECELERATE;
	

}
