package net.pritevio.games.towerdefense;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loading runs in two stages. The daemon loader thread parses atlas files and reads pixmaps. The
 * main thread turns each pixmap into a texture through loadNextAtlas, and the loader thread waits
 * for all of them.
 */
public final class TextureLoader
    implements Runnable
{

    public TextureLoader(Level2DScreen owner)
    {
        disposed = false;
        loadedAtlasCount = new AtomicInteger(0);
        this.owner = owner;
        pixmapQueue = new LinkedBlockingQueue();
        atlasQueue = new LinkedBlockingQueue();
        loaderThread = new Thread(this, "Level 2D screen texture loader");
        // A daemon thread does not keep the process alive.
        loaderThread.setDaemon(true);
        Logger2.log("AsyncLoading", 3, "LLoad thread created: %d", new Object[] {
            Long.valueOf(loaderThread.getId())
        });
    }

    public final void run()
    {
        // run has two roles: with an empty pixmap queue it performs the loading stage; otherwise
        // it loads one atlas.
        if(!disposed && pixmapQueue != null) {
        	if(pixmapQueue.size() <= 0) {
        		Logger2.log("AsyncLoading", 3, "TextureLoader.run() called to load pixmaps");
		        AssetSource stage1 = com.google.android.apps.analytics.a.e.b("link");
		        AssetSource stage2 = stage1.child("2D");
		        AssetSource stage3 = stage2.child("game");
		        String fileNames[] = CostTable.atlasFiles;
		        int len = fileNames.length;
		        for(int i = 0; i < len; i++)
		        {
		            String fileName = fileNames[i];
		            AssetSource cin = stage3.child(fileName);
					com.badlogic.gdx.graphics.g2d.l atlasData;
		            // Atlas files are parsed under GameEngine.lock.
		            GameEngine.lock.lock();
		            try{
		            	atlasData = new com.badlogic.gdx.graphics.g2d.l(cin, stage3);
		            } finally {
		            	GameEngine.lock.unlock();
		            }
                    AssetSource pixMapFile = ((com.badlogic.gdx.graphics.g2d.m)atlasData.a().a(0)).a;
		            Alignment pixmap = new Alignment(pixMapFile);
		            System.out.println("LOADED " + ((com.badlogic.gdx.graphics.g2d.m)atlasData.a().a(0)).a + " ATLAS WITH FORMAT: " + pixmap.getFormat());
		            if(disposed)
		            {
		                pixmap.dispose();
		                Logger2.log("AsyncLoading", 3, "TextureLoader.run() ended (disposed while loading pixmaps)");
		                return;
		            }
		            // The owner keeps the pixmap for later disposal.
		            owner.disposables.add(pixmap);
		            do
		            {
		                if(disposed)
		                    break;
		                try
		                {
		                    // The queue is unbounded, so put never waits for space. The loop
		                    // retries only after an interrupt and gives up once disposed.
		                    pixmapQueue.put(new Pair(pixmap, atlasData));
		                    break;
		                }
		                catch(InterruptedException interruptedexception) { }
		            } while(true);
		            com.google.android.apps.analytics.a.a.a(this);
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
                int length = CostTable.atlasFiles.length;
                // Polls with a one-second timeout so disposal is noticed even when no atlas
                // arrives.
                while(loadedAtlasCount.get() < length)
                {
                    com.badlogic.gdx.graphics.g2d.i atlas = null;
                    try
                    {
                        atlas = (com.badlogic.gdx.graphics.g2d.i)atlasQueue.poll(1L, TimeUnit.SECONDS);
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
                Level2DScreen.onAtlasesLoaded(owner);
                // Wakes threads waiting on owner once all atlases are loaded.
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
        // Must run on the main thread. Returns true after the end marker or disposal, and false
        // after one atlas was queued.
        assert Thread.currentThread() == GameEngine.mainThread;
        Pair p = null;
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
        // A pair with a null first element is the end marker, also posted by dispose.
        if(!disposed && p.first != null)
        {
            com.badlogic.gdx.graphics.g2d.l atlasData = (com.badlogic.gdx.graphics.g2d.l)p.second;
            com.badlogic.gdx.graphics.g2d.m file = (com.badlogic.gdx.graphics.g2d.m)atlasData.a().a(0);
            file.b = new GlTexture((Alignment)p.first, file.d, file.c);
            do
            {
                if(disposed)
                    break;
                GameEngine.lock.lock();
                try
                {
                    atlasQueue.put(new com.badlogic.gdx.graphics.g2d.i(atlasData));
                }
                catch(InterruptedException interruptedexception1) { continue; }
                finally
                {
                    GameEngine.lock.unlock();
                }
                break;
            } while(true);
            return false;
        }
        atlasQueue = null;
        return true;
    }

    public final void dispose()
    {
        Logger2.log("AsyncLoading", 3, "TextureLoader.dispose() called");
        // Set first so both threads stop at their next check.
        disposed = true;
        boolean notified = false;
        do
        {
            if(notified)
                break;
            GameEngine.lock.lock();
            try
            {
                // Wakes a main thread blocked in take inside loadNextAtlas.
                pixmapQueue.put(new Pair(null, null));
                notified = true;
            }
            catch(InterruptedException interruptedexception) { }
            
            finally
            {
                GameEngine.lock.unlock();
            }
        } while(true);
        loaderThread.interrupt();
        // Joins until the loader thread has ended, retrying if interrupted.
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
    private volatile AtomicInteger loadedAtlasCount;

}
