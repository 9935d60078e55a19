/*
 * Builds the GameEvent2 tree from trigger nodes. parseAttributes captures uid, spawn type, manager
 * name and all attributes. build sorts children into data, child events and triggers, creates the
 * event, gives it a timeline, and links each child event to it, filling in a default timeline
 * where a child has none.
 */
package net.pritevio.games.towerdefense;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.Attributes;

public final class TriggerNodeParser extends ContentCategory {
	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	public TriggerNodeParser(String name) {
		super(name);
	}

	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	@Override
	public final Object parseAttributes(String elementName, Attributes attr) {
		SpawnType type;
		String data;
		String uid;
		String timeline;
		Map<String, String> map;

		uid = attr.getValue("uid");

		data = attr.getValue("type");
		timeline = attr.getValue("manager");
		// The manager defaults to ONCE_EITHER, so parseAttributes never leaves it null.
		if (timeline == null) timeline = "ONCE_EITHER";

		// The type attribute is required and must name a SpawnType.
		type = SpawnType.valueOf(data);

		map = new TreeMap<String, String>();
		// The map keeps every attribute, including uid, type and manager, and is passed to the
		// event as its construction parameters.
		for (int i = attr.getLength() - 1; i >= 0; i--) {
			String name = attr.getQName(i);
			if (name.equals("")) name = attr.getLocalName(i);
			map.put(name, attr.getValue(i));
		}
		return new Object[] { uid, type, timeline, map };
	}

	@Override
	public final Object build(Object baseData, Pair[] children, String elementName) {
		assert baseData instanceof Object[];
		GameEvent2 buildEvent;
		Trigger[] triggers;
		Object[] params = (Object[]) baseData;

		String uid = (String) params[0];
		SpawnType spawnType = (SpawnType) params[1];
		String timelineString = (String) params[2];
		@SuppressWarnings("unchecked")
		TreeMap<String, String> constructionparameters = (TreeMap<String, String>) params[3];

		List<Trigger> triggerList = new ArrayList<Trigger>();

		Object data;
		ArrayList<GameEvent2> branch;

		data = null;
		branch = new ArrayList<GameEvent2>();

		// A child named "data" is taken as bound data even if it is a GameEvent2, and the last
		// such child wins. Children that are neither data, events nor triggers are dropped.
		for (int i = 0; i < children.length; i++) {
			Object object = children[i].second;
			// Don't blindly assume GameEvent; may be bound data
			if (((String) children[i].first).equals("data")) {
				data = object;
			} else if (object instanceof GameEvent2) {
				branch.add((GameEvent2) object);
			} else if (object instanceof Trigger) {
				triggerList.add((Trigger) object);
			}
		}
		buildEvent = new GameEvent2(uid, data, spawnType, branch, constructionparameters, elementName);

		if (timelineString != null)
		// Extract the Timeline
		{
			// A non-root node without triggers gets only a warning and keeps a null timeline. Its
			// parent's pass below then supplies the default.
			if (triggerList.isEmpty() && !buildEvent.name.equals("root")) {
				System.err.println("WARNING: No trigger specified for: " + buildEvent.name);
			} else {

				triggers = new Trigger[triggerList.size()];
				// The manager string selects the TimelineKind, which creates the timeline from
				// this event and its triggers in document order.
				buildEvent.timeline = TimelineKind.valueOf(timelineString).create(buildEvent, triggerList.toArray(triggers));
			}
		}
		// Last piece of glue: fill in missing managers
		for (int i = 0; i < branch.size(); i++) {
			GameEvent2 event = branch.get(i);
			event.parent = buildEvent;
			if (event.timeline == null) {
				System.err.println("WARNING: Filling in manager for: " + event.name + ", defaulting to trigger on parent: " + buildEvent.name);
				// The default makes the child fire once when its parent starts, referring to the
				// parent by name.
				triggers = new Trigger[] { new Trigger(buildEvent.name, "START_OF") };
				event.timeline = TimelineKind.valueOf("ONCE_EITHER").create(event, triggers);
			}
		}
		return buildEvent;
	}

}
