package net.pritevio.games.td.twl;

import java.util.ArrayList;

import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.DraggableButton;
import de.matthiasmann.twl.Event;
import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.Timer;
import de.matthiasmann.twl.Widget;

/**
 * The game's scroll bar: a decrement and an increment arrow at the ends and a thumb between them
 * that shows the value. Holding an arrow repeats its step, holding the track beside the thumb
 * repeats a page, dragging the thumb follows the mouse. The callbacks run when the value changes.
 */
public class Scrollingbar extends Widget {

	/** Between two repeated steps or pages, in ms. */
	private static final int REPEAT_DELAY = 100;
	private static final int STEP = 20;
	private static final int PAGE = 100;

	protected final DraggableButton thumb;
	protected final Button decButton;
	protected final Button incButton;
	/** Repeats the held step or page; exists while the bar is in a GUI. */
	protected Timer timer;
	/** The step the held arrow repeats: negative for the decrement arrow. */
	protected int stepSize = STEP;
	/** The page the held track repeats: negative before the thumb. */
	protected int pageSize = PAGE;

	private final Axis orientation;
	private final ArrayList<Runnable> callbacks = new ArrayList<Runnable>(2);
	private final Runnable stepTask = new ScrollbarStepTask(this);
	private final Runnable pageTask = new ScrollbarPageTask(this);
	private int minValue, maxValue, value;

	public Scrollingbar(Axis orientation) {
		this.orientation = orientation;
		decButton = new ArrowButton(-1);
		decButton.setTheme("decButton");
		incButton = new ArrowButton(1);
		incButton.setTheme("incButton");
		thumb = new DraggableButton();
		thumb.setTheme("thumb");
		thumb.setListener(new ScrollbarThumbCallback(this));
		add(decButton);
		add(incButton);
		add(thumb);
		addCallback(new ScrollbarUpdateTask(this));
	}

	public final Axis getOrientation() {
		return orientation;
	}

	public final void addCallback(Runnable callback) {
		callbacks.add(callback);
	}

	public final int getValue() {
		return value;
	}

	public final int getMinValue() {
		return minValue;
	}

	public final int getMaxValue() {
		return maxValue;
	}

	public void setValue(int value) {
		setValue(value, true);
	}

	/**
	 * The value is kept within the range. The callbacks run only if it changed and fireCallback
	 * is set.
	 */
	public void setValue(int value, boolean fireCallback) {
		value = clampValue(value);
		if (value != this.value) {
			this.value = value;
			if (fireCallback) {
				for (int i = 0; i < callbacks.size(); i++)
					callbacks.get(i).run();
			}
		}
	}

	/**
	 * The value is moved into the new range.
	 */
	public final void setMinMaxValue(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = Math.max(minValue, maxValue);
		setValue(value);
		invalidateLayoutLocally();
	}

	public final int clampValue(int value) {
		return Math.max(minValue, Math.min(maxValue, value));
	}

	public final void scrollBy(int amount) {
		setValue(value + amount);
	}

	/**
	 * The pixels the thumb can travel between the arrows, at least 1.
	 */
	public final int getTrackLength() {
		if (orientation == Axis.HORIZONTAL)
			return Math.max(1, incButton.getX() - decButton.getRight() - thumb.getWidth());
		return Math.max(1, incButton.getY() - decButton.getBottom() - thumb.getHeight());
	}

	/**
	 * The thumb no longer shows nor takes the mouse.
	 */
	protected final void hideThumb() {
		thumb.setVisible(false);
	}

	/**
	 * Places the thumb between the arrows as far along as the value is in the range; the larger
	 * the range, the shorter the thumb.
	 */
	protected void updateThumb() {
		boolean horizontal = orientation == Axis.HORIZONTAL;
		int from = horizontal ? decButton.getRight() : decButton.getBottom();
		int track = Math.max(0, (horizontal ? incButton.getX() : incButton.getY()) - from);
		int range = maxValue - minValue;
		int length = range == 0 ? track : Math.min(track, Math.max(STEP, track * track / (track + range)));
		int pos = from + (range == 0 ? 0 : (track - length) * (value - minValue) / range);
		if (horizontal) {
			thumb.setSize(length, getInnerHeight());
			thumb.setPosition(pos, getInnerY());
		} else {
			thumb.setSize(getInnerWidth(), length);
			thumb.setPosition(getInnerX(), pos);
		}
	}

	/**
	 * Returns true when the subclass has taken the press of the decrement arrow itself; else the
	 * arrow steps.
	 */
	protected boolean onDecrement() {
		return false;
	}

	protected boolean onIncrement() {
		return false;
	}

	@Override
	protected void layout() {
		if (orientation == Axis.HORIZONTAL) {
			decButton.setSize(decButton.getPreferredWidth(), getInnerHeight());
			decButton.setPosition(getInnerX(), getInnerY());
			incButton.setSize(incButton.getPreferredWidth(), getInnerHeight());
			incButton.setPosition(getInnerRight() - incButton.getWidth(), getInnerY());
		} else {
			decButton.setSize(getInnerWidth(), decButton.getPreferredHeight());
			decButton.setPosition(getInnerX(), getInnerY());
			incButton.setSize(getInnerWidth(), incButton.getPreferredHeight());
			incButton.setPosition(getInnerX(), getInnerBottom() - incButton.getHeight());
		}
		updateThumb();
	}

	@Override
	protected void afterAddToGUI(GUI gui) {
		super.afterAddToGUI(gui);
		timer = gui.createTimer();
		timer.setDelay(REPEAT_DELAY);
		timer.setContinuous(true);
	}

	@Override
	protected void beforeRemoveFromGUI(GUI gui) {
		super.beforeRemoveFromGUI(gui);
		timer.stop();
		timer = null;
	}

	/**
	 * A press on the track pages toward it until the release. The wheel is left to the scroll
	 * pane.
	 */
	@Override
	protected boolean handleEvent(Event evt) {
		switch (evt.getType()) {
		case MOUSE_BTNDOWN:
			boolean before = orientation == Axis.HORIZONTAL ? evt.getMouseX() < thumb.getX() : evt.getMouseY() < thumb.getY();
			pageSize = before ? -PAGE : PAGE;
			startRepeat(pageTask);
			return true;
		case MOUSE_BTNUP:
			stopRepeat();
			return true;
		case MOUSE_WHEEL:
			return false;
		default:
			return true;
		}
	}

	private void startRepeat(Runnable task) {
		task.run();
		if (timer != null) {
			timer.setCallback(task);
			timer.start();
		}
	}

	private void stopRepeat() {
		if (timer != null)
			timer.stop();
	}

	/**
	 * Holding an arrow repeats its step, unless onDecrement or onIncrement takes the press.
	 */
	private final class ArrowButton extends Button {

		private final int direction;

		ArrowButton(int direction) {
			this.direction = direction;
		}

		@Override
		protected boolean handleEvent(Event evt) {
			if (evt.getType() == Event.Type.MOUSE_BTNDOWN) {
				if (!(direction < 0 ? onDecrement() : onIncrement())) {
					stepSize = direction * STEP;
					startRepeat(stepTask);
				}
			} else if (evt.getType() == Event.Type.MOUSE_BTNUP)
				stopRepeat();
			return super.handleEvent(evt);
		}
	}
}
