package com.mobclix.android.sdk;

import android.content.Context;

/**
 * Use this ad type to place a 300x250 banner ad view.
 *
 */
public final class Banner300x250 extends AdViewBase {
    /**
     * Constructor. Just calls the super with the correct ad dimensions.
     * 
     * @param c Context of the application 
     */
	public Banner300x250(Context c){
		// The size is given as a width-x-height string, here 300 by 250.
		super(c,"300x250");
	}
}
