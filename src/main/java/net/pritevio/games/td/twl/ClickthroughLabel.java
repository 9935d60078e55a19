/*
 * A label that leaves every event unhandled by returning false from handleEvent.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Label;
import de.matthiasmann.twl.Event;

public class ClickthroughLabel
extends Label
{
	public ClickthroughLabel()
	{
		b("label");
	}
	
	@Override
	protected final boolean handleEvent(Event event)
	{
		return false;
	}
}
