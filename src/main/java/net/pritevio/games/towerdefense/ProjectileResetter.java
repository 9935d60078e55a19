/*
 * A mapper that marks a Mover as not running and returns it, letting null pass through unchanged.
 */
package net.pritevio.games.towerdefense;

final class ProjectileResetter implements ValueMapper 
{
   @Override
   public final Object transform(Object arg) {
      Mover m = (Mover)arg;
      if (m != null){
         m.running = false;
      }
      return m;
   }
}
