/*
 * Three-valued orientation; OrientationSwitchMap maps only HORIZONTAL and VERTICAL.
 */
package net.pritevio.games.td.twl;

public enum Orientation {
	NONE,
	HORIZONTAL,
	VERTICAL;
}
