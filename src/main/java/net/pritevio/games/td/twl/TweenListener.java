/*
 * Callback that receives a tween once the animation queue finishes it.
 */
package net.pritevio.games.td.twl;

public interface TweenListener
{
	public void onTweenFinished (Tween f);
}
