/*
 * Stay-button handler for a beforeunload dialog; it cancels the stored JsResult, so the page stays
 * loaded.
 */
package com.mobclix.android.sdk;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsUnloadStayListener extends JsResultListener {
	JsUnloadStayListener(Object result){
		super(result);
	}

	public final void onClick(DialogInterface dialog, final int id) {
		 ((JsResult)result).cancel();
    }
}
