/*
 * Two-valued enum naming the left or the right side.
 */
package net.pritevio.games.td.twl;

public enum Side {
	LEFT,
	RIGHT;
}
