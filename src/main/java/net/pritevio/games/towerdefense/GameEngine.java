package net.pritevio.games.towerdefense;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.badlogic.gdx.Gdx;

import net.pritevio.games.tda.GameData;
import net.pritevio.games.tda.TDAndroid;

/**
 * The game as TDAndroid runs it. initGame names this copy for the licence check; startGame,
 * called only on a licensed answer, hands the game to libgdx, which creates it on its first frame.
 * The code also reaches GameBase's statics through this name.
 */
public final class GameEngine extends GameBase
{
    private TDAndroid activity;
    
    public GameEngine(TDAndroid activityValue, PlatformBridge platformBridge)
    {
        super(platformBridge);
        activity = activityValue;
    }
    
    @Override
    public final void initGame()
    {
        appName = activity.getPackageName();
    }
    
    @Override
    public final void startGame()
    {
        activity.initialize(this, false);
    }
    
    /** Leaves the game for the phone's menu, once returnToMenu has saved. */
    @Override
    public final void showMenu()
    {
        Gdx.app.exit();
    }
    
    /** The token of the Google account for the leaderboard login, or null when there is none. */
    @Override
    public final String getAuthToken(String googleAccount)
    {
        try
        {
            return AccountManager.get(activity).blockingGetAuthToken(new Account(googleAccount, "com.google"), "ah", true);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return null;
        }
    }
    
    /** Sends the tracked events. */
    @Override
    public final void track()
    {
        if (activity.tracker != null)
        {
            activity.tracker.dispatch();
        }
    }
    
    @Override
    public final String resolvePath(String file)
    {
        return GameData.expandDirs(file);
    }
}
