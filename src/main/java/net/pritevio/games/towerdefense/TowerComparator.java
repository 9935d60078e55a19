/*
 * Orders towers by turret name with String.compareTo, so the order is case-sensitive, and anything
 * that is not a Tower throws ClassCastException.
 */
package net.pritevio.games.towerdefense;

import java.util.Comparator;

final class TowerComparator implements Comparator
{
   @Override
   public final int compare(Object o1, Object o2) {
   	Tower t1 = (Tower) o1;
   	Tower t2 = (Tower) o2;
   	return t1.turretName.compareTo(t2.turretName);
   }
}
