/*
 * Turns a priority-1 event into a tower selection: it clears the hovered tower, then marks the
 * first tower on the clicked tile as selected and hovered and stores it in the event. Null is
 * always returned.
 */
package net.pritevio.games.towerdefense;

final class SelectionHandler implements ValueMapper {
	private GameScreen	owner;

	SelectionHandler(final GameScreen control) {
		owner = control;
	}

	@Override
	public Object transform(final Object value) {
		return handleSelect((PrioritizedEvent) value);

	}

	private PrioritizedEvent handleSelect(final PrioritizedEvent event) {
		switch (event.priority) {
			case 1:
				// User selected an existing tower
				synchronized (this) {
					owner.hoveredTower = null;
				}

				for (final Object item : owner.level.getTowers()) {
					final Tower tower = (Tower) item;
					// Casting groundHit to int picks its tile, so a hit at (3.7, 2.2) matches a
					// tower at (3, 2).
					if ((tower.position[0] != (int) owner.groundHit.x)
							|| (tower.position[1] != (int) owner.groundHit.y)) {
						continue;
					}

					synchronized (this) {
						owner.buildState = BuildState.SELECTED;

						owner.hoveredTower = tower;
						owner.active = true;
					}

					event.setValue(false, owner.hoveredTower);

					break;
				}

				break;
		}

		return null;
	}
}
