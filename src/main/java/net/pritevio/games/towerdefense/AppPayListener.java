package net.pritevio.games.towerdefense;

import android.content.Intent;
import android.net.Uri;

/**
 * Callback of the paid-version prompt's confirm button: opens the market page of the paid version,
 * whose package is the game's own with ".paid" appended.
 */
final class AppPayListener implements ValueMapper
{
    private GameMessageHandler handler;

    AppPayListener(GameMessageHandler handlerValue)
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
            i.setData(Uri.parse("market://details?id=" + handler.activity.getPackageName() + ".paid"));
            handler.activity.startActivity(i);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return instance;
    }
}
