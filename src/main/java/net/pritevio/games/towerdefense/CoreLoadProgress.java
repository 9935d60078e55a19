/*
 * Reports core texture loading: done once the shared loader's loaded count reaches the priority
 * count, which also serves as the total.
 */
package net.pritevio.games.towerdefense;

import net.pritevio.games.td.twl.libgdx.GdxTexture;
import net.pritevio.games.td.twl.libgdx.TextureLoader;

final class CoreLoadProgress extends LoadingProgress 
{
	CoreLoadProgress() {

		// False selects the single "Resuming..." tip.
		super(false);
	}

	@Override
	public final boolean isDone() {
		return GdxTexture.loader.getLoadedCount() >= TextureLoader.getPriority();
	}

	@Override
	public final int getTotal() {
		return TextureLoader.getPriority();
	}

	@Override
	public final int getProgress() {
		return GdxTexture.loader.getLoadedCount();
	}

}
