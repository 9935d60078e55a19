/*
 * A rule that passes its raw arguments to PlayerProfile.matchesLevelOutcome and reports
 * all-or-nothing progress.
 */
package net.pritevio.games.towerdefense;

final class FinishedLevelCondition implements Rule
{

   private Object[] args;
   private String levelName;
   private boolean met;

   FinishedLevelCondition(Object[] args) {
      this.args = args;
      // The first argument is kept as the level name only for toString, while the check uses the
      // whole args array.
      this.levelName = (String) this.args[0];
      met = false;
   }

   @Override
   public final float score(Object a){
      return checkFinished((PlayerProfile)a) ? 1f : 0f;
   }
   
   @Override
   public final boolean matches(Object a) {
      return checkFinished((PlayerProfile) a);
   }

   private boolean checkFinished(PlayerProfile a) {
      // Every score or matches call refreshes met, so toString shows the latest check.
      met = PlayerProfile.matchesLevelOutcome(a, args);
      return met;
   }
   
   @Override
   public final String toString(){
      return met ? "-tp-Finished level " + levelName + "-/p-" : "-fp-Finished level " + levelName + "-/p-";
   }
   
}
