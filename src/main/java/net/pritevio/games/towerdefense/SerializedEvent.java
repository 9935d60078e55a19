/*
 * Event carrying an AnimationEventHandler payload; writing the event writes only that payload,
 * through its writeTo method.
 */
package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.io.OutputStream;

final class SerializedEvent extends Event {
	private final AnimationEventHandler	payload;

	public SerializedEvent( GameEvent2 o, AnimationEventHandler e, Event p ) {
		super( o, e, p );
		payload = e;
	}

	@Override
	final public void write( OutputStream os ) throws IOException {
		payload.writeTo( os );
	}
}
