package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map.Entry;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import net.pritevio.games.tda.GameData;

/**
 * A run-time container for 3D models.
 * <p>
 * Loads a number of 3D models and combines all models
 * sharing a vertex format into a single mesh.
 *
 */
public final class ModelAtlas 
{
	/* Private fields. */
	private TextureAtlas			textureCache		= new TextureAtlas();
	/**
	 * Maps model names, and alias names after the constructor resolves them, to their slice of a
	 * combined mesh.
	 */
	private Hashtable<String,MeshPart>			regions;
	/** The combined meshes, one per vertex format; the parts of that format share it. */
	private ArrayList<Mesh>			meshes		= new ArrayList<Mesh>();
	
	/**
	 * Creates a new ModelAtlas and initializes it
	 * with options from the given AssetSource.
	 * 
	 * @param xmlLocation
	 * 			The specification to build the model atlas.
	 * @param modelLocation
	 * 			The directory containing the model and texture files.
	 */
	public ModelAtlas(FileHandle xmlLocation, FileHandle modelLocation) 
	{
		/* Prefixed parsing queries. */
		ContentCategory[] queries =
		{
			GameData.modelAtlasCategory,
			GameData.aliasCategory,
			GameData.modelCategory,
			new MeshFileParser(modelLocation),
			new TextureParser(modelLocation, textureCache)
		};
		
		/* Start parsing. */
		XmlReader2 parser = new XmlReader2();
		parser.setHandler(new HandlerSet(queries));
		Pair temp;
		try {
			// The handler set must return a Pair of the atlas entries and an alias map. An
			// IOException is rethrown unchecked, so a missing atlas aborts construction.
			temp = (Pair) parser.parseSource(xmlLocation);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		AtlasEntry[] entries = (AtlasEntry[]) temp.first;
		HashMap<String, String> aliases = (HashMap<String, String>) temp.second;
		
		/* Collect set names. */
		HashSet<String> names = new HashSet<String>();
		// One combined mesh is built per distinct vertex attribute string, and all entries with an
		// equal string share one buffer.
		for(AtlasEntry a : entries)
			names.add(a.mesh.getVertexAttributes().toString());

		/* Set up vertex buffers. */
		regions = new Hashtable<String, MeshPart>(entries.length);
		for(String s : names)
			buildMesh(s,entries);
		
		/* Resolve aliases until none are left; fail when a pass resolves nothing. */
		while(!aliases.isEmpty())
		{
			// A pass maps only names whose target is already registered, so chains like a to b to
			// c resolve over several passes. A pass that resolves nothing means every remaining
			// target is unknown, and repeating it would never end.
			boolean everResolved = false;
			HashMap<String,String> left = new HashMap<String,String>();
			Iterator<Entry<String,String>> i = aliases.entrySet().iterator();
			while(i.hasNext())
			{
				Entry<String, String> e = i.next();
				String name = e.getKey();
				String alias = e.getValue();
				
				MeshPart value = regions.get(alias);
				if(value != null)
				{
					// The alias gets the same MeshPart object as its target.
					regions.put(name, value);
					everResolved = true;
				}
				else { left.put(name, alias); }
			}
			
			if(!everResolved) 
				throw new RuntimeException("Unknown alias(es)");
			else
				aliases = left;
		}
	}

	/**
	 * Combines multiple meshes into a single vertex buffer
	 * 
	 * @param key		Type of vertex format
	 * @param entries	List of meshes from file
	 */
	private void buildMesh(String key, AtlasEntry[] entries) 
	{
		// size is floats per vertex, from the vertex size in bytes divided by 4. The -42 never
		// survives, because every key was collected from at least one entry.
		int size = -42, verts = 0;
		VertexAttributes format = null;
		for(AtlasEntry e : entries) 
			if(e.mesh.getVertexAttributes().toString().equals(key)) 
			{
				verts += e.mesh.getNumVertices();
				// The last matching entry sets size and format, so all entries with the same
				// attribute string must have the same vertex size.
				size   = e.mesh.getVertexSize()/4;
				format = e.mesh.getVertexAttributes();
			}
		
		Mesh large = new Mesh(true, verts, 0, format);
		meshes.add(large);
		
		// offset counts floats and is divided by size to give the first vertex. Example: at 8
		// floats per vertex, after a 100 vertex mesh offset is 800 and the next part starts at
		// vertex 100.
		int offset = 0;
		FloatBuffer buffer = large.getVerticesBuffer();
		buffer.clear();
		for(AtlasEntry entry : entries) 
		{
			int length = entry.mesh.getNumVertices()*size;
			if(entry.mesh.getVertexAttributes().toString().equals(key)) 
			{
				buffer.put(entry.mesh.getVerticesBuffer());
				// The part reads entry.mesh for its material, so it must be built before the
				// release below.
				MeshPart part = new MeshPart(entry, large, offset/size, length/size);
				offset += length;
				regions.put(entry.name, part);
				entry.mesh.dispose();
			}
		}
	}

	/**
	 * Returns the range of vertex buffer indices
	 * where the model with the given name is stored.
	 * 
	 * @param modelName
	 * 			Name of the model to find
	 * @return
	 * 			The matching part, or null
	 */
	public final MeshPart getRegion(String modelName)
	{
		// Returns null for unknown names. An alias name returns the same part as its target.
		return regions.get(modelName);
	}

	public final void dispose() {
		for(MeshPart part : regions.values())
			part.dispose();
		// Each combined mesh is released once here, not by each part that shares it.
		for(Mesh mesh : meshes)
			mesh.dispose();
	}
}
