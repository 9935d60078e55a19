package net.pritevio.games.towerdefense;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import net.pritevio.games.tda.TDAndroid;

/**
 * The splash: the bouncing logo, shown through ActivityHandler, until the RenderThread has drawn
 * its frames and calls finishLoading. The game activity TDAndroid then takes over.
 */
public final class Start extends Activity implements Runnable
{
    /** Gets the orientation events the RenderThread registers for. */
    LogoBounceView gameView;
    private ActivityHandler handler;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Built on the UI thread, so its messages are handled there.
        handler = new ActivityHandler(this);
        gameView = new LogoBounceView(this, this);
        
        Message message = handler.obtainMessage();
        message.obj = gameView;
        handler.sendMessage(message);
    }
    
    /** Called from the RenderThread after its last frame. */
    final void finishLoading()
    {
        runOnUiThread(this);
    }
    
    @Override
    public final void run()
    {
        startActivity(new Intent(this, TDAndroid.class));
        finish();
    }
}
