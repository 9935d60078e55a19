/*
 * Resolves each opened URL to a file under a fixed base directory, looked up through libGDX with
 * the configured file type. It wraps the handle in a ThemeConnection together with the resolved
 * path.
 */
package net.pritevio.games.td.twl.libgdx;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/**
 * Supports reading from Theme files.
 * 
 */
final class ThemeStreamHandler extends URLStreamHandler {

    private FileType themeSource;
    private File baseDirectory;

    ThemeStreamHandler(File baseDirectory, FileType themeSource) {
        this.baseDirectory = baseDirectory;
        this.themeSource = themeSource;
    }

    @Override
    protected final URLConnection openConnection(URL url) {
        // Only the URL path is used; protocol, host and port are ignored. Example: base "ui" and
        // path "simple.xml" give "ui/simple.xml". With a null base, java.io.File uses the path
        // alone.
        String filePath = new File(this.baseDirectory, url.getPath()).getPath();
        FileHandle data = Gdx.files.getFileHandle(filePath, this.themeSource);

        ThemeConnection themeConnection = new ThemeConnection(url, data, filePath);
        return themeConnection;
    }

}
