// Stands in for the libgdx 0.9.9 Android backend's AndroidApplication under Robolectric, whose GLSurfaceView never
// renders there and whose class loads the x86-only natives: initialize() hands the ApplicationListener to a GdxHost
// (Gdx.* become plain stand-ins; GdxHost.frames drives create and the frames), the activity's pause, resume and
// finish reach the listener through it, and postRunnable goes to the host. Used through Robolectric.
package gdxhost;

import android.app.Activity;
import android.os.Handler;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(AndroidApplication.class)
public class ShadowAndroidApplication extends ShadowActivity {

    private GdxHost host;

    /** The class would load the gdx natives here. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        host = GdxHost.start(listener, realActivity.getFilesDir());
        host.activity = realActivity;
        host.input.attach(realActivity);
        ((AndroidApplication) realActivity).handler = new Handler();
    }

    @Implementation
    protected void onResume() {
        if (host != null) {
            host.makeCurrent();
            host.resume();
        }
        reflector(ActivityReflector.class, realActivity).onResume();
    }

    @Implementation
    protected void onPause() {
        if (host != null) {
            host.pause();
            if (realActivity.isFinishing()) {
                host.dispose();
            }
        }
        reflector(ActivityReflector.class, realActivity).onPause();
    }

    @Implementation
    public void postRunnable(Runnable runnable) {
        host.postRunnable(runnable);
    }

    /** Activity's own lifecycle methods, which AndroidApplication's call through super. */
    @ForType(Activity.class)
    interface ActivityReflector {

        @Direct
        void onResume();

        @Direct
        void onPause();
    }
}
