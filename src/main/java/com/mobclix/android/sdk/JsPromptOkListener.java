/*
 * OK-button handler for a JS prompt dialog. It reads the text of the EditText held as the extra
 * value at click time and confirms the prompt with it.
 */
package com.mobclix.android.sdk;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

final class JsPromptOkListener extends JsResultListener {
	JsPromptOkListener(Object result, Object extra){
		super(result,extra);
	}

	public final void onClick(DialogInterface dialog, int id) {
		String value = ((EditText)extra).getText().toString();
		((JsPromptResult)result).confirm(value);
    }
}
