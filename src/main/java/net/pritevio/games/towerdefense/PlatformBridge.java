package net.pritevio.games.towerdefense;

import java.io.FileNotFoundException;
import java.io.OutputStream;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/** Services of the platform the game runs on. */
public abstract class PlatformBridge
{
								/* PUBLIC ABSTRACT OPERATIONS */

	public abstract Updatable getState ();

	public abstract void setScreenMode (int degrees);
	
	
	public abstract void postTask (Runnable task);
	
	
	public abstract void reportError (String message,Exception e,FileHandle assetSource);

	public abstract void trackEvent (String category,String actionName,String option);

	public abstract void logEvent (String name, int[] levels, String[] keys, String[] values);

	public abstract void setOption (boolean flip, String optionName);

	public abstract void showAds ();

	public abstract void hideAds ();
	public abstract void moveSaves ();
	public abstract void createProfile (Runnable onCreated);
	public abstract void onProfileLoaded ();
	public abstract void onShow ();
	/** Offers the like prompt with its reward (GameMessageHandler code 7); likes is the page's like count. */
	public abstract void endLevel (int likes);


								/* PUBLIC CONCRETE METHODS */

	/** Returns the version of this client as bytes. */
	public byte[] getVersionBytes ()
	{
		// A new array is built on every call, so a caller that changes the returned bytes does not
		// affect later calls.
		byte[] versionBytes = { 1, 127, 127, };

		return versionBytes;
	}

	/** Does nothing by default. */
	public void onSuspend ()
	{
	}
	

	/** Opens an output stream for the given file path.
	 * @param filePath The filePath, with slashes used as directory separators. */
	public OutputStream openOutputFile (String filePath) throws FileNotFoundException
	{
		return Gdx.files.local (filePath).write (false);
	}

	public PlayerProfile platform;
}
