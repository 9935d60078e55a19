/*
 * Holds a table indexed by FireMode ordinal: STRAIGHT gets 1, every other mode gets 0, and a
 * NoSuchFieldError leaves all zeros.
 */
package net.pritevio.games.towerdefense;

final class StraightTypeSwitchMap
{
	static final int[] $SwitchMap$net$pritevio$games$tda$PathType = new int[FireMode.values ().length];

	static
	{
		try
		{
			$SwitchMap$net$pritevio$games$tda$PathType[FireMode.STRAIGHT.ordinal ()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
