/*
 * Something that advances by a time slice, returning a long, and can be reset.
 */
package net.pritevio.games.towerdefense;

public interface Updatable2
{

	long advance (float timeSlice);
	
	void reset ();
}
