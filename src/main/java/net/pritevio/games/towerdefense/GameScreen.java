package net.pritevio.games.towerdefense;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

/**
 * Tower defense screen that draws the level in 3D and turns touches into camera drag, pinch zoom
 * and rotation. Grid and model positions are in tile units and are multiplied by tileSize to get
 * world units.
 */
public final class GameScreen extends BaseGameScreen implements InputProcessor {
	/**
	 * Set in touchUp by a tap that did not move, and read by SelectionHandler to pick a tower.
	 * Null until the first such tap.
	 */
	Vector3		groundHit;

	private Mesh			circleMesh;
	private boolean			moved;
	private float			zoomStartDistance;
	private int				pointer1;
	private int				pointer2;
	private Vector3	dragStart;
	private Vector3	cameraStart;
	private Vector3	touchStart;
	private Vector3	zoomCenter;
	private Vector3	zoomGroundPoint;
	private Vector3	lastTouch;
	private Vector3	zoomDirection;
	private String			statusText		= "";
	private int				frameCount		= 0;
	private int				fpsInterval		= 1000;
	private int				screenWidth2	= 0;
	private int				screenHeight2	= 0;
	private long			lastTime		= System.currentTimeMillis();
	private double			fps				= 0.0d;
	private double			elapsedTime		= 0.0d;

	private Matrix4			projection2		= new Matrix4();
	private Matrix4			view			= new Matrix4();
	private Matrix4			rotation		= new Matrix4();

	private ArrayList		selectedList	= new ArrayList();

	private int				tileSize		= 10;

	private BitmapFont	font;
	private SpriteBatch	batch2;
	private Mesh				borderMesh;
	private Mesh				gridMesh;
	private PerspectiveCamera				camera;
	private ModelAtlas						modelLibrary;
	private Texture						planetTexture;
	private Vector3				cameraTarget;
	private float[]							ambientLight	= { 0f, 0f, 0f, 1f };
	private float[]							diffuseLight	= { 1f, 1f, 1f, 1f };
	private float[]							specularLight	= { 1f, 1f, 1f, 1f };
	private double[]						scratch			= new double[2];
	private double[]						upVector		= { 0, 1 };
	private InputMode						inputMode		= InputMode.NONE;

