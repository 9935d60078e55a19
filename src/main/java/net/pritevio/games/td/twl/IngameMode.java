package net.pritevio.games.td.twl;

/**
 * The modes of the IngameScreen's mode stack: the plain level, the lock of the loop screen, and
 * the build menu with its one-shot and advanced build screens. IngameScreen.applyMode exits the
 * old mode before it enters the new one.
 */
public enum IngameMode {
	NORMAL,
	LOCK,
	BUILD,
	SIMPLE_BUILD,
	ADVANCED_BUILD;

	/**
	 * Nothing changes on entering a mode yet; the menus and screens that push it do the work.
	 */
	void enter() {
	}

	void exit() {
	}
}
