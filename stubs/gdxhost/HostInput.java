// Stands in for the libgdx 0.9.9 Android backend's AndroidInput under Robolectric: a touch screen and keys whose
// events a driver feeds with touchDown/touchDragged/touchUp/keyDown/keyUp/keyTyped (from any thread); as on the
// device, the events wait for the next frame, which hands them to the InputProcessor set with setInputProcessor.
// The device's keys come through the game's view (attach); a key the game does not catch (setCatchBackKey,
// setCatchMenuKey) goes on to the activity. No sensors, vibrator or on-screen keyboard.
package gdxhost;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Pixmap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HostInput implements Input, View.OnKeyListener {

    private static final int POINTERS = 10;
    private static final int TOUCH_DOWN = 0, TOUCH_DRAGGED = 1, TOUCH_UP = 2, KEY_DOWN = 3, KEY_UP = 4, KEY_TYPED = 5;

    private final List<int[]> events = new ArrayList<int[]>();
    private final int[] x = new int[POINTERS], y = new int[POINTERS], deltaX = new int[POINTERS], deltaY = new int[POINTERS];
    private final boolean[] touched = new boolean[POINTERS];
    private final Set<Integer> keys = new HashSet<Integer>();
    private boolean justTouched;
    private long eventTime;
    private InputProcessor processor;
    private boolean catchBack, catchMenu;

    /** As AndroidApplication.initialize sets the game's view: it fills the activity, has the focus and hands its keys here. */
    public void attach(Activity activity) {
        View view = new View(activity);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(this);
        activity.setContentView(view);
        view.requestFocus();
    }

    /** AndroidInput.onKey: the key waits for the next frame; true (no hand-on to the activity) for a caught key. */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Unlike AndroidInput, which on a key's release also queues a keyTyped with the key's
        // Unicode character, a key reaching this listener never gives keyTyped; only
        // keyTyped(char) posts one.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            keyDown(keyCode);
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            keyUp(keyCode);
        }
        return catchBack && keyCode == KeyEvent.KEYCODE_BACK || catchMenu && keyCode == KeyEvent.KEYCODE_MENU;
    }

    public void touchDown(int x, int y, int pointer) {
        post(TOUCH_DOWN, x, y, pointer);
    }

    public void touchDragged(int x, int y, int pointer) {
        post(TOUCH_DRAGGED, x, y, pointer);
    }

    public void touchUp(int x, int y, int pointer) {
        post(TOUCH_UP, x, y, pointer);
    }

    public void keyDown(int keycode) {
        post(KEY_DOWN, keycode, 0, 0);
    }

    public void keyUp(int keycode) {
        post(KEY_UP, keycode, 0, 0);
    }

    public void keyTyped(char character) {
        post(KEY_TYPED, character, 0, 0);
    }

    private void post(int kind, int a, int b, int pointer) {
        synchronized (events) {
            events.add(new int[] {kind, a, b, pointer});
        }
    }

    /** Hands the waiting events to the processor; GdxHost calls it in each frame before render(). */
    void processEvents() {
        int[][] due;
        synchronized (events) {
            due = events.toArray(new int[0][]);
            events.clear();
        }
        justTouched = false;
        for (int p = 0; p < POINTERS; p++) {
            deltaX[p] = 0;
            deltaY[p] = 0;
        }
        for (int[] e : due) {
            eventTime = System.nanoTime();
            int p = e[3];
            if (e[0] <= TOUCH_UP) {
                deltaX[p] = e[0] == TOUCH_DOWN ? 0 : e[1] - x[p];
                deltaY[p] = e[0] == TOUCH_DOWN ? 0 : e[2] - y[p];
                x[p] = e[1];
                y[p] = e[2];
                touched[p] = e[0] != TOUCH_UP;
                justTouched |= e[0] == TOUCH_DOWN;
            } else if (e[0] == KEY_DOWN) {
                keys.add(e[1]);
            } else if (e[0] == KEY_UP) {
                keys.remove(e[1]);
            }
            if (processor == null) {
                continue;
            }
            switch (e[0]) {
                case TOUCH_DOWN:
                    processor.touchDown(e[1], e[2], p, Buttons.LEFT);
                    break;
                case TOUCH_DRAGGED:
                    processor.touchDragged(e[1], e[2], p);
                    break;
                case TOUCH_UP:
                    processor.touchUp(e[1], e[2], p, Buttons.LEFT);
                    break;
                case KEY_DOWN:
                    processor.keyDown(e[1]);
                    break;
                case KEY_UP:
                    processor.keyUp(e[1]);
                    break;
                default:
                    processor.keyTyped((char) e[1]);
            }
        }
    }

    @Override
    public float getAccelerometerX() {
        return 0;
    }

    @Override
    public float getAccelerometerY() {
        return 0;
    }

    @Override
    public float getAccelerometerZ() {
        return 0;
    }

    @Override
    public int getX() {
        return x[0];
    }

    @Override
    public int getX(int pointer) {
        return x[pointer];
    }

    @Override
    public int getDeltaX() {
        return deltaX[0];
    }

    @Override
    public int getDeltaX(int pointer) {
        return deltaX[pointer];
    }

    @Override
    public int getY() {
        return y[0];
    }

    @Override
    public int getY(int pointer) {
        return y[pointer];
    }

    @Override
    public int getDeltaY() {
        return deltaY[0];
    }

    @Override
    public int getDeltaY(int pointer) {
        return deltaY[pointer];
    }

    @Override
    public boolean isTouched() {
        for (boolean t : touched) {
            if (t) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean justTouched() {
        return justTouched;
    }

    @Override
    public boolean isTouched(int pointer) {
        return touched[pointer];
    }

    @Override
    public boolean isButtonPressed(int button) {
        return button == Buttons.LEFT && isTouched();
    }

    @Override
    public boolean isKeyPressed(int key) {
        return key == Keys.ANY_KEY ? !keys.isEmpty() : keys.contains(key);
    }

    /** Not reached by the game: the listener is never answered. */
    @Override
    public void getTextInput(TextInputListener listener, String title, String text) {
    }

    /** Not reached by the game: the listener is never answered. */
    @Override
    public void getPlaceholderTextInput(TextInputListener listener, String title, String placeholder) {
    }

    @Override
    public void setOnscreenKeyboardVisible(boolean visible) {
    }

    @Override
    public void vibrate(int milliseconds) {
    }

    @Override
    public void vibrate(long[] pattern, int repeat) {
    }

    @Override
    public void cancelVibrate() {
    }

    @Override
    public float getAzimuth() {
        return 0;
    }

    @Override
    public float getPitch() {
        return 0;
    }

    @Override
    public float getRoll() {
        return 0;
    }

    @Override
    public void getRotationMatrix(float[] matrix) {
    }

    @Override
    public long getCurrentEventTime() {
        return eventTime;
    }

    @Override
    public void setCatchBackKey(boolean catchBack) {
        this.catchBack = catchBack;
    }

    @Override
    public void setCatchMenuKey(boolean catchMenu) {
        this.catchMenu = catchMenu;
    }

    @Override
    public void setInputProcessor(InputProcessor processor) {
        this.processor = processor;
    }

    @Override
    public InputProcessor getInputProcessor() {
        return processor;
    }

    /**
     * Only MultitouchScreen is available in this stub; AndroidInput also answers true for the
     * on-screen keyboard, and for the sensors, hardware keyboard and vibrator the device has.
     */
    @Override
    public boolean isPeripheralAvailable(Peripheral peripheral) {
        return peripheral == Peripheral.MultitouchScreen;
    }

    /**
     * Always 0 in this stub, where AndroidInput reads the display's current rotation (0, 90, 180
     * or 270).
     */
    @Override
    public int getRotation() {
        return 0;
    }

    /**
     * Always Landscape in this stub, where AndroidInput derives it from the display's rotation and
     * its width and height.
     */
    @Override
    public Orientation getNativeOrientation() {
        return Orientation.Landscape;
    }

    @Override
    public void setCursorCatched(boolean catched) {
    }

    @Override
    public boolean isCursorCatched() {
        return false;
    }

    @Override
    public void setCursorPosition(int x, int y) {
    }

    @Override
    public void setCursorImage(Pixmap pixmap, int xHotspot, int yHotspot) {
    }
}
