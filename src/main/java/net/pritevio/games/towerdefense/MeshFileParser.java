package net.pritevio.games.towerdefense;

import java.io.InputStream;

import org.xml.sax.Attributes;

/** Parses Mesh files. */
final class MeshFileParser extends ContentCategory
{
	private AssetSource	files;
	
	public MeshFileParser(AssetSource files)
	{
		super("MeshFile");
		this.files = files;
	}
	
	@Override
	public final Object parse(String name, Attributes atts) 
	{
		String type = atts.getValue("type");
		String filename = atts.getValue("filename");
		
		// Only OBJ is accepted, in any letter case. Any other type aborts loading of the whole
		// atlas.
		if(!type.equalsIgnoreCase("OBJ"))
			throw new RuntimeException("Unknown model file format: " + type);
		
		InputStream input = files.resolve(filename).open();
		Texture mesh = com.google.android.apps.analytics.a.a(input);
		try {
			// A failed close is ignored, because the mesh has already been read.
			input.close();
		} catch(Exception e) {}
		// Throws NumberFormatException unless primitiveType is an integer.
		Integer primitiveType = Integer.valueOf(atts.getValue("primitiveType"));
		return new Pair(mesh,primitiveType);
	}
}
