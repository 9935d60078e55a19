/*
 * One change that can be applied to a player profile, a property map or a tower.
 */
package net.pritevio.games.towerdefense;

import java.io.Serializable;
import java.util.HashMap;

public interface Modifier2 extends Serializable {
  void apply(PlayerProfile playerProfile);

  void apply(HashMap<String, Object> hashMap);

  void apply(Tower tower);
}
