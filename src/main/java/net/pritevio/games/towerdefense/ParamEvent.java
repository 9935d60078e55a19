/*
 * Event carrying a CameraMotionHandler payload; writing the event writes only that payload,
 * through its writeTo.
 */
package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.io.OutputStream;

final class ParamEvent extends Event {
	private final CameraMotionHandler	payload;

	public ParamEvent( GameEvent2 o, CameraMotionHandler e, Event p ) {
		super( o, e, p );
		payload = e;
	}

	@Override
	final public void write( OutputStream os ) throws IOException {
		payload.writeTo( os );
	}

}
