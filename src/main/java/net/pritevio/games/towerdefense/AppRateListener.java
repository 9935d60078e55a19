package net.pritevio.games.towerdefense;

import android.content.Intent;
import android.net.Uri;

/**
 * Callback of the rating prompt's confirm button: opens the game's market page so that the player
 * can rate it.
 */
final class AppRateListener implements ValueMapper
{
    private GameMessageHandler handler;

    AppRateListener(GameMessageHandler handlerValue)
    {
        handler = handlerValue;
    }

    @Override
    public final Object transform(Object instance)
    {
        // A failure, such as no market app on the device, is printed and ignored.
        try
        {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=" + handler.activity.getPackageName()));
            handler.activity.startActivity(i);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return instance;
    }
}
