/*
 * Boots the game one resumable init step at a time, then switches the screen between menus and
 * levels and saves and restores level progress on disk. runLoadStep builds the content, loop
 * screen, UI and input multiplexer; startLevel, continueGame and endLevel then move the UI and
 * input between the menus and the running level. The render callback advances and draws the level
 * while holding GameEngine.lock, and the level-changing methods take the same lock so a swap never
 * lands mid-frame. The current instance, profile, sound manager and level are static and shared by
 * every caller.
 */
package net.pritevio.games.tda;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.List;

import net.pritevio.games.td.twl.AchievementScreen;
import net.pritevio.games.td.twl.ControlOverlay;
import net.pritevio.games.td.twl.IngameScreen;
import net.pritevio.games.td.twl.LevelMenuArea;
import net.pritevio.games.td.twl.LevelOverScreen;
import net.pritevio.games.td.twl.LoadingScreen;
import net.pritevio.games.td.twl.MainMenuArea;
import net.pritevio.games.td.twl.UpgradeScreen;
import net.pritevio.games.td.twl.libgdx.RenderState;
import net.pritevio.games.td.twl.libgdx.TwlGui;
import net.pritevio.games.towerdefense.*;

import org.xml.sax.SAXException;

public class GameSettings implements GameLoopListener
{

	/**
	 * Created in the Sound_Init step if still null, so a later instance reuses the existing one.
	 */
	public static SoundManager	soundManager;
	public static PlayerProfile	playerProfile;
	public static GameSettings	instance;

	/**
	 * The last Level2 started or loaded; saveAllState writes it at the end of the level save file.
	 */
	public static volatile Level2 level;

	/**
	 * Number of simulation steps per frame, read by render; 2.5 means two full steps plus a half
	 * step.
	 */
	public static volatile float gameSpeed = 1.0f;
	/**
	 * Any speed of 1 or less breaks the profile's run of consecutive turbo waves, so playerProfile
	 * must be set before this is called.
	 */
	public static void setGameSpeed(float f) {
		gameSpeed = f;
		if ( f <= 1.0f )
			playerProfile._recentConsecTurboWaves=0;
	}
	
	public static volatile boolean initialized = false;

	/**
	 * Dismissed on every frame in which the UI is drawn.
	 */
	private static ProgressDialogWrapper loadingMessage = new ProgressDialogWrapper("Please wait", "Loading assets");

	/**
	 * The level view that is advanced and drawn each frame; its level field holds the running
	 * GameState.
	 */
	public BaseGameScreen loopScreen;
	public TwlGui uiRoot;
	public IngameScreen ingameScreen;
	public ControlOverlay controlOverlay;
	public GameData content;
	/**
	 * The init sequence; defaultSteps is used when this is still null at the first runLoadStep
	 * call.
	 */
	public InitStep[] steps;
	/**
	 * Receives level events and hooks such as onLevelStart, onInit and onDestroy; it is set into
	 * each started or resumed GameState.
	 */
	private GameEventListener saver;
	private LevelOverScreen levelOverScreen;
	/**
	 * Gates both advancing and drawing the level; dispose clears it, while startLevel, resumeLevel
	 * and resume set it again.
	 */
	private boolean updating = true;
	/**
	 * Gates the whole frame, UI included; pause clears it and create sets it.
	 */
	private boolean rendering = true;
	private boolean levelStarted = false;
	/**
	 * Copied from Level2.savable; only campaign levels are written to disk or continued.
	 */
	private boolean campaignLevel = false;
	/**
	 * Start of the current 5-second window used to log FPS and memory.
	 */
	private long lastFpsTime = System.currentTimeMillis();
	private int frameCount = 0;
	/**
	 * Becomes the application's input processor and holds the UI root and the loop screen; which
	 * of them it holds decides where input goes.
	 */
	private InputMultiplexer tracker = new InputMultiplexer();
	public GameBase game;
	
	public GameSettings (GameBase game)
	{
		// An earlier instance is torn down first, which also clears the static profile, before
		// this one becomes the shared instance.
		if ( instance != null )
			instance.disposeInstance();
		instance = this;
		this.game = game;
	}

