/*
 * Forwards only slot changes from the tower selector to the level flow, as a BUILD_DRAG event with
 * no target; swaps, clears, drops and refreshes do nothing.
 */
package net.pritevio.games.td.twl;

final class BuildDragListener implements TowerSelectListener {

	private LevelFlow flow;
	BuildDragListener(LevelFlow flow) {this.flow = flow;}
		
	@Override public final void onSlotChanged(int base, int turret) {
		flow.dispatchEvent(GameEvent.BUILD_DRAG, null);
	}
	
	@Override public final void onSlotSwapped(int base, int turret) {}

	@Override public final void onSlotCleared(int base, int turret) {}

	@Override public final void onDragDropped(DragButton source) {}
	
	@Override public final void onRefresh() {}
	
}
