/*
 * Two-value axis; the scrollbar thumb drag uses it to pick the x or the y offset.
 */
package net.pritevio.games.td.twl;

public enum Axis {
	HORIZONTAL,
	VERTICAL;
}
