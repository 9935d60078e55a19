/*
 * Feeds a ListView with MapInfo entries, one map_item row each, showing the title, description,
 * rating count and star rating. setItems and clear replace the contents and then notify every
 * registered DataSetObserver so the list redraws. In getView, each MapInfo lookup that can throw
 * IOException sits in its own try block. A failure is logged and does not stop the other fields
 * from being filled.
 */
package net.pritevio.games.libmapserver;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pritevio.games.towerdefense.R;

public final class MapAdapter
implements ListAdapter {
	/**
	 * Holds MapInfo objects; getMap casts on access.
	 */
	private final ArrayList maps = new ArrayList();
	private final ArrayList observers = new ArrayList(2);
	private final LayoutInflater inflater;

	public MapAdapter(Context context) {
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Copies newItems into the adapter's own list, so later edits to the argument are not seen.
	 */
	public final void setItems(List newItems) {
		maps.clear();
		maps.addAll(newItems);
		notifyObservers();
	}

	public final void clear() {
		maps.clear();
		notifyObservers();
	}

	@Override
	public final int getCount() {
		return maps.size();
	}

	@Override
	public final Object getItem(int position) {
		return getMap(position);
	}

	public final MapInfo getMap(int position) {
		return (MapInfo)maps.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids come from the title's hash, so two maps with the same title share an id.
		return getMap(position).title.hashCode();
	}

	@Override
	public final int getItemViewType(int position) {
		return 1;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.map_item, parent, false);
		}
		MapInfo map = getMap(position);

		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView description = (TextView) convertView.findViewById(R.id.description);
		TextView ratings = (TextView) convertView.findViewById(R.id.ratings);
		RatingBar rating = (RatingBar) convertView.findViewById(R.id.rating);

		name.setText(map.title);
		try {
			description.setText(map.getDescription());
		}
		catch(IOException e) {
			e.printStackTrace();
		}
		// A failed count shows as 0; a count of 1 gives "1 rating" and 5 gives "5 ratings".
		int numRatings;
		try {
			numRatings = map.getRatingCount();
		} catch (IOException e) {
			e.printStackTrace();
			numRatings = 0;
		}
		ratings.setText(numRatings == 1
				? "1 rating"
				: String.format("%d ratings", numRatings));
		try {
			rating.setRating(map.getRating());
		} catch (IOException e) {
			e.printStackTrace();
		}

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
		return maps.isEmpty();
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

	/**
	 * Calls onChanged on each observer in registration order.
	 */
	private void notifyObservers() {
		for(int i = 0; i < observers.size(); i++) {
			DataSetObserver observer = (DataSetObserver)observers.get(i);
			observer.onChanged();
		}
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
