/*
 * Click handler that records a confirm choice for a rating prompt. It resets launch and remind
 * state for the key prefix, stores a clicked flag and the current time, commits, runs callback
 * slot 0 if set, and dismisses the dialog.
 */
package net.pritevio.games.towerdefense;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class RateConfirmListener implements View.OnClickListener
{
    private SharedPreferences.Editor editor;
    private String key;
    private ValueMapper[] callbacks;
    private Dialog dialog;
    
    RateConfirmListener(SharedPreferences.Editor editorValue, String keyValue,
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
            RatingHelper.resetNeither(editor, key);
            editor.putBoolean(key + "_clicked_confirm", true);
            // The time is stored in epoch milliseconds under the key plus a suffix; for example,
            // key "apprate" writes "apprate_rated_start_date".
            editor.putLong(key + "_rated_start_date", System.currentTimeMillis());
            // commit writes synchronously, so the callback below sees the saved values.
            editor.commit();

            // Call the callbacks
            if (callbacks[0] != null)
            {
                callbacks[0].transform(null);
            }

            dialog.dismiss();
        }
        else
        {
            throw new NullPointerException("Must pass a valid SharedPreferences Editor");
        }
    }
}
