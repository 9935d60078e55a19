package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Label;

/**
 * Label that returns false for every event, so input passes on instead of being consumed by the
 * label.
 */
public class ClickthroughLabel
extends Label
{
	public ClickthroughLabel()
	{
		b("label");
	}
	
	@Override
	protected final boolean a(de.matthiasmann.twl.p event)
	{
		return false;
	}
}
