package net.pritevio.games.towerdefense;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The SAX handler of XmlReader2. Each element goes to the first of the given categories that
 * matches its tag, else to the generic ones (Array, Map, the ValueType and ArrayType tags); an
 * unknown tag is an error. An element's "key" attribute is taken off before its category sees the
 * attributes: it names the element's value in its parent (the first of the Pair its parent's build
 * gets) and is passed to build. Without a key the tag names the value. getResult returns the value
 * of the document's root element.
 */
public class HandlerSet extends DefaultHandler {
	/* ------------------------------------------------------ */
	/* Variables */
	/* ------------------------------------------------------ */

	private final ContentCategory[]	categories;
	private final ArrayList<Element>	open	= new ArrayList<Element>();
	private Object					result;

	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	public HandlerSet() {
		this(new ContentCategory[0]);
	}

	public HandlerSet(ContentCategory[] categories) {
		this.categories = new ContentCategory[categories.length + 4];
		System.arraycopy(categories, 0, this.categories, 0, categories.length);
		this.categories[categories.length] = ContentCategory.arrayCategory;
		this.categories[categories.length + 1] = ContentCategory.mapCategory;
		this.categories[categories.length + 2] = ContentCategory.valueCategory;
		this.categories[categories.length + 3] = ContentCategory.valueArrayCategory;
	}

	public final Object getResult() {
		return result;
	}

	@Override
	public final void startDocument() {
		open.clear();
		result = null;
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		ContentCategory category = null;
		for (int i = 0; i < categories.length && category == null; i++) {
			if (categories[i].matches(qName)) category = categories[i];
		}
		if (category == null) throw new SAXException("Unknown element: " + qName);

		String key = attributes.getValue("key");
		if (key != null) {
			AttributesImpl rest = new AttributesImpl(attributes);
			rest.removeAttribute(rest.getIndex("key"));
			attributes = rest;
		}
		open.add(new Element(category, qName, key, category.parseAttributes(qName, attributes)));
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		Element element = open.remove(open.size() - 1);
		Object value = element.category.build(element.baseData, element.children.toArray(new Pair[element.children.size()]), element.key);
		if (open.isEmpty()) {
			result = value;
		} else {
			open.get(open.size() - 1).children.add(new Pair(element.key != null ? element.key : element.tag, value));
		}
	}

	/**
	 * An element whose end tag is still to come.
	 */
	private static final class Element {
		final ContentCategory	category;
		final String			tag;
		final String			key;
		final Object			baseData;
		final ArrayList<Pair>	children	= new ArrayList<Pair>();

		Element(ContentCategory category, String tag, String key, Object baseData) {
			this.category = category;
			this.tag = tag;
			this.key = key;
			this.baseData = baseData;
		}
	}
}
