/*
 * Pending queue entry pairing a due time with an event and the timeline that owns it.
 */
package net.pritevio.games.towerdefense;

final class ScheduledEvent extends Pair {
	public final Event			event;
	public final Timeline	owner;
	/**
	 * Aliases the one-element array held as first, so writing timeRef[0] changes the time that
	 * timeOf and cancel see.
	 */
	public final int[]			timeRef;

	ScheduledEvent( int time, Event e, Timeline o ) {
		super( new int[] { time }, e );

		event = e;
		owner = o;
		timeRef = (int[]) first;
	}
}
