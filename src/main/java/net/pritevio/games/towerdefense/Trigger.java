/*
 * A named trigger with a type, a priority and an optional formula that acts as its condition.
 * trigger evaluates the condition and, if it passes, reports the occurrence to its owning
 * Timeline. That Timeline must be set once through setManager before trigger is called.
 */
package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Trigger {
  private Timeline timeline;
  public final int priority;
  public final TriggerType type;
  public final String id;
  private Formula formula;

  public Trigger(String id2, String type2) {
    // Without a priority the default is 10, and there is no condition.
    this(id2, type2, 10, null);
  }

  public Trigger(String id2, String type2, int priority2, Formula command) {
    this.id = id2;
    this.type = TriggerType.valueOf(type2);
    this.priority = priority2;
    this.formula = command;
  }

  public Trigger(InputStream is) throws IOException {
    this.id = DataIo.readString(is);
    this.type = TriggerType.valueOf(DataIo.readString(is));
    this.priority = DataIo.readInt(is);
    // A flag byte of 1 is followed by a formula; any other value means there is none.
    if (is.read() == 1) {
      this.formula = new Formula(is);
    } else {
      this.formula = null;
    }
  }

  public final void write(OutputStream os) throws IOException {
    DataIo.writeString(this.id, os);
    DataIo.writeString(this.type.name(), os);
    DataIo.writeInt(this.priority, os);
    if (this.formula == null) {
      os.write(0);
      return;
    }
    os.write(1);
    this.formula.write(os);
  }

  public final void setManager(Timeline timeline2) {
    if (this.timeline != null) {
      throw new IllegalStateException("Tried to set manager of a trigger multiple times.");
    }
    this.timeline = timeline2;
  }

  public final Timeline getManager() {
    return this.timeline;
  }

  public final void trigger(Event occurence) {
    if (this.formula != null) {
      Object result;
      try {
        result = this.formula.evaluate();
      } catch (Exception ex) {
        ex.printStackTrace();
        return;
      }
      // Boolean false and numeric zero, for example 0 or 0L, block the trigger; true or any other
      // Number lets it pass.
      if (result instanceof Boolean) {
        if (result == Boolean.FALSE) {
          return;
        }
      } else if (!(result instanceof Number)) {
        throw new IllegalArgumentException("Event Trigger for event " + this.id + " has condition that returns unexpected type " + result.getClass().getName());
      } else if (((Number) result).longValue() == 0) {
        return;
      }
    }
    this.timeline.onEvent(this, occurence);
  }
}
