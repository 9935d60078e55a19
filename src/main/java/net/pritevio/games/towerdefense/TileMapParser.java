/*
 * Builds a TileGrid from a tile map element. parseAttributes keeps every attribute in a map. build
 * sorts the children by category to build the grid, then applies location effects and animated
 * regions, returning the grid, the towers, the event root and the leftover attributes.
 */
package net.pritevio.games.towerdefense;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import net.pritevio.games.tda.GameData;

public final class TileMapParser extends ContentCategory {
	/* ------------------------------------------------------ */
	/* Constructors */
	/* ------------------------------------------------------ */

	public TileMapParser(String name) {
		super(name);
	}

	/* ------------------------------------------------------ */
	/* Methods */
	/* ------------------------------------------------------ */

	@Override
	public final Object parseAttributes(String elementName, Attributes attr) {
		Map<String, String> map;

		map = new HashMap<String, String>();
		// If two attributes resolve to the same name, the lower index wins because it is put last.
		for (int i = attr.getLength() - 1; i >= 0; i--) {
			String name = attr.getQName(i);
			if (name.equals("")) name = attr.getLocalName(i);
			map.put(name, attr.getValue(i));
		}
		return map;
	}

	@Override
	public final Object build(Object baseData, Pair[] children) {
		assert baseData instanceof HashMap;
		List<Route> routes;
		List<LabeledPosition> positions;
		List<Mover> regions;
		List<Object> towers;
		TileGrid grid;
		GameEvent2 root;
		String tintmap;

		routes = new ArrayList<Route>();
		positions = new ArrayList<LabeledPosition>();
		regions = new ArrayList<Mover>();
		towers = new ArrayList<Object>();

		root = null;
		tintmap = null;

		// The first pass gathers everything the TileGrid constructor needs. The else-if order
		// decides which category claims a name that several match, and the last event descriptor
		// child becomes the root.
		for (int i = 0; i < children.length; i++) {
			Object object = children[i].second;
			String code = (String) children[i].first;
			if ("tintmap".equals(code)) {
				assert object instanceof String;
				tintmap = (String) object;
			} else if (GameData.towerCategory.matches(code)) {
				towers.add(object);
			} else if (GameData.lineCategory.matches(code)) {
				routes.add((Route) object);
			} else if (GameData.pathCategory.matches(code)) {
				positions.add((LabeledPosition) object);
			} else if (GameData.eventDescriptorCategory.matches(code)) {
				root = (GameEvent2) children[i].second;
			}
		}
		Map<String, String> map = (HashMap<String, String>) baseData;
		// Removing these three keys leaves only the other attributes in the map returned at the
		// end. Each is null if absent.
		String metaData = (String) map.remove("meta");
		String textureMap = (String) map.remove("texturemap");
		String atlasFiles = (String) map.remove("textureinfo");
		grid = new TileGrid(positions.toArray(new LabeledPosition[0]), routes.toArray(new Route[0]), metaData, textureMap, atlasFiles, tintmap);

		// A second pass is needed because cell effects and regions are applied to a grid that
		// exists only after construction.
		for (int i = 0; i < children.length; i++) {
			Object object = children[i].second;
			String code = (String) children[i].first;
			if (GameData.locationCategory.matches(code)) {
				TaggedPair pair = (TaggedPair) object;
				// A location pair carries {x, y} in second and its effect list in tag, as
				// LocationParser lays them out.
				grid.setCellEffects(((int[]) pair.second)[0], ((int[]) pair.second)[1], (List) pair.tag);
			} else if (GameData.animationCategory.matches(code)) {
				regions.add((Mover) object);
			}
		}
		grid.setRegions(regions.toArray(new Mover[0]));
		// Callers rely on this order: grid, towers, root (null if no event descriptor child) and
		// the remaining attribute map.
		return new Object[] { grid, towers, root, map };
	}

}
