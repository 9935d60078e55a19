package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;
import java.util.concurrent.locks.ReentrantLock;

import net.pritevio.games.td.twl.libgdx.GdxTexture;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import net.pritevio.games.tda.GameSettings;

/**
 * Lifecycle base for the game. It ignores repeated create and resume calls, keeps the back and
 * menu handler stacks, notifies pausables and starts a background asset hash check.
 */
public abstract class GameBase extends DataIo
{
	/** Saved main thread. */
	public static Thread mainThread;
	/** Saved context creator thread. */
	public static Thread creatorThread;
	public static volatile PublicKey 			publicKey;
	public static String						appName;
	public static byte[]						payload;
	/** Platform specific methods. */
	public static PlatformBridge				platform;
	/** Level to load once loading has finished. */
	public static String						pendingLoad;
	/** Relevant level index ({@link #pendingLoad} for more info). */
	public static int							pendingLoadIndex;
	
	/**
	 * A single, fair lock shared by the entire game.
	 */
	public static final ReentrantLock			lock				= new ReentrantLock(true);
	
	/** Hashed known asset collection. */
	private static final byte[] assetHash 		= new byte[]{(byte)0xd9, (byte)0xab, 0x66, (byte)0xf8, 0xe, (byte)0x9d, (byte)0x82, (byte)0xb9, (byte)0x40, 
									 0x43, (byte)0x95, 0x3, (byte)0x88, 0x27, (byte)0x92, (byte)0x8e, (byte)0xeb, 0x75, 0x44, (byte)0xc4, 
									 (byte)0x8a, (byte)0xfe, (byte)0xc7, 0x47, 0x1c, (byte)0xba, 0x35, (byte)0xd9, 0xe, (byte)0xfa, (byte)0xb7, (byte)0xde};
	
	/** List of non-visual objects whose state  must be updated along with the game. */
	private static ArrayList<Lifecycle> 		pausables			= new ArrayList<Lifecycle>(); 
	/** Stack of handlers for the back button. */
	private static Stack<Listener>				backHandlers		= new Stack<Listener>();
	/** Stack of handlers for the menu button. */
	private static Stack<Refreshable>			menuHandlers		= new Stack<Refreshable>();

	/* Protected and package-visible objects. */
	/** A short-lived reference to a particular {@link LoadingScreen2}. */
	protected LoadingScreen2 					loadingScreen;
	/** An instance of the {@link GameManager} which manages all game assets. */
	public GameSettings							assetLoader;

	
	
	/** Whether the assets have loaded yet. */
	public boolean loaded = false;
	/** Whether the game is paused. */
	private boolean paused = true;
	/** Whether the game has been created yet. */
	private boolean created = false;

	
	/**
	 * The bridge goes into a static field, so the most recently built game's bridge is used
	 * everywhere.
	 */
	public GameBase(PlatformBridge platformBridge) {
		
		platform = platformBridge;
	}
	
	/**
	 * Handles an Android back button press.
	 * 
	 * @return
	 * 			True if the press was processed by a back handler,
	 * 			false if it should continue being processed elsewhere.
	 */
	public static boolean onBackPressed() 
	{	
		System.err.println("Back button pressed");
		
		/* Let the top handler sort it out, unless a blocking overlay is shown. */
		GameSettings game = GameSettings.instance;
		boolean processed = false;
		
		// Only the top handler gets the press. While a blocking control overlay is shown, the
		// press is reported as unhandled.
		if(!backHandlers.empty() && !(game != null && 
				game.controlOverlay != null && game.controlOverlay.isTransitioning())) {
			
			backHandlers.peek().onNotify();
			processed = true;
		} 
		
		return processed;
	}
	
	/**
	 * Handles an Android menu button press.
	 * 
	 * @return
	 * 			Whether the button press was handled.
	 * 			If false, the key event continues propagating.
	 */
	public static boolean onMenuPressed() 
	{
		System.err.println("Menu button pressed");
		// Only the most recently pushed menu handler gets the press.
		if(!menuHandlers.empty()) {
			menuHandlers.peek().refresh();
			return true;
		} else return false;
	}
	
