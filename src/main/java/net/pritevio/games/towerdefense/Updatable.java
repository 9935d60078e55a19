package net.pritevio.games.towerdefense;

/** Something that can be updated. */
public interface Updatable {

	/** Updates this object. */
	public void update();
}
