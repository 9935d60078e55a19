/*
 * Feeds a ListView with campaigns, one campaign_item row each, showing the title and the map
 * count. setItems replaces the whole item list and clear empties it; both then tell every
 * registered DataSetObserver so the list redraws. Rows are built only when getView asks for them.
 */
package net.pritevio.games.libmapserver;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pritevio.games.towerdefense.R;

public final class CampaignAdapter
implements ListAdapter {
	/**
	 * Holds Campaign objects; getCampaign casts on access, so any other element fails there.
	 */
	private final ArrayList items = new ArrayList();
	/**
	 * Registered observers, kept without duplicates and called in registration order.
	 */
	private final ArrayList observers = new ArrayList(2);
	private final LayoutInflater inflater;

	public CampaignAdapter(Context context) {
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Copies the elements into the adapter's own list, so later edits to newItems are not seen.
	 */
	public final void setItems(List newItems) {
		items.clear();
		items.addAll(newItems);
		notifyObservers();
	}

	public final void clear() {
		items.clear();
		notifyObservers();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return getCampaign(position);
	}

	public final Campaign getCampaign(int position) {
		return (Campaign)items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids come from the campaign's hashCode, so campaigns with equal hashes share an id.
		return getCampaign(position).hashCode();
	}

	@Override
	public final int getItemViewType(int position) {
		return 1;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.campaign_item, parent, false);
		}
		Campaign campaign = getCampaign(position);

		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView maps = (TextView) convertView.findViewById(R.id.maps);

		name.setText(campaign.title);
		int count = 0;
		// Any failure while counting the maps shows 0; a count of 1 gives "1 map" and 3 gives "3
		// maps".
		try {
			count = campaign.getMaps().size();
		}
		catch(Exception e) {
		}
		maps.setText(count == 1
				? "1 map"
				: "" + count + " maps");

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
