/*
 * Turns a dialog button click into opening a URL, sending the value held in data through the host
 * dialog's owner context.
 */
package com.mobclix.android.sdk;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UrlClickListener extends DialogClickListener{
    private ActionDialog host;

    UrlClickListener(ActionDialog host, Object a)
    {
        super(a);
        this.host = host;
    }
    
    // Opens the URL held in data with a view intent.
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The cast requires data to be a String.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String)data));
        // If no app handles the URL, the exception is swallowed and the click does nothing.
        try
        {
            host.owner.getContext().startActivity(intent);
        }
        catch (ActivityNotFoundException e) {}
    }
}
