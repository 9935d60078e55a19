/*
 * Leave-button handler for a beforeunload dialog; it confirms the stored JsResult, so the
 * navigation goes ahead.
 */
package com.mobclix.android.sdk;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsUnloadLeaveListener extends JsResultListener {
	JsUnloadLeaveListener(Object result){
		super(result);
	}
	
	public final void onClick(DialogInterface dialog, int id) {
		((JsResult)result).confirm();
    }
}
