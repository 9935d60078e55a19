/*
 * Moves textures through a two-stage pipeline. Textures enqueued on requests are decoded into
 * pixmaps by a dedicated thread and passed through results. They are then turned into GPU textures
 * on the main thread. The same run method serves both sides: on the loader thread it loops over
 * requests and, after each decode, posts itself with Gdx.app.postRunnable; on the main thread it
 * performs one non-blocking uploadNext. start must run before anything is loaded, and stop clears
 * both queues and joins the thread.
 */
package net.pritevio.games.td.twl.libgdx;

import java.util.concurrent.LinkedBlockingQueue;

import net.pritevio.games.towerdefense.Pair;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import net.pritevio.games.towerdefense.GameEngine;

/**
 * Texture loader component.
 * 
 */
public final class TextureLoader implements Runnable {
    /**
     * Set by stop before the interrupt, so the loader loop sees it when its blocked take is
     * interrupted.
     */
    private volatile boolean stopped = false;
    /**
     * True only while the loader loop runs, and it feeds the loadPending calculation.
     */
    private volatile boolean loading = false;
    /**
     * Incremented once per decode on the loader thread and once per upload on the main thread.
     */
    private volatile int loadedCount = 0;

    /**
     * requests holds GdxTexture instances, while results holds Pair values of decoded Pixmap and
     * owning GdxTexture.
     */
    private LinkedBlockingQueue requests;
    private LinkedBlockingQueue results;

    private Thread loaderThread;

    protected TextureLoader() {
        this.requests = new LinkedBlockingQueue();
        this.results = new LinkedBlockingQueue();
    }

    /**
     * Does nothing to a thread when none was ever started. The join is retried until it completes,
     * ignoring interrupts of the caller.
     */
    public final void stop() {
        this.requests.clear();
        this.results.clear();

        this.stopped = true;

        if (loaderThread != null) {
            this.loaderThread.interrupt();

            while (true) {
                try {
                    this.loaderThread.join();
                    break;
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public final void start() {
        // Stopping first ensures only one loader thread exists.
        this.stop();

        GdxTexture.loadPending = true;
        this.loadedCount = 0;
        this.stopped = false;

        this.requests.clear();
        this.results.clear();

        this.loaderThread = new Thread(this, "GdxTexture loader");
        // The thread starts before the queue is refilled and blocks in take until the first item
        // arrives.
        this.loaderThread.start();

        // Add all previous items
        for (int n = GdxTexture.allTextures.size() - 1; n >= 0; n--)
            this.requests.add(GdxTexture.allTextures.get(n));
    }

    @Override
    public final void run() {
        // Posted by the loader thread through postRunnable, so on the main thread each run uploads
        // at most one waiting result.
        if (Thread.currentThread() == GameEngine.mainThread)
            this.uploadNext(false);
        else {
            // Any thread other than the main thread or the current loader thread is rejected.
            if (Thread.currentThread() != this.loaderThread)
                throw new IllegalArgumentException("Tried to load GdxTexture from non-loader thread: "
                        + Thread.currentThread().getName());

            this.loading = true;
            while (!this.stopped) {
                GdxTexture request = null;

                while (true) {
                    // Request an item to load
                    try {
                        request = (GdxTexture) this.requests.take();

                        if (request != null)
                            break; // We have an item to store and no longer need to wait.
                        if (this.stopped)
                            return; // We are stopping. Shut down loop.
                    } catch (InterruptedException ex) {
                        // An interrupt without stopped set leaves the wait with request still
                        // null.
                        if (this.stopped)
                            return; // We are stopping. Shut down loop.
                        break;
                    }
                }

                Pixmap alignment = null;

                // --- USE THE REQUEST ---

                // Do the expensive loading on this thread first
                if (request.source == null) {
                    FileHandle data = request.data;

                    alignment = new Pixmap(data);
                } else
                    alignment = request.source;

                // Counted before the put, so the count rises even if stop ends the retry loop.
                while (!this.stopped) {
                    try {
                        this.incrementLoadedCount();
                        this.results.put(new Pair(alignment, request));
                        break;
                    } catch (InterruptedException e) {
                    }
                }

                // If awaitTexture already consumed the result, this posted run finds results empty
                // and uploads nothing.
                Gdx.app.postRunnable(this); // Let the main thread run this again to upload the result

                // We are ready to process the next request.
            }

            this.loading = false;
        }
    }

    /**
     * With wait false it returns at once when nothing is decoded. With wait true it blocks for the
     * next result in queue order, which may be for a different texture.
     */
    public final void uploadNext(boolean wait) {
        assert Thread.currentThread() == GameEngine.mainThread;

        Pair request = (Pair) this.results.poll();

        if (wait) {
            while (request == null) {
                try {
                    request = (Pair) this.results.take();
                } catch (InterruptedException e) {
                }
            }
        }

        if (request != null) {
            // Upload the request to the GPU
            GdxTexture liny = (GdxTexture) request.second;

            // Linear texture
            Texture p = new Texture((Pixmap) request.first);
            p.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            liny.linearTexture = p;

            // Nearest texture
            p = new Texture((Pixmap) request.first);
            p.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
            liny.nearestTexture = p;

            // Both textures are set before the notify and before uploadRegions, because each
            // reader checks them.
            liny.source = (Pixmap) request.first;

            synchronized (liny) {
                liny.notifyAll();
            }

            liny.uploadRegions();

            // Example: after the loader stops, or once results is empty, loadPending becomes
            // false.
            GdxTexture.loadPending = this.loading && !this.results.isEmpty();

            this.incrementLoadedCount();
        }
    }

    /**
     * The queue is unbounded, so put does not block in practice, and interrupts are retried.
     */
    public final void enqueue(GdxTexture gdxTexture) {
        GdxTexture.allTextures.add(gdxTexture);

        while (true) {
            try {
                this.requests.put(gdxTexture);
                break;
            } catch (InterruptedException e) {
            }
        }
    }

    public final int getLoadedCount() {
        return this.loadedCount;
    }

    /**
     * Called from both the loader and main threads, and a volatile field alone does not make ++
     * atomic.
     */
    private synchronized void incrementLoadedCount() {
        this.loadedCount++;
    }

    public static int getPriority() {
        return 6;
    }

}
