// Stands in for the libgdx 0.9.9 Android backend's AndroidGraphics under Robolectric: a fixed 800x480 screen,
// GL10 only (GL calls draw nothing, see Nothing), a fixed frame time of 1/60 s.
package gdxhost;

import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GL11;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GLCommon;

public class HostGraphics implements Graphics {

    public static final int WIDTH = 800;
    public static final int HEIGHT = 480;
    public static final float DELTA = 1f / 60f;

    private final GL10 gl;
    private boolean continuous = true;

    HostGraphics(GL10 gl) {
        this.gl = gl;
    }

    @Override
    public boolean isGL11Available() {
        return false;
    }

    @Override
    public boolean isGL20Available() {
        return false;
    }

    @Override
    public GLCommon getGLCommon() {
        return gl;
    }

    @Override
    public GL10 getGL10() {
        return gl;
    }

    @Override
    public GL11 getGL11() {
        return null;
    }

    @Override
    public GL20 getGL20() {
        return null;
    }

    @Override
    public int getWidth() {
        return WIDTH;
    }

    @Override
    public int getHeight() {
        return HEIGHT;
    }

    @Override
    public float getDeltaTime() {
        return DELTA;
    }

    @Override
    public float getRawDeltaTime() {
        return DELTA;
    }

    /**
     * A fixed 60, where the Android backend counts the frames drawn in each second.
     */
    @Override
    public int getFramesPerSecond() {
        return 60;
    }

    @Override
    public GraphicsType getType() {
        return GraphicsType.AndroidGL;
    }

    @Override
    public float getPpiX() {
        return 160;
    }

    @Override
    public float getPpiY() {
        return 160;
    }

    @Override
    public float getPpcX() {
        return 160 / 2.54f;
    }

    @Override
    public float getPpcY() {
        return 160 / 2.54f;
    }

    @Override
    public float getDensity() {
        return 1;
    }

    @Override
    public boolean supportsDisplayModeChange() {
        return false;
    }

    @Override
    public DisplayMode[] getDisplayModes() {
        return new DisplayMode[0];
    }

    /** Not reached by the game. */
    @Override
    public DisplayMode getDesktopDisplayMode() {
        return null;
    }

    @Override
    public boolean setDisplayMode(DisplayMode displayMode) {
        return false;
    }

    @Override
    public boolean setDisplayMode(int width, int height, boolean fullscreen) {
        return false;
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void setVSync(boolean vsync) {
    }

    @Override
    public BufferFormat getBufferFormat() {
        return new BufferFormat(5, 6, 5, 0, 16, 0, 0, false);
    }

    @Override
    public boolean supportsExtension(String extension) {
        return false;
    }

    /**
     * Only stores the flag, where libgdx's Android backend also switches its GLSurfaceView between
     * continuous and on-demand rendering; requestRendering() below, empty here, asks that view for
     * a frame there.
     */
    @Override
    public void setContinuousRendering(boolean isContinuous) {
        continuous = isContinuous;
    }

    @Override
    public boolean isContinuousRendering() {
        return continuous;
    }

    @Override
    public void requestRendering() {
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }
}
