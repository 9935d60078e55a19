/*
 * Serves one libGDX FileHandle as a URL connection. connect does nothing, getContent returns the
 * handle itself, and getInputStream opens the file only when the path ends in ".xml", returning
 * null for any other path.
 */
package net.pritevio.games.td.twl.libgdx;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import com.badlogic.gdx.files.FileHandle;

/**
 * Reads Theme resources through the game's asset sources.
 * 
 */
final class ThemeConnection extends URLConnection {

    private FileHandle data;
    private String path;

    ThemeConnection(URL url, FileHandle data, String path) {
        super(url);
        this.data = data;
        this.path = path;
    }

    @Override
    public final void connect() {
    }

    @Override
    public final Object getContent() {
        return this.data;
    }

    @Override
    public final InputStream getInputStream() {
        if (this.path.endsWith(".xml"))
            return this.data.read();
        else
            return null;
    }

}
