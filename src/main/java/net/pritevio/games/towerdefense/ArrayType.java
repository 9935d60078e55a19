package net.pritevio.games.towerdefense;

/**
 * The array tags of the generic XML categories: an element named after a constant holds a
 * comma-separated list in its "value" attribute. Each constant has the ordinal of its element's
 * ValueType.
 */
public enum ArrayType {
	BooleanArray, ByteArray, ShortArray, IntegerArray, DoubleArray, FloatArray, LongArray, StringArray
}
