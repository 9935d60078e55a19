package net.pritevio.games.towerdefense;

import android.content.DialogInterface;

/**
 * A dialog button that only closes its dialog (the dialog closes itself).
 */
final class NoOpListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
