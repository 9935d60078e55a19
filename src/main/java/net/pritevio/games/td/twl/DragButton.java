/*
 * Button that reports press, drag and release to its TowerSelectListeners. The first drag after a
 * press sends onSlotChanged, and later drags send onSlotCleared. A release after a drag sends
 * onSlotSwapped, and every release sends onDragDropped. The dragging flag changes only when
 * listeners exist, and each event then still goes to super.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.Event;

import java.util.ArrayList;

/**
 * A button that can be dragged.
 *
 */
public class DragButton extends Button
{
	private boolean dragging = false;
	/**
	 * Holds TowerSelectListener objects; addDragListener rejects a duplicate with an
	 * IllegalStateException.
	 */
	private ArrayList dragListeners = new ArrayList(2);

	public DragButton() {
		super(new ToggleWidget());
		setTheme("dragbutton");
	}

	public final void addDragListener(TowerSelectListener tsl)
	{
		if (!dragListeners.contains(tsl))
		{
			dragListeners.add(tsl);
		}
		else
		{
			throw new IllegalStateException("already a listener");
		}
	}

	public final void removeDragListener(TowerSelectListener tsl)
	{
		dragListeners.remove(tsl);
	}

	@Override
	protected boolean handleEvent(Event evt)
	{
		switch (evt.getType())	
		{
			case MOUSE_DRAGGED:

				if (!dragListeners.isEmpty())
				{
					if (!dragging)
					{
						dragging = true;

						// Counts down from the last-added listener, so a listener that removes
						// itself during its callback does not make the loop skip another listener.
						for (int i = dragListeners.size(); i-- > 0;)
						{
							TowerSelectListener tsl = (TowerSelectListener) dragListeners.get(i);
							tsl.onSlotChanged(evt.getMouseX(), evt.getMouseY());
						}
					}
					else
					{
						for (int i = dragListeners.size(); i-- > 0;)
						{
							TowerSelectListener tsl = (TowerSelectListener) dragListeners.get(i);
							tsl.onSlotCleared(evt.getMouseX(), evt.getMouseY());
						}
					}
				}
				break;

			case MOUSE_BTNUP:

				if (!dragListeners.isEmpty())
				{
					if (dragging)
					{
						dragging = false;

						for (int i = dragListeners.size(); i-- > 0;)
						{
							TowerSelectListener tsl = (TowerSelectListener) dragListeners.get(i);
							tsl.onSlotSwapped(evt.getMouseX(), evt.getMouseY());
						}
					}

					for (int i = dragListeners.size(); i-- > 0;)
					{
						TowerSelectListener tsl = (TowerSelectListener) dragListeners.get(i);
						tsl.onDragDropped(this);
					}
				}
				break;

			case MOUSE_BTNDOWN:

				// A press notifies listeners in the order they were added, unlike the drag and
				// release loops.
				for (int i = 0; i < dragListeners.size(); ++i)
				{
					TowerSelectListener tsl = (TowerSelectListener) dragListeners.get(i);
					tsl.onRefresh();
				}
				break;
		}

		return super.handleEvent(evt);
	}

	@Override
	public final int getPreferredInnerWidth()
	{
		// The preferred inner size comes from F() and G() minus the borders, not from the content.
		return F() - getBorderLeft() - getBorderRight();
	}

	@Override
	public final int getPreferredInnerHeight()
	{
		return G() - getBorderTop() - getBorderBottom();
	}
}
