/*
 * Empty interface with no members; it only tags the types that implement it.
 */
package net.pritevio.games.td.twl;

public abstract interface Marker {
}
