/*
 * Achievement rule that reads the player's lifetime money statistic and compares it with a
 * threshold taken from the first constructor parameter, either an Integer or a String parsed as an
 * int. matches records the result in met, and toString uses met to choose the -tp- or -fp- prefix.
 */
package net.pritevio.games.towerdefense;

final class CashGatheredCondition
		implements Rule {

	private Object[] params;
	private int threshold;

	private boolean met;

	CashGatheredCondition(Object[] p) {
		params = p;
		threshold = (p[0] instanceof String) ? Integer.parseInt((String) p[0]) : (Integer) p[0];
		met = false;

	}

	@Override
	public final float score(Object p) {
		PlayerProfile player = (PlayerProfile) p;

		// Float division gives the progress: 250 gathered against a threshold of 1000 gives 0.25,
		// and 1500 gives 1.5, which is clamped to 1 below.
		float percent = (float) ((int[]) player._historyMap.get(StatKey.LIFETIME_MONEY))[0] / threshold;

		return (percent > 1) ? 1 : percent;
	}

	@Override
	public final boolean matches(Object p) {
		PlayerProfile player = (PlayerProfile) p;

		met = ((int[]) player._historyMap.get(StatKey.LIFETIME_MONEY))[0] >= threshold;
		return met;
	}

	@Override
	public final String toString() {
		return met ? "-tp-Gathered at least " + threshold + " in cash-/p-" : "-fp-Gathered at least " + threshold
				+ " in cash-/p-";
	}
}
