/*
 * A menu entry pairing a title with a Runnable to perform, plus an icon loaded once from a
 * resource id when the entry is built.
 */
package net.pritevio.games.libmapserver;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class MenuItem {
	public final String title;
	public final Drawable icon;
	public final Runnable action;

	public MenuItem(String t, int iconId, Context context, Runnable a) {
		title = t;
		icon = context.getResources().getDrawable(iconId);
		action = a;
	}
}
