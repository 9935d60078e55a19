package net.pritevio.games.towerdefense;

import net.pritevio.games.tda.GameSettings;

/** The ranks a tower is promoted through as its level rises. DEFAULT is the
 * rank of a tower that has never been promoted. */
public enum Rank
{
		/* ENUM CONSTANTS */

		DEFAULT,

		/**
		 * Arguments are threshold, costFactor, damageFactor, rateFactor. Thresholds must rise with
		 * declaration order, because promotion stops at the first rank not yet reached.
		 */
		Sergeant
		(	20,
				1.05F,
				1.1F,
				1.1F
		),

		Lieutenant
		(	30,
				1.1F,
				1.1F,
				1.2F
		),

		Captain
		(	40,
				1.15F,
				1.2F,
				1.2F
		),

		Major
		(	50,
				1.2F,
				1.2F,
				1.3F
		),

		Colonel
		(	60,
				1.25F,
				1.3F,
				1.3F
		),

		Brigadier
		(	70,
				1.3F,
				1.3F,
				1.4F
		),

		General
		(	80,
				1.35F,
				1.4F,
				1.4F
		),

		Marshal
		(	90,
				1.4F,
				1.5F,
				1.5F
		);

		/**
		 * Color of the rank name floated over a tower on promotion.
		 */
		private static final float[] DEFAULT_COLOR = new float[] { 1f,0f,0f,1f, };

                        /* PRIVATE CLASS VARIABLES */

	private static final Rank[] VALUES = Rank.values ();
	
	/**
	 * The last declared constant. Promotion never goes past it.
	 */
	private static final Rank LAST = Rank.VALUES[Rank.VALUES.length - 1];

                        /* PRIVATE INSTANCE VARIABLES */

	/** Minimum level to be reached for promotion to this Rank. */
	private int threshold = 0;
	
	/** Factor the tower's reload time is divided by on promotion. */
	private float costFactor;
	
	/** Factor the strength of the tower's effects is multiplied with on promotion. */
	private float damageFactor;
	
	/** Factor the tower's range is multiplied with on promotion. */
	private float rateFactor;

                        /* CONSTRUCTORS */

    Rank ()
	{
        threshold = 0;
    
		this.costFactor = 1.0F;
		this.damageFactor = 1.0F;
		this.rateFactor = 1.0F;
    }

    Rank (int threshold, float costFactor, float damageFactor, float rateFactor)
    {
        this.threshold = threshold;
        
        this.costFactor = costFactor;
        this.damageFactor = damageFactor;
        this.rateFactor = rateFactor;
    }

    static {
    	// Runs after all constants and VALUES exist, so it sees the absolute factors from the
    	// declarations. Afterwards each rank holds its ratio to the previous rank, and the steps
    	// multiply back to the absolute value. For example, Sergeant rate 1.1 / 1.0 = 1.1 and
    	// Lieutenant rate 1.2 / 1.1 ≈ 1.09, so range grows by 1.1 * 1.09 = 1.2 overall.
    	int[] dimensions = new int[] {
    			/* Damage, cost and rate factor rows. */
    			3, VALUES.length,
    	};
    	
    	/* The absolute factors of every rank. */
    	float[][] descriptions = new float[dimensions[0]][dimensions[1]];
    	
    	// The values are copied first because the next loop overwrites the fields. Dividing by an
    	// already converted previous rank would give wrong ratios.
    	for (int i = 0; i < descriptions[0].length; ++i)
    	{
    		descriptions[0][i] = VALUES[i].damageFactor;
    		descriptions[1][i] = VALUES[i].costFactor;
    		descriptions[2][i] = VALUES[i].rateFactor;
    	}

    	/* Turn the factors of every rank but the first into the ratio to the
    	 * previous rank. */
    	for (int i = 1; i < VALUES.length; ++i)
    	{
    		VALUES[i].damageFactor =
    				descriptions[0][i]
    	           			/ descriptions[0][i - 1];
    		
    		VALUES[i].costFactor =
   	        		descriptions[1][i]
   	           			/ descriptions[1][i - 1];
    		
    		VALUES[i].rateFactor =
   	        		descriptions[2][i]
   	           			/ descriptions[2][i - 1];
    	}
    }
    
                        /* PUBLIC CLASS OPERATIONS */

	/** Promotes the tower through every rank whose threshold its level has reached,
	 * applying the factors of each new rank. */
	public static void applyPromotions (GameState level, Tower tower)
    {
		// The rank lives in tower.targetingMode, and its ordinal is the current step.
		int promo = tower.targetingMode.ordinal ();

		// Several ranks can be applied in one call. A bonusLevel of 45 from DEFAULT goes through
		// Sergeant, Lieutenant and Captain in turn, compounding each ratio.
		while (promo != Rank.LAST.ordinal ()
				&& VALUES[promo + 1].threshold <= tower.bonusLevel)
		{
			/* Move on to the next Rank. */
			tower.targetingMode = VALUES[promo + 1];

			promo = tower.targetingMode.ordinal ();
			
			/* Update the range of this tower. */
			double rateFactor = tower.targetingMode.rateFactor;
			tower.range = (double) (rateFactor * tower.range);

			float constructionFactor = tower.targetingMode.costFactor;
			// The int cast truncates at each step. For example, reload 10 / 1.05 gives 9, not
			// 9.52.
			tower.reloadTime = (int) (tower.reloadTime / constructionFactor);

			// A null level skips the neighbour recomputation and the floating text, but the
			// factors are still applied.
			if (level != null)
			{
				tower.computeNeighbours (level.getGrid ());

				GameSettings.getLoopScreen ().addFloatingTextColored (
					tower.position[0],
					tower.position[1],
					tower.targetingMode.name (),
					DEFAULT_COLOR);
			}

			/* Replace every effect but the speed modification by a stronger copy. */
			for (int i = 0; i < tower.effects.length; ++i)
			{
				Effect e = tower.effects[i];

				// The speed modification is matched by name and keeps its strength.
				if (e.getName ().equals ("MODIFY_SPEED"))
				{
					continue;
				}
				
				// The effect is cloned before its strength changes, so the old effect object is
				// left unchanged. VALUES[promo] is the new rank, so its damage ratio is applied.
				e = (Effect) e.clone ();
				e.setStrength (e.getStrength ()
							* VALUES[promo].damageFactor);
				
				tower.effects[i] = e;
			}

			/* Make sure that we get updated. */
			if (GameSettings.getLoopScreen () != null)
			{
				GameSettings.getLoopScreen ().active = true;
			}
		}
    }
}
