// Stands in for the libgdx 0.9.9 Android backend's application and render loop (AndroidApplication and the
// GLSurfaceView thread of AndroidGraphics), which never render under Robolectric. start() sets Gdx.app, graphics,
// gl, gl10, input, files, audio and net to plain stand-ins; frames(n) drives the ApplicationListener as the
// backend's render thread would: create() and resize() before the first frame, then per frame the posted
// Runnables, the input events (see HostInput), render().
package gdxhost;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.utils.Clipboard;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GdxHost implements Application {

    /** The app's assets folder, root of Gdx.files.internal. */
    public static File assets = new File("src/main/assets");

    /** The host that start() made last. */
    public static GdxHost current;

    /** The activity that started the host, if any: exit() finishes it. */
    public android.app.Activity activity;

    public final ApplicationListener listener;
    public final HostGraphics graphics;
    public final HostInput input = new HostInput();
    public final HostFiles files;
    private final Audio audio = Nothing.of(Audio.class);
    private final Net net = Nothing.of(Net.class);
    private final List<Runnable> runnables = new ArrayList<Runnable>();
    private final List<LifecycleListener> lifecycleListeners = new ArrayList<LifecycleListener>();
    private int logLevel = LOG_INFO;
    private boolean created, paused, resumeDue, exited;

    private GdxHost(ApplicationListener listener, File localDir) {
        this.listener = listener;
        this.graphics = new HostGraphics(Nothing.of(GL10.class));
        this.files = new HostFiles(assets, localDir);
    }

    /** Sets Gdx.* to a new host for listener, with localDir as the app's own files folder. */
    public static GdxHost start(ApplicationListener listener, File localDir) {
        current = new GdxHost(listener, localDir);
        current.makeCurrent();
        return current;
    }

    void makeCurrent() {
        Gdx.app = this;
        Gdx.graphics = graphics;
        Gdx.gl = graphics.getGL10();
        Gdx.gl10 = graphics.getGL10();
        Gdx.gl11 = null;
        Gdx.gl20 = null;
        Gdx.input = input;
        Gdx.files = files;
        Gdx.audio = audio;
        Gdx.net = net;
    }

    /** Runs n frames of the current host. */
    public static void frames(int n) {
        for (int i = 0; i < n; i++) {
            current.frame();
        }
    }

    /** One frame, as the backend's render thread draws it. */
    public void frame() {
        if (exited || paused) {
            return;
        }
        if (!created) {
            created = true;
            listener.create();
            listener.resize(graphics.getWidth(), graphics.getHeight());
        }
        if (resumeDue) {
            resumeDue = false;
            for (LifecycleListener l : lifecycle()) {
                l.resume();
            }
            listener.resume();
        }
        Runnable[] due;
        synchronized (runnables) {
            due = runnables.toArray(new Runnable[0]);
            runnables.clear();
        }
        for (Runnable r : due) {
            r.run();
        }
        input.processEvents();
        listener.render();
    }

    /** The activity was paused. */
    public void pause() {
        if (created && !paused) {
            for (LifecycleListener l : lifecycle()) {
                l.pause();
            }
            listener.pause();
        }
        paused = true;
    }

    /** The activity was resumed: the listener's resume() comes with the next frame. */
    public void resume() {
        if (paused) {
            paused = false;
            resumeDue = created;
        }
    }

    /** The activity is finishing. */
    public void dispose() {
        if (created && !exited) {
            for (LifecycleListener l : lifecycle()) {
                l.dispose();
            }
            listener.dispose();
        }
        exited = true;
    }

    private LifecycleListener[] lifecycle() {
        synchronized (lifecycleListeners) {
            return lifecycleListeners.toArray(new LifecycleListener[0]);
        }
    }

    @Override
    public ApplicationListener getApplicationListener() {
        return listener;
    }

    @Override
    public Graphics getGraphics() {
        return graphics;
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    @Override
    public Input getInput() {
        return input;
    }

    @Override
    public Files getFiles() {
        return files;
    }

    @Override
    public Net getNet() {
        return net;
    }

    @Override
    public void log(String tag, String message) {
        if (logLevel >= LOG_INFO) {
            System.out.println(tag + ": " + message);
        }
    }

    @Override
    public void log(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_INFO) {
            System.out.println(tag + ": " + message);
            exception.printStackTrace(System.out);
        }
    }

    @Override
    public void error(String tag, String message) {
        if (logLevel >= LOG_ERROR) {
            System.err.println(tag + ": " + message);
        }
    }

    @Override
    public void error(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_ERROR) {
            System.err.println(tag + ": " + message);
            exception.printStackTrace();
        }
    }

    @Override
    public void debug(String tag, String message) {
        if (logLevel >= LOG_DEBUG) {
            System.out.println(tag + ": " + message);
        }
    }

    @Override
    public void debug(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_DEBUG) {
            System.out.println(tag + ": " + message);
            exception.printStackTrace(System.out);
        }
    }

    @Override
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public int getLogLevel() {
        return logLevel;
    }

    @Override
    public ApplicationType getType() {
        return ApplicationType.Android;
    }

    @Override
    public int getVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    @Override
    public long getJavaHeap() {
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    @Override
    public long getNativeHeap() {
        return 0;
    }

    /** Not reached by the game. */
    @Override
    public Preferences getPreferences(String name) {
        return null;
    }

    /** Not reached by the game. */
    @Override
    public Clipboard getClipboard() {
        return null;
    }

    @Override
    public void postRunnable(Runnable runnable) {
        synchronized (runnables) {
            runnables.add(runnable);
        }
    }

    /** Ends the frames and finishes the activity. */
    @Override
    public void exit() {
        if (activity != null) {
            activity.finish();
        }
        dispose();
    }

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.add(listener);
        }
    }

    @Override
    public void removeLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.remove(listener);
        }
    }
}
