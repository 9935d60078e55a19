package net.pritevio.games.towerdefense;

/** An Effect that raises the upper or lowers the lower speed limit factor of an Enemy.
 * Note that it does not decrease or increase any Enemy's base speed. */
final class SpeedLimitEffect extends Effect
{
							/* PRIVATE INSTANCE VARIABLES */

	/** Reference to the owner that created this Effect. Used primarily for
	 * obtaining all the properties needed for cloning an Effect. */
	private StatusEffectType owner;

	/** A reference to the parameters this Effect was created with. */
	private Object[] parameters;

							/* CONSTRUCTORS */

	SpeedLimitEffect (StatusEffectType owner,String name,int lifeSpan,double strength,
			Object[] parameters)
	{
		super (name,lifeSpan,strength);

		this.owner = owner;
		this.parameters = parameters;
	}

	@Override
	public final void apply (GameState level,int ticksElapsed,Enemy enemy,int ticksInEffect,
			double invocations)
	{
		// A strength above 1.0 acts as an upper limit. A strength of 1.0 or below acts as a lower
		// limit, so exactly 1.0 takes the lower branch.
		double limit = strength;

		/* Upper limit: only ever raise it. */
		if (limit > (double) 1.0)
		{
			// Only raising keeps the largest upper factor among overlapping effects, whatever
			// order they are applied in.
			if (enemy.boostMultiplier < limit)
			{
				enemy.boostMultiplier = (double) limit;
				// effectiveValue is recomputed only when a factor changes. For example, base 2.0
				// with lower 0.5 and upper 1.5 gives 1.5.
				enemy.speed = enemy.baseSpeed * enemy.slowMultiplier * enemy.boostMultiplier;
			}
		}
		/* Lower limit: only ever lower it. */
		else
		{
			if (enemy.slowMultiplier > limit)
			{
				// Only lowering keeps the smallest lower factor among overlapping effects.
				enemy.slowMultiplier = (double) limit;
				enemy.speed = enemy.baseSpeed * enemy.slowMultiplier * enemy.boostMultiplier;
			}
		}
	}
	
	@Override
	public final Object clone ()
	{
		return owner.create (lifeSpan,strength,parameters);
	}
}
