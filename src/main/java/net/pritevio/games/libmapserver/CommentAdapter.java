/*
 * Shows a fixed list of Rating entries in a ListView, one comment_item row per rating with the
 * author's nick, the comment text and the star value. The list is copied once in the constructor
 * and no method changes it, so the rows change only when a new adapter is built.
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

import java.util.ArrayList;
import java.util.List;

import net.pritevio.games.towerdefense.R;

public final class CommentAdapter
implements ListAdapter {
	/**
	 * Copy of the constructor's list; later edits by the caller do not reach it.
	 */
	private final ArrayList comments;
	private final ArrayList observers = new ArrayList(2);
	private final LayoutInflater inflater;

	/**
	 * The context supplies the LayoutInflater; c must not be null, since addAll would throw.
	 */
	public CommentAdapter(Context context, List c) {
		comments = new ArrayList();
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		comments.addAll(c);
	}

	@Override
	public final int getCount() {
		return comments.size();
	}

	@Override
	public final Object getItem(int position) {
		return getComment(position);
	}

	private Rating getComment(int position) {
		return (Rating)comments.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids come from each Rating's hashCode.
		return getComment(position).hashCode();
	}

	@Override
	public final int getItemViewType(int position) {
		return 1;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_item, parent, false);
		}
		Rating comment = getComment(position);

		TextView nick = (TextView) convertView.findViewById(R.id.nick);
		TextView text = (TextView) convertView.findViewById(R.id.comment);
		RatingBar rating = (RatingBar) convertView.findViewById(R.id.rating);

		nick.setText(comment.author);
		text.setText(comment.comment);
		// The stored value is cast to float for the RatingBar, which draws it as filled stars.
		rating.setRating((float)comment.value);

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
		return comments.isEmpty();
	}

	@Override
	public final void registerDataSetObserver(DataSetObserver observer) {
		// Registering the same observer twice keeps only one entry.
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