	/**
	 * Index of the step that the next runLoadStep call will run.
	 */
	public int stepIndex = 0;

	/**
	 * Order matters: content is created before it loads, the loop screen exists before icons load
	 * into it, and TWL_Init creates uiRoot before Input_Setup_TWL adds it to the multiplexer.
	 */
	private final static InitStep[] defaultSteps = new InitStep[] {
			InitStep.Move_Saves,
			InitStep.UICoupler_Init,
			InitStep.GameContent_Init,
			InitStep.GameContent_Load,
			InitStep.LoopScreen_2D_Init,
			InitStep.LoopScreen_IconLoad,
			InitStep.TWL_Init,
			InitStep.MainGameScreen_Init,
			InitStep.LevelOverScreen_Init,
			InitStep.MainMenu_Init,
			InitStep.Input_Setup_TWL,
			InitStep.Sound_Init };

	static
	{
		InitStep[] loadsteps_Z = new InitStep[] { InitStep.Move_Saves, InitStep.UICoupler_Init, InitStep.GameContent_Init, InitStep.GameContent_Load,
				InitStep.LoopScreen_IconLoad, InitStep.Input_Setup_TWL, InitStep.Sound_Init };

		InitStep[] loadsteps_B = new InitStep[] { InitStep.UICoupler_Init, InitStep.GameContent_Init, InitStep.GameContent_Load,
				InitStep.LoopScreen_IconLoad, InitStep.Input_Setup_LoopScreen };
	}

	/**
	 * Runs the next load step.
	 * 
	 * @return Whether all steps have been run. (A step that is not finished yet is run
	 *         again on the next call)
	 */
	public final boolean runLoadStep (GameBase engine, SpriteBatch g)
	{
		// Only GameContent_Load can clear this, which leaves stepIndex unchanged so the same step
		// runs again on the next call.
		boolean done = true;

		// Must not be called after it has returned true, since steps[stepIndex] would then lie
		// past the end of the array.
		if ( steps == null )
			steps = defaultSteps;

		switch (steps[stepIndex])
		{
			case Move_Saves:
				GameEngine.platform.moveSaves();
				break;
			case UICoupler_Init:
				saver = new GameEventHandler(this, engine);
				break;

			case GameContent_Init:
				content = new GameData();
				break;

			case GameContent_Load:
				try
				{
					// Content loads in slices; a false result means more remains.
					if ( !content.loadStep() )
						done = false;
				}
				catch (IOException e1)
				{
					throw new RuntimeException(e1);
				}
				break;

			case LoopScreen_3D_Init:
				loopScreen = new GameScreen(g);
				loopScreen.onActivate();
				break;

			case LoopScreen_2D_Init:
				loopScreen = new Level2DScreen(g);
				loopScreen.start2();
				loopScreen.onActivate();
				break;

			case LoopScreen_IconLoad:
				content.loadIcons(loopScreen);
				break;

			case TWL_Init:
				uiRoot = new TwlGui(g,"link/UI/theme.xml", FileType.Internal);
				break;

			case MainGameScreen_Init:
				// Builds the in-game screen off the render thread; startLevel and resumeLevel
				// block on this object's monitor until ingameScreen is set.
				new Thread(new IngameScreenCreator(this),"Ingame Widget loading thread").start();
				break;

			case LevelOverScreen_Init:
				levelOverScreen = new LevelOverScreen();
			// LevelOverScreen_Init has no break and continues into this case, so it also builds
			// the menus and control overlay.
			case MainMenu_Init:
				MainMenuArea mainMenu;
				LevelMenuArea campaignMenu;
				UpgradeScreen upgradeMenu;
				AchievementScreen achieveMenu;
				LoadingScreen loadingNotice;

				campaignMenu = new LevelMenuArea();
				upgradeMenu = new UpgradeScreen();
				achieveMenu = new AchievementScreen();
				mainMenu = new MainMenuArea(this,campaignMenu,upgradeMenu,achieveMenu);

				loadingNotice = new LoadingScreen();

				controlOverlay = new ControlOverlay(mainMenu,campaignMenu,upgradeMenu,achieveMenu,loadingNotice);

				break;

			case Input_Setup_TWL:
				// Routes input to the UI only, since the loop screen is taken out of the
				// multiplexer.
				tracker.addProcessor(uiRoot);
				tracker.removeProcessor(loopScreen);
				Gdx.input.setInputProcessor(tracker);
				break;

			case Input_Setup_LoopScreen:
				// Reverse of Input_Setup_TWL: the loop screen takes input and the UI gets none.
				tracker.removeProcessor(uiRoot);
				tracker.addProcessor(loopScreen);
				Gdx.input.setInputProcessor(tracker);
				break;

			case Sound_Init:
				if ( soundManager == null )
					soundManager = new SoundManager();
				break;

		}

		if ( done )
		{
			System.out.println("Done loading:" + steps[stepIndex]);
			stepIndex++;
		}

		// True once the index reaches the array length; for the 12 default steps that is the
		// twelfth completed call.
		return stepIndex == steps.length;
	}

