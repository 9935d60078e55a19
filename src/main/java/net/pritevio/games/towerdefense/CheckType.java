package net.pritevio.games.towerdefense;

/**
 * Which tiles a route may cross, tested on a tile's flag byte (see TileGrid: bit 0x01 = taken).
 */
public enum CheckType {
  /**
   * Only tiles that are not taken, so towers and walls block the way.
   */
  GROUND,
  /**
   * Every tile.
   */
  AIR;

  public final boolean allows(byte tileFlags) {
    return this == AIR || !TileGrid.hasBits(tileFlags, (byte) 0x01);
  }
}
