/*
 * Holds an expression tree: an Operator whose arguments are values or nested formulas. evaluate
 * works bottom-up, evaluating each nested formula first and passing the resulting values to the
 * operator.
 */
package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Formula {
  private Operator operator;
  private Object[] arguments;

  public Formula(Object[] fargs, Operator operator2) {
    this.arguments = fargs;
    this.operator = operator2;
  }

  public final Object evaluate() {
    Object[] args = new Object[this.arguments.length];
    for (int index = 0; index < this.arguments.length; index++) {
      if (this.arguments[index] instanceof Formula) {
        args[index] = ((Formula) this.arguments[index]).evaluate();
      } else {
        args[index] = this.arguments[index];
      }
    }
    return this.operator.apply(args);
  }

  public final void write(OutputStream os) throws IOException {
    DataIo.writeString(this.operator.name(), os);
    // Each argument is written as a tag byte, 0 followed by a nested formula or 1 followed by the
    // number as a long, and the stream constructor below reads the same layout.
    DataIo.writeInt(this.arguments.length, os);
    for (Object o : this.arguments) {
      if (o instanceof Formula) {
        os.write(0);
        ((Formula) o).write(os);
      } else if (o instanceof Number) {
        os.write(1);
        DataIo.writeLong(((Number) o).longValue(), os);
      }
    }
  }

  public Formula(InputStream is) throws IOException {
    this.operator = Operator.valueOf(DataIo.readString(is));
    this.arguments = new Object[DataIo.readInt(is)];
    int n = 0;
    while (n < this.arguments.length) {
      switch (is.read()) {
        case 0:
          this.arguments[n] = new Formula(is);
          break;
        case 1:
          this.arguments[n] = DataIo.readValue(is);
          break;
        // Any other tag byte means the stream does not follow this layout.
        default:
          throw new IllegalArgumentException("Save game corrupt");
      }
      n++;
    }
  }
}