	/**
	 * Needs levelOverScreen and ingameScreen from the init steps; the profile is saved right after
	 * the result is shown.
	 */
	public final void showLevelOver (boolean success, double[] award, int score)
	{
		uiRoot.setContent(levelOverScreen);
		levelOverScreen.showResult(success,award,score);
		ingameScreen.popupBox.dismiss();
		
		if ( playerProfile != null )
			playerProfile.save();
	}

	public final void loadLastProfile (Runnable onSuccess)
	{

		// Stops level updates and waits out the current frame before the profile is replaced.
		dispose();

		Runnable continuation = new GameSaver(this, onSuccess);

		InputStream stream = null;
		FileHandle file = Gdx.files.local("LAST_PROFILE.prof");
		
		// Falls back to the external game directory when no local file exists; without external
		// storage it keeps the local handle, which then fails the exists check.
		if ( !file.exists() )
			if (Gdx.files.isExternalStorageAvailable())
				file = Gdx.files.external("net.pritevio.games/PrototypeDefense").child("LAST_PROFILE.prof");
			else
				file = Gdx.files.local("LAST_PROFILE.prof");

		playerProfile = null;

		if ( file.exists() )
		{
			try
			{
				stream = file.read();
				// The file holds one byte, the location code written by saveAllState; an empty
				// file yields -1.
				int locationCode = stream.read();
				playerProfile = PlayerProfile.load(content,locationCode);

				// A loaded profile continues at once; if the file is missing or fails to load, the
				// same continuation is handed to the profile creator instead.
				if ( playerProfile != null )
					continuation.run();
			}

			catch (IOException e1)
			{
				e1.printStackTrace();
			}
			finally
			{
				try
				{
					stream.close();
				}
				catch (IOException e)
				{
					System.err.println("Get a proper OS");
					e.printStackTrace();
				}
			}
		}

		if ( playerProfile == null )
		{
			GameEngine.platform.createProfile(new PlayerCreator(continuation));
		}
		else
			GameEngine.platform.onProfileLoaded();
		
		// Menu buttons such as continue depend on the profile that was just set.
		controlOverlay.mainMenu.refreshButtonStates();
	}

