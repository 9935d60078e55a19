/*
 * Maps a Mover to the result of the owning screen's drawMover, passing the offset field, which the
 * caller sets before mapping.
 */
package net.pritevio.games.towerdefense;

public final class OffsetTransform implements ValueMapper {

    public OffsetTransform(Level2DScreen owner) {
        this.owner = owner;
    }

    public final Object transform(Object o)
    {
        Mover entry = (Mover)o;
        return owner.drawMover(offset, entry);
    }

    private Level2DScreen owner;
    public float offset;
}
