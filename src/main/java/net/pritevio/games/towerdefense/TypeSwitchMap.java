/*
 * Builds two lookup tables indexed by enum ordinal, one for ArrayType and one for ValueType, that
 * map each listed constant to a fixed number from 1 to 8. Code can switch on these numbers, which
 * depend on the order written here and not on the enums' own declaration order.
 */
package net.pritevio.games.towerdefense;

final class TypeSwitchMap {
  /**
   * Sized from ArrayType.values(), so every constant has a slot; constants not assigned below keep
   * 0.
   */
  static final int[] $SwitchMap$net$pritevio$games$tda$ArrayType = new int[ArrayType.values().length];
  static final int[] $SwitchMap$net$pritevio$games$tda$ValueType;

  static {
    // Each assignment is guarded on its own: a listed constant that no longer exists raises
    // NoSuchFieldError, which is swallowed, so its slot stays 0 while the other slots are still
    // filled; BooleanArray maps to 1 and StringArray to 8.
    try {
      $SwitchMap$net$pritevio$games$tda$ArrayType[ArrayType.BooleanArray.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$net$pritevio$games$tda$ArrayType[ArrayType.ByteArray.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$net$pritevio$games$tda$ArrayType[ArrayType.ShortArray.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$net$pritevio$games$tda$ArrayType[ArrayType.IntegerArray.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$net$pritevio$games$tda$ArrayType[ArrayType.DoubleArray.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$net$pritevio$games$tda$ArrayType[ArrayType.FloatArray.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$net$pritevio$games$tda$ArrayType[ArrayType.LongArray.ordinal()] = 7;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$net$pritevio$games$tda$ArrayType[ArrayType.StringArray.ordinal()] = 8;
    } catch (NoSuchFieldError e) {}
    // The ValueType table is created here, after the ArrayType entries, and is filled in the same
    // order from Boolean as 1 through String as 8.
    $SwitchMap$net$pritevio$games$tda$ValueType = new int[ValueType.values().length];
    try {
      $SwitchMap$net$pritevio$games$tda$ValueType[ValueType.Boolean.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$net$pritevio$games$tda$ValueType[ValueType.Byte.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$net$pritevio$games$tda$ValueType[ValueType.Short.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$net$pritevio$games$tda$ValueType[ValueType.Integer.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$net$pritevio$games$tda$ValueType[ValueType.Double.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$net$pritevio$games$tda$ValueType[ValueType.Float.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$net$pritevio$games$tda$ValueType[ValueType.Long.ordinal()] = 7;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$net$pritevio$games$tda$ValueType[ValueType.String.ordinal()] = 8;
    } catch (NoSuchFieldError e) {}
  }
}