	/**
	 * Runs one frame under GameEngine.lock so level swaps, saves and resizes on other threads wait
	 * until the frame ends.
	 */
	@Override
	public final void render (float deltaTime)
	{
		GameEngine.lock.lock();

		try
		{
			if ( rendering )
			{
				int stepsDone;
				frameCount++;
				float cappedTime = Gdx.graphics.getDeltaTime();

				// Splits gameSpeed into whole steps plus a fraction: at 2.5 it advances twice by
				// delta and once by 0.5×delta; at 0.5 the loop never runs and one half step
				// follows; at 1.0 there is exactly one step.
				for (stepsDone = 0; stepsDone + 1 <= gameSpeed; stepsDone++)
					updateLevel(cappedTime);

				if ( stepsDone != gameSpeed )
					updateLevel(cappedTime * (gameSpeed - stepsDone));

				float timeStep = cappedTime * gameSpeed;

				long time = System.currentTimeMillis();

				// Logs every 5 seconds; 300 frames over 5000 ms gives 300/5000×1000 = 60.0 FPS.
				if ( lastFpsTime + 5000 < time )
				{
					double memory = (Gdx.app.getJavaHeap() / 1024.0 / 1024.0);
					double nativeMemory = (Gdx.app.getNativeHeap() / 1024.0 / 1024.0);

					int enemies = (loopScreen == null || loopScreen.level == null) ? 0 : loopScreen.level.getEnemies().size();
					double spf = (frameCount / (double)(time - lastFpsTime)) * 1000.0;
					System.out.println(String.format("FPS: %1$.1f for %2$d Enemies",spf,enemies));
					System.out.println(String.format("Memory Usage (Java/Native): %1$.4f / %2$.4f",memory,nativeMemory));
					lastFpsTime = time;
					frameCount = 0;
				}

				if ( loopScreen != null )
				{
					// GL_COLOR_BUFFER_BIT
					Gdx.gl.glClear(16384);

					// The level is drawn with the speed-scaled time, so at speed 2 one frame
					// renders 2×delta.
					if ( updating && loopScreen.isClosable() )
						loopScreen.render(timeStep);
				}

				if ( !RenderState.uiHidden && uiRoot != null )
				{
					uiRoot.render();
					loadingMessage.dismiss();
				}
			}
		}
		finally
		{
			GameEngine.lock.unlock();
		}
	}

	/**
	 * Skipped while updating is false, so after dispose the level stops advancing even though
	 * frames continue.
	 */
	private void updateLevel (float timeStep)
	{
		if ( loopScreen != null && updating )
			loopScreen.advanceTime(timeStep);
	}

	/**
	 * Wraps one level file in a single-level campaign and starts it like any other level.
	 */
	public final GameState startTestLevel (String levelFile, int difficulty) throws IOException, SAXException
	{
		Level2 level = new Level2("Test level","Test level",levelFile);
		Campaign campaign = new Campaign(level);

		return startLevel(campaign,level,difficulty);
	}

	public final GameState startLevel (Campaign campaign, Level2 levelInfo, int difficultyLevel) throws IOException, SAXException
	{
		// Blocks until the in-game screen built on the loader thread exists.
		synchronized (this)
		{
			while(ingameScreen == null)
			{
				try
				{
					GameSettings.this.wait();
				}
				catch (InterruptedException e)
				{
				}
			}
		}

		content.clearLevelCache();
		// The result's first item is the tile grid and its second the tower list loaded after the
		// level starts.
		Pair check = levelInfo.load(content);

		level = levelInfo;
		campaignLevel = levelInfo.savable;

		playerProfile._currentCampaign = campaign.sortOrder;
		playerProfile._currentLevel = levelInfo.difficulty;
		playerProfile._currentLevelNominalTime = levelInfo.nominalTime;
		playerProfile._currentCampaignN = campaign.name;
		playerProfile._currentLevelN = levelInfo.name;
		playerProfile._currentDifficulty = difficultyLevel;
		// Start values scale with profile multipliers and are truncated: a multiplier of 1.5 on 15
		// lives gives 22.
		playerProfile._lives = (int)(playerProfile._initialLivesMultiplier * levelInfo.lives);
		playerProfile._localMoney = (int)(playerProfile._initialMoneyMultiplier * levelInfo.money);
		// Equals ratio×(1+base): a ratio of 0.5 with base 0.2 gives 0.6.
		playerProfile._enemyKillIncomeModifier = levelInfo.enemyKillIncomeRatio+playerProfile._baseEnemyKillIncomeModifier*levelInfo.enemyKillIncomeRatio;
		// Capped at 1 so a sale never returns more than the full price: base 0.3 plus ratio 0.8
		// becomes 1.
		playerProfile._saleRefundModifier = playerProfile._baseSaleRefundModifier + levelInfo.saleRefundRatio;
		if ( playerProfile._saleRefundModifier > 1 )
			playerProfile._saleRefundModifier = 1;
		playerProfile._levelConsecTurboWaves = 0;
		playerProfile._recentConsecTurboWaves = 0;
		playerProfile._localScore = 0;
		playerProfile._multiplier = playerProfile._initialMultiplier;

		TileGrid path = (TileGrid) check.first;

		final GameState newLevel = new GameState(path, saver, playerProfile, difficultyLevel);

		GameEngine.lock.lock();

		try
		{
			// The previous level is reset before the new state replaces it on the screen.
			if ( loopScreen.level != null )
			{
				loopScreen.level.reset();
			}
			loopScreen.startLevel(newLevel);

			newLevel.loadTowers(content, (List) check.second);

			// Removing before adding keeps the loop screen in the multiplexer only once.
			tracker.removeProcessor(loopScreen);
			tracker.addProcessor(loopScreen);
			setGameSpeed(1.0f);

			newLevel.getStats();
			ingameScreen.reset();
			ingameScreen.infoWindow.showMessage(levelInfo.name, levelInfo.description);
			
			uiRoot.setContent(ingameScreen);
			newLevel.getStats();
			ingameScreen.refreshWaves();
			// The event system is cleared and reset to this level's root node before the in-game
			// screen starts it.
			GameEvent2.events.clear();
			levelInfo.rootNode.register();
			levelInfo.rootNode.unregister();
			Timeline.reset(levelInfo.rootNode);
			ingameScreen.startLevel(levelInfo);

			levelStarted = true;
			updating = true;
			saver.onLevelStart(levelInfo);
		}
		finally
		{

			GameEngine.lock.unlock();
		}

		return newLevel;
	}

