/*
 * Draws a tile-based tower defense level with libGDX and turns touch and key input into camera
 * panning, pinch zooming, taps and drag placement. Texture atlases arrive through a background
 * TextureLoader that calls loadAtlas, which sorts regions into name-keyed maps; getSprite reads
 * those maps and resolves frame lists to one frame by a time or progress value. While the view
 * stands still, render draws terrain, walls and tower bases once and caches them as a screen
 * capture. Turrets, enemies, shots, effects and the build preview are drawn on top every frame.
 * The camera is the projection matrix: panCamera, zoomCamera and onUpdate change it, then
 * recompute its inverse transform and the visible pixel bounds that culling and input conversion
 * depend on.
 */
package net.pritevio.games.towerdefense;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import net.pritevio.games.tda.GameSettings;

public class Level2DScreen extends BaseGameScreen
{
	/**
	 * Shared scratch color for out-of-range tiles; because it is static and multiplied in place,
	 * it is reset to 0.5 grey before each use.
	 */
	private static final Color GREY = new Color(0.5f, 0.5f, 0.5f, 1f);
	/**
	 * Running animation clock in milliseconds, advanced by render and passed to getSprite for
	 * sprites looked up without their own progress value.
	 */
	private double elapsedMillis;
	/**
	 * Set by startLevel; render rebuilds the grid line mesh when it sees this flag, then clears
	 * it.
	 */
	private volatile boolean levelChanged;
	/**
	 * Pixmaps that stop and endLevel dispose, removing each one from the end of the list.
	 */
	public ArrayList disposables = new ArrayList();
	
	/**
	 * Scratch vector reused by zoomCamera for screen-to-world conversions.
	 */
	private static final Vector3 SCRATCH = new Vector3();
	/**
	 * Each value in these sprite maps is either one AtlasRegion or a List holding the frames of an
	 * animated region; getSprite also fills them lazily from the atlases.
	 */
	private HashMap enemySprites = new HashMap();
	public HashMap turretSprites = new HashMap();
	private HashMap effectSprites = new HashMap();
	public HashMap sprites = new HashMap();
	/**
	 * Created in start2 and disposed in stop and endLevel.
	 */
	private TextureLoader loader;
	/**
	 * Atlases held by the screen; endLevel disposes them, and loadAtlas disposes a newly loaded
	 * atlas instead of adding it when this list is null.
	 */
	private ArrayList atlases = new ArrayList();
	private long touchStartTime;
	private Color laserColor = new Color(), beamColor = new Color();
	/**
	 * tmpVec is scratch for direction vectors; upVector (0, -1) is the reference direction that
	 * every rotation angle in render and drawEffects is measured from.
	 */
	private double[] tmpVec = new double[2], upVector = new double[] { 0, -1 };	

	// GL_LIGHT0 to GL_LIGHT7
	private Light[] lights = new Light[] {
		new Light(16384),
		new Light(16385),
		new Light(16386),
		new Light(16387),
		new Light(16388),
		new Light(16389),
		new Light(16390),
		new Light(16391)
	};
	
	/**
	 * Alpha and line width for the grid lines drawn each frame.
	 */
	private volatile float gridAlpha = .25f;
	private volatile float gridLineWidth = 2f;
	private Mesh gridMesh;
	/**
	 * Screen capture of the static level layer, drawn instead of redrawing the tiles while active
	 * is false.
	 */
	private Texture cachedFrame;
	
	/**
	 * Records the tile where the build preview was last drawn.
	 */
	private int[] lastBuildPos = new int[2];
	/**
	 * Time of the last canMoveTo check; render repeats that check at most every 500 ms.
	 */
	private long lastValidateTime = 0;
	private boolean buildValid = true;
	/**
	 * lastDragPos is the last tile visited during a placement drag, with -1 marking none yet;
	 * placeValidPos is the tile under the finger.
	 */
	private Vector3 lastDragPos = new Vector3(), placeValidPos = new Vector3();
	/**
	 * Whether the placement drag started on an empty tile; only tiles with the same emptiness are
	 * acted on.
	 */
	private boolean placeValid = false;
	/**
	 * Finger spread at the start of a pinch; the zoom scale is the current spread divided by it.
	 */
	private float touchSpread;
	private int touchPointer1, touchPointer2;
	/**
	 * Beam vertex buffer holding 20 floats per quad; fillBeamVertices may replace it with a larger
	 * array.
	 */
	private float[] vertexBuffer = new float[20];
	/**
	 * When set, render drops the cached frame and does not capture a new one.
	 */
	public volatile boolean cacheInvalid;
	/**
	 * onActivate blocks until this is true, and isClosable reports it.
	 */
	volatile boolean loaded = false;
	private Random random = new Random();
	/**
	 * renderer captures the screen for cachedFrame, timeHolder carries the frame delta to the
	 * effect lists, and laserSprites holds the beam pieces that drawEffects uses.
	 */
	private ScreenCapture renderer = new ScreenCapture(this);
	private OffsetTransform timeHolder = new OffsetTransform(this);
	private BulletSprites laserSprites = new BulletSprites(this);
	/**
	 * Count of key presses treated as an extra touch; touchDragged zooms instead of panning while
	 * this is above zero.
	 */
	private volatile int activeTouches = 0;
	/**
	 * 0 means no touch, 1 one pointer, 2 a two-pointer pinch and 3 a placement drag; touchDown,
	 * touchDragged and touchUp set these values.
	 */
	private int touchState = 0;
	/**
	 * Set once a drag passes the click threshold, so that touchUp does not treat the release as a
	 * tap.
	 */
	private boolean suppressClick = false;
	/**
	 * Projection saved at the start of a gesture; pinch zoom restores it on each move, so the
	 * scale is measured from the gesture start and does not build up.
	 */
	private Matrix4 transform2 = new Matrix4();
	private Vector2 touchCenter = new Vector2();
	/**
	 * World position in tiles under the zoom center when the gesture began; zoomCamera pans so
	 * that this point stays under the zoom center.
	 */
	private Vector3 worldAnchor = new Vector3();
	private Vector2 touchOrigin = new Vector2();
	/**
	 * Visible area in level pixels, taken from the inverse projection of the screen corners;
	 * isVisible and isTileVisible compare against it.
	 */
	private Vector3 cameraMin = new Vector3();
	private Vector3 cameraMax = new Vector3();
	/**
	 * The level's origin and far corner after projection into normalized device coordinates, where
	 * -1 to 1 spans the screen.
	 */
	private Vector3 viewMin = new Vector3();
	private Vector3 viewMax = new Vector3();
	private Vector3 centerTmp = new Vector3();
	/**
	 * Tile position handed to the overlay actions on a tap or a placement drag.
	 */
	Vector3 cursor = new Vector3();
	
	public Level2DScreen(SpriteBatch spriteBatch)
	{
		super(spriteBatch);
		// Installs the touch overlay and queues a SelectAction through enqueueSorted.
		overlay = new TouchHandler(this);
		enqueueSorted(new SelectAction(this));
	}
	
	/** {@inheritDoc} */
	@Override
	public final void start2()
	{
		Logger2.log("LifeCycle", 3, "Level2DScreen.onResume() called");
		super.start2();
		
		// A new loader is made on each resume; its thread loads atlases and hands them to
		// loadAtlas.
		loader = new TextureLoader(this);
		loader.loaderThread.start();
		Logger2.log("LifeCycle", 3, "Level2DScreen.onResume() ended");
	}

	/** {@inheritDoc} */
	@Override
	public final void onActivate()
	{
		// On the main thread, atlases are loaded directly here by calling loadNextAtlas until it
		// returns true or loaded is set.
		if (Thread.currentThread() == GameEngine.mainThread)
			while (!loaded && !loader.loadNextAtlas());
		
		// Then waits on this screen's monitor until loaded is true; the one-second timeout
		// rechecks the flag even without a notify, and interrupts are ignored.
		synchronized (this)
		{
			while (!loaded)
				try {
					wait(1000);
				} catch (InterruptedException e) {	}
		}
	}
	
	@Override
	public final boolean isClosable()
	{
		return loaded;
	}

	/**
	 * Tiles may be picked for building several towers at once while a build limit (state) is set.
	 */
	final boolean isBuildAllowed()
	{
		return state > 0;
	}
	
