package net.pritevio.games.td.twl.libgdx;

import de.matthiasmann.twl.Color;
import de.matthiasmann.twl.renderer.AnimationState;
import de.matthiasmann.twl.renderer.Image;

/**
 * An icon of the build menus: an image and the offset (x, y) at which it is drawn in the icon's
 * frame.
 * 
 */
public final class SpriteInfo implements Image {

    private final Image image;
    public int x, y;

    public SpriteInfo(Image image) {
        this.image = image;
    }

    @Override
    public final int getWidth() {
        return this.image.getWidth();
    }

    @Override
    public final int getHeight() {
        return this.image.getHeight();
    }

    @Override
    public final void draw(AnimationState as, int x, int y, int width, int height) {
        this.image.draw(as, x, y, width, height);
    }

    /**
     * Keeps the offset.
     */
    @Override
    public final Image createTintedVersion(Color color) {
        SpriteInfo tinted = new SpriteInfo(this.image.createTintedVersion(color));
        tinted.x = this.x;
        tinted.y = this.y;
        return tinted;
    }

}