	/**
	 * Puts an existing GameState back on screen without loading from the level file or resetting
	 * the event system; continueGame restores those beforehand when reading from disk.
	 */
	private void resumeLevel (GameState active)
	{
		synchronized (this)
		{
			while(ingameScreen == null)
			{
				try
				{
					GameSettings.this.wait();
				}
				catch (InterruptedException e)
				{
				}
			}
		}

		content.clearLevelCache();

		GameEngine.lock.lock();
		try
		{
			// The state carries its own profile, which becomes the shared profile.
			playerProfile = active.getStats();

			active.view = saver;

			// A state that is already on screen is not reset, so in-memory resumes keep their
			// progress.
			if ( loopScreen.level != null && loopScreen.level != active )
				loopScreen.level.reset();

			loopScreen.startLevel(active);

			tracker.removeProcessor(loopScreen);
			tracker.addProcessor(loopScreen);

			setGameSpeed(1.0f);
			uiRoot.setContent(ingameScreen);
			levelStarted = true;
			updating = true;

			// Undoes setFinished from saveGame or endLevel.
			active.clearFinished();
		}

		finally
		{
			GameEngine.lock.unlock();
		}

	}

	/**
	 * It's over!
	 * 
	 * @param totalScore
	 *           : the final score of the level
	 */
	public final void endLevel (int totalScore)
	{
		// Stops updates and waits for the frame before the UI is switched to the menus.
		dispose();

		if ( loopScreen != null )
		{
			if ( loopScreen.level != null )
			{
				loopScreen.level.setFinished();
			}

			if ( saver != null )
			{
				saver.onInit();
			}

			if ( controlOverlay != null )
			{
				// The overlay gets the final score, then the shop, name buttons and achievements
				// are refreshed from the profile before it is saved.
				controlOverlay.setScreen(totalScore);
				controlOverlay.mainMenu.refreshButtonStates();
			}
			if ( uiRoot != null )
				uiRoot.setContent(controlOverlay);
			if ( tracker != null )
				tracker.removeProcessor(loopScreen);
			if ( playerProfile != null )
			{
				controlOverlay.upgradeScreen.showShop(playerProfile);
				controlOverlay.levelMenu.nameButton.setText(playerProfile._name);
				controlOverlay.mainMenu.nameButton.setText(playerProfile._name);
				controlOverlay.achievementScreen.populateAchievements(playerProfile);

				playerProfile.save();
			}
		}

	}

