package net.pritevio.games.tda;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.sender.HttpPostSender;

import net.pritevio.games.towerdefense.AdManager;
import net.pritevio.games.towerdefense.GameBase;
import net.pritevio.games.towerdefense.GameEngine;
import net.pritevio.games.towerdefense.GameMessageHandler;
import net.pritevio.games.towerdefense.MusicServiceConnection;
import net.pritevio.games.towerdefense.R;

/**
 * The game's activity. It asks the licensing service first and starts the game only on a
 * licensed answer; until then, and after a refusal, the game is not created.
 */
public final class TDAndroid extends AndroidApplication implements DialogInterface.OnClickListener
{
    /**
     * Runs the game's requests on the UI thread. ProgressDialogWrapper finds it by reflection as the
     * public static field declared exactly as Handler.
     */
    public static Handler messageHandler;
    /** ProgressDialogWrapper finds it by reflection as the public field declared exactly as Context. */
    public static Context ctx;
    /** Set once the game has started; GameMessageHandler drops ad requests until then. */
    public static boolean started = false;
    
    public AdManager adManager;
    public GoogleAnalyticsTracker tracker;
    MusicServiceConnection music;
    private AndroidPlatform platform;
    private GameEngine game;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        if (ACRA.getConfig() == null)
        {
            ACRA.init(getApplication());
        }
        // The reports go to the receiver that the setting names (see TDApplication).
        ErrorReporter.getInstance().setReportSender(new HttpPostSender(System.getProperty("report.url", "http://localhost:8644/reports"), null));
        
        ctx = this;
        tracker = GoogleAnalyticsTracker.getInstance();
        messageHandler = new GameMessageHandler(this);
        music = new MusicServiceConnection(this);
        platform = new AndroidPlatform(this);
        game = new GameEngine(this, platform);
        game.initGame();
        
        new LicenseCheck(this);
    }
    
    /** Runs on the UI thread with the licensing service's verdict. */
    final void licenseChecked(boolean licensed)
    {
        if (licensed)
        {
            started = true;
            game.startGame();
            
            // The ads show in a layer over the game's view.
            RelativeLayout adContainer = new RelativeLayout(this);
            addContentView(adContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adManager = new AdManager(this, adContainer);
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.not_licensed);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.exit, this);
            
            builder.create().show();
        }
    }
    
    /** The exit button of the refusal. */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        finish();
    }
    
    /** Dismisses and forgets the profile dialogs, so each showDialog builds its dialog anew. */
    public static void dismissDialogs(TDAndroid activity)
    {
        for (int id = 0; id < 3; id++)
        {
            activity.removeDialog(id);
        }
    }
    
    /**
     * The profile dialogs of GameMessageHandler's codes 0 to 2, about the pending profile
     * (AndroidPlatform.platform): 0 names a new profile, 1 keeps, renames or deletes it, 2 renames it.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;
        
        switch(id)
        {
            case 0:
            case 2:
            {
                dialog = new Dialog(this);
                dialog.setTitle(id == 0 ? R.string.profile_new : R.string.profile_rename);
                dialog.setContentView(R.layout.profilecreation);
                
                if (id == 2)
                {
                    ((EditText) dialog.findViewById(R.id.profileText)).setText(platform.platform._name);
                }
                
                ProfileDialogListener cancel = new ProfileDialogListener(platform, dialog, 1);
                dialog.findViewById(R.id.okBtn).setOnClickListener(new ProfileDialogListener(platform, dialog, 0));
                dialog.findViewById(R.id.cancelBtn).setOnClickListener(cancel);
                dialog.setOnCancelListener(cancel);
                break;
            }
            case 1:
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(platform.platform._name);
                builder.setPositiveButton(R.string.profile_keep, new ProfileDialogListener(platform, null, 1));
                builder.setNeutralButton(R.string.profile_rename, new ProfileDialogListener(platform, null, 3));
                builder.setNegativeButton(R.string.profile_delete, new ProfileDialogListener(platform, null, 2));
                builder.setOnCancelListener(new ProfileDialogListener(platform, null, 1));
                
                dialog = builder.create();
                break;
            }
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        
        return dialog;
    }
    
    /**
     * The back and menu keys go to the game's handlers first, under the game's lock; a key they
     * leave goes on to Android (back then closes the activity).
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean handled = false;
        
        if (started && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU))
        {
            GameBase.lock.lock();
            try
            {
                handled = keyCode == KeyEvent.KEYCODE_BACK ? GameBase.onBackPressed() : GameBase.onMenuPressed();
            }
            finally
            {
                GameBase.lock.unlock();
            }
        }
        
        return handled || super.onKeyUp(keyCode, event);
    }
    
    @Override
    protected void onDestroy()
    {
        // Ends the polling of the ads, which would go on past the activity.
        if (adManager != null)
        {
            adManager.showAd();
        }
        unbindService(music);
        super.onDestroy();
    }
}
