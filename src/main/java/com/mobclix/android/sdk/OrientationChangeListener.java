/*
 * Maps raw sensor angles to orientation names and, when the name changes, stores it on the
 * expanded view and notifies the page. Tablets get 270 added first: a reading of 100 becomes 370,
 * then 10, which is Portrait. An angle of -1, meaning the device is lying flat, is named FaceUp.
 * Any exception is swallowed.
 */
package com.mobclix.android.sdk;

import android.content.Context;
import android.view.OrientationEventListener;

final class OrientationChangeListener extends OrientationEventListener{

	private ExpandedAdView adView;

	OrientationChangeListener(ExpandedAdView inAdView, Context context) {
		super(context);
		adView = inAdView;
	}
	
	@Override
	public final void onOrientationChanged(int angle) {
		try {
			String orientationName;
	
			// Device is lying flat
			if (angle == -1) {
				orientationName = "FaceUp";
			} else {
				angle = adView.deviceType.equals("tablet") ? angle+270 : angle;
				angle = angle % 360;

				// The close widget is told about every non-flat reading, not only about changes.
				OverlayLayout.onDeviceRotated();
	
				// Check orientation
				if (angle > 45 && angle <= 135) {
					orientationName = "LandscapeRight";
				} else if (angle > 135 && angle <= 225) {
					orientationName = "PortraitUpsideDown";
				} else if (angle > 225 && angle <= 315) {
					orientationName = "LandscapeLeft";
				} else {
					orientationName = "Portrait";
				}
			}
	
			// Dispatch if different from before 
			if (!orientationName.equals(adView.lastOrientation)) {
				adView.lastOrientation = orientationName;
				adView.webView.jsInterface.orientationChanged();
			}
		} catch (Exception e) {}
	}
}
