package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Dimension;
import de.matthiasmann.twl.Event;
import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.Timer;
import de.matthiasmann.twl.Widget;

/**
 * The game's scroll pane: shows one content widget in a content area, moved by the value of its
 * scroll bar (in pixels). The orientation fixes one side of the content to the area: HORIZONTAL
 * its width, so it scrolls up and down; VERTICAL its height, so it scrolls sideways. scrollTo
 * slides the content out of the area or back in.
 */
public class ScrollingPane extends Widget {

	/** How long a slide takes, in 10 ms units. */
	private static final int SLIDE_DURATION = 40;
	/** Pixels one wheel step scrolls; TwlGui turns every 20 px of a drag into a wheel step. */
	private static final int WHEEL_STEP = 20;

	/** The content area, the pane's first child; the content is its first child. */
	final Widget content;
	final Scrollingbar scrollbar;
	/** Runs the slides; exists while the pane is in a GUI. */
	Timer timer;
	/** Space between the content area and the content, on both sides. */
	Dimension contentOffset = new Dimension(0, 0);
	private Orientation orientation = Orientation.NONE;
	private boolean expandContent = false;

	// The slide, run by ScrollingPaneAnimationTask
	long lastUpdate;
	int remaining;
	int duration;
	/** 0 slides from the start of the content until it has left the area, 1 back. */
	int direction;
	/**
	 * While a slide runs, a blank entry after the content in the content area (its container)
	 * gives the content room to leave the area. The end of a slide back takes it out.
	 */
	Widget container;
	final Widget entry = new Widget();
	Runnable onFinished;

	public ScrollingPane() {
		this(new Scrollingbar(Axis.VERTICAL));
	}

	public ScrollingPane(Widget content) {
		this();
		setContent(content);
	}

	public ScrollingPane(Scrollingbar scrollbar) {
		this.content = new Widget();
		this.content.setTheme("");
		this.entry.setTheme("");
		this.scrollbar = scrollbar;
		add(this.content);
		add(scrollbar);
		scrollbar.addCallback(new ScrollingPaneLayoutTask(this));
	}

	public final void setOrientation(Orientation orientation) {
		this.orientation = orientation;
		invalidateLayout();
	}

	/**
	 * The content is made at least as large as the content area.
	 */
	public final void expandContent() {
		expandContent = true;
		invalidateLayout();
	}

	/**
	 * The scroll bar no longer shows nor takes room; the content still scrolls by the wheel.
	 */
	public final void hideScrollbar() {
		scrollbar.setVisible(false);
		invalidateLayout();
	}

	public final Widget getContent() {
		Widget child = content.getNumChildren() > 0 ? content.getChild(0) : null;
		return child == entry ? null : child;
	}

	/**
	 * A new content shows from its start, unless a slide runs: it then slides with it.
	 */
	public final void setContent(Widget newContent) {
		Widget old = getContent();
		if (old != null)
			content.removeChild(old);
		if (newContent != null)
			content.insertChild(newContent, 0);
		if (isScrolling())
			layoutContent();
		else
			scrollToStart();
	}

	public final int getContentAreaWidth() {
		int width = getInnerWidth();
		if (scrollbar.isVisible() && scrollbar.getOrientation() == Axis.VERTICAL)
			width -= scrollbar.getPreferredWidth();
		return Math.max(0, width);
	}

	private int getContentAreaHeight() {
		int height = getInnerHeight();
		if (scrollbar.isVisible() && scrollbar.getOrientation() == Axis.HORIZONTAL)
			height -= scrollbar.getPreferredHeight();
		return Math.max(0, height);
	}

	/**
	 * Slides the content: direction 0 from its start until it has left the area, any other
	 * direction from there back to its start. onFinished runs once at the end; outside a GUI the
	 * slide ends at once.
	 */
	public final void scrollTo(int direction, Runnable onFinished) {
		addEntry();
		this.direction = direction;
		this.onFinished = onFinished;
		if (timer != null) {
			duration = SLIDE_DURATION;
			remaining = SLIDE_DURATION;
			lastUpdate = System.currentTimeMillis();
			timer.start();
		} else {
			scrollbar.setValue(direction == 0 ? scrollbar.getMaxValue() : scrollbar.getMinValue());
			if (direction != 0)
				content.removeChild(entry);
			this.onFinished = null;
			if (onFinished != null)
				onFinished.run();
		}
	}

	public final boolean isScrolling() {
		return timer != null && timer.isRunning();
	}

