/*
 * Dialog button listener that, on the first click for a loaded player profile, marks the profile
 * as asked, adds 55000 to its global money and logs a tracker event if a tracker exists. On every
 * click it then opens the Facebook page in a viewing activity.
 */
package net.pritevio.games.towerdefense;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import net.pritevio.games.tda.GameSettings;

final class FacebookDeclineListener implements DialogInterface.OnClickListener
{
    private GameMessageHandler handler;

    FacebookDeclineListener(GameMessageHandler handlerValue)
    {
        handler = handlerValue;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The flag makes the money a one-time award; with no profile loaded, the bonus and event
        // are skipped but the page still opens.
        if (GameSettings.playerProfile != null && !GameSettings.playerProfile._beggedForFacebook)
        {
            GameSettings.playerProfile._beggedForFacebook = true;
            GameSettings.playerProfile._globalMoney += 55000;

            if (handler.activity.tracker != null)
            {
                handler.activity.tracker.trackEvent("Facebook Decline");
            }
        }

        try
        {
            Intent i = new Intent(Intent.ACTION_VIEW);
            String url = "http://www.facebook.com/pages/Prototype-Defense/000000000000000";

            i.setData(Uri.parse(url));
            handler.activity.startActivity(i);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