	/**
	 * Associates the given overlay with the back button.
	 * <p>
	 * WARNING : Make sure the overlay is properly removed from the stack when it is discarded!
	 */
	public static void pushBackHandler(Listener overlay) {
		backHandlers.push(overlay);
	}
	
	/**
	 * Associates the given overlay with the menu button.
	 * <p>
	 * WARNING : Make sure the overlay is properly removed from the stack when it is discarded!
	 */
	public static void pushMenuHandler(Refreshable overlay) {
		menuHandlers.push(overlay);
	}
	
	/**
	 * Removes any handler that is associated to the given overlay.
	 */
	public static void removeBackHandler(Listener overlay) {
		// search returns -1 when the overlay is absent, leaving the stack unchanged. Otherwise
		// every handler above the overlay is popped with it: removing B from A, B, C leaves only
		// A.
		if(!(backHandlers.search(overlay) < 0)) 
		{
			while(backHandlers.pop() != overlay) { } // Keep popping until the right handler is found.
			while(!backHandlers.empty() && backHandlers.peek() == overlay) 
				backHandlers.pop(); // Do some extra filtering in case it accidentally got added multiple times.
		}
	}
	
	/**
	 * Removes any handler that is associated to the given overlay.
	 */
	public static void removeMenuHandler(Refreshable overlay) {
		// Same rule as removeBackHandler: handlers above the overlay are popped too.
		if(!(menuHandlers.search(overlay) < 0)) 
		{
			while(menuHandlers.pop() != overlay) { } // Keep popping until the right handler is found.
			while(!menuHandlers.empty() && menuHandlers.peek() == overlay) 
				menuHandlers.pop(); // Do some extra filtering in case it accidentally got added multiple times.
		}
	}
	
	
	@Override
	public final void create()
	{	
		Logger2.log("LifeCycle", 3, "TD.create() called");
		// A repeated create is ignored, so the checker thread and loading screen start only once.
		if(created) 
		{
			Logger2.log("LifeCycle", 1, "TD.create() called while already created. Ending");
			return;
		} 
		created = true;
		
		/* Make sure we start from a clean slate. */
		pausables.clear();
		
		/* Take note of which thread we are on! */
		mainThread = Thread.currentThread();
		// creatorThread keeps the first thread that ever created a game. mainThread is overwritten
		// by every create and resume.
		if(creatorThread == null)
			creatorThread = Thread.currentThread();
		
		// The hash check runs at minimum priority. AssetCheckTask waits 6 s before it starts.
		Thread t = new Thread(new AssetCheckTask(this), "Asset checker");
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
		
		/* Create asset loader. */
		SpriteBatch batch = new SpriteBatch(600);
		// One batch is shared by the load progress and the loading screen.
		LoadingProgress loadManager = new GameLoadProgress(this,batch);
		assetLoader = new GameSettings(this);
		loadingScreen = new LoadingScreen2(this, loadManager, batch);
		addListener(loadingScreen);
		
		GdxTexture.register();
		
		/* Resume now that we set up the proper state. */
		resume(); 
		
		Logger2.log("LifeCycle", 3, "TD.create() ended");
	}
	
	
	protected final void verifyAssets() throws IOException, NoSuchAlgorithmException
	{
		FileHandle link = Gdx.files.internal("link");
		
		// The SHA-256 digest covers file contents only, in the order list() returns them. Changing
		// any byte, or that order, changes the 32-byte result.
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		byte[] buffer = new byte[1024];
		
		/* Hash all assets */
		hashAssets(link, digest, buffer);
		
		/* Check hash. */
		byte[] actualHash = digest.digest();
		if(!Arrays.equals(actualHash,assetHash)) 
		{
			/* Log warning. */
			System.err.print("Asset hash: ");
			// Prints the digest in the same form as the assetHash array literal. Exit code -3
			// marks a mismatch; AssetCheckTask uses -4 for errors.
			System.err.format("(byte) 0x%02x", actualHash[0]);
			for(int i = 1; i < actualHash.length; i++)
				System.err.format(", (byte) 0x%02x", actualHash[i]);
			System.err.flush();
			/* End game. */
			System.exit(-3);
		} else System.err.println("Assets OK");
	}
	
