/*
 * Fixed five-character CharSequence that setTime overwrites in place with two digits, a colon and
 * two more digits; length is always 5.
 */
package net.pritevio.games.td.twl;

final class ClockText implements CharSequence
{
	private char[] buffer = new char[5];

	public ClockText ()
	{
		// Until setTime is first called, the middle character is a space and the other four are
		// the char value zero.
		this.buffer[2] = ' ';
	}

	/**
	 * Writes both values as two digits each, separated by a colon.
	 */
	public final void setTime (int hours, int minutes)
	{
		if (hours < 10)
		{
			this.buffer[0] = '0';
			// Adding 48, the code of '0', turns a digit into its character, so hours 7 becomes
			// '0','7' and hours 13 becomes '1','3'.
			this.buffer[1] = (char) (hours + 48);
		}
		else
		{
			this.buffer[0] = (char) ( (hours / 10) + 48);
			this.buffer[1] = (char) ( (hours % 10) + 48);
		}
		if (minutes < 10)
		{
			this.buffer[3] = '0';
			this.buffer[4] = (char) (minutes + 48);
		}
		else
		{
			this.buffer[3] = (char) ( (minutes / 10) + 48);
			this.buffer[4] = (char) ( (minutes % 10) + 48);
		}
		this.buffer[2] = ':';
	}

	/**
	 * @see java.lang.CharSequence#charAt(int)
	 */
	@Override
	public final char charAt (int index)
	{
		return this.buffer[index];
	}

	/**
	 * @see java.lang.CharSequence#length()
	 */
	@Override
	public final int length ()
	{
		return this.buffer.length;
	}

	/**
	 * @see java.lang.CharSequence#subSequence(int, int)
	 */
	@Override
	public final CharSequence subSequence (final int start, final int end)
	{
		throw new IllegalStateException("Unimplemented");
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString ()
	{
		return String.valueOf(this.buffer);
	}

}
