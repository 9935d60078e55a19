package net.pritevio.games.td.twl;

import net.pritevio.games.towerdefense.Mover;

/**
 * The two markers GroundHighlightWave puts on the map, kept so the tutorial can take them off
 * again with LevelFlow.removeMarker.
 */
final class PointHolder {
	Mover start, end;
}