	/**
	 * Recursively scans through {@link AssetSource}s and adds every byte to the given digest.
	 */
	private void hashAssets(FileHandle file, MessageDigest digest, byte[] buffer) throws IOException
	{
		if(!file.isDirectory()) 
		{
			InputStream s = file.read();
			int length;
			while((length = s.read(buffer)) > 0)
				digest.update(buffer, 0, length);
			s.close();
		} else for (FileHandle child : file.list()) 
			hashAssets(child, digest, buffer);
	}
	
	/**
	 * Marks the game as resumed, restarts all pausables and
	 * continues loading where needed.
	 */
	@Override
	public final void resume() 
	{
		Logger2.log("LifeCycle", 3, "TD.resume() called");
		// paused starts true, so the resume call at the end of create runs; later calls need a
		// pause in between.
		if(!paused) 
		{
			Logger2.log("LifeCycle", 1, "TD.resume() called while not paused. Ending");
			return;
		}
		paused = false;
		mainThread = Thread.currentThread();
		
		GameSettings.initialized = true;
		super.resume();
		
		platform.setOption(false, null);
		
		synchronized(pausables) {
			// Pausables start and stop in reverse registration order. The list lock keeps
			// addPausable from changing the list during the loop.
			for(int i = pausables.size()-1; i >= 0; i--)
				pausables.get(i).start2();
		}
		
		/* Set up a loading screen, in case something unloaded. */
		if(loadingScreen == null) 
		{
			// LoadCompleteTask nulls loadingScreen, so a later resume builds a resume screen that
			// waits for texture loading.
			SpriteBatch batch = new SpriteBatch(600);
			LoadingProgress loadManager = new CoreLoadProgress();
			loadingScreen = new LoadingScreen2(this,loadManager, batch);
			addListener(loadingScreen);
		}
		
		/* Start loading a level. */
		if(loaded && pendingLoad != null) 
		{
			// This runs only once loading has finished; before that LoadingScreen2 starts the
			// pending level. Clearing pendingLoad first keeps the level from being started twice.
			String level = pendingLoad;
			int index = pendingLoadIndex;
			pendingLoad = null;
			Thread t = new Thread(new ResumeLoadErrorTask(this, level, index));
			t.start();
		}
		Logger2.log("LifeCycle", 3, "TD.resume() ended");		
	}

	
	public abstract void initGame();
	
	public abstract void startGame();

	public abstract void showMenu();

	public abstract String getAuthToken(String googleAccount);

	public abstract void track();

	/**
	 * Adds the given entity to the list of objects
	 * which react to pausing and starting the game.
	 */
	public static void addPausable(Lifecycle p) {
		// Locks the same list as the loops in pause and resume.
		synchronized (pausables) {
			pausables.add(p);
		}	
	}
	
	/**
	 * Called when pausing the game.
	 */
	@Override
	public final void pause() {
		Logger2.log("LifeCycle", 3, "TD.pause() called");
		
		// Unlike resume there is no guard, so every call stops all pausables again.
		this.paused = true;
				
		synchronized(pausables) {
			for(int i = pausables.size()-1; i >= 0; i--)
				pausables.get(i).stop();
		}

		Logger2.log("LifeCycle", 3, "TD.pause() ended");		
	}
	
	/**
	 * Clean up before death.
	 */
	@Override
	public final void dispose() {
		Logger2.log("LifeCycle", 3, "TD.dispose() called");
		
		// The static lists are cleared so handlers and pausables do not outlive this game.
		pausables.clear();
		backHandlers.clear();
		menuHandlers.clear();
		super.dispose();
		
		Logger2.log("LifeCycle", 3, "TD.dispose() ended");		
	}
	
	public abstract String resolvePath(String file);
}