	/**
	 * Takes the lock that saveAllState asserts; dispose locks again inside it, which is fine for
	 * the reentrant lock it uses.
	 */
	public final void saveGame ()
	{
		GameEngine.lock.lock();

		try
		{
			if ( loopScreen != null && loopScreen.level != null )
			{
				// Stops and marks the running level finished so the saved state does not advance
				// while it is written.
				dispose();
				loopScreen.level.setFinished();
			}

			saveAllState();
		}

		finally
		{
			GameEngine.lock.unlock();
		}
	}

	public final void saveAllState ()
	{

		// Callers must hold GameEngine.lock, as saveGame does, so no frame changes the level
		// during the save.
		assert GameEngine.lock.isHeldByCurrentThread();

		if ( playerProfile != null )
		{
			playerProfile.save();

			OutputStream stream = null;

			try
			{
				stream = GameBase.platform.openOutputFile("LAST_PROFILE.prof");
				// Only the low 8 bits are written and loadLastProfile reads them back as 0 to 255,
				// so location codes must fit that range.
				stream.write((byte)playerProfile._location);
				stream.flush();
				if ( stream instanceof FileOutputStream )
				{
					((FileOutputStream)stream).getFD().sync();
				}
			}
			catch (IOException e)
			{
				GameEngine.platform.reportError("Player save error",e,null);
			}
			finally
			{
				try
				{
					if ( stream != null )
						stream.close();
				}
				catch (IOException e)
				{
				}
			}

			if ( campaignLevel )
			{
				if ( levelStarted )
				{
					if ( loopScreen != null )
					{
						GameState level = loopScreen.level;
						if ( level != null )
						{
							String fileName = "LAST_LEVEL-" + level.getStats()._location;
							FileHandle oldFile = Gdx.files.local(fileName);
							// A won or lost level has nothing to continue, so its save file is
							// removed.
							if ( level.state != GameOutcome.ACTIVE )
							{
								if ( oldFile.exists() )
									oldFile.delete();
							}
							else
							{
								ObjectOutputStream objectStream = null;

								byte[] version = GameBase.platform.getVersionBytes();

								String newFileName = fileName + ".new";
								try
								{
									stream = GameBase.platform.openOutputFile(newFileName);
									// Header of three version bytes with the first lowered by one;
									// continueGame and canContinueLevel compare against the same
									// adjusted value.
									stream.write(version[0] - 1);
									stream.write(version[1]);
									stream.write(version[2]);
									// The order written here must match the reads in continueGame:
									// GameState, event section between markers, then Level2.
									objectStream = new ObjectOutputStream(stream);
									objectStream.writeObject(loopScreen.level);

									// Save event system
									java.util.List<Event> all = new java.util.ArrayList<Event>();
									DataIo.writeString("EVENT_SYSTEM_V",objectStream);
									DataIo.writeInt(1,objectStream);
									GameEvent2.save(objectStream);
									Event.root.write(objectStream,all);
									Timeline.save(objectStream,all);
									DataIo.writeString("EVENT_SYSTEM_COMPLETE",objectStream);

									// Save level
									GameSettings.level.write(objectStream);

									objectStream.flush();
									stream.flush();

									if ( stream instanceof FileOutputStream )
									{
										((FileOutputStream)stream).getFD().sync();
									}

									objectStream.close();
									stream.close();
									FileHandle newFile = Gdx.files.local(newFileName);
									File newFd = newFile.file();
									// Writing to a .new file and renaming it keeps the previous
									// save intact if writing fails midway; moveTo is tried when
									// the plain rename fails.
									if ( !newFd.renameTo(oldFile.file()) )
										newFile.moveTo(oldFile);
								}
								catch (IOException e)
								{
									GameEngine.platform.reportError("Level save error",e,null);
								}
								finally
								{
									try
									{
										if ( objectStream != null )
											objectStream.close();
									}
									catch (IOException e)
									{
									}
									try
									{
										if ( stream != null )
											stream.close();
									}
									catch (IOException e)
									{
										throw new RuntimeException(e);
									}
								}
							}
						}
					}
				}
			}

		}

	}

