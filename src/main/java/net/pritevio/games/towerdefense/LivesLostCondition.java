/*
 * Achievement rule that compares the player's lifetime lives-lost statistic with a threshold taken
 * from the first parameter, either an Integer or a numeric String. matches stores its result in
 * met, which selects the -tp- or -fp- prefix in toString.
 */
package net.pritevio.games.towerdefense;

final class LivesLostCondition
		implements Rule {

	private Object[] params;
	private int threshold;

	private boolean met;

	LivesLostCondition(Object[] p) {
		params = p;
		threshold = (p[0] instanceof String) ? Integer.parseInt((String) p[0]) : (Integer) p[0];
		met = false;

	}

	@Override
	public final float score(Object p) {
		PlayerProfile player = (PlayerProfile) p;

		// Progress ratio: 5 lives lost against a threshold of 20 gives 0.25, and anything past the
		// threshold is clamped to 1.
		float percent = (float) ((int[]) player._historyMap.get(StatKey.LIFETIME_LIVES_LOST))[0] / threshold;

		return (percent > 1) ? 1 : percent;
	}

	@Override
	public final boolean matches(Object p) {
		PlayerProfile player = (PlayerProfile) p;

		met = ((int[]) player._historyMap.get(StatKey.LIFETIME_LIVES_LOST))[0] >= threshold;
		return met;
	}

	@Override
	public final String toString() {
		return met ? "-tp-Lost " + threshold + " of lives-/p-" : "-fp-Lost " + threshold + " of lives-/p-";
	}
}
