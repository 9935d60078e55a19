package net.pritevio.games.towerdefense;

/**
 * The scalar tags of the generic XML categories: an element named after a constant holds one value
 * of that type in its "value" attribute. The order is the one TypeSwitchMap numbers.
 */
public enum ValueType {
	Boolean, Byte, Short, Integer, Double, Float, Long, String
}
