/*
 * Button whose hit test checks only its left and bottom edges, so points beyond its top or right
 * side still count as inside.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Button;

class ClickthroughButton extends Button {

    ClickthroughButton(String label) {
        super(label);
    }

    @Override
    public final boolean isInside(int x, int y) {
        return x > getX() && y < getY() + getHeight();
    }

}
