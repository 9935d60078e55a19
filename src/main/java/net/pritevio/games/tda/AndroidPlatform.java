package net.pritevio.games.tda;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Message;
import android.widget.EditText;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import net.pritevio.games.towerdefense.PlatformBridge;
import net.pritevio.games.towerdefense.PlayerProfile;
import net.pritevio.games.towerdefense.R;
import net.pritevio.games.towerdefense.TaggedPair;
import net.pritevio.games.towerdefense.Updatable;

/**
 * The platform services on Android. Requests that need the UI thread go to TDAndroid's message
 * handler as GameMessageHandler codes: 0 to 2 the profile dialogs, 3 and 4 the ads, 5 the rating
 * prompts, 6 the error report, 7 the like prompt.
 */
final class AndroidPlatform extends PlatformBridge
{
    private TDAndroid activity;
    /** Runs on the GL thread once the profile dialog is answered. */
    private Runnable pendingTask;
    /** The scene whose ads showAds shows. */
    private String adScene;
    private boolean prompted = false;
    
    AndroidPlatform(TDAndroid activityValue)
    {
        activity = activityValue;
    }
    
    private static void send(int code, Object data)
    {
        Message message = TDAndroid.messageHandler.obtainMessage();
        message.arg1 = code;
        message.obj = data;
        message.sendToTarget();
    }
    
    @Override
    public final Updatable getState()
    {
        return activity.music;
    }
    
    @Override
    public final void setScreenMode(int degrees)
    {
        activity.setRequestedOrientation(degrees % 180 == 0
            ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    /**
     * Asks the player about the pending profile (platform): a name for a new one when it is null,
     * otherwise whether to keep, rename or delete it. The task then runs on the GL thread.
     */
    @Override
    public final void postTask(Runnable task)
    {
        pendingTask = task;
        send(platform == null ? 0 : 1, null);
    }
    
    /** Runs on the UI thread with the answer of a profile dialog (see ProfileDialogListener). */
    final void answerProfile(int answer, Dialog dialog)
    {
        if (answer == 3)
        {
            // The task waits for the new name.
            send(2, null);
            return;
        }
        
        if (answer == 0)
        {
            String name = ((EditText) dialog.findViewById(R.id.profileText)).getText().toString().trim();
            
            // An empty name changes nothing.
            if (name.length() > 0)
            {
                if (platform == null)
                {
                    platform = new PlayerProfile(name);
                    
                    // The leaderboard login (GameSaver) goes through the device's first Google
                    // account, the one the map browser takes.
                    Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
                    if (accounts.length > 0)
                    {
                        platform._googleAcc = accounts[0].name;
                    }
                }
                else
                {
                    platform._name = name;
                }
            }
        }
        else if (answer == 2)
        {
            platform = null;
        }
        
        Runnable task = pendingTask;
        pendingTask = null;
        
        if (task != null)
        {
            Gdx.app.postRunnable(task);
        }
    }
    
    @Override
    public final void reportError(String message, Exception e, FileHandle assetSource)
    {
        send(6, new TaggedPair(e, assetSource, message));
    }
    
    @Override
    public final void trackEvent(String category, String actionName, String option)
    {
        if (activity.tracker != null)
        {
            activity.tracker.trackEvent(category, actionName, option, 0);
        }
    }
    
    /** Sets each key and value in its custom variable slot, then tracks name as a page view. */
    @Override
    public final void logEvent(String name, int[] levels, String[] keys, String[] values)
    {
        if (activity.tracker != null)
        {
            for (int i = 0; i < keys.length; i++)
            {
                activity.tracker.setCustomVar(levels[i], keys[i], values[i]);
            }
            activity.tracker.trackPageView(name);
        }
    }
    
    /** Shows the ads of the named scene, or hides the ads. */
    @Override
    public final void setOption(boolean flip, String optionName)
    {
        if (flip)
        {
            adScene = optionName;
            showAds();
        }
        else
        {
            hideAds();
        }
    }
    
    @Override
    public final void showAds()
    {
        send(3, adScene);
    }
    
    @Override
    public final void hideAds()
    {
        send(4, null);
    }
    
    /**
     * Nothing to move: the loaders read saves from the old external folder when the local file is
     * missing, and every save is written locally.
     */
    @Override
    public final void moveSaves() {}
    
    @Override
    public final void createProfile(Runnable onCreated)
    {
        platform = null;
        postTask(onCreated);
    }
    
    /** The rating prompts, once per run. */
    @Override
    public final void onProfileLoaded()
    {
        if (!prompted)
        {
            prompted = true;
            send(5, null);
        }
    }
    
    /** The main menu shows no ads. */
    @Override
    public final void onShow()
    {
        hideAds();
    }
    
    /** The like prompt: code 7 with the like count in arg2. */
    @Override
    public final void endLevel(int likes)
    {
        Message message = TDAndroid.messageHandler.obtainMessage();
        message.arg1 = 7;
        message.arg2 = likes;
        message.sendToTarget();
    }
}
