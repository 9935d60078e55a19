/*
 * Base for a timed enemy effect with a name, a lifespan and a strength. Enemy.advance calls apply
 * each tick with the elapsed time and a progress fraction until the elapsed time reaches the
 * lifespan; EffectModifier clones an effect before changing it.
 */
package net.pritevio.games.towerdefense;

import java.io.Serializable;

public abstract class Effect implements Serializable, Cloneable {
  private String name;
  protected int lifeSpan;
  protected double strength;

  public Effect(String name2, int lifeSpan2, double strength2) {
    this.lifeSpan = lifeSpan2;
    this.name = name2;
    this.strength = strength2;
  }

  public final String getName() {
    return this.name;
  }

  public final double getStrength() {
    return this.strength;
  }

  public final int getLifeSpan() {
    return this.lifeSpan;
  }

  public final void setStrength(double strength2) {
    this.strength = strength2;
  }

  public final void setLifeSpan(int lifeSpan2) {
    this.lifeSpan = lifeSpan2;
  }

  public String toString() {
    return this.name + " " + this.lifeSpan + " " + this.strength;
  }

  public abstract void apply(GameState gameLevel, int dt, Enemy enemy, int elapsed, double progress);

  /**
   * Must return an independent copy, since EffectModifier sets lifespan and strength on the clone
   * while the original stays in use.
   */
  public abstract Object clone();
}
