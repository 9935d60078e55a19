package net.pritevio.games.towerdefense;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * An AtlasEntry describes a single model of the atlas.
 */
public final class AtlasEntry 
{
	/**
	 * Key under which ModelAtlas registers this model's part.
	 */
	public String	name;
	public Mesh mesh;
	public TextureRegion texture;
	/**
	 * Passed to MeshPart as the index given to render.
	 */
	public int order;
}
