/*
 * Rule that compares the player's maximum multiplier statistic with a threshold taken from the
 * first parameter. score and matches both go through computeProgress, which also updates met. The
 * constructor leaves met at its default false.
 */
package net.pritevio.games.towerdefense;

final class MultiplierCondition
		implements Rule {
	private boolean met;
	private Object[] params;
	private int threshold;

	@Override
	public final float score(Object p) {

		return computeProgress((PlayerProfile) p);
	}

	@Override
	public final boolean matches(Object p) {
		// Compares the clamped value, so this is true exactly when the raw ratio has reached 1.
		return computeProgress((PlayerProfile) p) >= 1;
	}

	private float computeProgress(PlayerProfile p) {
		PlayerProfile player = p;

		// A multiplier of 6 against a threshold of 4 gives 1.5. met becomes true, and 1 is
		// returned.
		float percent = (float) ((int[]) player._historyMap.get(StatKey.MAXIMUM_MULTIPLIER))[0] / threshold;
		met = percent >= 1;

		return percent > 1 ? 1 : percent;
	}

	MultiplierCondition(Object[] p) {
		params = p;
		threshold = (p[0] instanceof String) ? Integer.parseInt((String) p[0]) : (Integer) p[0];
	}

	@Override
	public final String toString() {
		return met ? "-tp-Achieved multiplier of " + threshold + "-/p-" : "-fp-Achieved multiplier of " + threshold + "-/p-";
	}

}
