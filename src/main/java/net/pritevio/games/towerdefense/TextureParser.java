/*
 * Handles Texture elements of the model atlas XML. A declaration with a filename loads that
 * texture with repeating wrap and registers it in the shared atlas under its name. Every
 * declaration returns the region found under that name.
 */
package net.pritevio.games.towerdefense;

import org.xml.sax.Attributes;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** Parses Texture declarations. */
final class TextureParser extends ContentCategory 
{
	private TextureAtlas textureCache;
	private FileHandle	files;
	
	public TextureParser(FileHandle files, TextureAtlas cache) 
	{
		super("Texture");
		this.textureCache = cache;
		this.files = files;
	}

	@Override
	public final Object parseAttributes(String name, Attributes atts) 
	{
		String key = atts.getValue("name");
		String filename  = atts.getValue("filename");
		
		if(filename != null) 
		{
			FileHandle file = files.child(filename);
			Texture texture = new Texture(file);
			texture.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
			TextureRegion region = new TextureRegion(texture);
			textureCache.addRegion(key, region);
		}
		// Without a filename this finds a region loaded earlier under the same name, or returns
		// null if none exists.
		return textureCache.findRegion(key);
	}

	
}
