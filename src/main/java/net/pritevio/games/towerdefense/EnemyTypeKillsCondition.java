/*
 * Achievement rule that counts the player's lifetime kills of one enemy type against a threshold.
 * The parameters are the kill count, as an Integer or a numeric String, followed by the type name
 * used as a key in the type-specific kills map. matches stores its result in met for toString, and
 * score returns progress clamped to 1.
 */
package net.pritevio.games.towerdefense;

import java.util.HashMap;

final class EnemyTypeKillsCondition
		implements Rule {

	private Object[] params;
	private int threshold;
	private String enemyType;

	private boolean met;

	/**
	 * 
	 * @param p - numKills:int, enemyType:string
	 */
	EnemyTypeKillsCondition(Object[] p) {
		params = p;

		threshold = (p[0] instanceof String) ? Integer.parseInt((String) p[0]) : (Integer) p[0];
		enemyType = (String) p[1];

		met = false;
	}

	@Override
	public final float score(Object p) {
		PlayerProfile player = (PlayerProfile) p;

		// Looks up the count array for enemyType and divides its first element by the threshold;
		// 30 kills against 40 gives 0.75.
		float percent = (float) ((int[]) ((HashMap) player._historyMap.get(StatKey.LIFETIME_TYPE_SPECIFIC_KILLS))
				.get(enemyType))[0] / threshold;

		return (percent > 1) ? 1 : percent;
	}

	@Override
	public final boolean matches(Object p) {
		PlayerProfile player = (PlayerProfile) p;

		HashMap h = (HashMap) player._historyMap.get(StatKey.LIFETIME_TYPE_SPECIFIC_KILLS);
		// Puts a zero count for a type with no entry yet, so the lookup below finds an array. Only
		// matches adds such entries.
		if (!h.containsKey(enemyType)) {
			h.put(enemyType, new int[1]);
		}

		met = ((int[]) ((HashMap) player._historyMap.get(StatKey.LIFETIME_TYPE_SPECIFIC_KILLS))
				.get(enemyType))[0] >= threshold;
		return met;
	}

	@Override
	public final String toString() {
		return met ? "-tp-Stopped " + threshold + " of enemies of type " + enemyType + "-/p-" : "-fp-Stopped " + threshold
				+ " of enemies of type " + enemyType + "-/p-";
	}

}
