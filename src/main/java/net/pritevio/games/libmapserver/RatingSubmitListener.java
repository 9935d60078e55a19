/*
 * Submits the rating dialog: it reads the star value and the comment from the dialog's own views
 * and sends them through the activity's map.
 */
package net.pritevio.games.libmapserver;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import java.io.IOException;

import net.pritevio.games.towerdefense.R;

final class RatingSubmitListener
implements View.OnClickListener {
	private MapActivity activity;
	private Dialog dialog;

	RatingSubmitListener(MapActivity a, Dialog d) {
		activity = a;
		dialog = d;
	}

	@Override
	public final void onClick(View v) {
		// The views are looked up in the dialog, not the activity, because they belong to the
		// dialog's layout.
		RatingBar ratingControl = (RatingBar) dialog.findViewById(R.id.rating);
		EditText commentControl = (EditText) dialog.findViewById(R.id.comment);
		try {
			activity.map.rate(ratingControl.getRating(), commentControl.getText().toString());
		} 
		catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(activity, "An error occurred while submitting your rating.", Toast.LENGTH_LONG).show();
		}
	}
}
