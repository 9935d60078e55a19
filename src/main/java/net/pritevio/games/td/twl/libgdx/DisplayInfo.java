package net.pritevio.games.td.twl.libgdx;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import de.matthiasmann.twl.renderer.Font;
import de.matthiasmann.twl.renderer.Renderer;
import de.matthiasmann.twl.renderer.Texture;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

/**
 * The TWL renderer over a libgdx SpriteBatch. It loads the textures of the theme as GdxTextures
 * and its fonts as BitmapFonts, and the images draw through its batch, with the y axis pointing
 * down as in TWL. A frame's drawing begins the batch at the first image; finishFrame ends it, at
 * the end of GUI.draw (endRendering).
 * 
 */
public final class DisplayInfo implements Renderer {

    private final SpriteBatch batch;
    private final Matrix4 projection = new Matrix4();
    private int width, height;
    private boolean drawing = false;

    public DisplayInfo(SpriteBatch batch) {
        this.batch = batch;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.projection.setToOrtho(0, width, height, 0, 0, 1);
    }

    /**
     * The batch, begun for this frame.
     */
    final SpriteBatch beginDraw() {
        if (!this.drawing) {
            this.batch.setProjectionMatrix(this.projection);
            this.batch.begin();
            this.drawing = true;
        }
        return this.batch;
    }

    public final void finishFrame() {
        if (this.drawing) {
            this.batch.end();
            this.drawing = false;
        }
    }

    /**
     * The batch begins at the frame's first image (beginDraw).
     */
    @Override
    public final boolean startRendering() {
        return true;
    }

    /**
     * GUI.draw ends the frame here, so the shared batch is free for the next one.
     */
    @Override
    public final void endRendering() {
        finishFrame();
    }

    /**
     * The theme's URLs lead to a ThemeConnection, whose content is the file.
     */
    @Override
    public final Texture loadTexture(URL url, String format, String filter) throws IOException {
        return new GdxTexture(this, (FileHandle) url.openConnection().getContent());
    }

    /**
     * The font file is a BitmapFont (.fnt) file. Its page, the image it names beside it, is a texture
     * of this renderer, as TWL loads a font's pages; the font is made once the page is uploaded.
     */
    @Override
    public final Font loadFont(URL url, Map<String, String> parameter) throws IOException {
        BitmapFontData data = new BitmapFontData((FileHandle) url.openConnection().getContent(), true);
        String page = data.getImagePath();
        GdxTexture texture = (GdxTexture) loadTexture(new URL(url, page.substring(page.lastIndexOf('/') + 1)), null, null);
        texture.getWidth(); // waits for the upload
        return new FontInfo(new BitmapFont(data, new TextureRegion(texture.linearTexture), true));
    }

    /**
     * A BitmapFont as a TWL font.
     */
    private static final class FontInfo implements Font {

        private final BitmapFont font;

        FontInfo(BitmapFont font) {
            this.font = font;
        }

        @Override
        public final int getLineHeight() {
            return (int) Math.ceil(this.font.getLineHeight());
        }

        @Override
        public final int computeTextWidth(CharSequence str, int start, int end) {
            return (int) Math.ceil(this.font.getBounds(str, start, end).width);
        }
    }

}
