package net.pritevio.games.td.twl.libgdx;

/**
 * Gets added to a texture region when it is created. Uploads the next loaded texture, waiting for one if needed.
 * 
 */
final class LoaderTask implements Runnable {

    /**
     * Runs on the main thread only, since uploadNext asserts this. It blocks until a loaded result
     * is queued.
     */
    @Override
    public final void run() {
        GdxTexture.loader.uploadNext(true);
    }

}
