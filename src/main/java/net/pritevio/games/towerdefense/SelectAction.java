/*
 * Handles a selection event by having the chosen pickup collect into the owning screen's level; a
 * null entry does nothing.
 */
package net.pritevio.games.towerdefense;

final class SelectAction extends PrioritizedEvent {

    protected final void onValueChanged(boolean firstIsCurrent, Object entry)
    {
        Pickup pickup = (Pickup)entry;
        if(pickup != null) {
            pickup.collect(owner.level);
        }
    }

    SelectAction(Level2DScreen owner)
    {
        super(0);
        this.owner = owner;
    }

    private Level2DScreen owner;
}
