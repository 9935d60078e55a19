/*
 * Event carrying a SpeakerHandler payload; writing the event writes only that payload, through its
 * writeTo.
 */
package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.io.OutputStream;

final class ScriptEvent extends Event {
	private final SpeakerHandler	payload;

	public ScriptEvent( GameEvent2 o, SpeakerHandler e, Event p ) {
		super( o, e, p );
		payload = e;
	}

	@Override
	final public void write( OutputStream os ) throws IOException {
		payload.writeTo( os );
	}
}
