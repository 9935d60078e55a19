/*
 * Drag listener for a scrollbar thumb. It records the value when the drag starts, then maps each
 * drag offset along the bar's axis onto the value range.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.DraggableButton.DragListener;

final class ScrollbarThumbCallback implements DragListener {
	private int dragStart;
	private Scrollingbar bar;
	
	ScrollbarThumbCallback(Scrollingbar bar) {
		this.bar = bar;
	}
	
	public final void dragStarted() {
		dragStart = bar.getValue();
	}
	
	public final void dragged(int x, int y) {
		int pos = bar.getOrientation() == Axis.HORIZONTAL ? x : y;
		// Multiplying before dividing keeps integer precision. Range 0..100, track 200 and a
		// 50-pixel drag give 100*50/200 = 25, which is added to the start value and then clamped.
		int scaledPos = (bar.getMaxValue() - bar.getMinValue()) * pos / bar.getTrackLength();
		int scrollPos = bar.clampValue(scaledPos + dragStart);
		bar.setValue(scrollPos);
	}
}
