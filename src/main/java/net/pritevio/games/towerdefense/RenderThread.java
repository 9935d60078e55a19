/*
 * Runs the splash animation for 300 frames on its own thread; each frame locks the surface canvas,
 * advances and draws the LogoBounceView, and posts the canvas. At frame 100 it registers the
 * activity's gameView for orientation events at game rate. After the last frame it unregisters
 * that view and calls finishLoading on the activity.
 */
package net.pritevio.games.towerdefense;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Message;
import android.view.SurfaceHolder;

public final class RenderThread extends Thread
{
    private SurfaceHolder holder;
    private LogoBounceView view;
    private Start activity;

    public RenderThread(Start activityValue, SurfaceHolder holderValue, LogoBounceView logoView)
    {
        super();
        activity = activityValue;
        holder = holderValue;
        view = logoView;
    }

    @Override
    public final void run()
    {
        int frameCount = 0;
        
        while (frameCount < 300)
        {
            Canvas offscreenBuffer = null;
            
            try
            {
                // lockCanvas can return null when the surface is not ready; updateSprites still
                // runs, but drawBuffer skips the null canvas.
                offscreenBuffer = holder.lockCanvas(null);
                
                synchronized(holder)
                {
                    view.updateSprites();
                    view.drawSprites();
                    view.drawBuffer(offscreenBuffer);
                }
                
                if (frameCount == 100)
                {
                    SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
                    manager.registerListener(activity.gameView, 
                        manager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                        SensorManager.SENSOR_DELAY_GAME);
                }
            }
            finally
            {
                // Posting in finally releases the surface even if a frame throws.
                if (offscreenBuffer != null)
                {
                    holder.unlockCanvasAndPost(offscreenBuffer);
                }
            }
            
            frameCount++;
        }
        
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        manager.unregisterListener(activity.gameView);
        activity.finishLoading(); //Tell the activity that we are done loading stuff.
        
        //Release the view and holder now that the animation has finished.
        new Message();
        view = null;
        holder = null;
    }
}
