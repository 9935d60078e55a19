/*
 * Animates a view's size by rewriting its layout width and height on each frame, interpolating
 * linearly from the start values to the targets.
 */
package com.mobclix.android.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ResizeAnimation extends Animation
{
	private float heightDelta;
	private float widthDelta;
	private float startWidth;
	private float startHeight;
	private View target;

	ResizeAnimation(View v, float startWidth, float toWidth, float startHeight, float toHeight)
	{
		this.target = v;
		this.startHeight = startHeight;
		// Deltas are stored once so each frame needs only a multiply and add.
		this.heightDelta = toHeight -this.startHeight;
		this.startWidth = startWidth;
		this.widthDelta = toWidth -this.startWidth;
	}

	@Override
    protected final void applyTransformation(float interpolatedTime, Transformation t)
	{
	    super.applyTransformation(interpolatedTime, t);
	    ViewGroup.LayoutParams p = target.getLayoutParams();
	    // Results are truncated to int; e.g. start 100 and target 200 at time 0.25 give 125.
	    p.height = (int)(startHeight + (heightDelta * interpolatedTime));
	    p.width = (int)(startWidth + (widthDelta * interpolatedTime));
	    target.setLayoutParams(p);
    }
}
