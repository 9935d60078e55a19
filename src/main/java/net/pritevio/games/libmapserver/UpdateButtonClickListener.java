package net.pritevio.games.libmapserver;

import android.view.View;
import android.widget.Button;

import java.io.IOException;

final class UpdateButtonClickListener
implements View.OnClickListener {
	private MapActivity activity;
	private Button update;

	UpdateButtonClickListener(MapActivity a, Button b) {
		activity = a;
		update = b;
	}

	@Override
	public final void onClick(View v) {
		try {
			byte[] content = activity.map.getContent();
			// The button stays enabled only while getContent returns null; an IOException leaves
			// it unchanged.
			update.setEnabled(content == null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