	/**
	 * Resumes the level in memory when it is still the live campaign level of the current profile;
	 * otherwise it rebuilds the level from the profile's save file.
	 */
	public final void continueGame ()
	{
		GameState active = null;

		// Any of these conditions forces the disk path: nothing started, not a campaign level, a
		// different profile, or a level no longer active.
		if ( !levelStarted || loopScreen == null || loopScreen.level == null || !campaignLevel || loopScreen.level.getStats() != playerProfile
				|| loopScreen.level.state != GameOutcome.ACTIVE )
		{
			System.out.println("continuing on-disk level");
			// Cleared first so a failed load leaves no campaign level marked; it is set again only
			// when a level was read.
			campaignLevel = false;

			FileHandle file = Gdx.files.local("LAST_LEVEL-" + playerProfile._location);

			if ( !file.exists() )
				if (Gdx.files.isExternalStorageAvailable())
					file = Gdx.files.external("net.pritevio.games/PrototypeDefense").child("LAST_LEVEL-" + playerProfile._location);
				else
					file = Gdx.files.local("").child("LAST_LEVEL-" + playerProfile._location);

			if ( file.exists() )
			{
				InputStream stream = null;

				try
				{
					stream = file.read();
					byte[] version = GameBase.platform.getVersionBytes();
					byte[] vSaved = new byte[] { (byte)stream.read(), (byte)stream.read(), (byte)stream.read() };

					// A header from another version makes this return early, skipping the resume
					// and saver.onDestroy.
					if ( vSaved[0] != version[0] - 1 || vSaved[1] != version[1] || vSaved[2] != version[2] )
					{
						System.err.format("Tried to continue game from version %d.%d.%d, I am version %d.%d.%d\n",vSaved[0] + 1,vSaved[1],vSaved[2],
								version[0],version[1],version[2]);
						return;
					}
					else
					{
						ObjectInputStream objectStream = new ObjectInputStream(stream);

						active = (GameState)objectStream.readObject();

						String nextSection = DataIo.readString(objectStream);

						// Marker and event version mismatches are only logged; reading still goes
						// on.
						if ( !nextSection.equals("EVENT_SYSTEM_V") )
							System.err.println("Save file corrupt. Event system section starts with " + nextSection);

						int v = DataIo.readInt(objectStream);
						if ( v != 1 )
							System.err.println("Save file made with wrong version of event system. Version is " + v);

						GameEvent2.load(objectStream);

						java.util.List<Event> all = new java.util.ArrayList<Event>();

						Event.root = Event.read(null,objectStream,all);
						Timeline.load(objectStream,all);

						nextSection = DataIo.readString(objectStream);
						if ( !nextSection.equals("EVENT_SYSTEM_COMPLETE") )
							System.err.println("Save file corrupt: no end marker for event system");

						// The Level2 is rebuilt from the stream using the game event of the
						// restored root event.
						level = new Level2(objectStream,Event.root.gameEvent);
						objectStream.close();
					}
				}
				catch (Exception e)
				{
					// The level of an earlier start in this process is not resumed.
					level = null;
					// A copy of the bad save goes to SAVE.bad and is passed with the error report.
					FileHandle oldFile = Gdx.files.local("SAVE.bad");
					file.copyTo(oldFile);
					controlOverlay.mainMenu.refreshButtonStates();
					content.clearLevelCache();
					GameEngine.platform.reportError("Our apologies, \r\n" + "There seems to be an error in the current level savegame.\r\n\r\n"
							+ "Please help us remove the last bugs from Prototype Defense by letting the program send us the corrupt file.\r\n"
							+ "Do you want to allow this?",e,oldFile);
				}
				finally
				{
					try
					{
						if ( stream != null )
							stream.close();
					}
					catch (Exception e2)
					{
					}
				}
			}

			if ( level != null )
			{
				campaignLevel = true;
				resumeLevel(active);
			}
		}
		else
		{
			System.out.println("continuing in-memory level");

			if ( !campaignLevel )
				return;

			resumeLevel(loopScreen.level);
			updating = true;

			loopScreen.level.clearFinished();
		}

		// Runs after both the in-memory and the disk path.
		saver.onDestroy();
	}

