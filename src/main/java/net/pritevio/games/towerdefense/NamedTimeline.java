/*
 * Timeline that, on every arrival, schedules its event at the current clock plus the trigger's
 * priority. schedule keeps one pending entry per timeline and only ever moves it earlier. Only the
 * kind name is persisted ahead of the triggers.
 */
package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.io.OutputStream;

final class NamedTimeline extends Timeline {
	private TimelineKind	type;

	NamedTimeline( TimelineKind k, GameEvent2 parent, Trigger[] deps ) {
		super( parent, deps, (byte) 0 );
		type = k;
	}

	@Override
	final public void onEvent( Trigger block, Event evt ) {
		scheduleAfter( block, evt );
	}

	@Override
	final public void write( OutputStream os ) throws IOException {
		DataIo.writeString( type.name(), os );
		super.write( os );
	}

}
