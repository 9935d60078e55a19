package net.pritevio.games.towerdefense;

/**
 * Like LinearSpeedEffect, but the change grows as strength * invocations raised to the counted
 * ticks, scaled by maxValue and the enemy factor.
 */
final class PowerSpeedEffect extends Effect
{
							/* PRIVATE INSTANCE VARIABLES */

	/** Reference to the owner that created this Effect. Used primarily for
	 * obtaining all the properties needed for cloning an Effect. */
	private StatusEffectType owner;

	/** A reference to the parameters this effect was created with. */
	private Object[] parameters;

	/** Index of the enemy factor this effect scales with. */
	private int factorIndex;

							/* CONSTRUCTORS */
	
	PowerSpeedEffect (StatusEffectType owner, String name, int lifeSpan,
			double strength, Object[] parameters)
	{
		// Same rule as LinearSpeedEffect: parameters[0] is the factor index, given as a numeric
		// String or as an Integer.
		super (name,lifeSpan,strength);

		/* The index may be given as a String or as an Integer. */
		if (parameters[0] instanceof String)
			factorIndex = Integer.parseInt ((String) parameters[0]);
		else
			factorIndex = (Integer) parameters[0];
		
		this.owner = owner;
		this.parameters = parameters;
	}

	/**
	 * Example: strength 1.1, invocations 1, 2 counted ticks and lifeSpan 10 give 1.21 / 10 =
	 * 0.121. With maxValue 100 and factor 1, that adds 12.1 to the fraction, and 12 carries into
	 * value. The pow result is cut to float precision before the division.
	 */
	@Override
	public final void apply (GameState level, int ticksElapsed, Enemy enemy,
			int ticksInEffect, double invocations)
	{
		/* Compute the acceleration factor, counting only the ticks still inside
		 * the life span. */
		double factor = (float) Math.pow (strength * invocations,
				(ticksInEffect + ticksElapsed > lifeSpan
				?	lifeSpan - ticksInEffect : ticksElapsed))
				/ lifeSpan;

		/* Apply the Effect to the fraction. */
		double fraction = enemy.fraction;
		enemy.fraction = fraction + (factor * enemy.maxHealth)
				* (double) enemy.factors[factorIndex];

		/* Do we have to update the actual value? Carry over if so! */
		if (enemy.fraction < -1.0 || enemy.fraction > 1.0)
		{
			// Truncates toward zero, as in LinearSpeedEffect.
			int delta = (int) enemy.fraction;

			enemy.health += delta;
			enemy.fraction -= (double) delta;

			if (enemy.health > enemy.maxHealth)
			{
				enemy.health = enemy.maxHealth;
			}
		}
	}

	@Override
	public final Object clone ()
	{
		return owner.create (lifeSpan,strength,parameters);
	}
}