	protected final void loadAtlas(TextureAtlas aAtlas)
	{
		// The regions are copied into a list before the lock is taken.
		List atlas = Arrays.asList(aAtlas.getRegions().toArray(AtlasRegion.class));
		HashSet loadedSprites = new HashSet();
		// The maps are filled under GameEngine.lock, which is the same lock that stop and endLevel
		// hold while clearing them.
		GameEngine.lock.lock();
		try
		{
			// A null atlas list means the screen has been torn down, so the atlas is disposed
			// instead of being kept.
			if (atlases == null)
			{
				aAtlas.dispose();
				return;
			}

			atlases.add(aAtlas);
			for (int i = 0; i < atlas.size(); i++)
			{
				AtlasRegion region = (AtlasRegion) atlas.get(i);
				String name = region.name;

				// Animated regions are stored as the list of their frames
				Object tex = region;
				// Regions whose index is above 0 and below Integer.MAX_VALUE are frames. The first
				// frame seen pulls in every frame of that name through findRegions, and later
				// frames of the same name are skipped.
				if (region.index > 0 && region.index < Integer.MAX_VALUE)
					if (loadedSprites.contains(name))
						continue;
					else
					{
						tex = Arrays.asList(aAtlas.findRegions(name).toArray(AtlasRegion.class));
						loadedSprites.add(name);
					}
				
				// Health regions grow by one pixel on each side: the offsets drop by 1 and the
				// packed size grows by 2, so a 40x6 region becomes 42x8, placed one pixel up and
				// left. The assert expects these regions not to be animated.
				if (name.contains("health"))
				{
					assert tex == region;
					region.offsetX -= 1;
					region.offsetY -= 1;
					region.packedWidth += 2;
					region.packedHeight += 2;
				}
				
				// Routing by name: enemy and turret prefixes go to their own maps; base and bullet
				// sprites go to sprites whether animated or not; other static regions go to
				// sprites and other animated ones to effectSprites.
				if (name.contains("enmy-"))
					enemySprites.put(region.name, tex);
				else if (name.contains("trrt-"))
					turretSprites.put(region.name, tex);
				else if (name.contains("base-") || name.startsWith("bllt-"))
					sprites.put(region.name, tex);
				else if (tex instanceof AtlasRegion)
					sprites.put(region.name, (AtlasRegion) tex);
				else
				{
					assert tex instanceof List;
					effectSprites.put(region.name, (List) tex);
				}
			}
		} finally {
			GameEngine.lock.unlock();
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void resize(int width, int height)
	{
		super.resize(width, height);
		// Forces a full redraw. A zoom by 1.0 around the screen center re-applies the zoom limits
		// and panning clamps for the new size.
		active = true;
		Vector2 center = new Vector2(screenWidth / 2, screenHeight / 2);
		if (level != null)
			zoomCamera(1.0f, center);
	}
	
	/**
	 * Renders the level.
	 */
	@Override
	public final void render(float delta)
	{
		if (level != null)
		{
			// delta is in seconds, so elapsedMillis accumulates milliseconds.
			elapsedMillis += 1000 * delta;
			// Records edge scrolling in this frame; when set, no new frame is cached below.
			boolean handled = false;
			synchronized (this)
			{
				// Dropping the cached frame forces the full draw path.
				if (cacheInvalid)
				{
					if (cachedFrame != null) cachedFrame.dispose();
					cachedFrame = null;
				}
				// Edge scrolling and build validation run only while paused or while a tower is
				// being placed.
				if (isPaused() || this.hoveredTower != null && buildState == BuildState.BUILDING)
				{
					if (this.hoveredTower != null && buildState == BuildState.BUILDING)
					{
						synchronized (this.hoveredTower)
						{
							TileGrid grid = level.getGrid();
							boolean build = buildValid;
							long time = System.currentTimeMillis();
							// canMoveTo runs at most every 500 ms; between checks the previous
							// buildValid is kept.
							if (time - lastValidateTime > 500)
							{
								build = grid.canMoveTo(GameSettings.getActiveLevel(), this.hoveredTower.position[0], this.hoveredTower.position[1]);
								lastValidateTime = time;
							}
							
							if (build != buildValid)
								buildValid = build;
						}
					}

					// Scroll the camera while the pointer is near the screen edges
					float x = 0, y = 0;
					Input input = Gdx.input;
					float delta2 = 0.75f * delta;
					
					// A pointer within 10% of a screen edge scrolls by 1.5 units on that axis
					// times 0.75·delta. At 60 fps that is 1.5 × 0.0125 = 0.01875 normalized device
					// units per frame, and panCamera may clamp it further.
					if (input.getX() <= screenWidth / 10)
					{
						handled = true;
						x = 1.5f;
					} else if (input.getX() >= screenWidth - screenWidth / 10) {
						handled = true;
						x = -1.5f;
					}
		
					if (input.getY() <= screenHeight / 10)
					{
						handled = true;
						y = -1.5f;
					} else if (input.getY() >= screenHeight - screenHeight / 10) {
						handled = true;
						y = 1.5f;
					}
					
					if (handled)
						panCamera(x * delta2, y * delta2);
				}
			}

			GL10 g = Gdx.gl10;
			g.glLoadIdentity();
			g.glDisable(2896);	// GL_LIGHTING
			// The static layer is redrawn fully when something has set active or no cached frame
			// exists; otherwise the else branch blits the cache.
			if (active || cachedFrame == null)
			{
				batch.setProjectionMatrix(projection);
				batch.begin();

				// Cleared here; panCamera, zoomCamera, onUpdate, resize and a finished over-build
				// effect set it again.
				active = false;
				TileGrid grid = level.getGrid();
				String[][][] tileNames = grid.getTileSprites();
				int[][][][] tileFlags = grid.getTileData();
				Color[][][] tileColors = grid.tileColors;
				Color[] layerColors = null;
				Color terrainColor = grid.defaultColor;
				byte[][] tileData = grid.getTileFlags();
				// The larger grid dimension, used for the light falloff.
				int size = grid.getWidth() > grid.getHeight() ? grid.getWidth() : grid.getHeight();
				
				GL10 lightGl = (GL10) Gdx.gl;
				// Light 0 is configured on each full redraw with dim ambient and diffuse, a
				// quadratic falloff of 1 / size^0.6 (size 32 gives 32^0.6 = 8, so 0.125) and a
				// position at the grid center in pixels, (width / 2) << 6, which gives 640 for
				// width 20.
				lights[0].enabled = true;
				lights[0].ambient[0] = 0.125f;
				lights[0].ambient[1] = 0.125f;
				lights[0].ambient[2] = 0.125f;
				lights[0].ambient[3] = 1f;
				lights[0].diffuse[0] = 0.05f;
				lights[0].diffuse[1] = 0.05f;
				lights[0].diffuse[2] = 0.05f;
				lights[0].diffuse[3] = 1f;
				lights[0].constant = 0;
				lights[0].quadratic = (float) (1 / Math.pow(size, 0.6));
				lights[0].positionX = level.getGrid().getWidth() / 2 << 6;
				lights[0].positionY = level.getGrid().getHeight() / 2 << 6;
				Light light = lights[0];
				// enabled was set just above, so this block runs on every full redraw.
				if (light.enabled)
				{
					lightGl.glEnable(3042);	// GL_BLEND
					lightGl.glEnable(2896);	// GL_LIGHTING
					lightGl.glEnable(light.lightId);
					lightGl.glLightfv(light.lightId, 4608, light.ambient, 0);
					lightGl.glLightfv(light.lightId, 4609, light.diffuse, 0);
					lightGl.glLightf(light.lightId, 4615, light.quadratic);
					lightGl.glLightf(light.lightId, 4616, light.linear);
					lightGl.glLightf(light.lightId, 4617, light.constant);
					light.position[0] = light.positionX;
					light.position[1] = light.positionY;
					light.position[2] = 1f;
					light.position[3] = 1f;
					lightGl.glLightfv(light.lightId, 4611, light.position, 0);
					lightGl.glEnable(2903);	// GL_COLOR_MATERIAL
				}
				lightGl.glLightModelfv(GL10.GL_LIGHT_MODEL_AMBIENT, new float[] { .25f, .25f, .25f, 1f }, 0);
				// lastColor holds the batch tint as packed bits, so setColor is called only when
				// the tint changes.
				int lastColor = batch.getColor().toIntBits();
				int height = tileNames.length;
				// The width of the first row; cells past it in longer rows take the grey tint
				// branch.
				int width = tileNames[0].length;
				for (int row = 0; row < height; row++)
				{
					String[][] rowNames = tileNames[row];
					int[][][] rowFlags = tileFlags[row];
					int rowLen = rowNames.length;
					Color[][] rowColors = tileColors != null ? tileColors[row] : null;
					for (int col = 0; col < rowLen; col++)
					{
						// The tint is grey 0.5 multiplied by the tile's first layer color or by
						// the terrain default.
						if (col >= width)
						{
							GREY.set(0.5f, 0.5f, 0.5f, 1f);
							if (tileColors != null && tileColors[row] != null && tileColors[row][col] != null)
								GREY.mul(tileColors[row][col][0]);
							else
								GREY.mul(terrainColor);
							
							if (GREY.toIntBits() != lastColor)
							{
								batch.setColor(GREY);
								lastColor = GREY.toIntBits();
							}
						} else {
							// Cells in range are tinted by their first layer's color, falling back
							// to the grid default.
							layerColors = rowColors != null ? rowColors[col] : null;
							Color color = layerColors != null && layerColors[0] != null ? layerColors[0] : terrainColor;
							if (color.toIntBits() != lastColor)
							{
								batch.setColor(color);
								lastColor = color.toIntBits();
							}
						}
						
						// Each cell holds a stack of sprite names with matching flag arrays, and
						// layer 0 is the ground. The flag entries are used as follows: [0] frame
						// value, [1] quarter turns, [2] flip X when 1, [3] Y scale 1 when 1 and -1
						// otherwise, [4] partial-tile selector.
						String[] region = rowNames[col];
						int[][] flags = rowFlags[col];
						int increment1 = region.length;
						String name = region[0];

						// The first index of the tile arrays sets the x pixel position (row << 6)
						// and the second sets the y position.
						AtlasRegion sprite = getSprite(sprites, name, flags[0][0]);
						if (flags[0][4] != 0)
						{
							// Draw only the half or quarter of the tile selected by the flag
							float startX = sprite.getU(), endX = sprite.getU2(), startY = sprite.getV(), endY = sprite.getV2();
							float xDim = 64, yDim = 64, xScale = 0, yScale = 0;
							switch (flags[0][4])
							{
								case 1:
									sprite.setRegion(startX, startY, endX, (endY - startY) / 2f + startY);
									yDim = 32;
									break;
								case 2:
									sprite.setRegion(startX, (endY - startY) / 2f + startY, endX, endY);
									yDim = 32;
									yScale = 32;
									break;
								case 3:
									sprite.setRegion(startX, startY, (endX - startX) / 2f + startX, endY);
									xDim = 32;
									break;
								case 4:
									sprite.setRegion((endX - startX) / 2f + startX, startY, endX, endY);
									xDim = 32;
									xScale = 32;
									break;
								case 5:
									sprite.setRegion(startX, startY, (endX - startX) / 2f + startX, (endY - startY) / 2f + startY);
									xDim = 32;
									yDim = 32;
									break;
								case 6:
									sprite.setRegion((endX - startX) / 2f + startX, startY, endX, (endY - startY) / 2f + startY);
									xDim = 32;
									yDim = 32;
									xScale = 32;
									break;
								case 7:
									sprite.setRegion(startX, (endY - startY) / 2f + startY, (endX - startX) / 2f + startX, endY);
									xDim = 32;
									yDim = 32;
									yScale = 32;
									break;
								case 8:
									sprite.setRegion((endX - startX) / 2f + startX, (endY - startY) / 2f + startY, endX, endY);
									xDim = 32;
									yDim = 32;
									xScale = 32;
									yScale = 32;
									break;
								default:
									break;
							}
							
							batch.draw(sprite, xScale + (row << 6), yScale + (col << 6), xDim / 2f, yDim / 2f, xDim, yDim, flags[0][2] == 1 ? -1 : 1, flags[0][3] == 1 ? 1 : -1, flags[0][1] * 90);
							// The AtlasRegion is shared by every tile that uses it, so its full UV
							// range is restored after drawing.
							sprite.setRegion(startX, startY, endX, endY);
						} else {
							// A whole tile is drawn 64x64 at its cell and rotated around the cell
							// center (32, 32).
							batch.draw(sprite, row << 6, col << 6, 32, 32, 64, 64, flags[0][2] == 1 ? -1 : 1, flags[0][3] == 1 ? 1 : -1, flags[0][1] * 90);
						}
							
						// Upper layers are placed by their trim offsets inside the 64-pixel cell,
						// each tinted by its own layer color when one exists.
						for (int layer = 1; layer < increment1; layer++)
						{
							name = region[layer];
							int[] layerFlag = flags[layer];
							sprite = getSprite(sprites, name, layerFlag[0]);
							Color color = layerColors != null && layerColors.length > layer && layerColors[layer] != null ? layerColors[layer] : terrainColor;

							if (color.toIntBits() != lastColor)
							{
								batch.setColor(color);
								lastColor = color.toIntBits();
							}
							
							if (layerFlag[4] != 0)
							{
								float startX = sprite.getU();
								float endX = sprite.getU2();
								float startY = sprite.getV();
								float endY = sprite.getV2();
								float dh2 = 0;
								int xDim = sprite.packedWidth;
								int yDim = sprite.packedHeight;
								// The rotation origin is the cell center, expressed relative to
								// the trimmed region.
								int xScale = (int) (32 - sprite.offsetX);
								int yScale = (int) (32 - (64 - (sprite.offsetY + sprite.packedHeight)));
								// percentageX is the part of the trimmed width left of the cell
								// center: a full 64-wide region at offset 0 gives 1 - 32/64 = 0.5,
								// and negative results clamp to 0. percentageY works the same way
								// vertically.
								float percentageX = 1.0f - (xDim + sprite.offsetX - 32) / 64;
								if (percentageX < 0) percentageX = 0;
								float percentageY = 1.0f - (yDim + (64 - (sprite.offsetY + sprite.packedHeight)) - 32) / 64;
								if (percentageY < 0) percentageY = 0;
								float dw2;
								
								// The same eight cases as the ground layer, but the cut falls at
								// the cell center rather than the texture middle; dw2 and dh2
								// shift the kept right or lower part.
								switch (layerFlag[4])
								{
									case 1:
										sprite.setRegion(startX, startY, endX, (endY - startY) * percentageY + startY);
										dw2 = 0;
										yDim = (int) (yDim * percentageY);
										yScale = (int) (yScale - 32 * (1 - percentageY));
										break;
									case 2:
										sprite.setRegion(startX, (endY - startY) * percentageY + startY, endX, endY);
										yDim = (int) (yDim * (1 - percentageY));
										dw2 = 0;
										yScale = (int) (yScale - 32 * percentageY);
										dh2 = 64 - yDim;
										break;
									case 3:
										sprite.setRegion(startX, startY, (endX - startX) * percentageX + startX, endY);
										xDim = (int) (percentageX * xDim);
										xScale = (int) (xScale - 32 * (1 - percentageX));
										dw2 = 0;
										break;
									case 4:
										sprite.setRegion((endX - startX) * percentageX + startX, startY, endX, endY);
										xDim = (int) ((1 - percentageX) * xDim);
										xScale = (int) (xScale - 32 * percentageX);
										dw2 = 64 - xDim;
										break;
									case 5:
										sprite.setRegion(startX, startY, (endX - startX) * percentageX + startX, (endY - startY) * percentageY + startY);
										yDim = (int) (percentageY * yDim);
										xDim = (int) (percentageX * xDim);
										yScale = (int) (yScale - 32 * (1 - percentageY));
										xScale = (int) (xScale - 32 * (1 - percentageX));
										dw2 = 0;
										break;
									case 6:
										sprite.setRegion((endX - startX) * percentageX + startX, startY, endX, (endY - startY) * percentageY + startY);
										yDim = (int) (percentageY * yDim);
										xDim = (int) ((1 - percentageX) * xDim);
										yScale = (int) (yScale - 32 * (1 - percentageY));
										xScale = (int) (xScale - 32 * percentageX);
										dw2 = 64 - xDim;
										break;
									case 7:
										sprite.setRegion(startX, (endY - startY) * percentageY + startY, (endX - startX) * percentageX + startX, endY);
										yDim = (int) ((1 - percentageY) * yDim);
										xDim = (int) (percentageX * xDim);
										yScale = (int) (yScale - 32 * percentageY);
										dh2 = 64 - yDim;
										dw2 = 0;
										xScale = (int) (xScale - 32 * (1 - percentageX));
										break;
									case 8:
										sprite.setRegion((endX - startX) * percentageX + startX, (endY - startY) * percentageY + startY, endX, endY);
										yDim = (int) ((1 - percentageY) * yDim);
										xDim = (int) ((1 - percentageX) * xDim);
										yScale = (int) (yScale - 32 * percentageY);
										xScale = (int) (xScale - 32 * percentageX);
										dh2 = 64 - yDim;
										dw2 = 64 - xDim;
										break;
									default:
										dw2 = 0;
										break;
								}

								batch.draw(sprite, dw2 + ((row << 6) + sprite.offsetX), dh2 + ((col << 6) + (64 - sprite.packedHeight - sprite.offsetY)), xScale, yScale, xDim, yDim, layerFlag[2] == 1 ? -1 : 1, layerFlag[3] == 1 ? 1 : -1, layerFlag[1] * 90);
								sprite.setRegion(startX, startY, endX, endY);
							} else {
								int yDim = sprite.packedHeight;
								int xDim = sprite.packedWidth;
								int xScale = (int) (32 - sprite.offsetX);
								int yScale = (int) (32 - (64 - (sprite.offsetY + sprite.packedHeight)));
								batch.draw(sprite, (row << 6) + sprite.offsetX, (col << 6) + (64 - sprite.packedHeight - sprite.offsetY), xScale, yScale, xDim, yDim, layerFlag[2] == 1 ? -1 : 1, layerFlag[3] == 1 ? 1 : -1, layerFlag[1] * 90);
							}
						}
					}
				}
				// The batch is flushed and lighting switched off, so walls and bases are drawn
				// unlit at full white.
				batch.end();
				lightGl.glDisable(2896);
				batch.begin();
	
				batch.setColor(1, 1, 1, 1);
	
				// Each tile with bit 1 set in its flags gets one wall sprite toward every
				// neighbour that also has the bit, and each piece is oriented by its own rotation
				// or flip.
				AtlasRegion wall = getSprite(sprites, "misc-wall");
				int wallWidth = wall.packedWidth;
				int wallHeight = wall.packedHeight;
				int wallOffX = (int) (32 - wall.offsetX);
				int wallOffY = (int) (32 - (64 - (wall.offsetY + wall.packedHeight)));
				
				// x indexes the first dimension of tileData and runs up to the tile name grid's
				// height, matching the row loop above.
				for (int x = 0; x < height; x++)
				{
					byte[] column = tileData[x];
					for (int y = 0; y < column.length; y++)
					{
						float bx = wall.offsetX + (x << 6);
						float by = 64 - wall.packedHeight - wall.offsetY + (y << 6);
						if (TileGrid.hasBits(column[y], (byte) 1))
						{
							if (y != 0 && TileGrid.hasBits(column[y - 1], (byte) 1))
							{
								// Rotate 180 degrees
								batch.draw(wall, bx, by, wallOffX, wallOffY, wallWidth, wallHeight, 1, 1, 180);
							}
							
							if (y != column.length - 1 && TileGrid.hasBits(column[y + 1], (byte) 1))
							{
								// Flip X
								batch.draw(wall, bx, by, wallOffX, wallOffY, wallWidth, wallHeight, -1, 1, 0);
							}
							
							if (x != 0 && TileGrid.hasBits(tileData[x - 1][y], (byte) 1))
							{
								// Flip X, rotate 90 degrees
								batch.draw(wall, bx, by, wallOffX, wallOffY, wallWidth, wallHeight, -1, 1, 90);
							}
							
							if (x != height - 1 && TileGrid.hasBits(tileData[x + 1][y], (byte) 1))
							{
								// Rotate -90 degrees
								batch.draw(wall, bx, by, wallOffX, wallOffY, wallWidth, wallHeight, 1, 1, -90);
							}
						}
					}
				}

				ArrayList objects = level.getTowers();

				AtlasRegion bounds = null;
				String lastName = "";
				int towerSize = objects.size();

				// Bases are drawn for towers whose overlay is not running; the sprite is looked up
				// again only when the base name reference changes.
				for (int i = 0; i < towerSize; i++)
				{
					Tower tower = (Tower) objects.get(i);
					if (!tower.overlay.running)
					{
						if (lastName != tower.baseName)
						{
							bounds = getSprite(sprites, tower.baseName);
							lastName = tower.baseName;
						}
						
						batch.draw(bounds, (tower.position[0] << 6) + bounds.offsetX, (tower.position[1] << 6) + bounds.offsetY);
						// A targeting mode past the first draws a base-lvl marker: ordinal 1 asks
						// getSprite for frame value 2, which picks the first frame whose index is
						// at least 2.
						int upgradeLevel = tower.targetingMode.ordinal();
						if (upgradeLevel > 0)
						{
							upgradeLevel++;
							AtlasRegion levelSprite = getSprite(sprites, "base-lvl", upgradeLevel);
							int yDim = levelSprite.packedHeight;
							int xDim = levelSprite.packedWidth;
							int xScale = (int) (levelSprite.originalWidth / 2 - levelSprite.offsetX);
							int yScale = (int) (levelSprite.originalHeight / 2 - (levelSprite.originalHeight - (levelSprite.offsetY + levelSprite.packedHeight)));
							batch.draw(levelSprite, (tower.position[0] << 6) + levelSprite.offsetX + (64 - levelSprite.originalWidth) / 2, (tower.position[1] << 6) + (levelSprite.originalHeight - levelSprite.packedHeight - levelSprite.offsetY) + (64 - levelSprite.originalHeight) / 2, xScale, yScale, xDim, yDim, 1, -1, 0);
						}
					}
				}

				// Cache the static part of the level while the camera stands still
				if (!handled && touchState == 0 && !cacheInvalid)
				{
					batch.end();
					// The batch is ended first so that the captured screen holds everything drawn
					// so far.
					renderer.captureScreen();
					if (cachedFrame != null) cachedFrame.dispose();
					cachedFrame = new Texture(renderer);
					batch.begin();
				} else {
					if (cachedFrame != null) cachedFrame.dispose();
					cachedFrame = null;
				}
			} else {
				// Cached path: the capture is drawn in screen space, then the batch returns to the
				// level projection for the dynamic layers.
				batch.setProjectionMatrix(screenMatrix);
				batch.begin();
				batch.draw(cachedFrame, 0, 0);
				batch.end();
				batch.setProjectionMatrix(projection);
				batch.begin();
			}
			
			// The grid is a GL_LINES mesh with three floats per point and z left at 0. Vertical
			// lines sit at x = (x + 1) * 64 and span y from -64 to height * 64; horizontal lines
			// sit at y = (y + 1) * 64 and span x from -64 to width * 64.
			if (levelChanged)
			{
				if (gridMesh != null)
				{
					gridMesh.dispose();
					gridMesh = null;
				}
				
				levelChanged = false;
				int width = level.getGrid().getWidth();
				int height = level.getGrid().getHeight();
				float[] vertexBuffer = new float[(width + height) * 6];	// three coordinates per point, two points per line
				for (int x = width; x >= 0; x--)
				{
					vertexBuffer[x * 6] = (x + 1) * 64;
					vertexBuffer[x * 6 + 1] = -64;
					vertexBuffer[x * 6 + 3] = (x + 1) * 64;
					vertexBuffer[x * 6 + 4] = height << 6;
				}
	
				for (int y = height - 1; y >= 0; y--)
				{
					vertexBuffer[(width + y) * 6] = -64;
					vertexBuffer[(width + y) * 6 + 1] = (y + 1) * 64;
					vertexBuffer[(width + y) * 6 + 3] = width << 6;
					vertexBuffer[(width + y) * 6 + 4] = (y + 1) * 64;
				}
	
				if (gridMesh != null)
					gridMesh.dispose();
				gridMesh = new Mesh(false, vertexBuffer.length, vertexBuffer.length, new VertexAttribute[] {
						new VertexAttribute(Usage.Position, 3, "grid_position_alias"),
				});
				gridMesh.setVertices(vertexBuffer);
			}

			// The lines are drawn black at gridAlpha, with blending enabled only for this call.
			g.glEnable(3042);	// GL_BLEND
			g.glColor4f(0, 0, 0, gridAlpha);
			g.glLineWidth(gridLineWidth);
			gridMesh.render(1, 0, gridMesh.getNumVertices());	// GL_LINES
			g.glColor4f(1, 1, 1, 1);
			g.glDisable(3042);

			// timeHolder carries this frame's delta into the effect lists' map calls.
			timeHolder.offset = delta;
			level.backgroundEffects.mapValues(timeHolder, true);

			ArrayList objects2 = level.getTowers();
			
			int lastVisibility = 0, lastSpritePos = 0;
			AtlasRegion model = null;
				
			String lastTurret = "";
			int towerSize2 = objects2.size();
			int topX = 0;
			int topY = 0;
			int offX = 0;
			int offY = 0;
			
			// Turrets are drawn from the end of the tower list, culled by tile visibility.
			while (towerSize2-- > 0)
			{
				Tower tower = (Tower) objects2.get(towerSize2);
				if (isTileVisible(tower.position) && !tower.overlay.running)
				{
					// The turret sprite is fetched again only when the name reference or the
					// reload values differ from the previous tower; the frame comes from
					// reloadProgress scaled over reloadTime.
					if (tower.turretName != lastTurret || tower.reloadProgress != lastVisibility || tower.reloadTime != lastSpritePos)
					{
						lastTurret = tower.turretName;
						model = getSprite(turretSprites, lastTurret, tower.reloadProgress, tower.reloadTime);
						topY = model.packedHeight;
						topX = model.packedWidth;
						offX = (int) (32 - model.offsetX);
						offY = (int) (32 - (64 - (model.offsetY + model.packedHeight)));
						lastVisibility = tower.reloadProgress;
						lastSpritePos = tower.reloadTime;
					}
	
					// The rotation comes from targetDirection when it is set; otherwise from the
					// offset between the tower and its target, measured against upVector; with no
					// target it is 0.
					double angle;
					if (tower.targetDirection != null)
						angle = VecMath.angle(upVector, tower.targetDirection);
					else if (tower.target != null)
					{
						tmpVec[0] = tower.position[0];
						tmpVec[1] = tower.position[1];
						VecMath.subtract(tmpVec, tower.target.position, tmpVec);
						angle = VecMath.angle(upVector, tmpVec);
					} else {
						angle = 0;
					}
	
					batch.draw(model, (tower.position[0] << 6) + model.offsetX, (tower.position[1] << 6) + (64 - model.packedHeight - model.offsetY), offX, offY, topX, topY, 1, 1, (float) Math.toDegrees(angle));
				}
			}
	
			ArrayList objects3 = level.getEnemies();
			AtlasRegion bounds2 = null;
			String lastName3 = "";
			// Starts at 1 so that the first visible enemy always looks up its sprite.
			int lastVisibility3 = 1;
			int enemySize = objects3.size();
			int topX3 = 0;
			int topY3 = 0;
			int offX3 = 0;
			int offY3 = 0;
			AtlasRegion healthBar = getSprite(sprites, "misc-health");

			for (int i = 0; i < enemySize; i++)
			{
				Enemy enemy = (Enemy) objects3.get(i);
				if (isVisible(enemy.position))
				{
					// Animated sprites are looked up again for every enemy
					if (lastName3 != enemy.id || lastVisibility3 != 0)
					{
						// The frame is chosen by distanceTravelled.
						bounds2 = getSprite(enemySprites, enemy.id, enemy.distanceTravelled);
						topY3 = bounds2.packedHeight;
						topX3 = bounds2.packedWidth;
						offX3 = (int) (32 - bounds2.offsetX);
						offY3 = (int) (32 - (64 - (bounds2.offsetY + bounds2.packedHeight)));
						lastName3 = enemy.id;
						// Set to 1 for animated sprites, which forces a lookup for every enemy
						// because each has its own distance.
						lastVisibility3 = bounds2.index > 0 & bounds2.index < Integer.MAX_VALUE ? 1 : 0;
					}
					// Enemies with active applications are drawn at 75% brightness, with alpha
					// unchanged.
					if (!enemy.applications.isEmpty())
						batch.setColor(0.75f * enemy.color[0], 0.75f * enemy.color[1], 0.75f * enemy.color[2], enemy.color[3]);
					else batch.setColor(enemy.color[0], enemy.color[1], enemy.color[2], enemy.color[3]);
					// Facing uses the current path node, or the next node when the enemy sits
					// exactly on the current one, since a zero-length vector has no direction.
					PathNode look = enemy.currentNode;
					if (look != null)
					{
						tmpVec[0] = look.getPosition()[0] - enemy.position[0];
						tmpVec[1] = look.getPosition()[1] - enemy.position[1];
						if (VecMath.length(tmpVec) == 0) look = look.getNext();
					}
					double angle;
					if (look != null)
					{
						tmpVec[0] = look.getPosition()[0];
						tmpVec[1] = look.getPosition()[1];
						VecMath.subtract(tmpVec, enemy.position, tmpVec);
						angle = VecMath.angle(upVector, tmpVec);
					} else {
						angle = 0;
					}

					float x = (float) (enemy.position[0] * 64 + bounds2.offsetX);
					float y = (float) (enemy.position[1] * 64 + (64 - bounds2.packedHeight - bounds2.offsetY));
					// Rotated by the angle plus 180 degrees and scaled by enemy.scale around the
					// sprite's cell center.
					batch.draw(bounds2, x, y, offX3, offY3, topX3, topY3, (float) enemy.scale, (float) enemy.scale, (float) (Math.toDegrees(angle) + 180));
					batch.setColor(1, 1, 1, 1);
					// The health bar is drawn only for damaged enemies that are still alive. Green
					// is min(1, 1.5p) and red is min(1, 1.5 - 1.5p): p = 0.8 gives green 1 and red
					// 0.3, and p = 0.5 gives 0.75 for both. A black 40x6 back is drawn, then a 38p
					// x 4 fill one pixel inside it.
					if (enemy.maxHealth != enemy.health && enemy.health > 0)
					{
						float percent = (float) enemy.health / enemy.maxHealth;
						float green = 1.5f * percent > 1 ? 1 : 1.5f * percent;
						float red = 1.5f - 1.5f * percent > 1 ? 1 : 1.5f - 1.5f * percent;
						x = (float) (enemy.position[0] * 64 + 12);
						y = (float) (enemy.position[1] * 64 + 10);
						batch.setColor(0f, 0f, 0f, 0.5f);
						batch.draw(healthBar.getTexture(), x, y, 40, 6, healthBar.getU(), healthBar.getV(), healthBar.getU2(), healthBar.getV2());
						batch.setColor(red, green, 0f, 0.5f);
						batch.draw(healthBar.getTexture(), x + 1, y + 1, 38 * percent, 4, healthBar.getU(), healthBar.getV(), healthBar.getU2(), healthBar.getV2());
						batch.setColor(1, 1, 1, 1);
					}
				}
			}
			
			// Shots and beams are drawn with additive blending inside drawEffects, which restores
			// normal blending before returning.
			drawEffects(g);

			// Draws the range circle and the build preview for the hovered tower.
			if (hoveredTower != null)
			{
				synchronized (hoveredTower)
				{
					if (hoveredTower != null)
					{
						batch.end();
						int[] posB;
						float radius;
						synchronized (this)
						{
							synchronized (hoveredTower)
							{
								// Position and range are read under both locks, so both values
								// come from the same state.
								posB = hoveredTower.position;
								radius = (float) hoveredTower.range;
							}
						}
						// The circle is green when placement is valid or the tower is only
						// selected, and red otherwise.
						boolean valid = buildValid || buildState == BuildState.SELECTED;
						float posX = posB[0];
						float posY = posB[1];
						float red = valid ? 0.1f : 0.9f, green = valid ? 0.9f : 0.1f;
						// The 79 points are the center, 77 outline points at angles 2πi/76 for i =
						// 0..76, and a final point at angle 0. The radius is converted from tiles
						// to pixels, and the center is the middle of the tile, 32 + 64 * pos.
						float[] vertices = new float[158];
						short[] indices = new short[79];
						radius *= 64;
						float vecX = 32 + 64 * posX, vecY = 32 + 64 * posY;
						vertices[0] = vecX;
						vertices[1] = vecY;
						// Range circle: center followed by the points of the outline
						int i;
						for (i = 0; i < 77; i++)
						{
							vertices[i * 2 + 2] = (float) Math.cos(2 * Math.PI * i / 76.0) * radius + vecX;
							vertices[i * 2 + 3] = (float) Math.sin(2 * Math.PI * i / 76.0) * radius + vecY;
						}
						
						vertices[i * 2 + 2] = radius + vecX;
						vertices[i * 2 + 3] = vecY;
						
						for (i = 0; i < 79; i++)
							indices[i] = (short) i;
						
						Mesh vertexBuffer2 = new Mesh(false, indices.length, indices.length, new VertexAttribute[] {
								new VertexAttribute(Usage.Position, 2, "circle_position_alias"),
						});
						vertexBuffer2.setVertices(vertices);
						GL10 gl = Gdx.gl10;
						
						// The fan fills the disc at 40% alpha, and the line loop starting at index
						// 1 strokes the 77 outline points at full alpha; the mesh is disposed
						// right afterwards.
						gl.glMatrixMode(5889);	// GL_PROJECTION
						gl.glLoadMatrixf(projection.val, 0);
						gl.glEnable(3042);
						gl.glColor4f(red, green, 0.1f, 0.4f);
						vertexBuffer2.render(6, 0, 79);	// GL_TRIANGLE_FAN
						gl.glColor4f(red, green, 0.1f, 1.0f);
						gl.glLineWidth(5.0f);
						vertexBuffer2.render(2, 1, 77);	// GL_LINE_LOOP

						vertexBuffer2.dispose();
						batch.begin();
					}
					
					if (hoveredTower != null)
					{
						// Preview of the tower being placed, tinted red when the last validation
						// failed; the turret frame uses the same reload values as placed towers
						// do.
						if (buildState == BuildState.BUILDING)
						{
							int[] posB = hoveredTower.position;
							String path = hoveredTower.turretName;
							int bx = posB[0], by = posB[1];
							if (buildState == BuildState.BUILDING && !buildValid)
								batch.setColor(1, 0, 0, 1);

							AtlasRegion base = getSprite(sprites, hoveredTower.baseName);
							batch.draw(base, (posB[0] << 6) + base.offsetX, (posB[1] << 6) + base.offsetY);
							
							AtlasRegion turret = getSprite(turretSprites, path, hoveredTower.reloadProgress, hoveredTower.reloadTime);
							int ty = turret.packedHeight;
							int tx = turret.packedWidth;
							int ox = (int) (32 - turret.offsetX);
							int oy = (int) (32 - (64 - (turret.offsetY + turret.packedHeight)));
							batch.draw(turret, (bx << 6) + turret.offsetX, (by << 6) + (64 - turret.packedHeight - turret.offsetY), ox, oy, tx, ty, 1, 1, 0.0f);
							
							if (!buildValid)
								batch.setColor(1, 1, 1, 1);

							lastBuildPos[0] = posB[0];
							lastBuildPos[1] = posB[1];
						}
					}
				}
			}
			
			// While paused, the picked tiles in tileList are outlined, and from the entry at
			// position state onwards they are tinted green.
			if (paused)
			{
				LockFreeList entry = tileList;
				AtlasRegion selectionSprite = getSprite(effectSprites, "misc-slct-yellow");
				batch.setColor(Color.WHITE);
				int counter = 0;
				while ((entry = entry.liveNext()) != null)
				{
					if (counter == state)
						batch.setColor(Color.GREEN);
					
					int[] pos = (int[]) entry.peek();
					batch.draw(selectionSprite, (pos[0] << 6) + selectionSprite.offsetX, (pos[1] << 6) + selectionSprite.offsetY);
					counter++;
				}
				
				batch.setColor(Color.WHITE);
			}

			// Decals and foreground effects are drawn after all units, so they cover them.
			level.decals.mapValues(timeHolder, true);
			level.foregroundEffects.mapValues(timeHolder, true);

			int size = floatingTexts.size();
			// Iterating from the end means removing a finished text does not skip the next one.
			while (size-- > 0)
			{
				if (((FloatingText) floatingTexts.get(size)).render(batch, 1000 * delta))
					floatingTexts.remove(size);
			}

			batch.end();
			// Switches to screen space for the message overlay.
			batch.setProjectionMatrix(screenMatrix);
			drawMessage(delta);
		}
	}
	
	protected final AtlasRegion getSprite(HashMap typeList, String name)
	{
		// Static lookups, and animated lookups that loop on the render clock.
		return getSprite(typeList, name, (float) elapsedMillis);
	}
	
	private AtlasRegion getSprite(HashMap typeList, String name, float i)
	{
		return getSprite(typeList, name, i, -1);
	}
	
	private AtlasRegion getSprite(HashMap typeList, String name, float i, float swtichTime)
	{
		// Lookup order: a stored static region is returned as is; a missing name is searched for
		// in every atlas, stored as a region or a frame list, and then looked up again; a frame
		// list is resolved to one frame.
		Object sprite = typeList.get(name);
		AtlasRegion region = null;
		if (sprite == null || !(sprite instanceof List))
		{
			if (sprite == null)
			{
				TextureAtlas atlas = null;
				for (int j = 0, size = atlases.size(); j < size; j++)
				{
					atlas = (TextureAtlas) atlases.get(j);
					region = atlas.findRegion(name);
					if (region != null) break;
				}
				
				if (region == null) System.err.println(name);
				
				if (region.index > 0 && region.index < Integer.MAX_VALUE)
					typeList.put(name, Arrays.asList(atlas.findRegions(name).toArray(AtlasRegion.class)));
				else typeList.put(name, region);
				return getSprite(typeList, name, i);
			}
			
			assert sprite instanceof AtlasRegion;
			region = (AtlasRegion) sprite;
			return region;
		}
		
		List region2 = (List) sprite;
		// The last frame's index gives the number of frames
		region = (AtlasRegion) region2.get(region2.size() - 1);
		
		// wrap is the frame count, one more than the last index. When swtichTime is set, i is
		// scaled so that a full swtichTime spans all frames. For example, with frames 1..4, wrap
		// 5, swtichTime 1000 and i 500: 500 / 200 = 2.5, 2.5 % 5 = 2.5, so the frame with index 3
		// is returned.
		float wrap = region.index + 1;
		if (swtichTime >= 0)
			i /= (swtichTime / wrap);
		
		i %= wrap;
		// The first frame whose index is at least i is chosen; if there is none, the last frame is
		// returned.
		for (int j = 0, size = region2.size(); j < size; j++)
		{
			region = (AtlasRegion) region2.get(j);
			if (region.index >= i)
				return region;
		}
		
		return region;
	}

	private boolean isVisible(double[] centerPos)
	{
		// A position in fractional tiles is compared against cameraMin and cameraMax in pixels,
		// and it counts as visible when the 64-pixel box starting there overlaps the view. The
		// vertical range runs from cameraMax.y up to cameraMin.y.
		return cameraMin == null || cameraMin.x <= centerPos[0] * 64 + 64 && centerPos[0] * 64 <= cameraMax.x && cameraMax.y <= centerPos[1] * 64 + 64 && centerPos[1] * 64 <= cameraMin.y;
	}
	
	private boolean isTileVisible(int[] centerPos)
	{
		// The same test for integer tile positions.
		return cameraMin == null || cameraMin.x <= (centerPos[0] << 6) + 64 && centerPos[0] << 6 <= cameraMax.x && cameraMax.y <= (centerPos[1] << 6) + 64 && centerPos[1] << 6 <= cameraMin.y;
	}
	
	private void drawEffects(GL10 g)
	{
		// Additive blending for the shots
		batch.end();
		batch.setBlendFunction(770, 1);
		batch.begin();
		
		AtlasRegion model = null;
		// The tower list is walked from the end, and the cached sprite values are refreshed
		// whenever the bulletName reference changes.
		int topX = 0, topY = 0, offX = 0, offY = 0, towerSize3 = level.getTowers().size(), laserCounter = 0;
		ArrayList objects2 = level.getTowers();
		String turretPath = "";
		while (towerSize3-- > 0)
		{
			Tower tower = (Tower) objects2.get(towerSize3);
			if (tower.fireMode == FireMode.INSTANTANEOUS || tower.fireMode == FireMode.INSTANTANEOUS_ONESHOT_NOMOVE)
			{
				// Aura shots expand from the tower with scale = t / shotDuration × splashRadius
				// and alpha = 1 - (t / shotDuration)², clamped at 0; halfway through, the scale is
				// 0.5 × radius and alpha is 0.75. Shot arrays are read as [0..1] position, [2]
				// elapsed value and [3..4] direction.
				if (tower.attackShape == AttackShape.AURA)
				{
					if (tower.bulletName != turretPath)
					{
						turretPath = tower.bulletName;
						model = getSprite(sprites, turretPath);
						topY = model.packedHeight;
						topX = model.packedWidth;
						offX = (int) (32 - model.offsetX);
						offY = (int) (32 - (64 - (model.offsetY + model.packedHeight)));
					}

					int size = tower.shots.size();
					while (size-- > 0)
					{
						double[] point = (double[]) tower.shots.get(size);
						// Animated bullets pick their frame from the shot's elapsed value.
						if (model.index > 0 && model.index < Integer.MAX_VALUE)
							model = getSprite(sprites, turretPath, (float) point[2]);
						float scale = (float) (point[2] / tower.shotDuration * tower.splashRadius);
						float alpha = (float) (1.0 - point[2] / (float) tower.shotDuration * (point[2] / (float) tower.shotDuration));
						if (alpha < 0) alpha = 0;
						batch.setColor(1, 1, 1, alpha);
						batch.draw(model, tower.position[0] << 6, tower.position[1] << 6, offX, offY, topX, topY, scale, scale, 0);
						batch.setColor(1, 1, 1, 1);
					}
				} else if (tower.target != null)
				{
					if (tower.bulletName != turretPath)
					{
						turretPath = tower.bulletName;
						model = getSprite(sprites, turretPath);
						topY = model.packedHeight;
						topX = model.packedWidth;
						offX = (int) (32 - model.offsetX);
						offY = (int) (32 - (64 - (model.offsetY + model.packedHeight)));
					}

					int size = tower.shots.size();
					while (size-- > 0)
					{
						double[] point = (double[]) tower.shots.get(size);
						if (model.index > 0 && model.index < Integer.MAX_VALUE)
							model = getSprite(sprites, turretPath, (float) point[2]);
						// The rotation comes from the shot's direction. tmpVec then holds the
						// offset between the shot position and the target, and the sprite is
						// placed at the shot position plus half that offset, stretched in Y by the
						// offset's length in tiles.
						tmpVec[0] = point[3];
						tmpVec[1] = point[4];
						float angle = (float) VecMath.angle(upVector, tmpVec);
						tmpVec[0] = point[0];
						tmpVec[1] = point[1];
						VecMath.subtract(tower.target.position, tmpVec, tmpVec);
						// Stretched between the shot and its target
						float posX = (float) ((point[0] + tmpVec[0] / 2.0) * 64.0 + model.offsetX);
						float posY = (float) ((point[1] + tmpVec[1] / 2.0) * 64.0 + (64 - model.packedHeight - model.offsetY));
						batch.draw(model, posX, posY, offX, offY, topX, topY, 1, (float) VecMath.length(tmpVec), (float) Math.toDegrees(angle));
					}
				}
			} else if (tower.fireMode == FireMode.INSTANTANEOUS_EXTENDED)
			{
				// The laser sprites are loaded while no laser has been counted yet in this frame.
				if (laserCounter == 0)
				{
					laserSprites.loadSprites();
				}
				
				// At most ten lasers are drawn per frame
				if (tower.shots.size() > 0 && laserCounter++ < 10)
				{
					double[] point = (double[]) tower.shots.get(0);
					
					if (isVisible(point) || isTileVisible(tower.position))
					{
						// The beam angle in degrees comes from the reversed shot direction; alpha
						// is 1 - (t / shotDuration)², which is 0.75 halfway through.
						tmpVec[0] = -point[3];
						tmpVec[1] = -point[4];
						
						String tpath = tower.bulletName;
						float angle = (float) (VecMath.angle(upVector, tmpVec) * 57.2957763671875);
						float percentLeft = (float) (point[2] / tower.shotDuration);
						float alpha = 1 - (float) (point[2] / tower.shotDuration) * percentLeft;
						
						if (alpha < 0) alpha = 0;
						float beamLength = (float) tower.range * 64;
						float laserAlpha;
						// laserbeamA is cyan and the other beams are red. Turret names ending in s
						// or m divide alpha by 3 or 2, and a random factor between 0.5 and 1 makes
						// the beam flicker.
						if (tpath.equals("bllt-laserbeamA"))
						{
							if (tower.turretName.endsWith("s"))
							{
								laserAlpha = alpha / 3.0f * (random.nextFloat() * 0.5f + 0.5f);
								laserColor.set(0, 1, 1, laserAlpha);
							} else if (tower.turretName.endsWith("m")) {
								laserAlpha = alpha / 2.0f * (random.nextFloat() * 0.5f + 0.5f);
								laserColor.set(0, 1, 1, laserAlpha);
							} else {
								laserAlpha = alpha * (random.nextFloat() * 0.5f + 0.5f);
								laserColor.set(0, 1, 1, laserAlpha);
							}
						} else {
							if (tower.turretName.endsWith("s"))
							{
								alpha /= 3.0f;
							} else if (tower.turretName.endsWith("m")) {
								alpha /= 2.0f;
							}
							
							laserAlpha = alpha * (random.nextFloat() * 0.5f + 0.5f);
							laserColor.set(1, 0, 0, laserAlpha);
						}
						
						// x1, y1 is the point 64 pixels from the tower center in the beam
						// direction, where the beam start pieces are drawn.
						float cos = MathUtils.cosDeg(angle);
						float sin = MathUtils.sinDeg(angle);
						float x1 = 0 * cos - 64 * sin + (tower.position[0] * 64 + 32);
						float y1 = 0 * sin + 64 * cos + (tower.position[1] * 64 + 32);
						
						batch.setColor(laserColor);
						int th = laserSprites.bulletStartSprite.packedHeight;
						int tw = laserSprites.bulletStartSprite.packedWidth;
						int ox = (int) (32 - laserSprites.bulletStartSprite.offsetX);
						int oy = laserSprites.bulletStartSprite.packedHeight;
						batch.draw(laserSprites.bulletStartSprite, x1 - ox, y1 - oy, ox, oy, tw, th, 1, 1, angle);
						
						batch.setColor(1, 1, 1, laserAlpha);
						th = laserSprites.bulletStartOverlay.packedHeight;
						tw = laserSprites.bulletStartOverlay.packedWidth;
						ox = (int) (32 - laserSprites.bulletStartOverlay.offsetX);
						oy = laserSprites.bulletStartOverlay.packedHeight;
						batch.draw(laserSprites.bulletStartOverlay, x1 - ox, y1 - oy, ox, oy, tw, th, 1, 1, angle);
						
						batch.setColor(laserColor);
						tw = laserSprites.bulletSprite.packedWidth;
						ox = (int) (32 - laserSprites.bulletSprite.offsetX);
						// The beam body is split into ceil(beamLength / originalHeight) quads:
						// range 3 gives 192 pixels, which with 64-pixel frames makes three quads
						// and 60 floats. beamColor is passed as a copy because fillBeamVertices
						// changes the alpha of the color it receives.
						int cx = MathUtils.ceil(beamLength / laserSprites.bulletSprite.originalHeight);
						beamColor.set(laserColor.r, laserColor.g, laserColor.b, laserColor.a);
						vertexBuffer = fillBeamVertices(vertexBuffer, laserSprites.bulletSprite, cx, x1 - ox, y1, ox, 0, tw, beamLength, angle, beamColor);
						batch.draw(laserSprites.bulletSprite.getTexture(), vertexBuffer, 0, cx * 20);
						
						batch.setColor(1, 1, 1, laserAlpha);
						tw = laserSprites.bulletOverlay.packedWidth;
						ox = (int) (32 - laserSprites.bulletOverlay.offsetX);
						oy = (int) (32 - (64 - (laserSprites.bulletOverlay.offsetY + laserSprites.bulletOverlay.packedHeight)));
						cx = MathUtils.ceil(beamLength / laserSprites.bulletOverlay.originalHeight);
						beamColor.set(1, 1, 1, laserAlpha);
						vertexBuffer = fillBeamVertices(vertexBuffer, laserSprites.bulletOverlay, cx, x1 - ox, y1 - oy, ox, oy, tw, beamLength, angle, beamColor);
						batch.draw(laserSprites.bulletOverlay.getTexture(), vertexBuffer, 0, cx * 20);
						
						tw = laserSprites.bulletStaticOverlay.packedWidth;
						ox = (int) (32 - laserSprites.bulletStaticOverlay.offsetX);
						cx = MathUtils.ceil(beamLength / laserSprites.bulletStaticOverlay.originalHeight);
						beamColor.set(1, 1, 1, laserAlpha);
						vertexBuffer = fillBeamVertices(vertexBuffer, laserSprites.bulletStaticOverlay, cx, x1 - ox, y1, ox, 0, tw, beamLength, angle, beamColor);
						batch.draw(laserSprites.bulletStaticOverlay.getTexture(), vertexBuffer, 0, cx * 20);
						
						// x2, y2 is the beam end at beamLength from the tower center; the end
						// pieces are drawn there with a negative origin offset.
						float x2 = 0 * cos - sin * beamLength + (tower.position[0] * 64 + 32);
						float y2 = 0 * sin + cos * beamLength + (tower.position[1] * 64 + 32);
						th = laserSprites.bulletEndSprite.packedHeight;
						tw = laserSprites.bulletEndSprite.packedWidth;
						ox = (int) (32 - laserSprites.bulletEndSprite.offsetX);
						oy = -laserSprites.bulletEndSprite.packedHeight;
						batch.setColor(laserColor.r, laserColor.g, laserColor.b, laserColor.a);
						batch.draw(laserSprites.bulletEndSprite, x2 - ox, y2 - oy, ox, oy, tw, th, 1, 1, angle);
						
						batch.setColor(1, 1, 1, laserColor.a);
						th = laserSprites.bulletEndOverlay.packedHeight;
						tw = laserSprites.bulletEndOverlay.packedWidth;
						ox = (int) (32 - laserSprites.bulletEndOverlay.offsetX);
						oy = -laserSprites.bulletEndOverlay.packedHeight;
						batch.draw(laserSprites.bulletEndOverlay, x2 - ox, y2 - oy, ox, oy, tw, th, 1, 1, angle);
						batch.setColor(1, 1, 1, 1);
					}
				}
			} else if (tower.fireMode == FireMode.TRACKING || tower.fireMode == FireMode.PULSE_LASER)
			{
				if (tower.bulletName != turretPath)
				{
					turretPath = tower.bulletName;
					model = getSprite(sprites, turretPath);
					topY = model.packedHeight;
					topX = model.packedWidth;
					offX = (int) (32 - model.offsetX);
					offY = (int) (32 - (64 - (model.offsetY + model.packedHeight)));
				}

				int size = tower.shots.size();
				while (size-- > 0)
				{
					// Missiles leave smoke decals whether visible or not, because they are pushed
					// before the visibility check: a small missile leaves one puff a quarter of
					// its direction behind it, and a large missile leaves two diagonally offset
					// puffs.
					double[] point = (double[]) tower.shots.get(size);

					// Missiles leave a smoke trail
					if (tower.bulletName.equals("bllt-m-s"))
						level.decals.push(new Mover(
							(float) (point[0] - point[3] / 4.0),
							(float) (point[1] - point[4] / 4.0),
							"expl-smoke"));
					else if (tower.bulletName.equals("bllt-m-l"))
					{
						level.decals.push(new Mover(
								(float) (point[0] - (point[3] * 0.9 + point[4] * 0.9) * 0.275),
								(float) (point[1] - (point[3] * -0.9 + point[4] * 0.9) * 0.275),
								"expl-smoke"));
						level.decals.push(new Mover(
							(float) (point[0] - (point[3] * 0.9 + point[4] * -0.9) * 0.275),
							(float) (point[1] - (point[3] * 0.9 + point[4] * 0.9) * 0.275),
							"expl-smoke"));
					}
					
					if (!isVisible(point)) continue;
					
					tmpVec[0] = point[3];
					tmpVec[1] = point[4];
					float angle = (float) VecMath.angle(upVector, tmpVec);
					float posX = (float) (point[0] * 64 + model.offsetX);
					float posY = (float) (point[1] * 64 + (64 - model.packedHeight - model.offsetY));
					
					if (model.index > 0 && model.index < Integer.MAX_VALUE)
						model = getSprite(sprites, turretPath, (float) point[2]);
					batch.draw(model, posX, posY, offX, offY, topX, topY, 1, 1, (float) Math.toDegrees(angle));
				}
			} else if (tower.fireMode == FireMode.STRAIGHT) {
				if (tower.bulletName != turretPath)
				{
					turretPath = tower.bulletName;
					model = getSprite(sprites, turretPath);
					topY = model.packedHeight;
					topX = model.packedWidth;
					offX = (int) (32 - model.offsetX);
					offY = (int) (32 - (64 - (model.offsetY + model.packedHeight)));
				}

				int size = tower.shots.size();
				while (size-- > 0)
				{
					double[] point = (double[]) tower.shots.get(size);
					if (!isVisible(point)) continue;

					float posX = (float) (point[0] * 64 + model.offsetX);
					float posY = (float) (point[1] * 64 + (64 - model.packedHeight - model.offsetY));
					if (model.index > 0 && model.index < Integer.MAX_VALUE)
						model = getSprite(sprites, turretPath, (float) point[2]);
					// All straight shots of a tower face its targetDirection, or 0 when it has
					// none.
					batch.draw(model, posX, posY, offX, offY, topX, topY, 1, 1, tower.targetDirection != null ? (float) Math.toDegrees(VecMath.angle(upVector, tower.targetDirection)) : 0);
				}
			}
		}

		batch.end();
		// Normal alpha blending is restored both for the batch and for the raw GL drawing that
		// follows.
		batch.setBlendFunction(770, 771);
		batch.begin();
		g.glBlendFunc(770, 771);	// GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
	}

	public final Mover drawMover(float delta, Mover mover)
	{
		// Advances and draws one effect, returning null once advance reports it finished and the
		// same mover otherwise; effects freeze while the level is finished.
		if (level.isFinished())
			delta = 0;
		
		if (mover.enabled)
		{
			// The effect's frames are loaded on first use through getSprite.
			Object spriteList = effectSprites.get(mover.label);
			if (spriteList == null)
			{
				getSprite(effectSprites, mover.label, mover.progress);
				spriteList = effectSprites.get(mover.label);
			}

			// The last frame's index is passed to advance as the duration; static effects pass 0.
			double duration;
			if (spriteList instanceof List)
			{
				List spriteList2 = (List) spriteList;
				duration = ((AtlasRegion) spriteList2.get(spriteList2.size() - 1)).index;
			} else {
				duration = 0;
			}
			if (!mover.advance(1000 * delta, duration))
			{
				// A finished over-build effect forces a full redraw of the static layer.
				if (mover.label == "over-build")
				{
					active = true;
				}
				
				mover = null;
			} else {
				// The frame comes from progress × 0.05, so a progress of 60 picks frame value 3.
				// The sprite is centered in its 64-pixel cell, scaled by scaleX and scaleY, and
				// flipped and turned by rotation quarter turns.
				AtlasRegion bounds = getSprite(effectSprites, mover.label, mover.progress * 0.05f);
				float topY = bounds.packedHeight;
				float topX = bounds.packedWidth;
				float offX = (int) (bounds.originalWidth / 2 - bounds.offsetX);
				float offY = (int) (bounds.originalHeight / 2 - (bounds.originalHeight - (bounds.offsetY + bounds.packedHeight)));
				float width = topX * mover.scaleX;
				float height = topY * mover.scaleY;
				if (mover.color != null)
					batch.setColor(mover.color[0], mover.color[1], mover.color[2], mover.color[3]);
				batch.draw(bounds, mover.x * 64 + bounds.offsetX + (64 - bounds.originalWidth) / 2, mover.y * 64 + (bounds.originalHeight - bounds.packedHeight - bounds.offsetY) + (64 - bounds.originalHeight) / 2, offX, offY, width, height, mover.flippedX ? -1 : 1, mover.flippedY ? -1 : 1, mover.rotation * 90);
				
				if (mover.color != null)
					batch.setColor(1, 1, 1, 1);
			}
		}
		
		return mover;
	}
	
	/** {@inheritDoc} */
	@Override
	public final void stop()
	{
		Logger2.log("AsyncLoading", 3, "Level2DScreen.onPause() called");
		// Cleared before the loader is disposed, so onActivate waits again. The sprite maps and
		// the atlas list are then emptied under the engine lock; the atlases themselves are
		// disposed only in endLevel.
		loaded = false;
		loader.dispose();
		super.stop();
		GameEngine.lock.lock();
		try
		{
			for (int i = disposables.size() - 1; i >= 0; i--)
				((Pixmap) disposables.remove(i)).dispose();

			enemySprites.clear();
			turretSprites.clear();
			effectSprites.clear();
			sprites.clear();
			atlases.clear();
		} finally {
			GameEngine.lock.unlock();
		}
		Logger2.log("AsyncLoading", 3, "Level2DScreen.onPause() ended");
	}

	/** {@inheritDoc} */
	@Override
	public final void endLevel()
	{
		// The caller is expected to hold GameEngine.lock; if it does not, an error is reported and
		// the method still locks and continues.
		if (!GameEngine.lock.isHeldByCurrentThread())
		{
			GameEngine.platform.reportError("Disposed without holding BGL", new Exception("Disposal without holding BGL"), null);
		}
		
		GameEngine.lock.lock();
		try
		{
			loader.dispose();
			for (int i = disposables.size() - 1; i >= 0; i--)
				((Pixmap) disposables.remove(i)).dispose();

			// Every atlas is disposed before the maps are cleared, and the queue and overlay are
			// dropped after super.endLevel.
			if (atlases != null)
			{
				for (Object atlas : atlases)
					((TextureAtlas) atlas).dispose();
				atlases.clear();
			}
			
			enemySprites.clear();
			turretSprites.clear();
			effectSprites.clear();
			sprites.clear();
			super.endLevel();
			queue.clear();
			overlay = null;
		} finally {
			GameEngine.lock.unlock();
		}
	}

	@Override
	public final boolean keyDown(int keycode)
	{
		boolean handled = false;
		switch (keycode)
		{
			// These key codes act as a second touch: touchSpread is measured from the pointer to
			// the screen center and activeTouches increases, which switches touchDragged into
			// zooming.
			case 23:
			case 54:
				touchSpread = getTouchSpread();
				activeTouches++;
				handled = true;
				break;
		}
		
		return handled;
	}

	@Override
	public final boolean keyUp(int keycode)
	{
		boolean handled = false;
		switch (keycode)
		{
			// A release decrements the count, never below 0; it handles two more codes than
			// keyDown does.
			case 23:
			case 54:
			case 129:
			case 130:
				activeTouches--;
				if (activeTouches < 0) activeTouches = 0;
				handled = true;
				break;
		}

		return handled;
	}

	@Override
	public final boolean keyTyped(char character)
	{
		return false;
	}

	@Override
	public final boolean touchDown(int x, int y, int pointer, int button)
	{
		// First pointer: the start time, pointer, projection and position are remembered, and the
		// anchor is the world point under the screen center. The spread is measured to the center
		// because touchState is already 1 at that point.
		if (touchState == 0)
		{
			touchStartTime = System.currentTimeMillis();
			touchPointer1 = pointer;
			transform2.set(projection);
			touchOrigin.set(x, y);
			touchCenter.set(screenWidth / 2, screenHeight / 2);
			worldAnchor = toWorld((int) touchCenter.x, (int) touchCenter.y);
			touchState = 1;
			touchSpread = getTouchSpread();
		} else if (!waiting)
		{
			touchPointer2 = pointer;
			touchState = 2;
			touchSpread = getTouchSpread();
			if (getTouchSpread() > 10)
			{
				// Zoom around the point between both fingers
				transform2.set(projection);
				Vector2 vec = touchCenter;
				Input input = Gdx.input;
				vec.set((input.getX(touchPointer1) + input.getX(touchPointer2)) / 2f, (input.getY(touchPointer1) + input.getY(touchPointer2)) / 2f);
				worldAnchor = toWorld((int) touchCenter.x, (int) touchCenter.y);
			} else touchState = 1;
		}
		
		return true;
	}
	
	@Override
	public final boolean touchUp(int x, int y, int pointer, int button)
	{
		// A release that never became a drag is a tap. It is converted to normalized device
		// coordinates (the screen center gives 0, 0), then through the inverse projection into
		// tiles by dividing by 64. The overlay queue handles the tap, then any pendingAction runs.
		if (touchState == 1 && !suppressClick)
		{
			float xGL = (float) x / screenWidth * 2 - 1;
			float yGL = -((float) y / screenHeight * 2 - 1);

			cursor = cursor.set(xGL, yGL, 0).mul(transform).scl(0.015625F, 0.015625F, 0f);
			
			overlayHidden = false;
			queue.mapValues(overlay, false);
			if (pendingAction != null) pendingAction.run();
		}
		
		suppressClick = false;
		// Every release ends the gesture, whichever pointer it came from.
		touchState = 0;
		return true;
	}
	
	/** {@inheritDoc} */
	@Override
	public final void onUpdate(float aspectRatio)
	{
		// Scales the whole projection so that the level width in normalized units becomes 2 ×
		// width / aspectRatio; for example, 20 tiles and aspectRatio 10 give 4 units, twice the
		// screen width. val[15] is then restored, and the transform and camera bounds are
		// recomputed.
		viewMin.set(0, 0, 0).mul(projection);
		viewMax.set((level.getGrid().getWidth() << 6), (level.getGrid().getHeight() << 6), 0).mul(projection);
		float ratio = 2 * (level.getGrid().getWidth() / aspectRatio) / (viewMax.x - viewMin.x);
		for (int i = projection.val.length - 1; i >= 0; i--)
			projection.val[i] *= ratio;

		projection.val[15] = 1.0f;
		active = true;
		transform.set(projection).inv();
		cameraMin.set(-1, -1, 0).mul(transform).scl(0.015625F, 0.015625F, 0f);
		cameraMax = cameraMax.set(1, 1, 0).mul(transform).scl(0.015625F, 0.015625F, 0f);
		cameraMin.scl(64);
		cameraMax.scl(64);
	}

	@Override
	public final void onTap(float x, float y)
	{
		// Moves the center of tile (x, y) to the screen center: the tile center in pixels is
		// projected, and the camera is panned by minus its normalized position, subject to
		// panCamera's clamps.
		centerTmp.set(x * 64 + 32, 64 * y + 32, 0).mul(projection);
		panCamera(-centerTmp.x, -centerTmp.y);
	}

	private void panCamera(float incrX, float incrY)
	{
		// The increments are in normalized device units; the level's projected corners are
		// measured first for clamping.
		viewMin.set(0, 0, 0).mul(projection);
		viewMax.set((level.getGrid().getWidth() << 6), (level.getGrid().getHeight() << 6), 0).mul(projection);
		
		// Keep the level on the screen
		if (viewMax.x - viewMin.x >= 2)
		{
			// A level wider than the screen may not have its edges move inside -1..1, while a
			// narrower level must stay within that range. For example, viewMin.x -1.2 with incrX
			// 0.5 would give -0.7, so incrX becomes 0.2 and the left edge lands at -1.
			if (viewMin.x + incrX > -1)
				incrX = -1 - viewMin.x;
			else if (viewMax.x + incrX < 1)
				incrX = 1 - viewMax.x;
		} else {
			if (viewMin.x + incrX < -1)
				incrX = -1 - viewMin.x;
			else if (viewMax.x + incrX > 1)
				incrX = 1 - viewMax.x;
		}
		
		// Vertically, viewMin.y lies above viewMax.y after projection, so the two swap roles.
		if (viewMin.y - viewMax.y >= 2)
		{
			if (viewMax.y + incrY > -1)
				incrY = -1 - viewMax.y;
			
			if (viewMin.y + incrY < 1)
				incrY = 1 - viewMin.y;
		} else {
			if (viewMax.y + incrY < -1)
				incrY = -1 - viewMax.y;
			
			if (viewMin.y + incrY > 1)
				incrY = 1 - viewMin.y;
		}
		
		// After translating, the inverse and the pixel bounds of the view are recomputed; scaling
		// by 1/64 and then by 64 leaves cameraMin and cameraMax in level pixels.
		projection.trn(incrX, incrY, 0);
		projection.val[15] = 1.0f;
		active = true;
		transform.set(projection).inv();
		cameraMin.set(-1, -1, 0).mul(transform).scl(0.015625F, 0.015625F, 0f);
		cameraMax.set(1, 1, 0).mul(transform).scl(0.015625F, 0.015625F, 0f);
		cameraMin.scl(64);
		cameraMax.scl(64);
	}

	@Override
	public final boolean touchDragged(int x, int y, int pointer)
	{
		if (touchState == 1 && activeTouches <= 0)
		{
			// One pointer without key touches pans. Movement is doubled because one screen width
			// spans 2 normalized units; if the pointer has moved no more than 10 raw pixels on
			// either axis, the touch still counts as a click and nothing pans.
			float increm = (x - touchOrigin.x) * 2, kratz = (touchOrigin.y - y) * 2;
			if (!suppressClick)
			{
				// Small movements still count as a click
				if (!(increm > 20) && !(kratz > 20) && !(-increm > 20) && !(-kratz > 20))
					return true;
				
				suppressClick = true;
				// Holding for longer than 200 ms while paused before moving turns the drag into
				// placement mode, remembering whether it started on an empty tile.
				if (isPaused() && System.currentTimeMillis() - touchStartTime > 200)
				{
					Vector3 world = toWorld(Gdx.input.getX(touchPointer1), Gdx.input.getY(touchPointer1));
					lastDragPos.x = -1;
					lastDragPos.y = -1;
					placeValid = getTile((int) world.x, (int) world.y) == null;
					touchState = 3;
				}
			}
			
			if (!waiting)
			{
				// For example, 30 pixels on a 1280-wide screen gives increm 60 and a pan of 60 /
				// 1280 = 0.046875 units; the origin is reset so that the next move is relative to
				// this one.
				float screenX = increm / screenWidth, screenY = kratz / screenHeight;
				panCamera(screenX, screenY);
				touchOrigin.set(x, y);
			}
		} else if (touchState == 3)
		{
			// Placement drag: the finger position is cut to a whole tile, and the drag acts only
			// when it enters a new tile whose emptiness matches the starting tile.
			screenToWorld(x, y, placeValidPos);
			int newX = (int) placeValidPos.x;
			int newY = (int) placeValidPos.y;
			placeValidPos.x = newX;
			placeValidPos.y = newY;
			if (!placeValidPos.idt(lastDragPos))
			{
				int[] tile = getTile(newX, newY);
				if (placeValid == (tile == null))
				{
					cursor = placeValidPos.cpy();
					overlayHidden = false;
					queue.mapValues(overlay, false);
				}
				
				lastDragPos.set(placeValidPos);
			}
		} else if ((touchState == 2 || touchState == 1 && activeTouches > 0) && !waiting)
		{
			// Pinch or key zoom: the projection is reset to the gesture start and scaled by the
			// current spread over the initial spread; spreads under 10 pixels are ignored.
			float distance = getTouchSpread();
			if (!(distance < 10))
			{
				projection.set(transform2);
				zoomCamera(distance / touchSpread, touchCenter);
			}
		}

		return true;
	}
	
	/**
	 * Zoom and scroll the level so that the same pixel from the old zoom point will be below the
	 * new zoom point.
	 * 
	 * @param scale
	 * @param oldPoint
	 */
	private void zoomCamera(float scale, Vector2 oldPoint)
	{
		viewMin = viewMin.set(0, 0, 0).mul(projection);
		viewMax = viewMax.set((level.getGrid().getWidth() << 6), (level.getGrid().getHeight() << 6), 0).mul(projection);
		// min is the scale at which the level exactly fills the screen along its tighter axis, so
		// zooming out stops there. The caps make the level width / 3 units across and height / 3
		// units down, leaving about 6 tiles visible: 30 tiles give 10 units, of which a fifth is
		// on screen.
		float maxX = 2 / (viewMax.x - viewMin.x);
		float maxY = 2 / (viewMin.y - viewMax.y);
		float min = maxY < maxX ? maxY : maxX;
		maxX = (level.getGrid().getWidth() / 3.0f) * 2 / (viewMax.x - viewMin.x);
		maxY = (level.getGrid().getHeight() / 3.0f) * 2 / (viewMin.y - viewMax.y);
		
		scale = scale > maxX ? maxX : scale;
		scale = scale > maxY ? maxY : scale;
		scale = scale < min ? min : scale;
		// Every entry of the projection is scaled, the translation included.
		for (int i = projection.val.length - 1; i >= 0; i--)
			projection.val[i] *= scale;
		
		viewMin = viewMin.set(0, 0, 0).mul(projection);
		viewMax = viewMax.set((level.getGrid().getWidth() << 6), (level.getGrid().getHeight() << 6), 0).mul(projection);
		transform.set(projection).inv();
		cameraMin = cameraMin.set(-1, -1, 0).mul(transform).scl(0.015625F, 0.015625F, 0f);
		cameraMax = cameraMax.set(1, 1, 0).mul(transform).scl(0.015625F, 0.015625F, 0f);
		cameraMin.scl(64);
		cameraMax.scl(64);
		// After scaling, the point under oldPoint has drifted. Its difference from worldAnchor is
		// added to the current center, and onTap centers the view there; because onTap adds half a
		// tile, 0.5 is subtracted first.
		screenToWorld(oldPoint.x, oldPoint.y, SCRATCH);	// In world coordinates
		float panX = worldAnchor.x - SCRATCH.x;
		float panY = worldAnchor.y - SCRATCH.y;
		screenToWorld(screenWidth / 2, screenHeight / 2, SCRATCH);
		SCRATCH.add(panX, panY, 0);
		onTap(SCRATCH.x - 0.5f, SCRATCH.y - 0.5f);
		active = true;
	}

	private float getTouchSpread()
	{
		Input input = Gdx.input;
		float x, y;

		// Distance in pixels between the two pointers in pinch mode, otherwise between the first
		// pointer and the screen center; offsets of 3 and 4 give 5.
		if (touchState == 2)
		{
			x = (input.getX(touchPointer1) - input.getX(touchPointer2));
			y = (input.getY(touchPointer1) - input.getY(touchPointer2));
		} else {
			x = (input.getX(touchPointer1) - screenWidth / 2);
			y = (input.getY(touchPointer1) - screenHeight / 2);
		}
		
		double r = Math.sqrt(x * x + y * y);
		return (float) r;
	}

	@Override
	public final Vector3 toWorld(int x, int y)
	{
		// Returns a new vector on each call.
		Vector3 result = new Vector3();
		screenToWorld(x, y, result);
		return result;
	}
	
	private void screenToWorld(float x, float y, Vector3 result)
	{
		// Screen pixels are converted to normalized device coordinates with Y flipped, then passed
		// through the inverse projection and divided by 64 into tile units; the screen center maps
		// to the tile at the view center.
		float xGL = (x * 2 / screenWidth) - 1;
		float yGL = -((2 * y / screenHeight) - 1);
		result.set(xGL, yGL, 0);
		result.mul(transform).scl(0.015625F, 0.015625F, 0f);
	}

	@Override
	public final Vector3 getMousePosition()
	{
		// The tile position at the screen center.
		return toWorld(screenWidth / 2, screenHeight / 2).cpy();
	}

	@Override
	public final void startLevel(GameState level)
	{
		super.startLevel(level);
		// The grid line mesh is rebuilt on the next render.
		levelChanged = true;
	}
	
	/**
	 * Fills the buffer with a beam split into the given number of quads, five floats per vertex.
	 */
	private static final float[] fillBeamVertices(float[] vbo, AtlasRegion region, int increment1, float pivotX, float pivotY, float halfWidth, float halfHeight, float width, float height, float angle, Color color)
	{
		// The buffer grows when increment1 quads need more room than it holds, so the caller must
		// keep the returned array.
		if (increment1 * 20 > vbo.length)
			vbo = new float[increment1 * 20];
		
		color.toFloatBits();

		// Corners of the rectangle relative to its pivot, rotated the way SpriteBatch rotates
		// sprites: corner 1 to corner 2 runs along the beam length, and corner 4 to corner 3 is
		// the opposite side.
		float centerX = pivotX + halfWidth, centerY = pivotY + halfHeight;
		float u = -halfWidth, v = -halfHeight, u2 = width - halfWidth, v2 = height - halfHeight;
		float x1, y1, x2, y2, x3, y3, x4, y4;
		if (angle != 0)
		{
			float cos = MathUtils.cosDeg(angle);
			float sin = MathUtils.sinDeg(angle);
			x1 = cos * u - sin * v;
			y1 = v * cos + sin * u;
			x2 = cos * u - sin * v2;
			y2 = u * sin + cos * v2;
			x3 = cos * u2 - sin * v2;
			y3 = u2 * sin + cos * v2;
			x4 = x3 - x2 + x1;
			y4 = y3 - (y2 - y1);
		} else {
			x1 = u;
			y1 = v;
			x2 = u;
			y2 = v2;
			x3 = u2;
			y3 = v2;
			x4 = u2;
			y4 = v;
		}

		// Both long sides are split into increment1 equal steps. Each quad spans one step and
		// repeats the full texture range, so the texture repeats along the beam instead of
		// stretching.
		float dstepX = (x2 - x1) / increment1;
		float dstepY = (y2 - y1) / increment1;
		float dstepX2 = (x3 - x4) / increment1;
		float dstepY2 = (y3 - y4) / increment1;
		float alphaStep = (color.a - color.a) / increment1;
		float u1 = region.getU();
		float v1 = region.getV();
		float u22 = region.getU2();
		float v22 = region.getV2();

		int counter = 0;
		for (int i = 1; i <= increment1; i++)
		{
			// Each quad writes four vertices of five floats each (x, y, packed color, u, v), 20
			// floats per quad, in the order start-left, end-left, end-right, start-right.
			float fromColor = color.toFloatBits();
			color.a -= alphaStep;
			float toColor = color.toFloatBits();

			vbo[counter++] = (i - 1) * dstepX + x1 + centerX;
			vbo[counter++] = (i - 1) * dstepY + y1 + centerY;
			vbo[counter++] = fromColor;
			vbo[counter++] = u1;
			vbo[counter++] = v1;
			vbo[counter++] = i * dstepX + x1 + centerX;
			vbo[counter++] = i * dstepY + y1 + centerY;
			vbo[counter++] = toColor;
			vbo[counter++] = u1;
			vbo[counter++] = v22;
			vbo[counter++] = i * dstepX2 + x4 + centerX;
			vbo[counter++] = i * dstepY2 + y4 + centerY;
			vbo[counter++] = toColor;
			vbo[counter++] = u22;
			vbo[counter++] = v22;
			vbo[counter++] = (i - 1) * dstepX2 + x4 + centerX;
			vbo[counter++] = (i - 1) * dstepY2 + y4 + centerY;
			vbo[counter++] = fromColor;
			vbo[counter++] = u22;
			vbo[counter++] = v1;
		}

		return vbo;
	}
}
