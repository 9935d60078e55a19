// Stands in for the music service (net.pritevio.games.tda.music/.MusicService, a separate app) that
// MusicServiceConnection binds to, which is not here. It takes the commands sent to its Messenger, keeps their
// codes and plays nothing. A host binds onBind's binder for that component (in Robolectric:
// ShadowApplication.setComponentNameAndServiceForBindService).
package net.pritevio.games.tda.music;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import java.util.ArrayList;
import java.util.List;

public class MusicService extends Service {

    /** The codes (Message.what) of the commands received, oldest first. */
    public final List<Integer> commands = new ArrayList<Integer>();

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            commands.add(message.what);
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
