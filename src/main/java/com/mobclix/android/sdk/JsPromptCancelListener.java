/*
 * Cancel-button handler for a JS prompt dialog; it cancels the stored JsPromptResult, so prompt()
 * in the page returns null.
 */
package com.mobclix.android.sdk;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class JsPromptCancelListener extends JsResultListener {
	JsPromptCancelListener(Object result){
		super(result);
	}

	public final void onClick(DialogInterface dialog, final int id) {
		 ((JsPromptResult)result).cancel();
    }
}