	/**
	 * Any exception is printed and construction goes on, so every field after the failing step
	 * stays null.
	 */
	public GameScreen(final SpriteBatch spriteBatch) {
		super(spriteBatch);
		overlay = new SelectionHandler(this);
		try {
			batch2 = new SpriteBatch();

			final FileHandle modelDir = Gdx.files.internal("link/3D");
			final FileHandle modelList = modelDir.child("models.xml");
			modelLibrary = new ModelAtlas(modelList, modelDir);

			planetTexture = new Texture(Gdx.files.internal("link/3D/planet.jpg"));
			planetTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			planetTexture.setWrap(TextureWrap.ClampToEdge, TextureWrap.ClampToEdge);

			font = new BitmapFont(Gdx.files.internal("link/UI/font/prot-16.fnt"),
					Gdx.files.internal("link/UI/font/prot-16.png"), false);

			camera = new PerspectiveCamera(67, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			// Initialize camera to top-down view

			camera.position.set(0f, 100f, 0f);

			camera.up.set(0f, 0f, 1f);

			camera.lookAt(0f, 0f, 0f);

			cameraTarget = new Vector3(0f, 50f, 0f);

			// Tilts the camera by PI/8 from the straight-down start before the first frame.
			orbitCamera((float) Math.PI / 8f);

			camera.update();
			camera.far = 10000000000f;
		}
		catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void startLevel(final GameState newLevel) {
		super.startLevel(newLevel);

		// Create the border rectangle around the map
		float[] verts = new float[12];

		// Border corners lie half a tile outside the outer tile centres. With width 10 and
		// tileSize 10, x runs from -5 to 95. The four corners are in loop order for GL_LINE_LOOP.
		verts[0] = -.5f * tileSize;
		verts[1] = verts[0];
		verts[2] = 0f;

		verts[3] = (level.getGrid().getWidth() - 1 + .5f) * tileSize;
		verts[4] = verts[0];
		verts[5] = 0f;

		verts[6] = verts[3];
		verts[7] = (level.getGrid().getHeight() - 1 + .5f) * tileSize;
		verts[8] = 0f;

		verts[9] = verts[0];
		verts[10] = verts[7];
		verts[11] = 0f;

		final Mesh newMesh = new Mesh(false, 4, 4, new VertexAttribute[] { new VertexAttribute(Usage.Position, 3,
				"circle_position_alias") });
		newMesh.setVertices(verts);
		borderMesh = newMesh;

		// Grid lines, each with two points of three floats, one set vertical and one horizontal,
		// so that's: (N-1)*3*2 + (M-1)*3*2
		final int width = level.getGrid().getWidth();
		final int height = level.getGrid().getHeight();
		// Two vertices of three floats per line. Width 10 and height 8 give (9 + 7) * 6 = 96
		// floats, which is the count render draws as lastIndex * 2 vertices.
		verts = new float[(width - 1 + height - 1) * 6];

		// Make vertical lines
		for (int i = width - 1; i >= 0; i--) {
			// Bottom point
			verts[i * 6] = (i + .5f) * tileSize;
			verts[i * 6 + 1] = -.5f * tileSize;
			verts[i * 6 + 2] = 0;

			// Top point

			verts[i * 6 + 3] = (i + .5f) * tileSize;
			verts[i * 6 + 4] = (height - .5f) * tileSize;
			verts[i * 6 + 5] = 0;
		}

		// Make horizontal lines
		for (int i = height - 2; i >= 0; i--) {
			// Left point

			verts[(width + i - 1) * 6] = -.5f * tileSize;
			verts[(width + i - 1) * 6 + 1] = (i + .5f) * tileSize;
			verts[(width + i - 1) * 6 + 2] = 0;

			// Right point
			verts[(width + i - 1) * 6 + 3] = (width - .5f) * tileSize;
			verts[(width + i - 1) * 6 + 4] = (i + .5f) * tileSize;
			verts[(width + i - 1) * 6 + 5] = 0;
		}

		gridMesh = new Mesh(false, verts.length, verts.length, new VertexAttribute[] { new VertexAttribute(Usage.Position, 3,
				"circle_position_alias") });
		gridMesh.setVertices(verts);
	}

	private void orbitCamera(final float rotation) {
		final float offsetAngle = 180 * rotation / (float) Math.PI;

		// Figure out how far we are from the target
		float distance = cameraTarget.cpy().sub(camera.position).len();

		if (Double.isNaN(distance)) {
			distance = camera.position.len() / 2;
		}

		// Get the direction vector, as a scaled normal vector of the camera direction:
		final Vector3 offset = camera.direction.cpy().scl(distance);

		// Find an axis orthogonal to the direction by rotating it 90 degrees
		final Vector3 rotationAxis = camera.direction.cpy().scl(1f, 1f, 0f).nor();
		// The third component serves as a temporary. The first two components become (-second,
		// first) and the third is cleared.
		rotationAxis.z = rotationAxis.y;
		rotationAxis.y = rotationAxis.x;
		rotationAxis.x = -rotationAxis.z;
		rotationAxis.z = 0f;
		// Make sure its NOT a Zero vector
		if (rotationAxis.len() < 0.0000001d) {
			rotationAxis.set(0f, -1f, 0f);
		}

		// Decide the signs
		if (rotationAxis.y < 0f) {
			rotationAxis.scl(-1f);
		}

		if (rotationAxis.x < 0f) {
			rotationAxis.scl(-1f);
		}

		// Apply the rotation to that vector of the offset
		// Create rotation matrix
		this.rotation.setToRotation(rotationAxis, offsetAngle);

		offset.rot(this.rotation);

		// Don't enable rotation beyond the target
		if (offset.z > -10f) {
			return;
		}

		// Don't rotate past the top limit of the world
		final Vector3 newDirection = camera.up.cpy().rot(this.rotation);
		if (newDirection.z < 0) {
			return;
		}

		camera.up.set(newDirection);

		// Apply the rotation to that vector of the offset and shift the camera back in place
		camera.position.set(cameraTarget);
		camera.position.sub(offset);
		// Re-orient the camera to point towards the target
		camera.lookAt(cameraTarget.x, cameraTarget.y, cameraTarget.z);
	}

	@Override
	public void resize(final int width, final int height) {
		super.resize(width, height);

		screenWidth2 = width;
		screenHeight2 = height;
	}

	@Override
	public void advanceTime(final float delta) {
		// Advance the level once at least one millisecond has accumulated
		elapsedTime += delta * 1000;
		if (elapsedTime >= 1.0d) {
			level.advanceTime((int) elapsedTime);
			elapsedTime -= (int) elapsedTime;
		}

	}

	@Override
	public void render(final float delta) {
		// Debugging stats
		frameCount++;

		final long currentTime = System.currentTimeMillis();

		if (currentTime - lastTime > fpsInterval) {
			// Example: 61 frames over 1016 ms gives 60. The int cast drops the fraction, but fps
			// stays a double, so the text shows "60.0".
			fps = (int) (frameCount / ((currentTime - lastTime) / 1000d));
			lastTime = currentTime;
			frameCount = 0;

			statusText = "Towers: " + level.getTowers().size() + " - Enemies: "
					+ level.getEnemies().size() + " -(" + fps + ")";
		}

		// Standard window-clearing stuff
		final GL10 gl = Gdx.gl10;
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		// Both sizes are 0 until resize has been called.
		gl.glViewport(0, 0, screenWidth2, screenHeight2);

		// Render background
		// Create orthographic projection for 2D sprite rendering
		projection2.setToOrtho2D(0, 0, 800f, 480f);

		batch2.setProjectionMatrix(projection2);
		batch2.setTransformMatrix(view);

		batch2.begin();

		batch2.disableBlending();
		batch2.draw(planetTexture, 0, 0, 800f, 480f);
		batch2.end();

		// Standard world rendering

		// Enable depth buffer (with write), back-face culling and blending
		gl.glEnable(GL10.GL_DITHER);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// Apply camera modifications
		camera.update();

		// Load the camera's projection and view matrices
		final GL10 gl2 = Gdx.gl10;
		gl2.glMatrixMode(GL10.GL_PROJECTION);
		// The projection and modelview matrices must be loaded before GL_POSITION is set, because
		// GL transforms the light position by the current modelview. A w of 1 makes it a
		// positional light at the camera.
		gl2.glLoadMatrixf(camera.projection.val, 0);
		gl2.glMatrixMode(GL10.GL_MODELVIEW);
		gl2.glLoadMatrixf(camera.view.val, 0);

		// Render stuff with lights
		gl.glEnable(GL10.GL_LIGHTING);
		gl.glEnable(GL10.GL_LIGHT0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, ambientLight, 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, diffuseLight, 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPECULAR, specularLight, 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, new float[] { camera.position.x, camera.position.y,
				camera.position.z, 1 }, 0);
		gl.glEnable(GL10.GL_COLOR_MATERIAL);

		// Disable texturing for grid, borders, circles, etc
		gl.glDisable(GL10.GL_TEXTURE_2D);

		// Draw grid
		gl.glColor4f(1f, 1f, 0f, .5f);
		final TileGrid grid = level.getGrid();
		int lastIndex = grid.getWidth() - 1;
		lastIndex += grid.getHeight() - 1; // Number of grid lines
		gl.glLineWidth(2f);

		// Draws lastIndex * 2 vertices, two per line.
		gridMesh.render(GL10.GL_LINES, 0, lastIndex * 2);
		gl.glColor4f(1f, 1f, 1f, 1f);

		if (hoveredTower != null) {
			int[] buildTile;
			float radius;

			// Position and range are copied under the lock so that drawCircle gets a matching
			// pair.
			synchronized (this) {
				synchronized (hoveredTower) {
					buildTile = hoveredTower.position;
					radius = (float) hoveredTower.range;
				}
			}

			drawCircle(buildTile[0], buildTile[1], radius);
		}

		// Draw border
		gl.glColor4f(0f, 1f, 0f, .5f);
		gl.glLineWidth(5f);
		borderMesh.render(GL10.GL_LINE_LOOP, 0, 4);
		gl.glColor4f(1f, 1f, 1f, 1f);

		gl.glEnable(GL10.GL_TEXTURE_2D);

		// selectedList is reused so that drawTowers can take the single hovered tower without a
		// new list each frame.
		synchronized (this) {
			if (hoveredTower != null) {
				selectedList.clear();
				selectedList.add(hoveredTower);
				drawTowers(gl, selectedList);
			}
		}

		// Render placed towers

		drawTowers(gl, level.getTowers());

		// Render enemies
		if (!level.getEnemies().isEmpty()) {
			drawEnemies(gl, level.getEnemies());
		}

		// Shots are drawn with a flat colour, so texturing is off only around them.
		gl.glDisable(GL10.GL_TEXTURE_2D);

		// Render shots
		drawShots(gl, level.getTowers());

		gl.glEnable(GL10.GL_TEXTURE_2D);

		// Culling and depth testing are turned off so that the 2D overlay is not hidden behind
		// world geometry.
		gl.glDisable(GL10.GL_CULL_FACE);
		gl.glDisable(GL10.GL_DEPTH_TEST);

		// Very finally - draw 2D overlay

		// Reapply the 2D view and projection matrices
		batch2.setProjectionMatrix(projection2);
		batch2.setTransformMatrix(view);

		batch2.begin();
		batch2.enableBlending();
		batch2.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// Draw the status text

		font.draw(batch2, statusText, 0f, 480f);

		batch2.end();

		gl.glDisable(GL10.GL_LIGHTING);
		drawMessage(delta);
	}

	private void drawEnemies(final GL10 gl, final ArrayList enemies) {
		for (int i = 0; i < enemies.size(); i++) {
			final Enemy enemy = (Enemy) enemies.get(i);

			MeshPart mesh = modelLibrary.getRegion(enemy.id);

			if (mesh == null) {
				// "invader" must be in the library, or render fails on a null mesh. The message
				// prints every frame for each enemy with a missing model.
				mesh = modelLibrary.getRegion("invader");
				System.out.println(enemy.id + " was not found");
			}

			gl.glPushMatrix();

			// Render the enemy

			gl.glTranslatef((float) enemy.position[0] * tileSize, (float) enemy.position[1] * tileSize, 0f);
			gl.glRotatef(90f, 1f, 0f, 0f);

			mesh.render();

			// Restore matrix so we can do this all over again ;)
			gl.glPopMatrix();
		}
	}

	private void drawShots(final GL10 gl, final ArrayList towers) {
		final MeshPart shotMesh = modelLibrary.getRegion("shot");

		gl.glColor4f(1f, 1f, 0f, 1f);

		for (int i = 0; i < towers.size(); i++) {
			final Tower tower = (Tower) towers.get(i);

			final int size = tower.shots.size();

			for (int j = 0; j < size; j++) {
				final double[] location = (double[]) tower.shots.get(j);

				gl.glPushMatrix();

				// Render the shot

				gl.glTranslatef((float) location[0] * tileSize, (float) location[1] * tileSize, 0f);

				shotMesh.render();

				// Restore matrix so we can do this all over again ;)
				gl.glPopMatrix();
			}

		}

		gl.glColor4f(1f, 1f, 1f, 1f);
	}

	private void drawTowers(final GL10 gl, final ArrayList towers) {
		MeshPart baseMesh, turretMesh;

		for (int i = 0; i < towers.size(); i++) {
			final Tower tower = (Tower) towers.get(i);
			// Base and turret names have no fallback, so both must resolve.
			baseMesh = modelLibrary.getRegion(tower.baseName);
			turretMesh = modelLibrary.getRegion(tower.turretName);

			// Render the tower

			gl.glPushMatrix();

			gl.glTranslatef(tower.position[0] * tileSize, tower.position[1] * tileSize, 0f);

			// Rotate towers to an upright orientation
			gl.glRotatef(90f, 1f, 0f, 0f);

			baseMesh.render();

			// Lifts the turret by the base mesh's uvScale so that it sits on top of the base.
			gl.glTranslatef(0f, baseMesh.uvScale, 0f);

			// Rotate turret to face according to the target or last aim

			double angle = 0d;

			// lastAim wins over target. With neither, the turret keeps angle 0. The angle is taken
			// against upVector and is in radians, as the toDegrees conversion shows.
			if (tower.targetDirection != null) {
				// Rotate in the direction of the last aim
				angle = VecMath.angle(upVector, tower.targetDirection);
			}
			else if (tower.target != null) {
				// Rotate in the direction of
				// the target
				scratch[0] = tower.position[0];
				scratch[1] = tower.position[1];

				// Find the direction to rotate from
				VecMath.subtract(scratch, tower.target.position, scratch);
				angle = VecMath.angle(upVector, scratch);
			}

			gl.glRotatef((float) Math.toDegrees(angle), 0f, 1f, 0f);

			turretMesh.render();
			gl.glPopMatrix();

		}

	}

	private void drawCircle(final float groundX, final float groundY, final float groundRadius) {
		final float vertCount = 78;

		// Vertex 0 is the centre, 1 to 77 lie on the rim, and 78 closes it: 79 * 3 = 237 floats.
		// The third component of each vertex stays 0 from array initialisation.
		final float[] points = new float[(int) ((vertCount + 1) * 3)];

		final float radius = groundRadius * tileSize;
		final float cx = groundX * tileSize;
		final float cy = groundY * tileSize;

		points[0] = cx;
		points[1] = cy;

		int i = 0;
		for (i = 0; i < vertCount - 1; i++) {

			// Steps are 2PI/76, so i = 76 lands back on angle 0, the same point as i = 0.
			points[i * 3 + 3] = cx + (float) Math.cos(Math.PI * 2d * i / (double) (vertCount - 2))
					* radius;
			points[i * 3 + 4] = cy + (float) Math.sin(Math.PI * 2d * i / (double) (vertCount - 2))
					* radius;

		}

		// Close the circle loop
		points[i * 3 + 3] = cx + radius;
		points[i * 3 + 4] = cy;

		// Created once at full size and refilled on every call.
		if (circleMesh == null) {
			// + 1 extra vertex to close the loop for the outline
			circleMesh = new Mesh(false, (int) (vertCount + 1), (int) (vertCount + 1),
					new VertexAttribute[] { new VertexAttribute(Usage.Position, 3, "circle_position_alias") });
		}

		circleMesh.setVertices(points);

		final GL10 gl = Gdx.gl10;

		gl.glColor4f(1f, 0f, 0f, .4f);
		circleMesh.render(GL10.GL_TRIANGLE_FAN, 0, (int) (vertCount + 1));

		gl.glColor4f(1f, 0f, 0f, 1f);

		gl.glLineWidth(5f);

		// The outline starts at vertex 1 to skip the centre and draws the 77 rim vertices.
		circleMesh.render(GL10.GL_LINE_LOOP, 1, (int) (vertCount - 1));

	}

	@Override
	public void endLevel() {
		modelLibrary.dispose();

		batch2.dispose();

		planetTexture.dispose();

		font.dispose();
		borderMesh.dispose();
		gridMesh.dispose();
		// The circle mesh only exists once a tower's range has been drawn
		if (circleMesh != null) {
			circleMesh.dispose();
		}
	}

	@Override
	public boolean keyDown(final int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(final char character) {
		return false;
	}

	@Override
	public boolean keyUp(final int keycode) {
		return false;
	}

	@Override
	public boolean touchDown(final int x, final int y, final int pointer, final int button) {

		if (inputMode == InputMode.NONE) {
			// The first pointer starts a drag. Any later pointer replaces pointer2.
			cameraStart = cameraTarget.cpy();
			pointer1 = pointer;
			touchStart = new Vector3(x, y, 0f);
			dragStart = screenToGround(x, y, false);
			inputMode = InputMode.DRAG;

			lastTouch = new Vector3();
			lastTouch.set(x, y, 0f);
		}
		else {
			pointer2 = pointer;
			screenToGround(x, y, true);
			zoomStartDistance = pointerDistance();

			// A pinch starts only when the fingers are more than 10 px apart. Until then the mode
			// stays DRAG.
			if (pointerDistance() > 10f) {
				// Store camera target and the scaled camera direction
				cameraStart = cameraTarget.cpy();

				final float distance = cameraTarget.cpy().sub(camera.position).len();
				zoomDirection = camera.direction.cpy().scl(distance);

				// And the ground position of the center between the two points
				zoomCenter = new Vector3();
				zoomCenter.set((Gdx.input.getX(pointer1) + Gdx.input.getX(pointer2)) / 2,
						(Gdx.input.getY(pointer1) + Gdx.input.getY(pointer2)) / 2, 0f);

				zoomGroundPoint = screenToGround((int) zoomCenter.x, (int) zoomCenter.y, true);

				inputMode = InputMode.ZOOM;
			}
		}

		return true;
	}

	private void clampToMap(final Vector3 vector) {
		if (vector.x < 0) {
			vector.x = 0;
		}

		if (vector.y < 0) {
			vector.y = 0;
		}

		// The upper bound is the width or height itself, one past the last tile index.
		if (vector.x > level.getGrid().getWidth()) {
			vector.x = level.getGrid().getWidth();
		}

		if (vector.y > level.getGrid().getHeight()) {
			vector.y = level.getGrid().getHeight();
		}
	}

	@Override
	public boolean touchDragged(final int x, final int y, final int pointer) {
		// No drag was started on the ground
		if (dragStart == null) {
			return true;
		}

		switch (inputMode) {

			case DRAG:
				// One-finger move; with the right button held, fall through to rotation
				if (!Gdx.input.isButtonPressed(Buttons.RIGHT)) {
					// Ignore small movements
					if (new Vector3(x, y, 0f).sub(touchStart).len() < 10f) {
						return true;
					}

					moved = true;

					// Touch is on some point, so find the ground point
					// Find a line from the finger along the forward vector
					// From this line, find a new intersection point where the height is 0
					final Vector3 coord = screenToGround(x, y, false);
					if (coord == null) {
						return true;
					}

					// Get the offset relative to the position where we originally started dragging
					coord.sub(dragStart);

					// We're actually dragging the world, so we should move away (backward)
					coord.scl(-1f);

					// Move that direction from the camera target position
					final Vector3 target = coord.add(cameraTarget);

					target.scl(1f / tileSize);

					// Clamp to world
					clampToMap(target);

					// onTap takes tile units and scales them by tileSize.
					onTap(target.x, target.y);
					return true;
				}

			case ROTATE:
				moved = true;

				final Vector3 newPoint = new Vector3(x, y, 0f);

				// This reduces to dx * 360 / screenWidth degrees, so a full-width drag turns 360.
				// Example: 200 px on an 800 px screen turns 90 degrees.
				final float angle = (newPoint.x - lastTouch.x) * (float) Math.PI / (float) screenWidth
						* 360f / (float) Math.PI;

				// Translate camera to origin
				camera.translate(-cameraTarget.x, -cameraTarget.y, 0f);

				camera.rotate(angle, 0f, 0f, 1f);

				// Translate camera back
				camera.translate(cameraTarget.x, cameraTarget.y, 0f);

				// Handle up/down rotation
				final float angle2 = (newPoint.y - lastTouch.y) * (float) Math.PI / (float) screenHeight;

				orbitCamera(angle2);

				lastTouch = newPoint;

				break;
			case ZOOM:

				// Pinch zoom
				final float currentDistance = pointerDistance();

				if (currentDistance < 10f) {
					return true;
				}

				// Scale to reach back in linear relation to how much the user moved fingers
				final float factor = zoomStartDistance / currentDistance;

				final Vector3 delta = zoomDirection.cpy().scl(factor);

				// Don't go into ground
				if (delta.z > -10f) {
					return true;
				}

				// Translate camera back

				camera.position.set(cameraStart);

				camera.position.sub(delta);

				// Update the camera matrices
				camera.update();

				// Get the new zoom-ground point
				final Vector3 newZoomPoint = screenToGround((int) zoomCenter.x,
						(int) zoomCenter.y, true);

				if ((newZoomPoint != null) && (zoomGroundPoint != null)) {
					// Find the delta between two ground points
					final Vector3 difference = newZoomPoint.sub(zoomGroundPoint);

					// We're actually dragging the world, so we should move away (backward)
					difference.scl(-1f);

					// Move that direction from the camera target position
					final Vector3 target = difference.add(cameraTarget);

					target.scl(1f / tileSize);

					// Clamp to world
					clampToMap(target);

					onTap(target.x, target.y);
				}

				break;

			default:

		}

		return true;
	}

	@Override
	public boolean touchUp(final int x, final int y, final int pointer, final int button) {
		if (dragStart == null) {
			moved = false;
			inputMode = InputMode.NONE;
			return true;
		}

		// User made a click on a building, show its building buttons
		if ((inputMode == InputMode.DRAG) && !moved) {
			// A tap that did not move records the ground tile for SelectionHandler.
			groundHit = screenToGround(x, y, true);
			inputMode = InputMode.NONE;
		}
		else if (inputMode == InputMode.ZOOM) {
			// One finger down, other remains; use second point for rotation

			if (pointer == pointer1) {
				lastTouch = new Vector3(Gdx.input.getX(pointer2),
						Gdx.input.getY(pointer2), 0f);
			}
			else {
				lastTouch = new Vector3(Gdx.input.getX(pointer1),
						Gdx.input.getY(pointer1), 0f);
			}

			inputMode = InputMode.ROTATE;
		}
		else {
			moved = false;
			inputMode = InputMode.NONE;
		}
		return true;
	}

	private float pointerDistance() {
		final float xDiff = Gdx.input.getX(pointer1) - Gdx.input.getX(pointer2);
		final float yDiff = Gdx.input.getY(pointer1) - Gdx.input.getY(pointer2);
		return (float) Math.sqrt((xDiff * xDiff) + (yDiff * yDiff));
	}

	@Override
	public void onTap(final float tileX, final float tileY) {
		final float offsetX = tileX * tileSize;
		final float offsetY = tileY * tileSize;
		// The camera moves by the same offset as the target, so the viewing angle stays the same.
		camera.translate(offsetX - cameraTarget.x, offsetY - cameraTarget.y, 0f);
		cameraTarget.set(offsetX, offsetY, 0f);
		camera.update();
	}

	@Override
	public Vector3 toWorld(final int screenX, final int screenY) {
		return screenToGround(screenX, screenY, true);
	}

	private Vector3 screenToGround(final int screenX, final int screenY,
			final boolean clampToMap) {
		Vector3 coord;

		final Vector3 ray = new Vector3(screenX, screenY, 0f);

		// Flip y and convert to normalized device coordinates, then unproject into world space
		final float viewportWidth = Gdx.graphics.getWidth();
		final float viewportHeight = Gdx.graphics.getHeight();
		final float rawX = ray.x;
		final float rawY = ray.y;
		// Screen y grows downward, so it is flipped. Example: x 400 on an 800-wide viewport maps
		// to 0. A depth of 0 becomes -1, the near plane.
		final float flippedY = Gdx.graphics.getHeight() - rawY - 1f;
		ray.x = rawX * 2f / viewportWidth - 1f;
		ray.y = flippedY * 2f / viewportHeight - 1f;
		ray.z = ray.z * 2f - 1f;
		ray.prj(camera.invProjectionView);

		// Direction from the camera through the unprojected point
		final Vector3 direction = ray.sub(camera.position);

		// Check for intersection on ground plane:
		// Ground plane is 0 on Z axis, so intersection is on that plane

		// A ray that doesn't point downward never hits the ground
		if (direction.z >= 0f) {
			coord = null;
		}
		else {

			// Get ray distance from origin to hit point on the ground plane
			// D = elevation / rayZ
			final float rayToGround = -camera.position.z / direction.z;

			direction.scl(rayToGround);
			coord = direction.add(camera.position).scl(1f / tileSize);

			// Cut-off-point is in the center of the construction grid's first tile
			// Correct this so Ground = 0, 0, 0
			coord.add(new Vector3(.5f, .5f, 0f));
			if (clampToMap) {
				if (coord.x < 0) {
					coord.x = 0;
				}

				if (coord.y < 0) {
					coord.y = 0;
				}

				if (coord.x > level.getGrid().getWidth()) {
					coord.x = level.getGrid().getWidth();
				}

				if (coord.y > level.getGrid().getHeight()) {
					coord.y = level.getGrid().getHeight();
				}
			}
		}

		return coord;
	}

	@Override
	public Vector3 getMousePosition() {
		return screenToGround(screenWidth / 2, screenHeight / 2, true);
	}

	@Override
	public void onUpdate(final float delta) {
	}

}
