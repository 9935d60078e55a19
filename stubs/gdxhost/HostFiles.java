// Stands in for the libgdx 0.9.9 Android backend's AndroidFiles under Robolectric: internal files come from the
// app's assets folder (GdxHost.assets, src/main/assets), local and external files from the app's own files folder;
// classpath and absolute files are as in libgdx's FileHandle.
package gdxhost;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;
import java.io.File;

public class HostFiles implements Files {

    private final File assets;
    private final File local;

    HostFiles(File assets, File local) {
        this.assets = assets;
        this.local = local;
    }

    @Override
    public FileHandle getFileHandle(String path, FileType type) {
        return new Handle(new File(path), type);
    }

    @Override
    public FileHandle classpath(String path) {
        return getFileHandle(path, FileType.Classpath);
    }

    @Override
    public FileHandle internal(String path) {
        return getFileHandle(path, FileType.Internal);
    }

    @Override
    public FileHandle external(String path) {
        return getFileHandle(path, FileType.External);
    }

    @Override
    public FileHandle absolute(String path) {
        return getFileHandle(path, FileType.Absolute);
    }

    @Override
    public FileHandle local(String path) {
        return getFileHandle(path, FileType.Local);
    }

    @Override
    public String getExternalStoragePath() {
        return local.getAbsolutePath() + File.separator;
    }

    @Override
    public boolean isExternalStorageAvailable() {
        return true;
    }

    @Override
    public String getLocalStoragePath() {
        return local.getAbsolutePath() + File.separator;
    }

    @Override
    public boolean isLocalStorageAvailable() {
        return true;
    }

    /** A FileHandle whose internal, local and external files lie under the folders above. */
    private class Handle extends FileHandle {

        Handle(File file, FileType type) {
            super(file, type);
        }

        @Override
        public File file() {
            switch (type) {
                case Internal:
                    return new File(assets, file.getPath());
                case Local:
                case External:
                    return new File(local, file.getPath());
                default:
                    return file;
            }
        }

        // FileHandle's own exists() and length() look for an internal file in the working directory

        @Override
        public boolean exists() {
            return type == FileType.Internal && file().exists() || super.exists();
        }

        @Override
        public long length() {
            return type == FileType.Internal && file().exists() ? file().length() : super.length();
        }

        @Override
        public FileHandle child(String name) {
            return new Handle(file.getPath().length() == 0 ? new File(name) : new File(file, name), type);
        }

        @Override
        public FileHandle sibling(String name) {
            return new Handle(new File(file.getParent(), name), type);
        }

        @Override
        public FileHandle parent() {
            File parent = file.getParentFile();
            if (parent == null) {
                parent = new File(type == FileType.Absolute ? "/" : "");
            }
            return new Handle(parent, type);
        }
    }
}
