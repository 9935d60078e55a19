package net.pritevio.games.td.twl.libgdx;

import net.pritevio.games.towerdefense.Lifecycle;

/**
 * Disposes all textures when the engine stops and reloads them when it starts again.
 * 
 */
final class GdxTextureListener implements Lifecycle {

    /**
     * Runs when the engine stops. It halts the loader thread and releases every texture's GPU
     * objects.
     */
    @Override
    public final void stop() {
        GdxTexture.disposeAll();
    }

    @Override
    public final void start2() {
        GdxTexture.restartLoader();
        // Loading starts again right away, see TextureLoader.start().
    }

}
