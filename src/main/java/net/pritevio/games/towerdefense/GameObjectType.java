/*
 * Describes one type of game object: its id, display data, level requirement and kind. It also
 * holds a Rule that decides whether a player qualifies and an ordered list of Ingredient children
 * that applyAll and dispatch apply in turn. Equality and hashing go by id alone.
 */
package net.pritevio.games.towerdefense;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class GameObjectType {
    private String id;
    private String name;
    private String description;
    private int level;
    private String icon;
    private EntityKind kind;
    private Rule handler;
    private List children;

    /**
     * Sets only the id; every other field, children included, stays null, yet the instance still
     * equals any instance with the same id.
     */
    public GameObjectType(String id) { this.id = id; }

    public GameObjectType(String id, String name, String description, int level, String icon, EntityKind kind)
    {
        handler = null;
        this.id = id;
        // A null name falls back to the id.
        this.name = (name != null) ? name : id;
        this.description = description;
        children = new LinkedList();
        this.level = level;
        this.icon = icon;
        this.kind = kind;
    }

    public final String toString() { return name + " " + description; }

    public final String getId() { return id; }
    public final String getName() { return name; }
    public final String getDescription() { return description; }
    public final int getLevel() { return level; }
    public final String getIcon() { return icon; }
    public final EntityKind getKind() { return kind; }

    public final Rule getHandler() { return handler; }

    public final void setHandler(Rule handler) { this.handler = handler; }

    /**
     * setHandler must have been called first, since handler starts as null.
     */
    public final boolean accepts(PlayerProfile player) {
        return handler.matches(player);
    }

    public final boolean meetsLevel(PlayerProfile player) {
        // True when the player's upgrade count is at least level; a level of 0 is met by any
        // non-negative count.
        return player.getUpgradeCount() >= level;
    }

    /**
     * Only the id is compared, matching hashCode, so two types with the same id but other data are
     * equal.
     */
    public final boolean equals(Object rhs) {
        return (rhs instanceof GameObjectType) ? ((GameObjectType)rhs).id.equals(id) : false;
    }

    public final int hashCode() {
        return (id != null) ? id.hashCode() : 0;
    }

    public final List getChildren() { return children; }

    public final void addChild(Ingredient i) { children.add(i); }

    public final void applyAll(HashMap players) {
        Ingredient i;
        // Each child's applyToMap runs in list order; the loop body fetches the next child and the
        // update clause applies it.
        for(Iterator iterator = children.iterator(); iterator.hasNext(); i.applyToMap(players))
            i = (Ingredient)iterator.next();

    }
    public final void dispatch(PlayerProfile player) {
        Ingredient i;
        // Same loop shape as applyAll, applying each child to a single player.
        for(Iterator iterator = children.iterator(); iterator.hasNext(); i.applyTo(player))
            i = (Ingredient)iterator.next();

    }
}
