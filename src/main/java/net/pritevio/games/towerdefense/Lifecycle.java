/*
 * Declares two no-argument callbacks, stop and start2, for implementers.
 */
package net.pritevio.games.towerdefense;

public interface Lifecycle {
	void stop();

	void start2();

}
