package net.pritevio.games.towerdefense;

import java.util.Arrays;

/**
 * The kinds of status effect a hit puts on an enemy. Each effect is named after its kind. In the
 * enemy, health is the value the damage effects change and speed is what MODIFY_SPEED limits.
 */
public enum StatusEffectType {
  /**
   * Limits the enemy's speed for lifeSpan: a strength above 1 raises the upper limit (a boost), a
   * strength of 1 or below lowers the lower limit (0.5 halves the speed, 0 stops the enemy).
   */
  MODIFY_SPEED {
    public final Effect create(int lifeSpan, double strength, Object[] params) {
      return new SpeedLimitEffect(this, name(), lifeSpan, strength, params);
    }
  },
  /**
   * Changes the enemy's health by strength over lifeSpan, spread evenly (negative strength hurts;
   * lifeSpan 1 hits at once), scaled by the enemy's resistance factor named by the first
   * parameter.
   */
  DAMAGE {
    public final Effect create(int lifeSpan, double strength, Object[] params) {
      return new LinearSpeedEffect(this, name(), lifeSpan, strength, params);
    }
  },
  /**
   * Changes the enemy's health by strength to the power of the elapsed ticks, divided by lifeSpan
   * and multiplied by the maximum health and the resistance factor named by the first parameter.
   */
  DAMAGE_POWER {
    public final Effect create(int lifeSpan, double strength, Object[] params) {
      return new PowerSpeedEffect(this, name(), lifeSpan, strength, params);
    }
  },
  /**
   * Splits the enemy when it hits: a copy appears on its cell and stands still for the number of
   * milliseconds given as the first parameter.
   */
  SPAWN {
    public final Effect create(int lifeSpan, double strength, Object[] params) {
      int level = params[0] instanceof String ? Integer.parseInt((String) params[0]) : (Integer) params[0];
      return new SpawnEffect(this, name(), lifeSpan, strength, level, params);
    }
  },
  /**
   * Applies several effects at once. Each parameter describes one of them as
   * "KIND:lifeSpan:strength[:parameter...]", for example "DAMAGE:1000:-20:0".
   */
  COMPOSITE {
    public final Effect create(int lifeSpan, double strength, Object[] params) {
      Effect[] subEffects = new Effect[params.length];
      for (int i = 0; i < params.length; i++) {
        String[] spec = ((String) params[i]).split(":");
        subEffects[i] = valueOf(spec[0]).create(Integer.parseInt(spec[1]), Double.parseDouble(spec[2]), spec.length > 3 ? Arrays.copyOfRange(spec, 3, spec.length, Object[].class) : null);
      }
      return new CompositeEffect(this, name(), lifeSpan, strength, subEffects, params);
    }
  };

  /**
   * A new effect of this kind. params are the extra attributes of its element, or null.
   */
  public abstract Effect create(int lifeSpan, double strength, Object[] params);

  public final Effect create(int lifeSpan, double strength) {
    return create(lifeSpan, strength, null);
  }
}
