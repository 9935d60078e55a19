/*
 * Binds to a separate music service on construction and sends it a message with what set to 2 on
 * each update. If no connection exists yet, or sends keep failing, the message is parked in
 * pendingMessage, and onServiceConnected delivers it once a binder arrives. A later parked message
 * replaces an earlier one.
 */
package net.pritevio.games.towerdefense;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public final class MusicServiceConnection implements ServiceConnection, Updatable
{
    /**
     * Volatile so the unlocked read in update sees the latest messenger; it is null while unbound
     * or disconnected.
     */
    private volatile Messenger sendMusicCommand;
    private Message pendingMessage;
    
    public MusicServiceConnection(Context context)
    {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("net.pritevio.games.tda.music",
            "net.pritevio.games.tda.music.MusicService"));

        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }
    
    @Override
    public final void onServiceConnected(ComponentName className, IBinder service)
    {
        System.err.println("Service connected");
        
        // The parked message is sent before the messenger is published, under the same lock update
        // uses, so update cannot park a new message between the send and the publish.
        synchronized (this)
        {
            Messenger sendMessenger = new Messenger(service);
        
            if (pendingMessage != null)
            {
                try
                {
                    sendMessenger.send(pendingMessage);
                    pendingMessage = null;
                }
                catch (RemoteException exception){}
            }
        
            // If the parked send failed, the message stays parked for the next connection.
            sendMusicCommand = sendMessenger;
        }
    }
    
    @Override
    public final void onServiceDisconnected(ComponentName className)
    {
        sendMusicCommand = null;
    }

    @Override
    public final void update()
    {
        Message message = Message.obtain();
        message.what = 2;
        Messenger connection = sendMusicCommand;
        
        if (connection == null)
        {
            // The field is read again under the lock, so a connection that arrived meanwhile is
            // used instead of parking.
            synchronized (this)
            {
                if (sendMusicCommand == null)
                {
                    pendingMessage = message;
                    return;
                }
                else
                {
                    connection = sendMusicCommand;
                }
            }
        }
        
        boolean sent = false;
        // The loop retries while sends fail but a different messenger has been published, and ends
        // once the message is sent or parked.
        while(!sent)
        {
            try
            {
                connection.send(message);
                sent = true;
            }
            catch (RemoteException exception)
            {
                synchronized (this)
                {
                    // Retry with a newer connection, or keep the message until the service reconnects
                    boolean same = connection == sendMusicCommand;

                    if (!same)
                    {
                        connection = sendMusicCommand;
    
                        if (connection == null)
                        {
                            pendingMessage = message;
                            sent = true;
                        }
                    }
                    else
                    {
                        pendingMessage = message;
                        sent = true;
                    }
                }
            }
        }
    }
}
