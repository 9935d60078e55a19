/*
 * A rule that checks whether every level of the named campaign has an entry in the profile's
 * LEVEL_OUTCOME map, using keys of the form campaign-level. The score method returns the fraction
 * of levels that have an entry, and matches stops at the first one missing. Both read the campaign
 * list from the global game settings and set met, which toString uses.
 */
package net.pritevio.games.towerdefense;

import java.util.HashMap;
import net.pritevio.games.tda.GameSettings;

final class FinishedCampaignCondition implements Rule
{
   private Object[] args;
   private String campaignName;
   private boolean met;

   FinishedCampaignCondition(Object[] args) {
      this.args = args;
      this.campaignName = (String) this.args[0];
      met = false;
   }

   @Override
   public final float score(Object a){
      PlayerProfile prof = ((PlayerProfile)a);
      // met starts true and any missing level clears it, so after the loop it says whether every
      // level was found.
      met = true;
      Campaign[] camps = GameSettings.instance.content.campaigns;
      HashMap entries = (HashMap) prof._historyMap.get(StatKey.LEVEL_OUTCOME);
      float count = 0f;
      float total = 0f; 
      // Every campaign whose name matches is scanned, so duplicate names add their levels to both
      // count and total.
      for (int i=0;i<camps.length;i++){
         Campaign curCamp = camps[i];
         if (curCamp.name.equals(campaignName)){
            Level2[] levels = curCamp.levels;
            total += levels.length;
            for (int v=0;v<levels.length;v++)
               if (entries.containsKey(curCamp.name + "-" + levels[v].name))
                  count++;
               else
                  met = false;
         }
      }
      // Example: 3 of 4 levels recorded gives 0.75. When no campaign has the name, total stays 0
      // and 0f/0f yields NaN.
      return count / total;
   }
   
   @Override
   public final boolean matches(Object a) {
      PlayerProfile prof = ((PlayerProfile)a);
      met = true;
      Campaign[] camps = GameSettings.instance.content.campaigns;
      HashMap entries = (HashMap) prof._historyMap.get(StatKey.LEVEL_OUTCOME);
      for (int i=0;i<camps.length;i++){
         Campaign curCamp = camps[i];
         if (curCamp.name.equals(campaignName)){
            Level2[] levels = curCamp.levels;
            for (int v=0;v<levels.length;v++)
               if (!entries.containsKey(curCamp.name + "-" + levels[v].name)){
                  met = false;
                  return false;
               }
         }
      }
      // This is reached only when no level was missing, including when no campaign matched, in
      // which case it returns true.
      return met;
   }
   
   @Override
   public final String toString() {
      return met ? "-tp-Finished Campaign " + campaignName + "-/p-" : "-fp-Finished Campaign " + campaignName + "-/p-";
   }
   
}
