package net.pritevio.games.towerdefense;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;

/**
 * A MeshPart is a single element of a shared mesh. It has 
 * references to its texture and its range in the mesh.
 */
public final class MeshPart 
{
	/* Private fields */
	private Mesh 		mesh;
	private Texture	texture;
	private int			offset;
	private int			count;
	private int			index;
	
	/* Public fields */
	public final float		uvScale;
	
	/**
	 * Creates a part based on an actual entry in a mesh.
	 * 
	 * @param entry
	 * 			The original entry used to construct meshes
	 * @param mesh
	 * 			The concatenated mesh to reside in
	 * @param offset
	 * 			The first vertex of the part inside the mesh
	 * @param count
	 * 			The number of vertices of the part
	 */
	public MeshPart(AtlasEntry entry, Mesh mesh, int offset, int count) {
		String name = entry.name;
		this.mesh = mesh;
		
		/* Setup the texture. */
		if(entry.texture != null)
			texture = entry.texture.getTexture();
		// uvScale is read from the entry's mesh before ModelAtlas releases that mesh.
		uvScale = entry.mesh.calculateBoundingBox().getDimensions().y;

		this.offset = offset;
		this.count = count;
		// index comes from the entry's order and is passed to render along with the vertex range.
		this.index = entry.order;
	}
	
	/**
	 * Binds the semi-concatenated mesh and draws it.
	 */
	public final void render() 
	{
		if(texture != null)
			texture.bind();
		// offset and count are in vertices, not floats.
		mesh.render(index, offset, count);
	}

	public final void dispose() {
		if(texture != null)
			texture.dispose();
	}
}