	/**
	 * Holds the lock so the screen is not resized during a frame.
	 */
	@Override
	public final void resize (int width, int height)
	{
		GameEngine.lock.lock();

		try
		{
			if ( loopScreen != null )
				loopScreen.resize(width,height);
		}

		finally
		{
			GameEngine.lock.unlock();
		}

	}

	@Override
	public final void create()
	{
		this.rendering = true;
	}

	@Override
	public final void pause()
	{
		this.rendering = false;

	}

	@Override
	public final void dispose()
	{
		// Clearing the flag before taking the lock means later frames neither advance nor draw the
		// level.
		this.updating = false;

		// Waits until a frame that is in progress has finished
		GameEngine.lock.lock();
		GameEngine.lock.unlock();
	}

	@Override
	public final void resume()
	{
		// Restores level updates only; rendering stays as pause left it until create runs.
		this.updating = true;
	}

	/**
	 * Saves the profile and the level in progress before the menu is shown.
	 */
	public final void returnToMenu()
	{
		saveGame();
		game.showMenu();
		
	}

	private void disposeInstance()
	{
		System.out.println("DISPOSING");

		GameEngine.lock.lock();

		try
		{
			if ( loopScreen != null )
				loopScreen.dispose();

			if ( uiRoot != null )
				uiRoot.dispose();

			// GameData.disposeAll is static and is skipped when this instance never created
			// content.
			if ( this.content != null )
				GameData.disposeAll();

			this.content = null;
			this.loopScreen = null;
			this.uiRoot = null;
			this.game = null;
			
			// Clears the shared instance and profile; a different registered instance is disposed
			// as well.
			if ( instance != null && instance != this )
				instance.disposeInstance();
			instance = null;
			playerProfile = null;
		}

		finally
		{
			GameEngine.lock.unlock();
		}
	}

	/**
	 * Null-safe; the other accessors below need an instance, and getActiveLevel also a loop
	 * screen.
	 */
	public static BaseGameScreen getActiveScreen ()
	{
		return instance != null ? instance.loopScreen : null;
	}

	public static GameData getGameContent ()
	{
		return instance.content;
	}

	public static GameState getActiveLevel ()
	{
		return instance.loopScreen.level;
	}

	public static BaseGameScreen getLoopScreen ()
	{
		return instance.loopScreen;
	}

	/**
	 * Drives whether continuing is offered: true for an active in-memory campaign level of this
	 * profile, or an on-disk save whose header matches this version.
	 */
	public final boolean canContinueLevel ()
	{

		if ( playerProfile == null )
		{
			return false;
		}

		else if ( !levelStarted || loopScreen == null || loopScreen.level == null )
		{
			InputStream stream = null;

			// Uses the same local, external and fallback lookup as continueGame, but only reads
			// the three header bytes.
			FileHandle file = Gdx.files.local("LAST_LEVEL-" + playerProfile._location);
			if ( !file.exists() )
				if (Gdx.files.isExternalStorageAvailable())
					file = Gdx.files.external("net.pritevio.games/PrototypeDefense").child("LAST_LEVEL-" + playerProfile._location);
				else
					file = Gdx.files.local("").child("LAST_LEVEL-" + playerProfile._location);

			if ( file.exists() )
			{
				try
				{
					stream = file.read();
					byte[] version = GameBase.platform.getVersionBytes();
					// Compared with the first version byte less one, matching what saveAllState
					// writes.
					byte v1 = (byte)stream.read();
					if ( v1 != version[0] - 1 )
					{
						return false;
					}
					if ( stream.read() != version[1] )
					{
						return false;
					}
					if ( stream.read() != version[2] )
					{
						return false;
					}

					return true;

				}
				catch (IOException e)
				{
					return false;
				}
				finally
				{
					try
					{
						stream.close();
					}
					catch (Exception e2)
					{
						// ignore
					}
				}

			}
			else
			{
				return false;
			}
		}
		else
		{
			// The state must still belong to the current profile, compared by identity.
			GameState level = loopScreen.level;
			return campaignLevel && level.state == GameOutcome.ACTIVE && level.getStats() == playerProfile;
		}
	}
}
