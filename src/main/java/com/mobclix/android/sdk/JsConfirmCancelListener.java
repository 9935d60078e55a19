/*
 * Cancel-button handler for a JS confirm dialog; it cancels the stored JsResult, so confirm() in
 * the page returns false.
 */
package com.mobclix.android.sdk;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmCancelListener extends JsResultListener {
	JsConfirmCancelListener(Object result){
		super(result);
	}

	public final void onClick(DialogInterface dialog, final int id) {
		 ((JsResult)result).cancel();
    }
}
