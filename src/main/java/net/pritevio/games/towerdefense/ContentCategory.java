package net.pritevio.games.towerdefense;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * One kind of XML element. A HandlerSet gives each element to the first category whose matches
 * accepts its tag, turns the start tag into a base object with parseAttributes and, at the end tag,
 * the base object and the children's Pairs (name, value) into the element's value with build.
 */
public class ContentCategory {
	/* ------------------------------------------------------ */
	/* Variables */
	/* ------------------------------------------------------ */

	/**
	 * Array: the values of all children, in document order, as an Object[].
	 */
	public static final ContentCategory	arrayCategory		= new ContentCategory("Array") {
		@Override
		public Object build(Object baseData, Pair[] children) {
			Object[] values = new Object[children.length];
			for (int i = 0; i < children.length; i++) {
				values[i] = children[i].second;
			}
			return values;
		}
	};

	/**
	 * Map: a HashMap from each child's name to its value. A map with a key of its own also holds
	 * that key under "CHILD_UID".
	 */
	public static final ContentCategory	mapCategory			= new ContentCategory("Map") {
		@Override
		public Object build(Object baseData, Pair[] children, String key) {
			HashMap map = new HashMap();
			for (int i = 0; i < children.length; i++) {
				map.put(children[i].first, children[i].second);
			}
			if (key != null) map.put("CHILD_UID", key);
			return map;
		}
	};

	/**
	 * Boolean, Byte, ..., String: the "value" attribute as that type.
	 */
	static final ContentCategory			valueCategory		= new ContentCategory("Value") {
		@Override
		public Object parseAttributes(String elementName, Attributes attr) {
			return parseValue(ValueType.valueOf(elementName), attr.getValue("value"));
		}

		@Override
		public boolean matches(String tag) {
			for (ValueType type : ValueType.values()) {
				if (type.name().equals(tag)) return true;
			}
			return false;
		}
	};

	/**
	 * BooleanArray, ..., StringArray: the comma-separated "value" attribute as an array of the boxed
	 * type, e.g. String[] or Integer[]. No or an empty value gives an empty array.
	 */
	static final ContentCategory			valueArrayCategory	= new ContentCategory("ValueArray") {
		@Override
		public Object parseAttributes(String elementName, Attributes attr) {
			ArrayType type = ArrayType.valueOf(elementName);
			String value = attr.getValue("value");
			String[] items = (value == null || value.trim().length() == 0) ? new String[0] : value.split(",");
			Object[] array;

			// The synthetic switch table of this switch is TypeSwitchMap.
			switch (TypeSwitchMap.$SwitchMap$net$pritevio$games$tda$ArrayType[type.ordinal()]) {
				case 1:
					array = new Boolean[items.length];
					break;
				case 2:
					array = new Byte[items.length];
					break;
				case 3:
					array = new Short[items.length];
					break;
				case 4:
					array = new Integer[items.length];
					break;
				case 5:
					array = new Double[items.length];
					break;
				case 6:
					array = new Float[items.length];
					break;
				case 7:
					array = new Long[items.length];
					break;
				default:
					array = new String[items.length];
			}
			for (int i = 0; i < items.length; i++) {
				array[i] = parseValue(ValueType.values()[type.ordinal()], items[i].trim());
			}
			return array;
		}

		@Override
		public boolean matches(String tag) {
			for (ArrayType type : ArrayType.values()) {
				if (type.name().equals(tag)) return true;
			}
			return false;
		}
	};

	private final String					name;

	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	public ContentCategory(String name) {
		this.name = name;
	}

	/**
	 * A malformed number throws NumberFormatException.
	 */
	static Object parseValue(ValueType type, String value) {
		switch (TypeSwitchMap.$SwitchMap$net$pritevio$games$tda$ValueType[type.ordinal()]) {
			case 1:
				return Boolean.valueOf(value);
			case 2:
				return Byte.valueOf(value);
			case 3:
				return Short.valueOf(value);
			case 4:
				return Integer.valueOf(value);
			case 5:
				return Double.valueOf(value);
			case 6:
				return Float.valueOf(value);
			case 7:
				return Long.valueOf(value);
			default:
				return value;
		}
	}

	/**
	 * Returns the base object of an element from its tag and attributes.
	 */
	public Object parseAttributes(String elementName, Attributes attr) {
		return null;
	}

	/**
	 * Returns the element's value from its base object and children.
	 */
	public Object build(Object baseData, Pair[] children) {
		return baseData;
	}

	/**
	 * The HandlerSet calls this one. key is the element's "key" attribute, or null.
	 */
	public Object build(Object baseData, Pair[] children, String key) {
		return build(baseData, children);
	}

	public boolean matches(String tag) {
		return tag.equals(name);
	}
}
