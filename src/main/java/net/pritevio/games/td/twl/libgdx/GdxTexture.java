/*
 * Loads a texture file in the background and exposes it to the TWL renderer as regions drawn from
 * two GPU copies of the same image. The constructor records the texture in allTextures and queues
 * it on the shared loader. The loader thread decodes the file into a Pixmap. The main thread then
 * builds a linear-filtered and a nearest-filtered Texture and calls uploadRegions to give every
 * region from getImage a flipped Sprite. getWidth and getHeight block until that upload has
 * happened, while disposeAll and restartLoader drop and rebuild the GPU side around engine stops.
 */
package net.pritevio.games.td.twl.libgdx;

import java.util.Vector;

import de.matthiasmann.twl.renderer.Image;
import de.matthiasmann.twl.renderer.Resource;

import net.pritevio.games.towerdefense.LockFreeList;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import net.pritevio.games.towerdefense.GameEngine;

/**
 * Represents a texture object within the Libgdx platform.
 * 
 */
public class GdxTexture implements de.matthiasmann.twl.renderer.Texture, Resource {

    /**
     * Set true by TextureLoader.start, then recomputed after each upload as "loader still running
     * and decoded results still waiting".
     */
    public static volatile boolean loadPending = false;

    /**
     * Registers a listener that disposes all textures when the engine stops and reloads them when it starts again.
     */
    public static void register() {
        // The listener's stop calls disposeAll and its start2 calls restartLoader, so the GPU
        // textures follow the engine's lifecycle.
        GameEngine.addPausable(new GdxTextureListener());
    }

    /**
     * Filled by TextureLoader.enqueue. TextureLoader.start walks it to queue every texture again.
     */
    static Vector allTextures = new Vector(); // Textures remove themselves when disposed.

    /**
     * One loader thread and one pair of queues serve every instance.
     */
    public static final TextureLoader loader = new TextureLoader();

    /**
     * Written by uploadNext on the main thread and read by threads blocked in awaitTexture, hence
     * volatile.
     */
    volatile Texture linearTexture;
    /**
     * Used for regions narrower or shorter than 2 pixels, where linear filtering would blend in
     * neighbouring texels.
     */
    volatile Texture nearestTexture;
    /**
     * The decoded pixmap is kept after upload, so after a restart the loader reuses it instead of
     * reading the file again.
     */
    volatile Pixmap source;

    private final DisplayInfo display;
    final FileHandle data;

    /**
     * Holds the TextureRegionData returned by getImage, so their sprites can be rebuilt each time
     * the textures are uploaded.
     */
    private LockFreeList regions;

    public GdxTexture(DisplayInfo display, FileHandle data) {
        this.display = display;
        this.data = data;

        this.regions = new LockFreeList();

        // Loading begins once the loader thread is running; textures created earlier are queued
        // again by TextureLoader.start.
        loader.enqueue(this);
    }

    /**
     * Needs both textures set, so uploadNext calls it only after assigning them. getImage calls it
     * when the texture is already loaded.
     */
    public final void uploadRegions() {
        LockFreeList next = this.regions.liveHead();
        for (; next != null; next = next.liveNext()) {
            TextureRegionData nextRegion = (TextureRegionData) next.peek();

            Texture p = null;
            // Example: a 1x16 region takes the nearest texture and a 16x16 region the linear one.
            if (nextRegion.width < 2 || nextRegion.height < 2) {
                p = this.nearestTexture;
            } else
                p = this.linearTexture;

            Sprite r = new Sprite(p, nextRegion.x, nextRegion.y,
                    nextRegion.width, nextRegion.height);
            r.flip(false, true); // Flip Y-axis

            // Locks the region so that threads waiting on it see the sprite once notified.
            synchronized (nextRegion) {
                nextRegion.region = r;
                // If disposeAll nulled or replaced the textures after p was read, the region is
                // left without a sprite.
                if (p != nearestTexture && p != linearTexture)
                    nextRegion.region = null; // Texture was disposed meanwhile
                else
                    nextRegion.notifyAll();
            }
        }
    }

