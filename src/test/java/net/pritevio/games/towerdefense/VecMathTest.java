/*
 * Checks the signed angle between vectors, subtraction whose output is one of its inputs, and
 * length for double and int vectors.
 */
package net.pritevio.games.towerdefense;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VecMathTest {

  @Test
  public void angleTurnsCounterclockwiseFromTheFirstVector() {
    double[] up = {0, 1};
    assertEquals(0, VecMath.angle(up, new double[] {0, 3}), 1e-12);
    assertEquals(Math.PI / 2, VecMath.angle(up, new double[] {-1, 0}), 1e-12);
    assertEquals(-Math.PI / 2, VecMath.angle(up, new double[] {2, 0}), 1e-12);
    // Opposite vectors are a half turn apart, so only the magnitude π is checked and either sign
    // passes.
    assertEquals(Math.PI, Math.abs(VecMath.angle(up, new double[] {0, -1})), 1e-12);
    // From (1,0) to (1,1) is a 45-degree counterclockwise turn.
    assertEquals(Math.PI / 4, VecMath.angle(new double[] {1, 0}, new double[] {1, 1}), 1e-12);
  }

  @Test
  public void subtractMayWriteIntoAnOperand() {
    // The towers aim this way: tower position minus target position, into the same array.
    double[] tower = {2, 3};
    // The output is the first operand itself: (2-5, 3-7) gives (-3,-4).
    VecMath.subtract(tower, new double[] {5, 7}, tower);
    assertEquals(-3, tower[0], 0);
    assertEquals(-4, tower[1], 0);
    // sqrt(9+16) is 5.
    assertEquals(5, VecMath.length(tower), 1e-12);
  }

  @Test
  public void lengthOfIntOffsets() {
    assertEquals(5, VecMath.length(new int[] {3, -4}), 1e-12);
    // The zero vector's length is exactly 0, so no tolerance is allowed.
    assertEquals(0, VecMath.length(new int[] {0, 0}), 0);
  }
}