	/**
	 * Mode 1 slides the content in from past its end (where a slide out leaves it); mode 0 shows
	 * it at rest from its start.
	 */
	public final void setMode(int mode) {
		if (mode == 1) {
			addEntry();
			scrollbar.setValue(scrollbar.getMaxValue());
			scrollTo(1, null);
		} else
			scrollToStart();
	}

	private void addEntry() {
		if (entry.getParent() == null) {
			content.add(entry);
			container = content;
		}
		layoutContent();
	}

	/**
	 * Ends a slide (its onFinished does not run) and shows the content from its start.
	 */
	public final void scrollToStart() {
		if (timer != null)
			timer.stop();
		onFinished = null;
		content.removeChild(entry);
		layoutContent();
		scrollbar.setValue(scrollbar.getMinValue());
	}

	/**
	 * Lays out the content area, the scroll bar and the content, and sets the scroll range: the
	 * length of the content (and of the blank entry) past the area.
	 */
	public final void layoutContent() {
		int areaWidth = getContentAreaWidth();
		int areaHeight = getContentAreaHeight();
		content.setPosition(getInnerX(), getInnerY());
		content.setSize(areaWidth, areaHeight);
		if (scrollbar.getOrientation() == Axis.VERTICAL) {
			scrollbar.setPosition(getInnerX() + areaWidth, getInnerY());
			scrollbar.setSize(getInnerWidth() - areaWidth, areaHeight);
		} else {
			scrollbar.setPosition(getInnerX(), getInnerY() + areaHeight);
			scrollbar.setSize(areaWidth, getInnerHeight() - areaHeight);
		}

		boolean sideways = orientation == Orientation.VERTICAL;
		int offsetX = contentOffset.getX();
		int offsetY = contentOffset.getY();
		Widget child = getContent();
		int width = 0, height = 0;
		if (child != null) {
			width = child.getPreferredWidth();
			height = child.getPreferredHeight();
			switch (OrientationSwitchMap.$SwitchMap$net$pritevio$games$td$twl$Orientation[orientation.ordinal()]) {
			case 1: // HORIZONTAL: the width is fixed
				width = areaWidth - 2 * offsetX;
				break;
			case 2: // VERTICAL: the height is fixed
				height = areaHeight - 2 * offsetY;
				break;
			default:
				break;
			}
			if (expandContent) {
				width = Math.max(width, areaWidth - 2 * offsetX);
				height = Math.max(height, areaHeight - 2 * offsetY);
			}
			// The content's maximum size (0: none) still holds.
			if (child.getMaxWidth() > 0)
				width = Math.min(width, child.getMaxWidth());
			if (child.getMaxHeight() > 0)
				height = Math.min(height, child.getMaxHeight());
			child.setSize(width, height);
		}

		int area = sideways ? areaWidth : areaHeight;
		int length = sideways ? width + 2 * offsetX : height + 2 * offsetY;
		boolean sliding = entry.getParent() == content;
		if (sliding)
			length += area;
		scrollbar.setMinMaxValue(0, Math.max(0, length - area));

		int value = scrollbar.getValue();
		if (child != null)
			child.setPosition(content.getInnerX() + offsetX - (sideways ? value : 0), content.getInnerY() + offsetY - (sideways ? 0 : value));
		if (sliding) {
			entry.setSize(sideways ? area : areaWidth, sideways ? areaHeight : area);
			if (sideways)
				entry.setPosition(content.getInnerX() + width + 2 * offsetX - value, content.getInnerY());
			else
				entry.setPosition(content.getInnerX(), content.getInnerY() + height + 2 * offsetY - value);
		}
	}

	/**
	 * The wheel scrolls (also from the buttons in the content, which hand their mouse events on);
	 * presses, drags and releases are taken so that a drag over the pane reaches it.
	 */
	@Override
	public boolean handleEvent(Event evt) {
		switch (evt.getType()) {
		case MOUSE_WHEEL:
			if (!isScrolling())
				scrollbar.setValue(scrollbar.getValue() - evt.getMouseWheelDelta() * WHEEL_STEP);
			return true;
		case MOUSE_BTNDOWN:
		case MOUSE_DRAGGED:
		case MOUSE_BTNUP:
			return true;
		default:
			return super.handleEvent(evt);
		}
	}

	@Override
	protected void layout() {
		layoutContent();
	}

	@Override
	protected void afterAddToGUI(GUI gui) {
		super.afterAddToGUI(gui);
		timer = gui.createTimer();
		timer.setDelay(10);
		timer.setContinuous(true);
		timer.setCallback(new ScrollingPaneAnimationTask(this));
	}

	@Override
	protected void beforeRemoveFromGUI(GUI gui) {
		super.beforeRemoveFromGUI(gui);
		timer.stop();
		timer = null;
	}
}