    /**
     * The loader is stopped first, which clears both queues and joins its thread. Then each
     * texture's GPU copies are disposed and every region's sprite is cleared. The source pixmaps
     * stay, so restartLoader can re-upload them without decoding.
     */
    public static void disposeAll() {
        loader.stop();

        for (GdxTexture next : (Vector<GdxTexture>) allTextures) {
            // The loader thread has stopped, so no other thread touches these members now.
            if (next.nearestTexture != null)
                next.nearestTexture.dispose();
            next.nearestTexture = null;
            if (next.linearTexture != null)
                next.linearTexture.dispose();
            next.linearTexture = null;

            LockFreeList region = next.regions.liveHead();
            while (region != null) {
                ((TextureRegionData) region.peek()).region = null;
                region = region.liveNext();
            }
        }
    }

    public static void restartLoader() {
        loader.start();
    }

    /**
     * On the main thread, uploadNext(true) blocks for any decoded result, which may belong to
     * another texture, so the loop repeats until this one is set. Other threads wait on this
     * object's monitor, which uploadNext notifies. The null check sits inside the lock so a
     * notification between check and wait is not missed, and interrupts just retry.
     */
    private Texture awaitTexture() {
        Texture p = this.linearTexture;
        while (p == null) {
            if (Thread.currentThread() == GameEngine.mainThread) {
                // The main thread does the uploading itself, so waiting here would block forever.
                GdxTexture.loader.uploadNext(true);
                p = this.linearTexture;
            } else {
                synchronized (this) {
                    if (this.linearTexture != null) {
                        p = this.linearTexture;
                        break;
                    }

                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }

            p = this.linearTexture;
        }

        return p;
    }

    /**
     * Both textures come from one pixmap, so either gives the same size.
     */
    @Override
    public final int getWidth() {
        // May block until the texture is loaded.
        return this.nearestTexture != null ? this.nearestTexture.getWidth() : this.awaitTexture().getWidth();
    }

    @Override
    public final int getHeight() {
        // May block until the texture is loaded.
        return this.nearestTexture != null ? this.nearestTexture.getHeight() : this.awaitTexture().getHeight();
    }

    @Override
    public final void destroy() {
        GdxTexture.allTextures.remove(this);

        if (this.nearestTexture != null)
            this.nearestTexture.dispose();
        if (this.linearTexture != null)
            this.linearTexture.dispose();
        this.source.dispose();
    }

    /**
     * width and height may be negative, and only their absolute values are bounds-checked.
     * Example: on a 64-pixel-wide texture, x=60 with width=-4 passes because 4+60=64, while
     * width=5 fails. The first getWidth call may block until the texture is loaded.
     */
    @Override
    public final Image getImage(int x, int y, int width, int height, de.matthiasmann.twl.Color clipRect,
            boolean tiledRendering) {
        if (x < 0 || x >= getWidth()) {
            throw new IllegalArgumentException("x");
        }
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("y");
        }
        if (Math.abs(width) + x > getWidth()) {
            throw new IllegalArgumentException("width");
        }
        if (Math.abs(height) + y > getHeight()) {
            throw new IllegalArgumentException("height");
        }
        if (tiledRendering && (width <= 0 || height <= 0)) {
            throw new IllegalArgumentException("Tiled rendering requires positive width & height.");
        }

        TextureRegionData r = new TextureRegionData(this.display, x, y, width, height, clipRect, tiledRendering);

        // Task that lets the loader upload the next loaded texture.
        r.loadTask = new LoaderTask();

        // Registered before the upload check, so a region created before loading finishes still
        // gets its sprite from uploadRegions later.
        this.regions.push(r);

        if (this.nearestTexture != null && this.linearTexture != null)
            this.uploadRegions();

        return r;
    }

}
