/*
 * Feeds a ListView with a fixed set of MenuItem rows, each showing the item's icon and title from
 * the mapbrowsermenu_item layout. The items are copied once in the constructor and no method
 * changes them, so the content stays the same for the adapter's life.
 */
package net.pritevio.games.libmapserver;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.pritevio.games.towerdefense.R;

public final class MenuAdapter
implements ListAdapter {
	private final ArrayList items = new ArrayList();
	private final ArrayList observers = new ArrayList(2);
	private final LayoutInflater inflater;

	/**
	 * newItems must not be null; its elements are copied, so later edits to it do not show.
	 */
	public MenuAdapter(ArrayList newItems, Context context) {
		items.addAll(newItems);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return getMenuItem(position);
	}

	/**
	 * Casts on access, so every element must be a MenuItem.
	 */
	public final MenuItem getMenuItem(int position) {
		return (MenuItem)items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids come from the title's hash, so items with the same title share an id.
		return getMenuItem(position).title.hashCode();
	}

	@Override
	public final int getItemViewType(int position) {
		return 1;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mapbrowsermenu_item, parent, false);
		}
		MenuItem item = getMenuItem(position);

		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		TextView title = (TextView) convertView.findViewById(R.id.title);

		// Icon and title are both set on every call, so a recycled row keeps nothing from its
		// previous item.
		icon.setImageDrawable(item.icon);
		title.setText(item.title);

		return convertView;
	}

	@Override
	public final int getViewTypeCount() {
		return 1;
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	@Override
	public final boolean isEmpty() {
		return items.isEmpty();
	}

	@Override
	public final void registerDataSetObserver(DataSetObserver observer) {
		if(!observers.contains(observer))
			observers.add(observer);
	}

	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public final boolean isEnabled(int position) {
		return true;
	}
}
