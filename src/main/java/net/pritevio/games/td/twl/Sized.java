/*
 * Contract for any type that reports an integer width and height.
 */
package net.pritevio.games.td.twl;

public abstract interface Sized {
	public abstract int getWidth();
	public abstract int getHeight();
}
