package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Button;

import java.util.ArrayList;

import net.pritevio.games.towerdefense.FlashBase;
import net.pritevio.games.towerdefense.FlashHost;

/**
 * Hidden overlay with a row of buttons placed right to left, 130 apart, starting at F() - 130.
 * Cancel is always first.
 */
public class TowerMenu$EditScreen extends de.matthiasmann.twl.am {
	private boolean closed = false;
	private final ArrayList buttons = new ArrayList(4);
	protected Button cancelButton;

	protected TowerMenu$EditScreen() {
		b("editscreen");
		b(false);
		
		cancelButton = new Button("Cancel") {
			{
				b("button");
			}

			@Override
			public final boolean d(int tx, int ty) {
				// Accepts any point with tx >= D() and ty <= I(), with no other bound.
				return tx >= D() && ty <= I();
			}
		};
		cancelButton.a(new FlashBase(new FlashHost(this)));
		cancelButton.a(new EditScreenRefreshTask(this));
		addButton(cancelButton);
	}

	public ScreenMode getMode() {
		return ScreenMode.BUILD;
	}

	protected final void addButton(Button button) {
		g(button);
		buttons.add(button);
		button.e(100, 50);
		ah();
	}

	protected final boolean hitTest(int x, int y) {
		if (!B())
			return false;
		else {
			return cancelButton.d(x, y);
		}
	}

	@Override
	protected void g() {
		for (int i=0; i < buttons.size(); i++) {
			de.matthiasmann.twl.am child = (de.matthiasmann.twl.am) buttons.get(i);
			child.a(F() - (i + 1) * 130, 10);
		}
	}

	@Override
	protected final boolean a(de.matthiasmann.twl.p evt) {
		// Passes on only events with evt.b() true whose position some child accepts via d(). All
		// others return false.
		if (evt.b()) {

			//Test if any of the buttons are hit
			int xpos = evt.g();
			int ypos = evt.h();
			
			for (int i = 0, n = ab(); i < n; i++) {
				de.matthiasmann.twl.am child = c(i);
				if (child.d(xpos, ypos)) {
					return super.a(evt);
				}
			}
			
			return false;
		} else {
			return false;
		}
	}

	public void open() {
		// isClosed() is true after open() and false after close() or exit(). open() pushes
		// getMode(); close() and exit() pop it.
		closed = true;
		IngameScreen screen = IngameScreen.getInstance();
		getMode();
		screen.pushMode(getMode());
	}
	
	public final boolean isClosed() {
		return closed;
	}

	protected void onCancel() {
		close();
	}
	
	public void close() {
		closed = false;
		ScreenMode eval = getMode();
		IngameScreen.getInstance().popMode(eval);
	}
	
	public void exit() {
		closed = false;
		IngameScreen.getInstance().popMode(getMode());
	}

}
