package net.pritevio.games.towerdefense;

/**
 * An effect that consists of an arbitrary number of sub effects.
 */
final class CompositeEffect extends Effect
{
							/* PRIVATE INSTANCE VARIABLES */

	/** Reference to the owner that created this Effect. Used primarily for
	 * obtaining all the properties needed for cloning an Effect. */
	private StatusEffectType owner;

	/** Contains all the sub effects for this composite effect. */
	private Effect[] subEffects;

	/** Cache used to reduce indirections. */
	private Effect[] effectsCache;

	/** The arguments this effect was created with. Used for the purpose of cloning. */
	private Object[] arguments;

							/* CONSTRUCTORS */
	
	CompositeEffect (StatusEffectType owner, String name, int lifeSpan, double strength,
			Effect[] subEffects, Object[] arguments)
	{
		super (name,lifeSpan,strength);
		
		// Both fields refer to the caller's array without copying it, so later changes to that
		// array show up in apply.
		this.effectsCache = subEffects;

		this.owner = owner;
		this.subEffects = subEffects;
		this.arguments = arguments;
	}
	
	/* Apply every sub effect that is still alive. */
	@Override
	public final void apply (GameState level, int ticksElapsed, Enemy enemy,
			int ticksInEffect, double invocations)
	{
		for (int i = 0; i < effectsCache.length; ++i)
		{
			// A sub effect stops once ticksInEffect reaches its own life span, even while the
			// composite's life span still runs.
			if (effectsCache[i].getLifeSpan () > ticksInEffect)
			{
				effectsCache[i].apply (level,ticksElapsed,enemy,ticksInEffect,invocations);
			}
		}
	}
	
	@Override
	public final Object clone ()
	{
		// Rebuilds through the owning factory from the current lifeSpan and strength and the
		// original arguments, so a strength set via setStrength carries over.
		return owner.create (lifeSpan,strength,arguments);
	}
}
