/*
 * Event with a fixed int priority, which enqueueSorted orders by, and a value; setValue stores it,
 * then calls onValueChanged.
 */
package net.pritevio.games.towerdefense;

public abstract class PrioritizedEvent {
    public Object value;
	public final int priority;
	public PrioritizedEvent(int priority) { this.priority = priority; }
	public final void setValue(boolean boolin, Object content) { this.value = content; this.onValueChanged(boolin, content); }
	protected abstract void onValueChanged(boolean boolin, Object content);
}
