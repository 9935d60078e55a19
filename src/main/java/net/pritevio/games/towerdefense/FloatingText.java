/*
 * Draws a short text that drifts and fades out over a set duration. render is called each frame
 * with the time passed and reports when the text is done, so the caller can drop it. Both fonts
 * are static and built on first use of the class, which must therefore happen after libGDX file
 * access is available.
 */
package net.pritevio.games.towerdefense;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public final class FloatingText {
    /**
     * Default tint is yellow; only the first three components are used, since alpha comes from the
     * fade.
     */
    private static final float tintColor[] = {
        1.0F, 1.0F, 0.09019608F, 1.0F
    };
    private static BitmapFont outlineFont = new BitmapFont(Gdx.files.internal("link/UI/font/prot-30-outline.fnt"), Gdx.files.internal("link/UI/font/prot-30-outline.png"), true);
    private static BitmapFont plainFont = new BitmapFont(Gdx.files.internal("link/UI/font/prot-30.fnt"), Gdx.files.internal("link/UI/font/prot-30.png"), true);

    private boolean outlined;
    private float x;
    private float y;
    private String text;
    private float duration;
    private float elapsed;
    private float color[];

    /**
     * The duration must be in the same units as render's timeDelta.
     */
    public FloatingText(float x, float y, String text, int duration) {
        outlined = true;
        this.x = x;
        this.y = y;
        this.text = text;
        this.duration = duration;
        elapsed = 0.0F;
        color = tintColor;
    }
    
    public FloatingText(float x, float y, String text, int duration, float color[])
    {
        this(x, y, text, duration);
        this.color = color;
    }

    public FloatingText(float x, float y, String text, float color[])
    {
        // A duration of 4000 is used when none is given.
        this(x, y, text, 4000, color);
        outlined = true;
    }

    public final boolean render(SpriteBatch batch, float timeDelta)
    {
        
        float posX = x;
        float posY = y;
        elapsed += timeDelta;
        BitmapFont font = outlined ? outlineFont : plainFont;
        if(elapsed < duration)
        {
            // y decreases by up to one unit over the duration, and the text is centred vertically
            // in the unit cell; positions are in 64-pixel units. Example: elapsed 1000 of 4000
            // shifts y by 0.25, which is 16 pixels, and sets alpha to 0.75.
            posY = (float)(posY - elapsed / duration + (0.5D - font.getBounds(text).height / 64F / 2F));
            font.setColor(color[0], color[1], color[2], 1.0F - elapsed / duration);
            // x is centred on the middle of the cell by subtracting half the text width.
            font.draw(batch, text, (posX + 0.5F) * 64F + -(font.getBounds(text).width / 2F), posY * 64F);
        }
        // Returns true once elapsed reaches duration; nothing is drawn on that call.
        return elapsed >= duration;
    }
}
