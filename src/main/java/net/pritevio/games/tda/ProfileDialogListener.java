package net.pritevio.games.tda;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * A button of a profile dialog of TDAndroid. Its answer goes to AndroidPlatform.answerProfile: 0
 * takes the typed name, 1 leaves the pending profile as it is, 2 drops it, 3 asks for a new name.
 * Cancelling a dialog answers 1.
 */
final class ProfileDialogListener implements View.OnClickListener, DialogInterface.OnClickListener, DialogInterface.OnCancelListener
{
    private AndroidPlatform platform;
    private Dialog dialog;
    private int answer;
    
    ProfileDialogListener(AndroidPlatform platformValue, Dialog dialogValue, int answerValue)
    {
        platform = platformValue;
        dialog = dialogValue;
        answer = answerValue;
    }
    
    /** A button of a dialog built from a layout, which does not close by itself. */
    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
        platform.answerProfile(answer, dialog);
    }
    
    @Override
    public final void onClick(DialogInterface dialogInterface, int which)
    {
        platform.answerProfile(answer, dialog);
    }
    
    @Override
    public final void onCancel(DialogInterface dialogInterface)
    {
        platform.answerProfile(1, dialog);
    }
}
