/*
 * Click handler for a rating dialog button that clears the launch, remind and confirm state stored
 * under the key prefix, marks the prompt cancelled, runs callback slot 2 if set, and dismisses the
 * dialog.
 */
package net.pritevio.games.towerdefense;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class RateAllListener implements View.OnClickListener
{
    private SharedPreferences.Editor editor;
    private String key;
    private ValueMapper[] callbacks;
    private Dialog dialog;
    
    RateAllListener(SharedPreferences.Editor editorValue, String keyValue,
        ValueMapper[] callbacksValue, Dialog dialogValue)
    {
        editor = editorValue;
        key = keyValue;
        callbacks = callbacksValue;
        dialog = dialogValue;
    }

    @Override
    public final void onClick(View view)
    {
        // A null editor throws before anything is saved, called or dismissed, leaving the dialog
        // open.
        if (editor != null)
        {
            // Save the data
            RatingHelper.resetAppLaunch(editor, key);
            RatingHelper.resetNeither(editor, key);
            RatingHelper.resetConfirm(editor, key);
            RatingHelper.markCancelled(editor, key);

            // Call the callbacks
            if (callbacks[2] != null)
            {
                callbacks[2].transform(null);
            }

            // Dismiss the dialog
            dialog.dismiss();
        }
        else
        {
            throw new NullPointerException("Must pass a valid SharedPreferences Editor");
        }
    }
}
