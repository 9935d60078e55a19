package net.pritevio.games.td.twl;

public abstract interface TowerSelectListener {

    /**
     * Called by a DragButton when it has been dropped.
     *
     * @param paramDragButton the button that was dropped
     */
    public abstract void onDragDropped(DragButton paramDragButton);

    /**
     * The slot and refresh callbacks are empty in TowerSelectMenu; only onDragDropped has an
     * effect there.
     */
    public abstract void onSlotChanged(int paramInt1, int paramInt2);

    public abstract void onSlotSwapped(int paramInt1, int paramInt2);

    public abstract void onSlotCleared(int paramInt1, int paramInt2);

    public abstract void onRefresh();
}
