/*
 * Loads the game's texture atlases across two threads. The loader thread reads each atlas
 * description and its image into a Pixmap, queues the pair and posts this same Runnable to the
 * render thread. There run finds a non-empty queue and calls loadNextAtlas, which builds the
 * Texture and a TextureAtlas and queues the atlas back. The loader thread then hands each atlas to
 * the owning screen, sets its loaded flag and wakes threads waiting on it. dispose can stop this
 * at any stage.
 */
package net.pritevio.games.towerdefense;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData.Page;
import net.pritevio.games.tda.GameData;

public final class TextureLoader
    implements Runnable
{

    /**
     * The thread is only created and marked daemon here; it is not started.
     */
    public TextureLoader(Level2DScreen owner)
    {
        disposed = false;
        loadedAtlasCount = new AtomicInteger(0);
        this.owner = owner;
        pixmapQueue = new LinkedBlockingQueue();
        atlasQueue = new LinkedBlockingQueue();
        loaderThread = new Thread(this, "Level 2D screen texture loader");
        loaderThread.setDaemon(true);
        Logger2.log("AsyncLoading", 3, "LLoad thread created: %d", new Object[] {
            Long.valueOf(loaderThread.getId())
        });
    }

    public final void run()
    {
        // Once loadNextAtlas meets the end marker it sets pixmapQueue to null, after which run
        // does nothing.
        if(!disposed && pixmapQueue != null) {
        	// An empty queue selects the loading path. Each posted run finds at least the pair put
        	// just before its post, so it takes the texture path instead.
        	if(pixmapQueue.size() <= 0) {
        		Logger2.log("AsyncLoading", 3, "TextureLoader.run() called to load pixmaps");
		        FileHandle stage1 = Gdx.files.internal("link");
		        FileHandle stage2 = stage1.child("2D");
		        FileHandle stage3 = stage2.child("game");
		        String fileNames[] = GameData.atlasFiles;
		        int len = fileNames.length;
		        for(int i = 0; i < len; i++)
		        {
		            String fileName = fileNames[i];
		            FileHandle cin = stage3.child(fileName);
					TextureAtlasData atlasData;
		            // Parsing the description holds GameEngine.lock, the same lock held while
		            // atlases are built on the render thread.
		            GameEngine.lock.lock();
		            try{
		            	atlasData = new TextureAtlasData(cin, stage3, false);
		            } finally {
		            	GameEngine.lock.unlock();
		            }
                    // Only the first page's image is read, so each atlas file is expected to have
                    // a single page.
                    FileHandle pixMapFile = ((Page)atlasData.getPages().get(0)).textureFile;
		            Pixmap pixmap = new Pixmap(pixMapFile);
		            System.out.println("LOADED " + ((Page)atlasData.getPages().get(0)).textureFile + " ATLAS WITH FORMAT: " + pixmap.getFormat());
		            // If disposal began during the read, the pixmap is freed here and never
		            // queued.
		            if(disposed)
		            {
		                pixmap.dispose();
		                Logger2.log("AsyncLoading", 3, "TextureLoader.run() ended (disposed while loading pixmaps)");
		                return;
		            }
		            // From here the owner's disposables list owns the pixmap.
		            owner.disposables.add(pixmap);
		            // The put is retried after an interrupt until it succeeds or disposal begins.
		            do
		            {
		                if(disposed)
		                    break;
		                try
		                {
		                    pixmapQueue.put(new Pair(pixmap, atlasData));
		                    break;
		                }
		                catch(InterruptedException interruptedexception) { }
		            } while(true);
		            // There is one post per queued pair, so the render thread builds one texture
		            // per run call; the end marker below gets no post.
		            Gdx.app.postRunnable(this);
		        }
        		
                // an empty pair marks the end of the pixmaps
                do {
                    if(disposed)
                        break;
                    try
                    {
                        pixmapQueue.put(new Pair(null, null));
                        break;
                    }
                    catch(InterruptedException interruptedexception7) {  }
                } while(true);
                
                Logger2.log("AsyncLoading", 3, "TextureLoader.run() done loading pixmaps");
                int length = GameData.atlasFiles.length;
                // Polls with a one-second timeout so disposal is noticed within about a second
                // even when no atlas arrives.
                while(loadedAtlasCount.get() < length)
                {
                    TextureAtlas atlas = null;
                    try
                    {
                        atlas = (TextureAtlas)atlasQueue.poll(1L, TimeUnit.SECONDS);
                    }
                    catch(InterruptedException interruptedexception8) { }
                    if(disposed)
                    {
                        Logger2.log("AsyncLoading", 3, "TextureLoader.run() ended (disposed while loading atlases)");
                        return;
                    }
                    if(atlas != null)
                    {
                        owner.loadAtlas(atlas);
                        loadedAtlasCount.incrementAndGet();
                    }
                }
                // The flag is written before the synchronized notifyAll, so a thread woken from
                // waiting on the owner sees it set.
                owner.loaded = true;
                synchronized(owner) {
                	owner.notifyAll();
                }
                Logger2.log("AsyncLoading", 3, "TextureLoader.run() ended");
                return;
			}
            Logger2.log("AsyncLoading", 3, "TextureLoader.run() called to load atlas");
            loadNextAtlas();
            Logger2.log("AsyncLoading", 3, "TextureLoader.run() ended to load atlas");
        }
    }

    public final boolean loadNextAtlas()
    {
        // Must run on GameEngine.mainThread, the thread Logger2 labels OpenGL, since it creates
        // textures.
        assert Thread.currentThread() == GameEngine.mainThread;
        Pair p = null;
        // Blocks until a pair arrives, retrying on interrupt; disposal ends the wait, and dispose
        // also queues an empty pair to wake a blocked take.
        do
        {
            if(disposed || p != null)
                break;
            try
            {
                p = (Pair)pixmapQueue.take();
            }
            catch(InterruptedException interruptedexception) { }
        } while(true);
        // A null first marks the end. That case, or disposal, clears the queue and returns true,
        // and if disposal ended the wait with p still null, the short-circuit keeps p from being
        // read.
        if(!disposed && p.first != null)
        {
            TextureAtlasData atlasData = (TextureAtlasData)p.second;
            Page file = (Page)atlasData.getPages().get(0);
            // Setting page.texture lets the TextureAtlas constructor use this texture instead of
            // loading the file again.
            file.texture = new Texture((Pixmap)p.first, file.format, file.useMipMaps);
            do
            {
                if(disposed)
                    break;
                GameEngine.lock.lock();
                try
                {
                    // The put is retried after an interrupt; the continue still passes through
                    // finally, so the lock is released each time round.
                    atlasQueue.put(new TextureAtlas(atlasData));
                }
                catch(InterruptedException interruptedexception1) { continue; }
                finally
                {
                    GameEngine.lock.unlock();
                }
                break;
            } while(true);
            // false means more atlases may follow; true means the pixmap queue is finished.
            return false;
        }
        pixmapQueue = null;
        return true;
    }

    public final void dispose()
    {
        Logger2.log("AsyncLoading", 3, "TextureLoader.dispose() called");
        // Set first so both threads stop retrying their puts and waits.
        disposed = true;
        boolean notified = false;
        do
        {
            if(notified || pixmapQueue == null)
                break;
            GameEngine.lock.lock();
            try
            {
                // Wakes a render-thread take that is blocked on the empty queue.
                pixmapQueue.put(new Pair(null, null));
                notified = true;
            }
            catch(InterruptedException interruptedexception) { }
            
            finally
            {
                GameEngine.lock.unlock();
            }
        } while(true);
        // The interrupt breaks the loader's blocking put or poll; the join loop then waits for the
        // thread to end, retrying if this thread is interrupted. A thread never started is not
        // alive, so no wait happens.
        loaderThread.interrupt();
        do
        {
            if(!loaderThread.isAlive())
                break;
            try
            {
                loaderThread.join();
            }
            catch(InterruptedException interruptedexception1) { }
        } while(true);
        Logger2.log("AsyncLoading", 3, "TextureLoader.dispose() ended");
    }

    private Level2DScreen owner;
    private LinkedBlockingQueue pixmapQueue;
    private LinkedBlockingQueue atlasQueue;
    public final Thread loaderThread;
    private volatile boolean disposed;
    /**
     * Counts atlases handed to the owner; loading ends when it reaches the number of atlas files.
     */
    private volatile AtomicInteger loadedAtlasCount;

}
