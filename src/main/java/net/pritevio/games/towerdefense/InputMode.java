package net.pritevio.games.towerdefense;

// Input processing modes
enum InputMode {
	/**
	 * NONE goes to DRAG on the first touch, DRAG to ZOOM on a wide second touch, ZOOM to ROTATE
	 * when one finger lifts, and back to NONE on release.
	 */
	NONE, DRAG, ZOOM, ROTATE
}
