/*
 * A rule on lifetime kills, read from the first element of the int array stored under
 * LIFETIME_KILLS in the profile history. The score method gives capped progress, and matches
 * compares the count with the target.
 */
package net.pritevio.games.towerdefense;

final class KillCountCondition implements Rule
{
   private Object[] args;
   
   private int toGet;
   
   private boolean met;
   
   KillCountCondition(Object[] args) {
      this.args = args;
      this.toGet = this.args[0] instanceof String ? Integer.parseInt((String) this.args[0]) : (Integer) this.args[0];
      met = false;
   }

   @Override
   public final float score(Object a) {
      // Example: 30 kills with toGet 120 gives 0.25. Only matches updates met, so calling score
      // alone leaves toString showing the earlier state.
      float f = ((float) ((int[])((PlayerProfile)a)._historyMap.get(StatKey.LIFETIME_KILLS))[0]) / toGet;
      return f > 1f ? 1f : f;
   }
   
   @Override
   public final boolean matches(Object a) {
      met = ((int[])((PlayerProfile)a)._historyMap.get(StatKey.LIFETIME_KILLS))[0] >= toGet;
      return met;
   }

   @Override
   public final String toString() {
      return met ? "-tp-Stopped at least " + toGet + " of enemies-/p-" : "-fp-Stopped at least " + toGet + " of enemies-/p-";
   }
   
}
