package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Random;

/**
 * Mersenne Twister pseudo random number generator.
 * 
 */
public final class MersenneTwister extends Random implements Serializable, Cloneable {

  /**
   * Holds the 624 state words. index is the next word to temper, and reaching N triggers a full
   * regeneration.
   */
  private int[] state; //array for the state vector fields
  private int index;       //index into state vector array, 0 <= index <= N
  private int[] mag01;

  @Override
  public final Object clone() throws CloneNotSupportedException {
    // The arrays are copied so that the clone and the original advance independently.
    MersenneTwister f = (MersenneTwister) (super.clone());
    f.state = state.clone();
    f.mag01 = mag01.clone();
    return f;
  }

  /**
   * Constructs a MersenneTwister using the current time as a seed.
   */
  public MersenneTwister() {
    // setSeed keeps only the low 32 bits of the millisecond clock.
    this(System.currentTimeMillis());
  }
  //-------------------------------------------------------------
  // Setup
  //-------------------------------------------------------------
  // constants
  final static private int N = 624,           //degree of recursion (copies of seed)
          SHIFT = 397,         //intermediate recursive distance (shift)
          A2 = (1 << 31),      //leftmost bit on
          MASKB = 0x9d2c5680, //mask for intermediate shift
          MASKC = 0xefc60000; //mask for final shift

  /**
   * Constructor using a given seed.  Though you pass this seed in
   * as a long, it's best to make sure it's actually an integer.
   */
  private MersenneTwister(long seed) {
    // super(seed) seeds Random's own state. The explicit setSeed call builds state and mag01.
    super(seed);
    setSeed(seed);
  }
  //-------------------------------------------------------------
  // Methods
  //-------------------------------------------------------------

  /**
   * Initalize the pseudo random number generator.  Don't
   * pass in a long that's bigger than an int
   * (Mersenne Twister only uses the first 4 bytes.)
   */
  @Override
  public final synchronized void setSeed(long seed) {
    super.setSeed(seed);
    state = new int[N];

    mag01 = new int[2];
    mag01[0] = 0x0;
    mag01[1] = (int) 0x9908b0df;

    // The cast keeps only the low 32 bits, so seeds differing only above bit 31 give the same
    // sequence.
    state[0] = (int) seed;//seed inital vector, using seed
    for (index = 1; index < N; index++) {
      // int multiplication wraps modulo 2^32. Each word is derived from the one before it.
      state[index] = (1812433253 * (state[index - 1] ^ (state[index - 1] >>> 30)) + index);
      state[index] &= 0xffffffff;
    }
  }

  /**
   * Returns the next bts random bits, taken from the top of a
   * tempered 32-bit value.
   */
  @Override
  protected final synchronized int next(int bts) {
    final int[] stt = state;
    final int[] mg = mag01;
    int l2;
    // setSeed leaves index at N, so the first call after seeding regenerates the whole block.
    if (index >= N) {   //generate N ints at a time
      int kk, y;
      // The first N - SHIFT = 227 words read ahead at kk + SHIFT without wrapping.
      for (kk = 0; kk < N - SHIFT; kk++) {
        // y joins the top bit of this word with the low 31 bits of the next. Its low bit selects
        // the XOR constant.
        y = (stt[kk] & A2) | (stt[kk + 1] & ~A2);
        l2 = stt[kk + SHIFT] ^ (y >>> 1);
        stt[kk] = l2 ^ mg[y & 0x1];
      }

      for (; kk < N - 1; kk++) {
        y = (stt[kk] & A2) | (stt[kk + 1] & ~A2);
        // The remaining words wrap around to indices below SHIFT.
        l2 = stt[kk + SHIFT - N] ^ (y >>> 1);
        stt[kk] = l2 ^ mg[y & 0x1];
      }

      // The last word pairs with state[0], closing the ring.
      y = (stt[N - 1] & A2) | (stt[0] & ~A2);
      l2 = stt[SHIFT - 1] ^ (y >>> 1);
      stt[N - 1] = l2 ^ mg[y & 0x1];
      index = 0;
    }
    int y = stt[index++];
    y ^= y >>> 11;                  //TEMPERING_SHIFT_U(y)
    y ^= (y << 7) & MASKB;   //TEMPERING_SHIFT_S(y)
    y ^= (y << 15) & MASKC;   //TEMPERING_SHIFT_T(y)
    y ^= (y >>> 18);                //TEMPERING_SHIFT_L(y)
    // Returns the top bts bits, so bts must be 1 to 32. For bts = 32 the shift is 0 and all 32
    // bits are returned.
    return y >>> (32 - bts);
  }
  ////////////////////////////////////////////////////////////////
  // Java methods for good serialization
  ////////////////////////////////////////////////////////////////

  private synchronized void writeObject(ObjectOutputStream out) throws IOException {
    // just so we're synchronized.
    out.defaultWriteObject();
  }

  private synchronized void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // just so we're synchronized.
    in.defaultReadObject();
  }

  ////////////////////////////////////////////////////////////////
  // Overridden Random methods
  ////////////////////////////////////////////////////////////////

  @Override
  public final boolean nextBoolean() {
    return next(1) != 0;
  }

  /**
   * Returns a random integer from 0 to n-1.  Powers of two are
   * scaled directly; other values are sampled with rejection
   * to avoid modulo bias.
   */
  @Override
  public final int nextInt(int n) {
    if (n <= 0) {
      throw new IllegalArgumentException("n must be > 0");
    }
    int bits, val;

    if ((-n & n) == n) // i.e., n is a power of 2
    {
      // Keeps the top log2(n) bits of 31. For example, n = 8 yields the top 3 bits.
      return (int) ((n * (long) next(31)) >> 31);
    }

    do {
      bits = next(31);
      val = bits % n;
    } while (bits - val + (n - 1) < 0);
    return val;
  }

  @Override
  public final double nextDouble() {
    // Combines 26 + 27 = 53 bits, divided by 2^53, giving a value in [0, 1).
    return (((long) next(26) << 27) + next(27)) / (double) (1L << 53);
  }

  @Override
  public final float nextFloat() {
    // 24 bits divided by 2^24, giving a value in [0, 1).
    return next(24) / ((float) (1 << 24));
  }

  /**
   * Choose numbytes random numbers and put them into the given array.
   * Only the lower 8 bits are used.
   */
  @Override
  public final void nextBytes(byte[] bytes) {
    int i, numRequested = bytes.length;

    for (i = 0; i < numRequested; i++) {
      // next(8) takes the top 8 bits of a fresh output, using one 32-bit word per byte.
      bytes[i] = (byte) next(8);
    }
  }
}
