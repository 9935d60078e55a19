package net.pritevio.games.towerdefense;

/**
 * Shifts an enemy's value linearly over the life span, gathering partial change in enemy.fraction
 * and carrying whole units into enemy.value.
 */
final class LinearSpeedEffect extends Effect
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
	
	LinearSpeedEffect (StatusEffectType owner, String name, int lifeSpan,
			double strength, Object[] parameters)
	{
		// parameters[0] must hold the factor index: a non-numeric String throws
		// NumberFormatException, and any type but String or Integer throws ClassCastException.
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
	 * Example: strength 10, invocations 1, factor 2, lifeSpan 100, ticksInEffect 0 and
	 * ticksElapsed 10 add 10 * 1 * 2 * 10 / 100 = 2.0 to the fraction. With ticksInEffect 95, only
	 * 100 - 95 = 5 ticks count.
	 */
	@Override
	public final void apply (GameState level, int ticksElapsed, Enemy enemy,
			int ticksInEffect, double invocations)
	{
		/* Spread the strength over the life span, counting only the ticks still inside it. */
		enemy.fraction += strength * invocations * (double) enemy.factors[factorIndex]
				* (ticksInEffect + ticksElapsed > lifeSpan ? lifeSpan - ticksInEffect : ticksElapsed)
				/ lifeSpan;
		
		/* Did the fraction leave the (-1, 1) range? Carry over! */
		if (enemy.fraction < -1.0 || enemy.fraction > 1.0)
		{
			// The int cast truncates toward zero, so 2.7 carries 2 and leaves 0.7, and -1.4
			// carries -1 and leaves -0.4. The fraction keeps its sign.
			int delta = (int) enemy.fraction;
			enemy.health += delta;
			enemy.fraction -= (double) delta;

			/* Never exceed the maximum value. */
			if (enemy.health > enemy.maxHealth)
			{
				// The value is only clamped from above.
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
