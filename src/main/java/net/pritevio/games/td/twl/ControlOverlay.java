/*
 * Holds the main menu, level menu, upgrade, achievement and loading screens as children and
 * switches which one is current by screen index. setScreen and setScreenWithData switch at once
 * through showScreen, passing optional data to the outgoing and incoming widgets. startTransition
 * starts a 10 ms repeating timer, and while it runs, layout positions the current and previous
 * widgets by a quintic easing of elapsed over transitionDuration. The timer exists only between
 * afterAddToGUI and beforeRemoveFromGUI, so no transition runs outside the GUI.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.Timer;
import de.matthiasmann.twl.Widget;
import de.matthiasmann.twl.renderer.Image;

import com.badlogic.gdx.Gdx;

public class ControlOverlay
extends Widget
{
	public AnimatableWidget currentWidget;
	public AnimatableWidget previousWidget;
	Timer timer;
	Object pendingData;
	/**
	 * Transition length in the same units as elapsed; layout divides elapsed by it and clamps the
	 * ratio at 1.
	 */
	double transitionDuration = 80.0D;
	double elapsed = 0.0D;
	long startTime = System.currentTimeMillis();
	/**
	 * Index of the current screen; it stays -1 until the constructor sets 0.
	 */
	public int currentScreen = -1;
	
	public MainMenuArea mainMenu;
	public LevelMenuArea levelMenu;
	public UpgradeScreen upgradeScreen;
	public AchievementScreen achievementScreen;
	public LoadingScreen loadingScreen;	

	/**
	 * 1 and 0 pick the two slide directions in layout; any other value, such as the 2 set by the
	 * constructor, leaves only the current widget placed at the origin during a transition.
	 */
	private double transitionDirection;

	public ControlOverlay(MainMenuArea mainMenu, LevelMenuArea levelMenu, UpgradeScreen upgrades, AchievementScreen achievements, LoadingScreen loadingMenu)
	{
		super();
		
		this.mainMenu = mainMenu;
		this.levelMenu = levelMenu;
		this.upgradeScreen = upgrades;
		this.achievementScreen = achievements;
		this.loadingScreen = loadingMenu;
		this.mainMenu.setVisible(false);
		this.upgradeScreen.b(false);
		this.levelMenu.b(false);
		this.achievementScreen.setVisible(false);
		this.loadingScreen.b(false);
		
		this.g(this.mainMenu);
		this.g(this.levelMenu);
		this.g(upgradeScreen);
		this.g(this.achievementScreen);
		this.g(this.loadingScreen);
		
		this.levelMenu.setPosition(Gdx.graphics.getWidth(), 0);
		upgradeScreen.setPosition(Gdx.graphics.getWidth(), 0);
		this.achievementScreen.setPosition(Gdx.graphics.getWidth(), 0);
		this.loadingScreen.setPosition(Gdx.graphics.getWidth(), 0);
		
		this.transitionDirection = 2.0D;
		
		// currentScreen is set before showScreen here and in setScreenWithData, so showScreen
		// always receives the new index as the current one.
		currentScreen = 0;
		this.showScreen(0);
		setPreviousWidget(0);
	}
	
	/**
	 * The outgoing widget is told to animate out with the new index and pendingData before the
	 * incoming one is chosen; pendingData goes to both and is then cleared, so data passed to
	 * setScreenWithData reaches only this switch.
	 */
	private void showScreen(int i)
	{
		if(this.currentWidget != null)
		{
			this.currentWidget.animate(true, false, this.currentScreen);
			this.currentWidget.animateWithData(false, false, i, pendingData);
			this.currentWidget.b(false);
			this.currentWidget.animate(false, false, this.currentScreen);
			this.currentWidget.invalidateLayout();
			this.currentWidget.a(this.F(), 0);
		}
		
		// Indexes 4 and 5 map to the main menu and 7 to the level menu; any other index leaves
		// currentWidget unchanged, so the old widget becomes the incoming one.
		switch(i)
		{
		case 0: //mainmenu
			currentWidget = this.mainMenu;
			break;
		case 1: //level menu
			currentWidget = this.levelMenu;
			break;
		case 2: //upgrade
			currentWidget = this.upgradeScreen;
			break;
		case 3: //achievements
			currentWidget = this.achievementScreen;
			break;
		case 4:
			currentWidget = this.mainMenu;
			break;
		case 5:
			currentWidget = this.mainMenu;
			break;
		case 6: //loading screen
			currentWidget = this.loadingScreen;
			break;
		case 7: //level menu
			currentWidget = this.levelMenu;
			break;
		default:
			break;
		}
		this.currentWidget.animate(true, true, this.currentScreen);
		this.currentWidget.animateWithData(true, false, i, pendingData);
		this.currentWidget.b(true);
		this.currentWidget.animate(false, true, this.currentScreen);
		this.currentWidget.invalidateLayout();
		pendingData = null;
	}
	
	/**
	 * Uses the same index mapping as showScreen, and an unknown index leaves previousWidget
	 * unchanged.
	 */
	private void setPreviousWidget(int i)
	{
		switch(i)
		{
		case 0: //mainmenu
			previousWidget = this.mainMenu;
			break;
		case 1: //level menu
			previousWidget = this.levelMenu;
			break;
		case 2: //upgrade
			previousWidget = this.upgradeScreen;
			break;
		case 3: //achievements
			previousWidget = this.achievementScreen;
			break;
		case 4:
			previousWidget = this.mainMenu;
			break;
		case 5:
			previousWidget = this.mainMenu;
			break;
		case 6: //loading screen
			previousWidget = this.loadingScreen;
			break;
		case 7: //level menu
			previousWidget = this.levelMenu;
			break;
		default:
			break;
		}
	}
	
	public final void startTransition(int direction, int target)
	{
		pendingData = null;
		
		// elapsed starts at 82 against a duration of 80, so the ratio clamps to 1 and eased is 1
		// for as long as elapsed keeps that value.
		elapsed = (transitionDuration + 2.0D);
		
		this.transitionDirection = direction;
		
		//set current screen
		this.currentScreen = target;
		setPreviousWidget(target);
		
		currentWidget.b(true);
		previousWidget.b(true);
		
		// The timer is null before afterAddToGUI, so in that case no transition starts and
		// isTransitioning stays false.
		if(timer != null)
		{
			timer.start();
			startTime = System.currentTimeMillis();
		}
	}
	
	public final void setScreen(int target)
	{
		setScreenWithData(target, null);
	}
	
	public final void setScreenWithData(int target, Object data)
	{
		pendingData = data;

		// elapsed is reset even when target equals currentScreen; in that case nothing else
		// changes, and the data stored above waits for the next showScreen.
		elapsed = 0.0D;
		
		if(this.currentScreen != target)
		{
			this.currentScreen = target;
			this.showScreen(target);
			// previousWidget is dropped after the switch, so the idle branch of layout has no
			// second widget to place until startTransition sets one.
			if(previousWidget != null)
			{
				previousWidget.b(false);
				previousWidget = null;
			}
			
			//update screen
			invalidateLayout();
		}
	}
	
	public final boolean isTransitioning()
	{
		return (this.timer != null ? this.timer.isRunning() : false);
	}
	
	@Override
	public final void layout()
	{
		//position screens
		float eased;
		if(isTransitioning())
		{
			//quintic easing
			float delta = (float) (elapsed / transitionDuration);
			delta = (delta > 1.0F ? 1.0F : delta);
			eased = delta * (delta * delta * delta * delta);
			
			// Both widgets move only for directions 1 and 0 when they differ; at eased 1 the
			// current widget's offset reaches 0 in both directions.
			if(this.transitionDirection != 2.0D && currentWidget != previousWidget)
			{
				if(this.transitionDirection == 1.0D)
				{
					//position 1st screen to the left
					previousWidget.a((int)(-F() * eased), 0);
					previousWidget.e(F(), G());
					
					//position 2nd screen to the right
					currentWidget.a((int)(F() * (1.0F - eased)), 0);
					currentWidget.e(F(), G());
				}
				else if(this.transitionDirection == 0.0D)
				{
					//position 2nd screen to the left
					currentWidget.a((int)(-F() * (1.0F - eased)), 0);
					currentWidget.e(F(), G());
					
					//position 1st screen to the right
					previousWidget.a((int)(F() * eased), 0);
					previousWidget.e(F(), G());
				}		
			}
			else
			{
				currentWidget.a(0, 0);
				currentWidget.e(F(), G());
			}
		}
		else
		{
			// Outside a transition the current widget sits at the origin, and a distinct previous
			// widget is offset by F() for direction 1 or by -F() for direction 0.
			currentWidget.a(0, 0);
			currentWidget.e(F(), G());
			if(currentWidget != previousWidget)
			{
				if(this.transitionDirection == 1.0D && previousWidget != null)
				{
					previousWidget.a(F(), 0);
					previousWidget.e(F(), G());
				}
				else if(this.transitionDirection == 0.0D && previousWidget != null)
				{
					previousWidget.a(-F(), 0);
					previousWidget.e(F(), G());
				}		
			}
		}
	}
	
	@Override
	protected final void afterAddToGUI(final GUI gui) {
		super.afterAddToGUI(gui);
		(this.timer = gui.createTimer()).setDelay(10);
		// setContinuous keeps OverlaySwitchTask firing every 10 ms until the timer is stopped.
		this.timer.setCallback(new OverlaySwitchTask(this, this));
		this.timer.setContinuous(true);
	}
	
	@Override
	protected final void beforeRemoveFromGUI(final GUI gui) {
		super.beforeRemoveFromGUI(gui);
		if (this.timer != null) {
			this.timer.stop();
		}
		// With the timer null, isTransitioning returns false and startTransition no longer starts
		// a timer.
		this.timer = null;
	}

/**
 * Base for the screens held by ControlOverlay: it remembers the last background image set so that
 * image can be removed and restored, and it leaves the in and out animation hooks to subclasses.
 */
public static abstract class AnimatableWidget
extends Widget
{
	private Image icon;
	
	{
		this.icon = null;
	}
	
	public final ControlOverlay getOverlay()
	{ 
		// Assumes getParent() returns a ControlOverlay; any other type throws ClassCastException.
		return ((ControlOverlay) this.getParent());
	}
	
	@Override
	public final void setBackground(Image icon)
	{
		super.setBackground(icon);
		this.icon = icon;
	}
	
	/**
	 * clearIcon removes the background without forgetting it, so restoreIcon can put back the
	 * image last passed to setBackground.
	 */
	public final void clearIcon()
	{
		super.setBackground((Image) null);
	}
	
	public final void restoreIcon()
	{
		super.setBackground(this.icon);
	}
	
	public boolean isAnimated(){return true;}
	
	
	public final Image getIcon(){return this.icon;}
	public abstract void animate(boolean in, boolean now, int current);
	public abstract void animateWithData(boolean in, boolean now, int current, Object data);
	public abstract boolean isAnimating();
}
}
