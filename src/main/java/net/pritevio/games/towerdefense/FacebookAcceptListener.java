package net.pritevio.games.towerdefense;

import android.content.DialogInterface;

/**
 * The Facebook prompt's "No thanks" / "being you!" button: closes the prompt and goes back to the
 * game, with no reward.
 */
final class FacebookAcceptListener implements DialogInterface.OnClickListener
{
    FacebookAcceptListener(GameMessageHandler handlerValue)
    {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
