/*
 * Gives concrete game screens a shared base for level timing, centred flash messages, floating
 * texts, a tile set and a priority event queue. The constructor builds the matrices, lists, font
 * and floating-text list, then registers the screen with GameEngine as pausable. startLevel must
 * run under GameEngine.lock. It calls resize, which rebuilds the projection and text matrices and
 * recreates a SpriteBatch if endLevel disposed it. advanceTime turns frame time into fixed
 * millisecond steps for the level. showMessage and drawMessage share the message fields under that
 * same lock.
 */
package net.pritevio.games.towerdefense;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import net.pritevio.games.tda.GameSettings;

public abstract class BaseGameScreen implements
		InputProcessor, GameLoopListener, Lifecycle {
	private BitmapFont font;
	public SpriteBatch batch;
	private Color tint;

	private static String[] charSets = new String[] {
			"ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789", ".,!?:;\"'+-=/\\< " };
	
	public BaseGameScreen(SpriteBatch batch) {
		
		new Vector3(0f, 1f, 0f);
		
		projection = new Matrix4();
		transform = new Matrix4();
		screenMatrix = new Matrix4();
		textMatrix = new Matrix4();
		new Matrix4();
		new Matrix4();
		
		active = false;
		paused = false;
		tileList = new LockFreeList();
		
		new LockFreeList();
		state = 0;
		waiting = false;
		finished = false;
		queue = new LockFreeList();
		
		this.message = "";
		this.messageTimer = 0;
		this.messageFlashRate = 0;
		
		overlayHidden = false;
		
		this.font = new BitmapFont(
				Gdx.files.internal("link/UI/font/prot-30-outline.fnt"), Gdx.files.internal("link/UI/font/prot-30-outline.png"), false);
		this.batch = batch;
		this.floatingTexts = new ArrayList<FloatingText>();
		
		// Register this screen with the engine
		GameEngine.addPausable(this);
	}

	/**
	 * duration is in milliseconds, since drawMessage subtracts 1000 times the frame seconds from
	 * it; the fields are written under GameEngine.lock so drawMessage, which asserts that lock,
	 * never sees a half-updated message.
	 */
	public final void showMessage(String message, int duration, Color tint,
			float flashRate) {
		if (GameSettings.soundManager != null)
			GameSettings.soundManager.playSoundDefault("misc-radar");

		GameEngine.lock.lock();

		this.message = message;
		this.messageTimer = duration;
		this.messageFlashRate = flashRate;
		this.tint = tint;

		GameEngine.lock.unlock();
	}

	public final void enqueueSorted(PrioritizedEvent event) {

		LockFreeList current = queue;
		boolean added = false;

		while (!added) {
			LockFreeList next = current.liveNext();

			// If no nodes after us, we may end here
			if (next == null) {
				break;
			}

			// Insert before the first event with a higher priority
			PrioritizedEvent nextEvent = (PrioritizedEvent) next.peek();

			// Scans for the first entry with a strictly higher priority and pushes onto the node
			// before it; with priorities 1, 3, 5 a new 3 passes both 1 and 3 (3 is not greater
			// than 3) and lands on the node holding 3, so equal priorities stay behind earlier
			// ones.
			if (nextEvent != null && nextEvent.priority > event.priority) {
				current.push(event);
				added = true;
			}

			// Otherwise, continue iterating
			current = next;
		}

		// No higher-priority entry was found, so current is the last node reached and the event
		// goes there.
		if (!added)
			current.push(event);
	}

	public final void addFloatingText(float x, float y, String text) {
		FloatingText ft = new FloatingText(x, y, text, 2000);
		this.floatingTexts.add(ft);
	}

	public final void addFloatingTextColored(float x, float y, String text,
			float[] color) {
		FloatingText ft = new FloatingText(x, y, text, 2000, color);
		this.floatingTexts.add(ft);
	}

	public final void addStaticText(float x, float y, String text, float[] color) {
		FloatingText ft = new FloatingText(x, y, text, color);
		this.floatingTexts.add(ft);
	}

	/**
	 * Calling resize with the stored size rebuilds every matrix and creates a new SpriteBatch when
	 * endLevel has left batch null.
	 */
	public void startLevel(GameState level) {

		// The engine lock must be held here
		assert GameEngine.lock.isHeldByCurrentThread();

        this.messageTimer = 0;

        this.level = level;
		active = true;
		floatingTexts.clear();

		// Re-apply the current screen size to refresh the matrices
		this.resize(screenWidth, screenHeight);
	}

	/**
	 * Leaves batch null; the next resize or startLevel creates a fresh one.
	 */
	public void endLevel() {
        if(this.level != null)
		    this.level.reset();
		if (this.batch != null)
			this.batch.dispose();
		this.level = null;
		this.batch = null;
	}

	@Override
	public final void pause() {
	}

	private float timeUnus = 0;

	public void advanceTime(float input_time) {
        if(level != null) {
            // Frame seconds become milliseconds and are handed to the level in 50 ms steps plus
            // one integer remainder; 12.5 ms gives advanceTime(12) and keeps 0.5 for the next
            // frame, while 123 ms gives two 50 ms steps and then 23.
            timeUnus += 1000 * input_time;
            while (timeUnus >= 50) {
                level.advanceTime(50);
                timeUnus -= 50;
            }
            if (timeUnus >= 1) {
                level.advanceTime((int) timeUnus);
                timeUnus -= (int) timeUnus;
            }
        }
	}

    public abstract void onUpdate(float input_time);

	/**
	 * Shared by every screen instance to keep the batch's own projection while drawMessage
	 * switches to textMatrix.
	 */
	private static Matrix4 tmpMatrix = new Matrix4();

	public final void drawMessage(float deltaTime) {
		assert GameEngine.lock.isHeldByCurrentThread();

		// The compound assignment truncates back to int; once the timer drops to zero or below,
		// the message is cleared instead of drawn.
		messageTimer -= 1000 * deltaTime;
		if (messageTimer > 0) {
			tmpMatrix.set(this.batch.getProjectionMatrix());
			this.batch.setProjectionMatrix(textMatrix);

			this.batch.begin();

            // textMatrix is y-up, and draw takes y as the top of the text, so adding half the text
            // height centres it vertically.
            float textX = screenWidth / 2 - font.getBounds(message).width / 2.0f;

            float textY = screenHeight / 2 + font.getBounds(message).height / 2.0f;

			// The alpha is |sin(timer × rate/1000 × π)|, one pulse every 1000/rate ms; with rate 2
			// and 250 ms left it is 1. It is written into the Color passed to showMessage.
			if (messageFlashRate > 0)
                tint.a = (float) Math.abs(Math
                        .sin(messageTimer * (messageFlashRate / 1000.0) * Math.PI));

			font.setColor(tint);
			font.draw(this.batch, message, textX, textY);

			this.batch.end();

			this.batch.setProjectionMatrix(tmpMatrix);

		} else {
			message = null;
		}
	}

    public abstract void onTap(float x, float y);
    public abstract Vector3 toWorld(int x, int y);
	
	@Override
	public final void create() {
	}

	// Full screen width, height
	public int screenWidth;
	public int screenHeight;

	public GameState level;
	
    public volatile BuildState buildState;
    public volatile Tower hoveredTower;
    protected ValueMapper overlay;
    public Runnable pendingAction;
    
	public Matrix4 projection;
	public Matrix4 transform;
	public Matrix4 screenMatrix;
	
	private Matrix4 textMatrix;
	
	@Override
	public void resize(int width, int height) {
		this.screenWidth = width;
		this.screenHeight = height;

		// Top-left origin with y growing downward; transform holds its inverse to map projected
		// coordinates back to screen pixels.
		projection.setToOrtho(0, width, height, 0, 0, -1);
		transform = projection.cpy().inv();
		screenMatrix.setToOrtho(0, width, height, 0, 0, -1);

		// Text uses a y-up bottom-left origin, unlike projection and screenMatrix.
		textMatrix.setToOrtho2D(0, 0, screenWidth, screenHeight);
		
		if (this.batch == null) {
			this.batch = new SpriteBatch(300);
		}

	}

	@Override
	public final void resume() {
	}

	@Override
	public final void dispose() {
		font.dispose();
	}

	public volatile boolean active;
	protected volatile boolean paused;
	protected final LockFreeList tileList;

	protected int state;
	protected boolean waiting;
	protected boolean finished;

	protected LockFreeList queue;

	public String message;
	/**
	 * Remaining display time in milliseconds.
	 */
	private int messageTimer;
	private float messageFlashRate;
	protected volatile boolean overlayHidden;

	ArrayList<FloatingText> floatingTexts;

	public final void setInteractive(boolean interactive) {
		overlayHidden = !interactive;
	}

	public final void setWaiting(boolean n) {
		waiting = n;
	}

	/**
	 * Changing the pause state also empties the tile list.
	 */
	public final void setPaused(boolean n) {
		paused = n;
		
		tileList.clear();
	}

	/**
	 * Each tile is an int[] whose first two entries are x and y; a tile with the same x and y
	 * already in the list is not added again.
	 */
	protected final void addTile(int[] tile) {
		LockFreeList current = tileList;
		while (true) {
			LockFreeList next = current.liveNext();
			if (next == null)
				break;

			int[] destinationTile = (int[]) next.peek();
			if (destinationTile[0] == tile[0] && destinationTile[1] == tile[1])
				return;

			current = next;
		}

		current.push(tile);
	}

	/**
	 * Linear scan that returns the stored array for x and y, or null when no tile matches.
	 */
	protected final int[] getTile(int x, int y) {
		LockFreeList current = tileList;

		while (true) {
			current = current.liveNext();
			if (current == null)
				break;

			int[] destinationTile = (int[]) current.peek();
			if (destinationTile[0] == x && destinationTile[1] == y)
				return (int[]) current.peek();
		}

		return null;
	}

	/**
	 * Needs a current level; true only for in-bounds cells that the grid reports walkable.
	 */
	protected final boolean isInsideMap(int x, int y) {
		return (x >= 0 && y >= 0
				&& x < level.getGrid().getWidth()
				&& y < level.getGrid()
						.getHeight() && level.getGrid().isWalkable(
				x, y));
	}

	protected final void removeTile(int[] tile) {
		tileList.removeValue(tile);
	}

	public final boolean isPaused() {
		return paused;
	}

	public final void setState(int n) {
		state = n;
	}

	public final LockFreeList getTileList() {
		return tileList;
	}

	public void onActivate() {
	}

	@Override
	public void stop() {
		GameSettings instance = GameSettings.instance;
		GameSettings.initialized = false;
	}

	@Override
	public void start2() {
	}

	public abstract Vector3 getMousePosition();

	public boolean isClosable() {
		return true;
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}
}
