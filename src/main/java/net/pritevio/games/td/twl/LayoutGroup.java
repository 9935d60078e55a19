/*
 * Composite image that draws child images at fixed offsets inside a nominal width and height,
 * scaling offsets and sizes by the alignment mode when drawn into a target box. Children are
 * stored as pairs of an image and an int[] {x, y}. createTintedVersion builds a new group from
 * tinted children, reusing the same offset arrays and alignment.
 */
package net.pritevio.games.td.twl;

import java.util.ArrayList;

import net.pritevio.games.towerdefense.Pair;
import de.matthiasmann.twl.renderer.Image;
import de.matthiasmann.twl.renderer.AnimationState;
import de.matthiasmann.twl.Color;

public final class LayoutGroup implements Image
{
	public LayoutMode alignment = LayoutMode.NONE;
	private int width, height;
	private final ArrayList children;

	private LayoutGroup (final int width, final int height, ArrayList children)
	{
		this.width = width;
		this.height = height;
		// The public constructor passes null to start with an empty list. A given list, as from
		// createTintedVersion, is kept by reference.
		if (children != null) this.children = children;
		else this.children = new ArrayList();
	}

	public LayoutGroup (int width, int height)
	{
		this(width, height, null);
	}

	public final void addChild (Image i, int x, int y)
	{
		this.children.add(new Pair(i, new int[] { x, y }));
	}

	/**
	 * @see net.pritevio.games.towerdefense.Icon#getWidth()
	 */
	@Override
	public final int getWidth ()
	{
		return this.width;
	}

	/** @see net.pritevio.games.towerdefense.Icon#getHeight() */
	@Override
	public final int getHeight ()
	{
		return this.height;
	}

	/** @see net.pritevio.games.towerdefense.Icon#resolve(de.matthiasmann.twl.h) */
	@Override
	public final Image createTintedVersion (Color context)
	{
		ArrayList resolve = new ArrayList(this.children.size());
		for (int x = 0; x < this.children.size(); x++)
		{
			Image ad = (Image) ((Pair) this.children.get(x)).first;
			resolve.add(new Pair(ad.createTintedVersion(context), ((Pair) this.children.get(x)).second));
		}
		LayoutGroup resolved = new LayoutGroup(this.width, this.height, resolve);
		resolved.alignment = this.alignment;
		return resolved;
	}

	/**
	 * @see net.pritevio.games.towerdefense.Icon#draw
	 */
	@Override
	public final void draw (AnimationState g, int xPosition, int yPosition, int targetWidth, int targetHeight)
	{
		double multX = 1d, multY = 1d;
		double c1 = (double) targetWidth / (double) this.width;
		double c2 = (double) targetHeight / (double) this.height;
		switch (this.alignment)
		{
			case DEPENDENT:
				// DEPENDENT keeps the aspect ratio: a 100x50 group drawn into 200x200 uses
				// min(2.0, 4.0) = 2.0 on both axes.
				multX = multY = Math.min(c1, c2);
				break;
			case CENTER:
				// CENTER draws at natural size and centered when the target is larger on either
				// axis; otherwise it stretches each axis like INDEPENDENT.
				if (targetWidth > this.width || targetHeight > this.height)
				{
					xPosition += (targetWidth / 2) - (this.width / 2);
					yPosition += (targetHeight / 2) - (this.height / 2);
					multX = multY = 1d;
				}
				else
				{
					multX = c1;
					multY = c2;
				}
				break;
			case NONE:
				multX = multY = 1d;
				break;
			case INDEPENDENT:
			default:
				multX = c1;
				multY = c2;
				break;
		}
		for (int x = 0; x < this.children.size(); x++)
		{
			Pair ap = (Pair) this.children.get(x);
			Image ad = (Image) ap.first;
			// Each child's offset and size are scaled by the same factors, and the results are
			// truncated to int.
			ad.draw(g, xPosition + (int) ( ( (int[]) ap.second)[0] * multX), yPosition + (int) ( ( ( (int[]) ap.second)[1] * multY)),
					(int) (ad.getWidth() * multX), (int) (ad.getHeight() * multY));
		}
	}
}
