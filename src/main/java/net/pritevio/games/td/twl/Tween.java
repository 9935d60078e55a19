package net.pritevio.games.td.twl;

import java.io.Serializable;
import java.util.ArrayList;

import net.pritevio.games.towerdefense.Easing;

/**
 * Represents a tweening session between a start and end point.
 * Uses an easing function to move in between start and end.
 */
public final class Tween implements Serializable
{
	/** Begin point. */
	public float startX = -1f, startY = -1f;
	/** End point. Final. */
	public final float endX, endY;
	/** Start and target scaling for this animation; -1 when not set. */
	public float fromScale = -1f, toScale = -1f;
	/** Timestamp of the start of this animation. Should be set by the animationQueue! */
	public long startTime;
	/** Duration in milliseconds. */
	public final double duration;
	/** Easing function. */
	private Easing easing;
	/** Listener for events. */
	public TweenListener listener;
	/** Set when this animation has been skipped. */
	public boolean finished;
	/** Delay in milliseconds before this Tween will start after being enqueued. */
	public int delay = 0;
	/** Messages handed to the speaker when this tween starts. */
	private ArrayList children;

	/**
	 * Pass -1 as the start point to begin at the camera position when the tween starts.
	 */
	public Tween (float startX, float startY, float endX, float endY, Easing easing, int duration)
	{
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		this.easing = easing;
		// Stored as double so progress division is fractional, in milliseconds.
		this.duration = duration;
	}

	/**
	 * Simple constructor overload. Starts at the current camera position and lasts 2000 ms.
	 */
	public Tween (float dstX, float dstY, Easing easing)
	{
		this( -1f, -1f, dstX, dstY, easing, 2000);
	}

	/**
	 * Calculate the position on the X axis between source and destination using the given progress and the easing function.
	 */
	public final float interpolateX (float progress)
	{
		// Eased fraction scales the distance; e.g. start 0, end 100, eased 0.5 gives 50.
		return this.startX + ( (this.endX - this.startX) * this.easing.apply(progress));
	}

	/**
	 * Calculate the position on the Y axis between source and destination using the given progress and the easing function.
	 */
	public final float interpolateY (float progress)
	{
		return this.startY + ( (this.endY - this.startY) * this.easing.apply(progress));
	}

	/**
	 * Calculate the scale factor between source and dest.
	 */
	public final float interpolateScale (float progress)
	{
		// Scale animates only when both scales are set; -1 tells callers to leave the zoom
		// unchanged.
		if (this.fromScale != -1f && this.toScale != -1f)
			return this.fromScale + ( (this.toScale - this.fromScale) * this.easing.apply(progress));
		else
			return -1f;
	}

	public final void setChildren (ArrayList children)
	{
		this.children = children;
	}

	public final boolean hasChildren ()
	{
		// False for both a null and an empty list.
		return (this.children != null && ! this.children.isEmpty());
	}

	public final ArrayList getChildren ()
	{
		return this.children;
	}
}
