package net.pritevio.games.towerdefense;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Displays tips and the loading progress while the game loads.
 */
public final class LoadingScreen2 implements GameLoopListener 
{
	
	/* Entity-centric private fields and state. */
	private boolean finished;
	private GameBase game;

	/* Scaling resolvers. */
	private final float scale;
	private int width;
	private int height;
	
	/** A counter for all time spent loading. */
	private long startTime = -1, loadTimeSinceReport = 0, totalLoadTime = 0;
	
	private LoadingProgress progressBar;
	
	/* Rendering context. */
	private SpriteBatch spriteBatch;
	private BitmapFont font;
	private Texture logo;

	/**
	 * Creates a LoadingScreen for the given game.
	 *
	 * @param game			The game for which to
	 * 						create the loading screen.
	 * @param progressBar	The required loading events to
	 * 						be resolved before the screen disposes.
	 * @param spriteBatch	A sprite batch with which to 
	 * 						render to the screen.
	 */
	public LoadingScreen2(GameBase game, LoadingProgress progressBar, SpriteBatch spriteBatch) 
	{
		this.game = game;
		// Passed to the batch before the bar background is drawn.
		this.scale = Color.toFloatBits(0.5f, 0.5f, 0.5f, 1f);
		// Assumes 800x480 until resize reports the real size.
		this.width = 800;
		this.height = 480;

		this.progressBar = progressBar;
		this.spriteBatch = spriteBatch;
		this.font = new BitmapFont(
				Gdx.files.internal("link/UI/font/prot-30.fnt"), 
				Gdx.files.internal("link/UI/font/prot-30.png"),false);
		this.logo = new Texture(Gdx.files.internal("link/UI/img/poke_etc_logo.png"));
	}
	@Override
	public synchronized void render(float delta) 
	{
		// After release the batch is null and nothing is drawn. Both methods are synchronized, so
		// no frame uses the font while it is released.
		if(spriteBatch == null) 
			return;
		/* Get base time for start. */
		if(this.startTime == -1)
			this.startTime = System.currentTimeMillis();
		
		/* Clear screen (color buffer). */
		Gdx.gl.glClear(16384);
		spriteBatch.begin();
		
		/* Draw tip. */
		TextBounds tipSize = font.getBounds(progressBar.tip);
		
		int logoX = (width/2 - logo.getWidth()/2);
		// At a height of 480, the logo centres on y 280 and the tip is drawn at y 80.
		int logoY = ((height+height/6)/2 - logo.getHeight()/2);
		font.draw(spriteBatch, progressBar.tip, width/2 - tipSize.width / 2.0f, height/6);
		spriteBatch.draw(logo, logoX, logoY);
		/* Draw progress bar. */
		spriteBatch.setColor(scale);
			// Both draws use the same logo region, with texture coordinates as fractions of 1024.
			// The second draw's width is 255 scaled by progress: at half progress it is 127.5
			// wide.
			spriteBatch.draw(logo, logoX+128, logoY+110, 255, -4, 256f/1024f, 240f/1024f, 270f/1024f, 270f/1024f);
		spriteBatch.setColor(Color.WHITE);
			spriteBatch.draw(logo, logoX+128, logoY+110, 255*progressBar.progress, -4, 256f/1024f, 240f/1024f, 270f/1024f, 270f/1024f);
		spriteBatch.end();
		
		// finished makes the completion branch run once; later frames only draw.
		if(!finished) 
		{	
			long now = System.currentTimeMillis();			
			
			/* Increase loading progress. */
			if(progressBar.update()) 
			{	
				/* Start the test level if the previous session ended in one. */
				String testLvl = GameBase.pendingLoad;
				int index = GameBase.pendingLoadIndex;
				// Cleared here so GameBase.resume does not start the same level again.
				GameBase.pendingLoad = null;
				Thread errorMessage = null;
				if(testLvl != null) 
					errorMessage = new Thread(new LoadErrorTask(game, testLvl, index));
				
				/* Continue with loading on game and local profile. */
				game.assetLoader.loadLastProfile(new LoadCompleteTask(game, errorMessage));
				
				finished = true;
				System.out.println("TD.LoadingScreen.loading Finished in: " + (System.currentTimeMillis()-this.startTime) + " - " + totalLoadTime);
			} else {
				/* Report to console, if required. */
				totalLoadTime += (System.currentTimeMillis()-now);
				loadTimeSinceReport += (System.currentTimeMillis()-now);
				// loadTimeSinceReport keeps growing across frames until progress next changes.
				if(((LoadingProgress) progressBar).dirty) {
					System.out.println("TD.LoadingScreen.loading Loading System:" + progressBar.getProgress() + ": " + loadTimeSinceReport + "ms");
					loadTimeSinceReport = 0;
				}
			}
		}
	 
	}
	@Override
	public void resize(int width, int height) 
	{
		this.width  = width;
		this.height = height;
	}


	@Override
	public void create() {
	}
	@Override
	public void pause() {
	}
	@Override
	public void resume() {
	}
	@Override
	public void dispose() 
	{
	}

	/**
	 * Releases the rendering resources of this screen.
	 */
	public synchronized void release() {
		// Nulling the batch first stops render from drawing with the released font.
		spriteBatch = null;
		font.dispose();
		logo.dispose();
		progressBar = null;
	}

}
