package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.io.InputStream;

/**
 * How an event's triggers schedule it (EventDescriptor@manager).
 */
public enum TimelineKind {
	/** Once, on the first trigger that arrives (OneShotTimeline). */
	ONCE_EITHER,
	/** On every trigger that arrives (NamedTimeline). */
	EVERY_EITHER,
	/** Once, after every trigger has arrived (BarrierTimeline). */
	ONCE_ALL;

	public final Timeline create( GameEvent2 scope, Trigger[] triggers ) {
		switch( this ) {
			case EVERY_EITHER:
				return new NamedTimeline( this, scope, triggers );
			case ONCE_ALL:
				return new BarrierTimeline( this, scope, triggers );
			default:
				return new OneShotTimeline( this, scope, triggers );
		}
	}

	/**
	 * Reads what the timeline's write put after its triggers.
	 */
	public final Timeline create( GameEvent2 scope, Trigger[] triggers, InputStream is ) throws IOException {
		switch( this ) {
			case EVERY_EITHER:
				return new NamedTimeline( this, scope, triggers );
			case ONCE_ALL:
				return new BarrierTimeline( this, scope, triggers, is );
			default:
				return new OneShotTimeline( this, scope, triggers, is );
		}
	}
}
