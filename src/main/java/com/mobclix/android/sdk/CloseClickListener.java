/*
 * Closes the in-app browser by finishing its activity when the view is clicked.
 */
package com.mobclix.android.sdk;

import android.view.View;

final class CloseClickListener implements View.OnClickListener
{
	private BrowserLayout owner;

	CloseClickListener(BrowserLayout _browserLayout) { owner = _browserLayout; }

	@Override
	public void onClick(View v)
	{
		owner.browserActivity.finish();
	}
}
