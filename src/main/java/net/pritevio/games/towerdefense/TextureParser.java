package net.pritevio.games.towerdefense;

import org.xml.sax.Attributes;

/** Parses Texture declarations. */
final class TextureParser extends ContentCategory 
{
	private com.badlogic.gdx.graphics.g2d.i textureCache;
	private AssetSource	files;
	
	public TextureParser(AssetSource files, com.badlogic.gdx.graphics.g2d.i cache) 
	{
		super("Texture");
		this.textureCache = cache;
		this.files = files;
	}

	@Override
	public final Object parse(String name, Attributes atts) 
	{
		String key = atts.getValue("name");
		String filename  = atts.getValue("filename");
		
		// A declaration without a filename only looks up a texture registered earlier under the
		// same name. Both paths return the cached entry.
		if(filename != null) 
		{
			AssetSource file = files.resolve(filename);
			GlTexture texture = new GlTexture(file);
			// Repeat wrapping lets UV coordinates outside 0 to 1 tile the texture.
			texture.setWrap(WrapMode.Repeat, WrapMode.Repeat);
			com.badlogic.gdx.graphics.g2d.o region = new com.badlogic.gdx.graphics.g2d.o(texture);
			textureCache.a(key, region);
		}
		return textureCache.a(key);
	}

	
}
