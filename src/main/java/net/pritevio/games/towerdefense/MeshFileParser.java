package net.pritevio.games.towerdefense;

import org.xml.sax.Attributes;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.g3d.loader.ObjLoader;

/** Parses Mesh files. */
final class MeshFileParser extends ContentCategory
{
	private FileHandle	files;
	
	public MeshFileParser(FileHandle files)
	{
		super("MeshFile");
		this.files = files;
	}
	
	@Override
	public final Object parseAttributes(String name, Attributes atts) 
	{
		String type = atts.getValue("type");
		String filename = atts.getValue("filename");
		
		// Only OBJ is accepted, in any letter case. Any other type aborts loading of the whole
		// atlas.
		if(!type.equalsIgnoreCase("OBJ"))
			throw new RuntimeException("Unknown model file format: " + type);
		
		// 0.9.9's ObjLoader reads the file itself and returns a Model; the mesh of its first
		// group is the model's mesh.
		Mesh mesh = new ObjLoader().loadObj(files.child(filename)).meshes.first();
		// Throws NumberFormatException unless primitiveType is an integer.
		Integer primitiveType = Integer.valueOf(atts.getValue("primitiveType"));
		return new Pair(mesh,primitiveType);
	}
}
