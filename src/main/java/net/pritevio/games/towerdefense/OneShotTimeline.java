/*
 * Timeline that schedules its event on arrivals only until it has queued an instance once, then
 * ignores further arrivals. The fired flag is stored as one byte after the kind name and triggers,
 * and the stream constructor restores it.
 */
package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class OneShotTimeline extends Timeline {
	private TimelineKind	type;
	private boolean			fired;

	public OneShotTimeline( TimelineKind k, GameEvent2 parent, Trigger[] deps ) {
		super( parent, deps, (byte) 0 );
		type = k;
		fired = false;
	}

	public OneShotTimeline( TimelineKind k, GameEvent2 parent, Trigger[] deps, InputStream is ) throws IOException {
		super( parent, deps, (byte) 0 );
		type = k;
		fired = is.read() > 0;
	}

	@Override
	final public void onEvent( Trigger block, Event evt ) {
		if( !fired )
			scheduleAfter( block, evt );
	}

	@Override
	final protected Event resolve( Event evt ) {
		evt = super.resolve( evt );
		// resolve runs only when schedule builds a new entry, so fired turns true as soon as the
		// first instance is queued, not when it runs.
		fired = true;
		return evt;
	}

	@Override
	final public void write( OutputStream os ) throws IOException {
		DataIo.writeString( type.name(), os );
		super.write( os );
		if( fired )
			os.write( 1 );
		else
			os.write( 0 );
	}

}
