package net.pritevio.games.towerdefense;

/**
 * An AtlasEntry describes a single model of the atlas.
 */
public final class AtlasEntry 
{
	/**
	 * Key under which ModelAtlas registers this model's part.
	 */
	public String	name;
	public Texture mesh;
	public com.badlogic.gdx.graphics.g2d.o texture;
	/**
	 * Passed to MeshPart as the index given to render.
	 */
	public int order;
}
