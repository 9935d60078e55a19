package net.pritevio.games.towerdefense;

final class SpawnEffect extends Effect
{
							/* PRIVATE INSTANCE VARIABLES */

	/** Reference to the owner that created this Effect. Used primarily for
	 * obtaining all the properties needed for cloning an Effect. */
	private StatusEffectType owner;

	private int level;

	/** A reference to the parameters this Effect was created with. */
	private Object[] parameters;

	/** The speed effect applied to the enemy. */
	private Effect speedEffect;

							/* CONSTRUCTORS */

	SpawnEffect (StatusEffectType owner,String name,int lifeSpan,double strength,int level,
			Object[] parameters)
	{
		super (name,lifeSpan,strength);

		/* Make a default speed modification effect. */
		this.speedEffect = StatusEffectType.MODIFY_SPEED.create (level,0.0);

		this.owner = owner;
		this.level = level;
		this.parameters = parameters;
	}

	@Override
	public final void apply (GameState level,int ticksElapsed,Enemy enemy,int ticksInEffect,
			double invocations)
	{
		/* Only apply while the level holds fewer than 150 enemies. */
		if (level.getEnemies ().size () < 150)
		{
			// This effect is passed as the source. Once the level holds 150 or more enemies, the
			// call does nothing.
			enemy.replaceEffect (level,speedEffect,this);
		}
	}

	@Override
	public final Object clone ()
	{
		return owner.create (lifeSpan,strength,parameters);
	}
}
