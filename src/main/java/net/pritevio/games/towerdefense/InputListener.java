package net.pritevio.games.towerdefense;

/** This interface needs to be implemented to enable input handling.
 */
public interface InputListener 
{
   /** Invoked when a key is typed.
    * 
    * @return boolean - Indicating if the input propagation should be stopped at this point by returning true.
    */
    boolean keyTyped(char character);
    /** Invoked when a key is depressed.
     * 
     * @return boolean - Indicating if the input propagation should be stopped at this point by returning true.
     */
    boolean keyDown(int keycode);
    /** Invoked when a key is released.
     * 
     * @return boolean - Indicating if the input propagation should be stopped at this point by returning true.
     */
    boolean keyUp(int keycode);
    /** Invoked when a touch is dragged across the surface.
     * 
     * @return boolean - Indicating if the input propagation should be stopped at this point by returning true.
     */
    boolean touchDragged(int x, int y, int pointer);
    /** Invoked when a touch is pressed on the surface.
     * 
     * @return boolean - Indicating if the input propagation should be stopped at this point by returning true.
     */
    boolean touchDown(int x, int y, int button, int pointer);
    /** Invoked when a touch lifts off from the surface.
     * 
     * @return boolean - Indicating if the input propagation should be stopped at this point by returning true.
     */
    boolean touchUp(int x, int y, int button, int pointer);
}
