package net.pritevio.games.td.twl;

/**
 * Defines events from different sub-menus and menus that go through LevelFlow
 * to control whether the current FlowState should terminate or not.
 */
public enum GameEvent {
	SELF,
	/**
	 * Fires as soon as a TalkMessage is finished.
	 */
	TALK_END,
	/**
	 * These events and CLONE_DRAG are dispatched with a null target.
	 */
	BUILD_CLICK,
	BUILD_DRAG, TOWER_BUILT, TOWER_SELECTED, WAVEBAR_CLICK,
	CLONE_DRAG,
	CLONE_BUILT, ENEMY_KILLED,
	WAVE_START,
	WAVE_END;

}
