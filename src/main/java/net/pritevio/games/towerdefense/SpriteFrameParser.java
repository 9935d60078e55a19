/*
 * Assembles an AtlasEntry from a sprite frame element: its name attribute plus the mesh, draw
 * order and texture region carried by its children.
 */
package net.pritevio.games.towerdefense;

import org.xml.sax.Attributes;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public final class SpriteFrameParser extends ContentCategory {
	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	public SpriteFrameParser(String name) {
		super(name);
	}

	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	@Override
	public final Object parseAttributes(String elementName, Attributes attr) {
		return attr.getValue("name");
	}

	@Override
	public final Object build(Object baseData, Pair[] children) {
		AtlasEntry entry;

		entry = new AtlasEntry();
		assert baseData instanceof String;
		entry.name = (String) baseData;
		// A Pair child supplies the mesh (first) and the order (second, an Integer), and a
		// TextureRegion child supplies the texture. Other children are ignored, and a later child
		// of the same kind overwrites an earlier one.
		for (Pair p : children) {
			if (p.second instanceof Pair) {
				entry.mesh = (Mesh) ((Pair) p.second).first;
				entry.order = (Integer) ((Pair) p.second).second;
			} else if (p.second instanceof TextureRegion) {
				entry.texture = (TextureRegion) p.second;
			}
		}
		return entry;
	}

}
