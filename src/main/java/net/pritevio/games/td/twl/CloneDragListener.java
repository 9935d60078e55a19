/*
 * Forwards only slot changes from the tower selector to the level flow, as a CLONE_DRAG event with
 * no target; the other selector callbacks do nothing.
 */
package net.pritevio.games.td.twl;

final class CloneDragListener implements TowerSelectListener {

	private LevelFlow flow;
	CloneDragListener(LevelFlow flow) { this.flow = flow; }
	
	@Override public final void onSlotChanged(int base, int turret) {
		flow.dispatchEvent(GameEvent.CLONE_DRAG, null);
	}
	
	@Override
	public void onRefresh() {}
	
	@Override public final void onSlotSwapped(int base, int turret) {}

	@Override public final void onSlotCleared(int base, int turret) {}

	@Override public final void onDragDropped(DragButton source) {}
	
}
