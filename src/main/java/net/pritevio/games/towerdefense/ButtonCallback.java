package net.pritevio.games.towerdefense;

import java.util.ArrayList;

/**
 * One action callback of a button that runs several Runnables, in the order they were added.
 */
public final class ButtonCallback implements Runnable {

	private final ArrayList<Runnable> runnables = new ArrayList<Runnable>(2);

	public final void add(Runnable runnable) {
		runnables.add(runnable);
	}

	@Override
	public final void run() {
		for (int i = 0; i < runnables.size(); i++)
			runnables.get(i).run();
	}
}
