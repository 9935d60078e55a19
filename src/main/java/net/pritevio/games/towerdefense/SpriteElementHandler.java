/*
 * Builds a Mover sprite from an animation element. Position, size and animation name are required.
 * Speed, horizontal and vertical flips, rotation, post-layer placement and a tint are optional and
 * have defaults.
 */
package net.pritevio.games.towerdefense;

import org.xml.sax.Attributes;
import net.pritevio.games.tda.GameData;

/**
 * Reads animation sprites from XML elements.
 */
public final class SpriteElementHandler extends ContentCategory {

    public SpriteElementHandler(String element) {
        super(element);
    }

    @Override
    public final Object parseAttributes(String tag, Attributes attrs) {

        float x = Float.parseFloat(attrs.getValue("x"));
        float y = Float.parseFloat(attrs.getValue("y"));
        float width = Float.parseFloat(attrs.getValue("width"));
        float height = Float.parseFloat(attrs.getValue("height"));
        // Without a speed attribute, speed is 0.4 plus 0.2 times nextFloat, which lies in [0, 1),
        // so speed falls in [0.4, 0.6); a draw of 0.5 gives 0.5.
        float speed = attrs.getValue("speed") == null ?
                      GameData.random.nextFloat() * 0.2F - 0.1F + 0.5F :
                      Float.parseFloat(attrs.getValue("speed"));
        String texName = attrs.getValue("animation");
        // Absent flags default to false and absent rotation to 0; Boolean.parseBoolean treats
        // anything except "true" in any case as false.
        boolean flipped = attrs.getValue("flipH") == null ? false : Boolean.parseBoolean(attrs.getValue("flipH"));
        boolean flippedV = attrs.getValue("flipV") == null ? false : Boolean.parseBoolean(attrs.getValue("flipV"));
        float rotation = attrs.getValue("rotation") == null ? 0F : Float.parseFloat(attrs.getValue("rotation"));
        boolean postLayer = attrs.getValue("postLayer") == null ? false : Boolean.parseBoolean(attrs.getValue("postLayer"));

        Mover mover = new Mover(x, y, width, height, speed, flipped, flippedV, rotation, postLayer, texName);

        if (attrs.getValue("tint") != null) {
            // The tint is four slash-separated floats, such as "1/0.5/0.5/1", stored in that order
            // into color; fewer than four parts throws ArrayIndexOutOfBoundsException. Without a
            // tint, color is left as the Mover constructor set it.
            String[] values = attrs.getValue("tint").split("/");

            mover.color = new float[4];
            mover.color[0] = Float.parseFloat(values[0]);
            mover.color[1] = Float.parseFloat(values[1]);
            mover.color[2] = Float.parseFloat(values[2]);
            mover.color[3] = Float.parseFloat(values[3]);
        }

        return mover;
    }
}
