package net.pritevio.games.td.twl.libgdx;

import de.matthiasmann.twl.Color;
import de.matthiasmann.twl.renderer.AnimationState;
import de.matthiasmann.twl.renderer.Image;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A TWL image: a region of a texture, drawn through the DisplayInfo's batch in its tint. The
 * sprite comes later from whoever loads the texture: GdxTexture.uploadRegions (region) or
 * GameData.loadIcon (sprite); until then draw runs loadTask to load it. The image is drawn
 * stretched to the size it is given.
 * 
 */
public final class TextureRegionData implements Image {

    private final DisplayInfo display;
    private final Color tint;
    /** A tinted version draws the sprite of the image it was made from. */
    private final TextureRegionData source;

    /** The region in its texture. */
    public final int x, y, width, height;
    /** The same region, where GameData cuts the sprite from the atlas texture. */
    public final int srcX, srcY, srcWidth, srcHeight;

    /** The sprite cut from a GdxTexture; null until it is uploaded or after it was dropped. */
    public volatile Sprite region;
    /** The sprite cut from the game's atlas texture; null until it is loaded or after it was dropped. */
    public volatile Sprite sprite;
    /** The texture the image was cut from at once, if any. */
    public Texture texture;
    /** Loads the sprite; draw runs it while there is none. */
    public Runnable loadTask;

    /**
     * A region whose sprite is loaded later.
     */
    public TextureRegionData(DisplayInfo display, int x, int y, int width, int height, Color tint, boolean tiled) {
        this.display = display;
        this.tint = tint;
        this.source = null;
        this.x = this.srcX = x;
        this.y = this.srcY = y;
        this.width = this.srcWidth = width;
        this.height = this.srcHeight = height;
    }

    /**
     * A region of a texture that is loaded already.
     */
    public TextureRegionData(DisplayInfo display, Texture texture, int x, int y, int width, int height, Color tint) {
        this(display, x, y, width, height, tint, false);
        this.texture = texture;
        Sprite s = new Sprite(texture, x, y, width, height);
        s.flip(false, true); // Flip Y-axis
        this.sprite = s;
    }

    private TextureRegionData(TextureRegionData source, Color tint) {
        this.display = source.display;
        this.tint = tint;
        this.source = source;
        this.x = this.srcX = source.x;
        this.y = this.srcY = source.y;
        this.width = this.srcWidth = source.width;
        this.height = this.srcHeight = source.height;
    }

    @Override
    public final int getWidth() {
        return this.width;
    }

    @Override
    public final int getHeight() {
        return this.height;
    }

    private Sprite currentSprite() {
        TextureRegionData image = this.source != null ? this.source : this;
        Sprite s = image.region;
        return s != null ? s : image.sprite;
    }

    @Override
    public final void draw(AnimationState as, int x, int y, int width, int height) {
        Sprite s = currentSprite();
        if (s == null) {
            TextureRegionData image = this.source != null ? this.source : this;
            if (image.loadTask == null)
                return;
            image.loadTask.run();
            s = currentSprite();
            if (s == null)
                return;
        }
        SpriteBatch batch = this.display.beginDraw();
        batch.setColor(this.tint.getRed() / 255f, this.tint.getGreen() / 255f, this.tint.getBlue() / 255f,
                this.tint.getAlpha() / 255f);
        batch.draw(s, x, y, width, height);
        batch.setColor(1f, 1f, 1f, 1f);
    }

    /**
     * The tints multiply.
     */
    @Override
    public final Image createTintedVersion(Color color) {
        return new TextureRegionData(this.source != null ? this.source : this, new Color(
                (byte) (this.tint.getRed() * color.getRed() / 255), (byte) (this.tint.getGreen() * color.getGreen() / 255),
                (byte) (this.tint.getBlue() * color.getBlue() / 255), (byte) (this.tint.getAlpha() * color.getAlpha() / 255)));
    }

}
