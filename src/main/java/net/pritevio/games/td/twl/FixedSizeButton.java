/*
 * Button with the "button" theme whose preferred inner size is F() and G() minus the borders,
 * independent of its text.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Button;

public class FixedSizeButton extends Button
{
	public FixedSizeButton()
	{
		super();
		setTheme("button");
	}

	public FixedSizeButton(String text)
	{
		super(text);
		setTheme("button");
	}

	@Override
	public final int getPreferredInnerWidth()
	{
		return F() - getBorderLeft() - getBorderRight();
	}

	@Override
	public final int getPreferredInnerHeight()
	{
		return G() - getBorderTop() - getBorderBottom();
	}
}
