package net.pritevio.games.td.twl;

import de.matthiasmann.twl.GUI;

/**
 * Hosts the menu screens and slides between them. Screen indices 4 and 5 show the main menu, 7 the
 * level menu, and 6 the loading screen.
 */
public class ControlOverlay
extends de.matthiasmann.twl.am
{
	public ControlOverlay$AnimatableWidget currentWidget;
	public ControlOverlay$AnimatableWidget previousWidget;
	de.matthiasmann.twl.al timer;
	Object pendingData;
	double transitionDuration = 80.0D;
	double elapsed = 0.0D;
	long startTime = System.currentTimeMillis();
	public int currentScreen = -1;
	
	public MainMenuArea mainMenu;
	public LevelMenuArea levelMenu;
	public UpgradeScreen upgradeScreen;
	private AchievementScreen achievementScreen;
	public LoadingScreen loadingScreen;	

	private double transitionDirection;

	public ControlOverlay(MainMenuArea mainMenu, LevelMenuArea levelMenu, UpgradeScreen upgrades, AchievementScreen achievements, LoadingScreen loadingMenu)
	{
		super();
		
		this.mainMenu = mainMenu;
		this.levelMenu = levelMenu;
		this.upgradeScreen = upgrades;
		this.achievementScreen = achievements;
		this.loadingScreen = loadingMenu;
		this.mainMenu.b(false);
		this.upgradeScreen.b(false);
		this.levelMenu.b(false);
		this.achievementScreen.b(false);
		this.loadingScreen.b(false);
		
		this.g(this.mainMenu);
		this.g(this.levelMenu);
		this.g(upgradeScreen);
		this.g(this.achievementScreen);
		this.g(this.loadingScreen);
		
		this.levelMenu.a(com.google.android.apps.analytics.a.b.c(), 0);
		upgradeScreen.a(com.google.android.apps.analytics.a.b.c(), 0);
		this.achievementScreen.a(com.google.android.apps.analytics.a.b.c(), 0);
		this.loadingScreen.a(com.google.android.apps.analytics.a.b.c(), 0);
		
		// Direction 2 means no sliding: g() just fills the area with the current widget.
		this.transitionDirection = 2.0D;
		
		currentScreen = 0;
		this.showScreen(0);
		setPreviousWidget(0);
	}
	
	private void showScreen(int i)
	{
		if(this.currentWidget != null)
		{
			// The outgoing widget is animated out, hidden, and parked one width to the right
			// before the new widget is picked.
			this.currentWidget.animate(true, false, this.currentScreen);
			this.currentWidget.animateWithData(false, false, i, pendingData);
			this.currentWidget.b(false);
			this.currentWidget.animate(false, false, this.currentScreen);
			this.currentWidget.d_();
			this.currentWidget.a(this.F(), 0);
		}
		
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
		// An unknown index leaves currentWidget unchanged.
		default:
			break;
		}
		this.currentWidget.animate(true, true, this.currentScreen);
		this.currentWidget.animateWithData(true, false, i, pendingData);
		this.currentWidget.b(true);
		this.currentWidget.animate(false, true, this.currentScreen);
		this.currentWidget.d_();
		pendingData = null;
	}
	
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
		
		// elapsed starts past the duration, so g() clamps delta to 1 until elapsed is changed.
		elapsed = (transitionDuration + 2.0D);
		
		this.transitionDirection = direction;
		
		//set current screen
		this.currentScreen = target;
		// previousWidget is set from the target index, not from the old screen.
		setPreviousWidget(target);
		
		currentWidget.b(true);
		previousWidget.b(true);
		
		if(timer != null)
		{
			timer.b();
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

		elapsed = 0.0D;
		
		// Re-selecting the current screen does nothing beyond storing the data and resetting
		// elapsed.
		if(this.currentScreen != target)
		{
			this.currentScreen = target;
			this.showScreen(target);
			if(previousWidget != null)
			{
				previousWidget.b(false);
				previousWidget = null;
			}
			
			//update screen
			d_();
		}
	}
	
	public final boolean isTransitioning()
	{
		// False when detached, since the timer only exists between a(GUI) and b(GUI).
		return (this.timer != null ? this.timer.a() : false);
	}
	
	@Override
	public final void g()
	{
		//position screens
		float eased;
		if(isTransitioning())
		{
			//quintic easing
			float delta = (float) (elapsed / transitionDuration);
			delta = (delta > 1.0F ? 1.0F : delta);
			// Quintic ease-in, eased = delta^5. Example: halfway, delta 0.5 gives 0.03125, so at
			// width 800 the widgets have moved 25 px.
			eased = delta * (delta * delta * delta * delta);
			
			if(this.transitionDirection != 2.0D && currentWidget != previousWidget)
			{
				// Direction 1: the old screen exits left while the new one enters from the right.
				// Direction 0 mirrors this.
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
			currentWidget.a(0, 0);
			currentWidget.e(F(), G());
			if(currentWidget != previousWidget)
			{
				// When idle, the other widget is parked one width off-screen on the side given by
				// the direction.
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
	protected final void a(final GUI gui) {
		super.a(gui);
		(this.timer = gui.o()).a(10);
		this.timer.a(new TransitionTask(this, this));
		this.timer.a(true);
	}
	
	@Override
	protected final void b(final GUI gui) {
		super.b(gui);
		if (this.timer != null) {
			this.timer.c();
		}
		this.timer = null;
	}
}
