/*
 * Click handler that records a remind-later choice for a rating prompt. It resets launch and
 * confirm state for the key prefix, stores a clicked_neither flag and the current time, commits,
 * runs callback slot 1 if set, and dismisses the dialog.
 */
package net.pritevio.games.towerdefense;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class RateRemindListener implements View.OnClickListener
{
    private SharedPreferences.Editor editor;
    private String key;
    private ValueMapper[] callbacks;
    private Dialog dialog;
    
    RateRemindListener(SharedPreferences.Editor editorValue, String keyValue,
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
        if (editor != null)
        {
            // Save the data
            RatingHelper.resetAppLaunch(editor, key);
            // Clearing confirm state means an earlier confirm is forgotten when the user asks to
            // be reminded.
            RatingHelper.resetConfirm(editor, key);
            editor.putBoolean(key + "_clicked_neither", true);
            // For example, key "apprate" writes "apprate_remind_start_date" in epoch milliseconds.
            editor.putLong(key + "_remind_start_date", System.currentTimeMillis());
            editor.commit();

            // Call the callbacks
            if (callbacks[1] != null)
            {
                callbacks[1].transform(null);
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
