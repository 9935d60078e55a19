/*
 * Receives messages on the handler's thread and, when a message's obj is a View, installs it as
 * the Start activity's content view; any other message is ignored.
 */
package net.pritevio.games.towerdefense;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ActivityHandler extends Handler
{
    private Start activity;
    
    ActivityHandler(Start activityValue)
    {
        super();
        activity = activityValue;
    }
    
   @Override
   public final void handleMessage(Message message)
   {
        if (message.obj instanceof View)
        {
            activity.setContentView((View)message.obj);
        }
    }
}
