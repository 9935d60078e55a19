/*
 * A rule on the profile's highest score from a single enemy, read from the first slot of the
 * MAX_ENEMY_SCORE history entry, against a target. The score method gives progress capped at 1,
 * and matches needs full progress.
 */
package net.pritevio.games.towerdefense;

final class EnemyScoreCondition implements Rule
{
   private Object[] args;   
   private int toGet;
   private boolean met;
   
   EnemyScoreCondition(Object[] args) {
      this.args = args;
      // The target may arrive as text or as an Integer, and text that is not a number throws
      // NumberFormatException.
      this.toGet = this.args[0] instanceof String ? Integer.parseInt((String) this.args[0]) : (Integer) this.args[0];
      met = false;
   }

   @Override
   public final float score(Object a) {
      return progressOf((PlayerProfile)a);
   }
   
   @Override
   public final boolean matches(Object a) {
      return progressOf((PlayerProfile)a) == 1f;
   }
   
   private float progressOf(PlayerProfile a){
      // Example: a best of 150 with toGet 200 gives 0.75, and 300 gives 1.5, which is capped to 1.
      // Both score and matches refresh met here.
      float f = ((float)((int[]) a._historyMap.get(StatKey.MAX_ENEMY_SCORE))[0]) / toGet;
      met = f >= 1f ? true : false;
      return f > 1f ? 1f : f;
   }
   
   @Override
   public final String toString(){
      return met ? "-tp-Gain at least " + toGet + " score from one enemy-/p-" : "-fp-Gain at least " + toGet + " score from one enemy-/p-";
   }
   
}
