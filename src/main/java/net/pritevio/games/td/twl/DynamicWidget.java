/*
 * Shows one frame at a time from a numbered set of theme images named "<resource>.<n>", loaded
 * lazily when the theme background is applied. setResource records the name and frame count and
 * reapplies the theme to trigger loading. setFrame takes 1-based numbers. playSequence drives
 * frames from a 200 ms repeating GUI timer with FrameCycleTask, and stopSequence ends the sequence
 * and can restore a chosen frame.
 */
package net.pritevio.games.td.twl;

import java.util.Random;

import de.matthiasmann.twl.ThemeInfo;
import de.matthiasmann.twl.Timer;
import de.matthiasmann.twl.Widget;

import net.pritevio.games.tda.GameSettings;
import de.matthiasmann.twl.renderer.Image;
import de.matthiasmann.twl.theme.ThemeManager;

/**
 * A widget that is capable of showing a series of frames for a certain keyframe
 * resource.
 *
 */
public class DynamicWidget extends Widget
{
	private String resourceName;
	private Image[] frames;
	
	Timer animator;

	private int frameCount = 0;
	/**
	 * 1-based, and kept even when no frames are loaded, so applyThemeBackground can show it later.
	 */
	private int currentFrame = 1;

	private boolean needsLoad = true;

	public DynamicWidget()
	{
		new Random();
		restoreFrame = -1;
	}

	public DynamicWidget(String resourceName)
	{
		new Random();
		restoreFrame = -1;
		setTheme("dyna");
		setResource(resourceName, 7); // number of frames
	}

	@Override
	protected final void applyThemeBackground(ThemeInfo themeInfo)
	{
		if (needsLoad && resourceName != null)
		{
			needsLoad = false;
			frames = new Image[frameCount];

			ThemeManager theme = GameSettings.instance.uiRoot.theme;

			for (int i = 0; i < frameCount; i++)
			{
				// Example: resource "tower" with 7 frames loads "tower.1" through "tower.7", and
				// frames[i] holds frame i + 1.
				frames[i] = theme.getImage(String.format(
						"%s.%d", resourceName,
						i + 1));
			}
		}

		setFrame(currentFrame);
	}

	public final void setFrame(int frameNumber)
	{
		if (frameNumber <= 0) throw new IndexOutOfBoundsException();
		currentFrame = frameNumber;

		// Before loading, or for a number past the loaded frames, only currentFrame is updated.
		if (frames != null && frames.length > frameNumber - 1)
		{
			setOverlay(frames[frameNumber - 1]);
		}
	}

	public final void setResource(String resourceName, int frameCount)
	{
		this.resourceName = resourceName;
		this.frameCount = frameCount;
		this.currentFrame = 1;
		needsLoad = true;

		reapplyTheme();
	}

	/**
	 * -1 means stopSequence leaves the current frame as it is.
	 */
	int restoreFrame;

	// Animatie
	public final void playSequence(int[] keyframes, int restoreTo)
	{
		// Without a GUI no timer can be created, so animator is cleared, and rewind and
		// stopSequence then do nothing.
		if (getGUI() == null)
		{
			animator = null;
		}
		else
		{
			if (animator != null && animator.isRunning()) animator.stop();

			animator = getGUI().createTimer();
		}

		if (animator != null)
		{
			final int total = keyframes.length;

			restoreFrame = restoreTo;

			animator.setCallback(new FrameCycleTask(this, total, keyframes));

			animator.setContinuous(true);
			animator.setDelay(200);
			animator.start();
			// Keyframes are 0-based indices, so the first one is shown as frame keyframes[0] + 1;
			// the array must not be empty.
			setFrame(keyframes[0] + 1);
		}
	}

	public final void rewind()
	{
		if (animator != null)
		{
			animator.start();
			animator.setContinuous(true);
			setFrame(1);
		}
	}

	public final void stopSequence()
	{
		if (animator != null)
		{
			if (GameSettings.soundManager != null) GameSettings.soundManager
					.playSoundDefault("misc-read");

			if (animator.isRunning()) animator.setContinuous(false);

			if (restoreFrame != -1) setFrame(restoreFrame);
		}
	}
}
