package net.pritevio.games.towerdefense;

/** This interface indicates that a certain object can refresh / update some contained data or information.
 */
public interface Refreshable 
{
   /** This method will (typically) update some contained information.
    */
   void refresh();
}
