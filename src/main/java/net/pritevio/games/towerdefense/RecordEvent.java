/*
 * Event carrying a ClearWaitHandler payload; writing the event writes only that payload, through
 * its writeTo.
 */
package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.io.OutputStream;

final class RecordEvent extends Event {
	private final ClearWaitHandler	payload;

	public RecordEvent( GameEvent2 o, ClearWaitHandler e, Event p ) {
		super( o, e, p );
		payload = e;
	}

	@Override
	final public void write( OutputStream os ) throws IOException {
		payload.writeTo( os );
	}

}
