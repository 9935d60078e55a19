package com.mobclix.android.sdk;

import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

/**
 * Class that handles setting bitmap drawable when background image request is loaded
 *
 */
final class BackgroundImageHandler extends BitmapHandler {
		private CreativeView view;
		
		/**
		 * Constructor
		 * @param view
		 */
		BackgroundImageHandler (CreativeView view) {
			this.view = view;
		}
		
		@Override
		public final void handleMessage(Message m){
			// A null bitmap leaves the current background unchanged.
			if (bitmap != null) {
				view.background = new BitmapDrawable(bitmap);
				view.setBackgroundDrawable(view.background);
			}
			// Sent even when no bitmap arrived, so a failed image never blocks the creative from
			// finishing its resource loading.
			view.getCreative().resourceLoadedHandler.sendEmptyMessage(0);
		}
}
