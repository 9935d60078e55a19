/*
 * A floating icon overlay for the browser. The constructor adds a large icon and a smaller dot
 * from EmbeddedIcons, sized through access$500 from 30 and 10. clampPosition moves the whole
 * layout by its margins. When no small icon exists the dot is not added and is set to null. init,
 * onDeviceRotated and configure have empty bodies.
 */
package com.mobclix.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class OverlayLayout extends RelativeLayout
{
	public static void init()
	{
	}

	/** Told when the device has turned; the widget keeps its place. */
	static void onDeviceRotated()
	{
	}

	/** Readies the widget for the page's own button image of the given size; 0 by 0 keeps the icons. */
	final void configure(int width, int height)
	{
	}

	/**
	 * Pulls the point back so that a square of the scaled 36-unit buffer stays within the display,
	 * then writes the point as left and top margins. For example, with a buffer of 36 and width
	 * 480, x 460 becomes 444. Smaller values pass unchanged. Returns false on any exception, such
	 * as a context that is not an Activity or layout params that are not RelativeLayout params.
	 */
	public final boolean clampPosition(int x, int y)
	{
		boolean result = false;

		try
		{
			int bottomBuffer = 36;
			bottomBuffer = MobclixBrowserActivity.access$500(browser, bottomBuffer);
			RelativeLayout.LayoutParams p = null;
			DisplayMetrics metrics = new DisplayMetrics();
			Activity activity = (Activity)getContext();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			if (x + bottomBuffer > metrics.widthPixels)
				x = metrics.widthPixels -bottomBuffer;
			if (y + bottomBuffer > metrics.heightPixels)
				y = metrics.heightPixels -bottomBuffer;
			p = (RelativeLayout.LayoutParams)getLayoutParams();
			p.leftMargin = x;
			p.topMargin = y;
			setLayoutParams(p);
			result = true;
		} catch (Exception e) { }
		return result;
	}

	public OverlayLayout(final MobclixBrowserActivity browser, Context context, String orientation)
	{
		super(context);
		this.icon = null;
		this.dot = null;
		this.orientation = "";
		this.browser = browser;
		if (orientation != null)
			this.orientation = orientation;
		if(!this.orientation.equals("PortraitUpsideDown") && !this.orientation.equals("LandscapeLeft"));
		this.orientation.equals("LandscapeRight");
		icon = new ImageView(browser);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MobclixBrowserActivity.access$500(browser, 30), MobclixBrowserActivity.access$500(browser, 30));
		lp.setMargins(MobclixBrowserActivity.access$500(browser, 6), MobclixBrowserActivity.access$500(browser, 6), 0, 0);
		icon.setLayoutParams(lp);
		if (EmbeddedIcons.getLargeIcon() != null)
			icon.setImageBitmap(EmbeddedIcons.getLargeIcon());
		addView(icon);
		dot = new ImageView(browser);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(MobclixBrowserActivity.access$500(browser, 10), MobclixBrowserActivity.access$500(browser, 10));
		lp2.setMargins(MobclixBrowserActivity.access$500(browser, 16), MobclixBrowserActivity.access$500(browser, 14), 0, 0);
		dot.setLayoutParams(lp2);
		
		if (EmbeddedIcons.getSmallIcon() != null)
		{
			dot.setImageBitmap(EmbeddedIcons.getSmallIcon());
			addView(dot);
		}
		else
		{
			dot = null;
		}
	}

	private ImageView icon;
	ImageView dot;
	/** Spins while an expanded ad loads; this widget has none. */
	ImageView loadingIcon;
	private String orientation;
	final MobclixBrowserActivity browser;
}
