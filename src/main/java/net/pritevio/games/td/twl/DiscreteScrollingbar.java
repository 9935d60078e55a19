/*
 * Draws the scroll range as one block per child of the parent ScrollingPane's content and
 * highlights the selected block. Selection and value are linked both ways: scrollTo sets the value
 * to a child's offset, and every setValue recomputes the selected index as value / max times the
 * child count. Decrement and increment step by one child. Dragging inside the bar maps the mouse Y
 * to a value, then snaps to the matching child. The parent is cast to ScrollingPane without a
 * check.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.AnimationState;
import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.Event;
import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.ThemeInfo;
import de.matthiasmann.twl.Widget;

import de.matthiasmann.twl.renderer.Image;

public class DiscreteScrollingbar extends Scrollingbar
{
	private int selectedIndex = 0;

	private final AnimationState selectedBox = new AnimationState();
	private final AnimationState unselectedBox;

	private Image blockTheme;

	public DiscreteScrollingbar(Axis axis)
	{
		super(axis);

		selectedBox.setAnimationState(Button.STATE_SELECTED, true);
		unselectedBox = new AnimationState();
		hideThumb();
		updateThumb();
		updateThumbPosition();
	}

	public DiscreteScrollingbar()
	{
		this(Axis.VERTICAL);
	}

	/**
	 * Returns 0 when there is no parent or the pane has no content; paint then draws nothing and
	 * scrollTo settles on index 0.
	 */
	private int getThumbCount()
	{
		if (getParent() != null)
		{
			if (((ScrollingPane) getParent()).getContent() != null)
			{
				return ((ScrollingPane) getParent()).getContent().getNumChildren();
			}
		}
		return 0;
	}

	private void scrollTo(int idx, boolean time)
	{
		if (timer != null && !time) timer.stop();

		// Clamps the index into 0..count-1. With no children the index becomes -1 and then 0, so
		// the value is set to 0 and no child is read.
		if (idx >= getThumbCount())
		{
			idx = getThumbCount() - 1;
		}
		if (idx < 0)
		{
			idx = 0;
		}

		selectedIndex = idx;

		if (idx == 0)
		{
			setValue(0, true);
		}
		else
		{
			Widget content = ((ScrollingPane) getParent())
					.getContent();
			// The value becomes the child's Y offset inside the content area. setValue then
			// recomputes selectedIndex from that value, which replaces the index assigned above.
			setValue(content.getChild(selectedIndex).getY()
					- content.getInnerY(), true);
		}
	}

	private void updateThumbPosition()
	{
		int thumbs = getThumbCount();
		if (thumbs != 0)
		{
			-- thumbs;
			// Example: with 4 children, a value of 50 out of a max of 100 gives 0.5 * 4 = 2. A
			// value at the max gives 4, which is capped to 3.
			selectedIndex = (int) Math.min(thumbs, ((float) getValue() / (float) getMaxValue())
					* getThumbCount());
		}
	}

	@Override
	public final void setValue(int value)
	{
		// Always fires the callback, so every value change goes through updateThumbPosition.
		setValue(value, true);
	}

	@Override
	public final void setValue(int value, boolean fireCallback)
	{
		super.setValue(value, fireCallback);
		updateThumbPosition();
	}

	@Override
	protected final void applyTheme(ThemeInfo themeInfo)
	{
		super.applyTheme(themeInfo);

		// paint draws this image without a null check, so the theme must supply a "block"
		// parameter.
		blockTheme = (Image) themeInfo.getParameterValue("block", true,
				Image.class);

		thumb.setOverlay((Image) null);
		thumb.setBackground((Image) null);
		thumb.b(
				false);
	}

	@Override
	protected final void layout()
	{
		super.layout();

		if (F() == 0 || G() == 0) return;

		int width = getInnerWidth();

		int x = getInnerX();
		int y = getInnerY();

		decButton.a(x, y);
		decButton.setSize(width, decButton.getPreferredHeight());
		incButton.setSize(width, incButton.getPreferredHeight());
		incButton.setPosition(x, getInnerBottom() - incButton.getHeight());

		thumb.setPosition(decButton.getX(), decButton.getBottom());

		// The thumb fills the gap between the two buttons and is resized only when that gap is
		// positive.
		if (incButton.getY() - decButton.getBottom() > 0)
		{
			thumb.setSize(decButton.getWidth(), -decButton.getBottom() + incButton.getY());
		}

		thumb.setBackground((Image) null);
	}

	@Override
	protected final void paint(GUI gui)
	{
		thumb.b(false);

		if (thumb.G() == 0) return;

		int blockWidth = (int) (thumb.F() * 0.75f);
		int blockOffset = getInnerX() + thumb.getWidth() / 2
				- blockWidth / 2;

		int thumbCount = getThumbCount();

		if (thumbCount == 0) return;

		// Each block gets an equal share after a 4 px gap per block, starting 2 px down. Example:
		// with thumb.G() at 100 and 3 children, the blocks are (100 - 12) / 3 ≈ 29.3 high and
		// start every 33.3 px.
		float thumbHeight = ((thumb.G()) - (thumbCount * 4))
				/ (float) thumbCount;
		float y = thumb.getY() + 2.0f;

		for (int i = 0; i < thumbCount; ++i)
		{
			AnimationState box = i == selectedIndex ? selectedBox : unselectedBox;
			blockTheme.draw(box, blockOffset, (int) (y), blockWidth, (int) thumbHeight);
			y += thumbHeight + 4.0f;
		}
	}

	@Override
	protected final void updateThumb()
	{

	}

	@Override
	public final boolean handleEvent(Event evt)
	{
		boolean ret = true;
		// Every mouse event inside the bar returns true without reaching super, and only drags
		// act; any other event goes to super.
		if (evt.isMouseEvent() && isMouseInside(evt))
		{
			switch (evt.getType())
			{
				case MOUSE_DRAGGED:
					// Takes the offset from 2 px below the thumb top, floors it at 0, scales it by
					// the max value and caps it there. scrollTo then snaps to whichever child
					// setValue selected.
					float relPos = Math.max(0.0f, evt.getMouseY()
							- thumb.getY() - 2.0f);

					float newBarPos = relPos
							/ ((thumb.G()) - 2.0f)
							* getMaxValue();
					setValue((int) Math.min(getMaxValue(), newBarPos), true);
					scrollTo(selectedIndex, false);
					break;

				default:
					break;
			}
		}
		else
		{
			ret = super.handleEvent(evt);
		}
		return ret;
	}

	@Override
	protected final boolean onDecrement()
	{
		// Steps one child. scrollTo clamps at either end, and passing true leaves the timer
		// running.
		scrollTo(selectedIndex - 1, true);
		return true;
	}

	@Override
	protected final boolean onIncrement()
	{
		scrollTo(selectedIndex + 1, true);
		return true;
	}
}
