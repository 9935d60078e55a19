/*
 * Describes an action run when an enemy dies: a DeathEventType and its string parameters, which
 * the type's validate checks whenever an event is built or read. apply hands the parameters, the
 * enemy and the game state to the type's execute, and Enemy serializes these events through write
 * and the stream constructor.
 */
package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/**
 * Represents an event that is launched when an enemy is killed.
 */
public final class EnemyDeathEvent {
  public static final Random random = new Random();
  private DeathEventType type;
  private final TreeMap parameters;

  public EnemyDeathEvent(String type2, TreeMap parameters2) {
    this.type = DeathEventType.valueOf(type2);
    if (this.type == null) {
      throw new IllegalArgumentException("No enemy death event of type " + type2);
    }
    this.parameters = parameters2;
    this.type.validate(parameters2);
  }

  public EnemyDeathEvent(InputStream in) throws IOException {
    String str = DataIo.readString(in);
    this.type = DeathEventType.valueOf(str);
    if (this.type == null) {
      throw new IllegalArgumentException("No enemy death event of type " + str);
    }
    this.parameters = new TreeMap();
    String temp = DataIo.readString(in);
    // The parameter list ends at the first empty string, so a key must not be empty.
    while (!temp.equals("")) {
      this.parameters.put(temp, DataIo.readString(in));
      temp = DataIo.readString(in);
    }
    this.type.validate(this.parameters);
  }

  public final void apply(Enemy enemy, GameState playSession) {
    this.type.execute(this.parameters, enemy, playSession);
  }

  public final void write(OutputStream os) throws IOException {
    DataIo.writeString(this.type.name(), os);
    Set<String> subkeys = this.parameters.keySet();
    // TreeMap keys come out sorted, so equal parameter maps are always written in the same order.
    for (String key : subkeys) {
      DataIo.writeString(key, os);
      DataIo.writeString((String) this.parameters.get(key), os);
    }
    DataIo.writeString("", os);
  }
}
