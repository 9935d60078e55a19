package net.pritevio.games.td.twl.libgdx;

/**
 * Switches of the frame rendering.
 * 
 */
public final class RenderState {

    /**
     * While set, the render loop leaves the TWL interface out of the frame.
     */
    public static volatile boolean uiHidden = false;

    private RenderState() {
    }

}
