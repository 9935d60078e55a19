/*
 * Defines a tree of game events, kept in a static registry by name, that create Event occurrences
 * through their SpawnType. fire and instantiate create an occurrence and add it to the buffered
 * queue; link attaches an occurrence under its parent and executes it. save and load handle the
 * whole tree depth-first, each node followed by its children and then its Timeline.
 */
package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeMap;

public class GameEvent2 {
  private static boolean assertionsDisabled = !GameEvent2.class.desiredAssertionStatus();
  /**
   * Maps each event name to its definition; register fills it and load clears it first.
   */
  public static TreeMap events = new TreeMap();
  public Timeline timeline;
  public GameEvent2 parent;
  public final String name;
  private Object data;
  public final SpawnType spawnType;
  public final ArrayList children;
  public final TreeMap<String, String> attributes;
  public RingDeque pending;
  public RingDeque buffered;
  public final String label;

  public GameEvent2(String name2, Object data2, SpawnType spawnType2, ArrayList children2, TreeMap<String, String> attributes2, String label2) {
    this.name = name2;
    this.data = data2;
    this.spawnType = spawnType2;
    this.children = children2;
    this.attributes = attributes2;
    this.pending = new RingDeque();
    this.buffered = new RingDeque();
    this.label = label2;
  }

  /**
   * Registers this event and its whole subtree, visiting children last to first. A duplicate name
   * only prints a warning, and the later event wins. A root also drops the triggers of earlier
   * trees.
   */
  public final void register() {
    if (this.parent == null) {
      Timeline.triggersByName.clear();
    }
    if (events.containsKey(this.name)) {
      System.err.println("WARNING: duplicate event " + this.name);
    }
    events.put(this.name, this);
    for (int s = this.children.size(), i = s - 1; i >= 0; i--) {
      GameEvent2 child = (GameEvent2) this.children.get(i);
      child.register();
    }
  }

  /**
   * Walks the subtree children last to first, calling activate on every timeline that is set.
   */
  public final void unregister() {
    if (this.timeline != null) {
      this.timeline.activate();
    }
    for (int i = this.children.size() - 1; i >= 0; i--) {
      ((GameEvent2) this.children.get(i)).unregister();
    }
  }

  public final Event fire() {
    // Passing null gives the occurrence no parent; it is executed right away.
    Event occurance = instantiate(null);
    occurance.execute();
    return occurance;
  }

  public final Event instantiate(Event parent2) {
    Event ep = this.spawnType.create(this, this.data, parent2);
    this.buffered.add(ep);
    return ep;
  }

  protected final void link(Event occurence) {
    if (!assertionsDisabled && occurence.gameEvent != this) {
      throw new AssertionError();
    }
    // Only link if every ancestor is still attached to its own parent
    for (Event ancestor = occurence.parent; ancestor != null; ancestor = ancestor.parent) {
      // A parent with no children list counts as detached, so one broken link anywhere up the
      // chain skips both attaching and executing.
      if (ancestor.parent != null && (ancestor.parent.children == null || !ancestor.parent.children.contains(ancestor))) {
        return;
      }
    }
    if (occurence.parent != null) {
      if (occurence.parent.children == null) {
        occurence.parent.children = new ArrayList();
      }
      occurence.parent.children.add(occurence);
    }
    // When execute returns true the occurrence is removed again at once, so it stays attached only
    // while execute reports false.
    if (occurence.execute() && occurence.parent != null) {
      occurence.parent.children.remove(occurence);
    }
  }

  public static void save(OutputStream os) throws IOException {
    GameEvent2 root = Event.root.gameEvent;
    // Event.root.gameEvent may sit deep in the tree; following parent links finds the top so the
    // whole tree is saved.
    while (root.parent != null) {
      root = root.parent;
    }
    root.writeEntry(os);
  }

  private void writeEntry(OutputStream os) throws IOException {
    DataIo.writeString(this.name, os);
    DataIo.writeString(this.spawnType.name(), os);
    this.spawnType.write(this.data, os);
    if (!this.attributes.isEmpty()) {
      Set<String> subkeys = this.attributes.keySet();
      for (String key : subkeys) {
        DataIo.writeString(key, os);
        DataIo.writeString((String) this.attributes.get(key), os);
      }
    }
    // The empty string ends the attribute list; read stops at the first empty key.
    DataIo.writeString("", os);
    // A label is written as flag 1 plus the string, or as flag 0 alone.
    if (this.label != null) {
      DataIo.writeInt(1, os);
      DataIo.writeString(this.label, os);
    } else {
      DataIo.writeInt(0, os);
    }
    int size = this.children.size();
    DataIo.writeInt(size, os);
    for (int s = size, i = 0; i < s; i++) {
      GameEvent2 st = (GameEvent2) this.children.get(i);
      st.writeEntry(os);
    }
    // The timeline comes after the children, and read must follow the same order.
    this.timeline.write(os);
  }

  public static void load(InputStream is) throws IOException {
    GameEvent2 root = read(is, null);
    // The registry is cleared after reading and before register, so only the loaded tree's names
    // remain.
    events.clear();
    root.register();
    root.unregister();
  }

  private static GameEvent2 read(InputStream is, GameEvent2 parent2) throws IOException {
    String name2 = DataIo.readString(is);
    SpawnType spawnType2 = SpawnType.valueOf(DataIo.readString(is));
    Object data2 = spawnType2.read(is);
    TreeMap<String, String> attributes2 = new TreeMap<String, String>();
    String key = DataIo.readString(is);
    while (key.length() > 0) {
      attributes2.put(key, DataIo.readString(is));
      key = DataIo.readString(is);
    }
    String label2 = DataIo.readInt(is) == 1 ? DataIo.readString(is) : null;
    int cs = DataIo.readInt(is);
    ArrayList children2 = new ArrayList(cs);
    GameEvent2 st = new GameEvent2(name2, data2, spawnType2, children2, attributes2, label2);
    for (int i = 0; i < cs; i++) {
      children2.add(read(is, st));
    }
    // parent is set after the children are read, so Timeline.read gets a node whose children and
    // parent are both in place.
    st.parent = parent2;
    st.timeline = Timeline.read(st, is);
    return st;
  }
}
