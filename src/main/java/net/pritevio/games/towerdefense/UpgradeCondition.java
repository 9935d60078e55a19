/*
 * A rule that holds when the profile's acquired upgrades contain a GameObjectType built from the
 * first argument. Both score and matches test that same membership, and matches also stores the
 * result in met for toString.
 */
package net.pritevio.games.towerdefense;

final class UpgradeCondition implements Copyable, Rule 
{
   private Object[] args;
   private GameObjectType upgrade;
   
   private boolean met;
   
   UpgradeCondition(Object[] args) {
      this.args = args;
      this.upgrade = new GameObjectType((String) this.args[0]);
      met = false;
   }
   
   @Override
   public final float score(Object a){
      return ((PlayerProfile)a).acquiredUpgrades.contains(upgrade) ? 1f : 0f;
   }
   
   @Override
   public final boolean matches(Object a) {
      met = ((PlayerProfile)a).acquiredUpgrades.contains(upgrade);
      return met;
   }
   
   @Override
   public final Copyable copy(){
      // Returns the same instance, so every copy shares the met flag.
      return this;
   }
   
   @Override
   public final String toString(){
      return met ? "-tp-Unlocked upgraded " + upgrade.getId() + "-/p-" : "-fp-Unlocked upgraded " + upgrade.getId() + "-/p-";
   }
   
}
