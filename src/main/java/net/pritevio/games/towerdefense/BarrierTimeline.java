/*
 * Timeline that waits until each of its triggers has arrived once, then schedules its event for
 * the latest of their due times. Progress lives in the done flags and the pending count. write
 * stores them after the kind name and triggers, and the stream constructor reads them back in the
 * same order.
 */
package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class BarrierTimeline extends Timeline {
	private TimelineKind	type;
	private int				latestTime	= 0;
	private Trigger[]		members;
	/**
	 * done[i] marks members[i] as arrived.
	 */
	private boolean[]		done;
	/**
	 * Number of members still missing; 0 means the barrier has already scheduled, or was built
	 * with no triggers and never will.
	 */
	private int				pending;

	public BarrierTimeline( TimelineKind b, GameEvent2 parent, Trigger[] deps ) {
		super( parent, deps, (byte) 0 );
		type = b;
		members = deps;

		done = new boolean[deps.length];
		pending = deps.length;
	}

	public BarrierTimeline( TimelineKind b, GameEvent2 parent, Trigger[] deps, InputStream is ) throws IOException {
		super( parent, deps, (byte) 0 );
		type = b;
		members = deps;
		latestTime = DataIo.readInt( is );
		pending = DataIo.readInt( is );

		// The flags were only written while pending was non-zero, so they are only read then.
		if( pending != 0 ) {
			done = new boolean[deps.length];
			for( int i = 0; i < done.length; i++ )
				done[i] = is.read() != 0;
		}
	}

	@Override
	final public void onEvent( Trigger block, Event evt ) {
		if( pending == 0 )
			return;

		for( int i = 0; i < members.length; i++ )
			if( members[i] == block )
				if( done[i] )
					return;
				else {
					done[i] = true;
					pending--;
					break;
				}

		// Example: arrivals at clock 10 with priority 5 and at clock 12 with priority 1 give 15
		// and 13, so the event is scheduled for 15.
		int time = currentTime + block.priority;
		if( time > latestTime )
			latestTime = time;

		// Once complete, the arrays are dropped; later arrivals stop at the pending check.
		if( pending == 0 ) {
			schedule( latestTime, evt );
			done = null;
			members = null;
		}
	}

	@Override
	final protected Event resolve( Event evt ) {
		assert (pending == 0);
		return super.resolve( evt );
	}

	@Override
	final public void write( OutputStream os ) throws IOException {
		DataIo.writeString( type.name(), os );
		super.write( os );
		DataIo.writeInt( latestTime, os );
		DataIo.writeInt( pending, os );

		if( pending != 0 )
			for( int i = 0; i < done.length; i++ )
				os.write( done[i] ? 1 : 0 );
	}
}
