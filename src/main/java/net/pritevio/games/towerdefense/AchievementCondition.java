/*
 * A rule that holds once the profile's achieved collection contains an achievement carrying the
 * name given as the first argument. Both score and matches test that same membership, and matches
 * also keeps the result for toString.
 */
package net.pritevio.games.towerdefense;

final class AchievementCondition implements Copyable, Rule 
{
   private Object[] args;
   private Achievement achievement;
   
   private boolean unlocked;
   
   AchievementCondition(Object[] args) {
      this.args = args;
      // Only the name is filled in, but Achievement's equals and hashCode use the name alone, so
      // this key can match a fully described achievement stored in the profile.
      this.achievement = new Achievement((String) this.args[0]);
      unlocked = false;
   }
   
   @Override
   public final float score(Object a){
      return ((PlayerProfile)a).achieved.contains(achievement) ? 1f : 0f;
   }
   
   @Override
   public final boolean matches(Object a) {
      unlocked = ((PlayerProfile)a).achieved.contains(achievement);
      return unlocked;
   }
   
   @Override
   public final Copyable copy(){
      // Returns the same instance, so every copy shares the unlocked flag.
      return this;
   }
   
   @Override
   public final String toString(){
      return unlocked ? "-tp-Unlocked achievement " + achievement.getName() +  "-/p-" : "-fp-Unlocked achievement " + achievement.getName() + "-/p-";
   }
   
}
