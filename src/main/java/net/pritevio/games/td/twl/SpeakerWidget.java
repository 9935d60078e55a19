package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.GUI;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import de.matthiasmann.twl.renderer.Font;
import de.matthiasmann.twl.ThemeInfo;
import de.matthiasmann.twl.Timer;
import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.RingDeque;

/**
 * Speech bubble widget that shows queued {@link TalkMessage}s next to an animated face.
 * <br><br>
 * Messages are shown one after another. Each message stays on screen until its read
 * timer runs out or until it is removed. The queue can be {@link #pause() paused} and
 * {@link #resume() resumed}; while paused the widget is hidden and the timer does not tick.
 * <br><br>
 * Note that the widget must be added to a GUI before messages can be shown.
 */
public class SpeakerWidget extends Button {
    private static final Random random = new Random();
    private static final HashMap faceCounts = new HashMap();
    private static final HashMap faceRepeats = new HashMap();
    static {
        faceCounts.put("face-mouse", 7);
        faceCounts.put("face-hq", 32);
        faceCounts.put("face-alien", 5);
        
        //mouse is mirrored
        faceRepeats.put("face-mouse", 2);
    }
    private static int getFaceCount(String faceStyle) {
        if (faceCounts.containsKey(faceStyle)) {
            return ((Integer) faceCounts.get(faceStyle)).intValue();
        } else {
            return 0;
        }
    }
    /**
     * Receives an event for every message that ends.
     */
    public TalkListener listener;
    /**
     * The message currently being shown, or {@code null} if there is none.
     */
    TalkMessage current;
    //timer that controls how long the current message stays on screen
    private Timer timer;
    private Refreshable widgetListener;
    private final AnimatedTextWidget animatedText = new AnimatedTextWidget();
    private final net.pritevio.games.td.twl.DynamicWidget dynamicArea = new net.pritevio.games.td.twl.DynamicWidget();
    private final RingDeque queue = new RingDeque();
    //while paused, the text is not visible and the timer will not tick.
    private boolean paused = false;
    //variables used for resuming paused text
    private boolean textWasShowing = false;
    private boolean timerWasRunning = false;
    //set while the text of the current message is still being animated in
    boolean textPending = false;
    //set when the widget is removed from its GUI; the current message is then re-queued on resume
    private boolean restartNeeded = false;
    // callbacks
    final SpeakerWidget self = this;
    private final Runnable timerTask = new SpeakerTalkTask(this);

    /**
     * Adds the face and text elements to the widget.
     * The read timer is only created once the widget is added to a GUI.
     */
    public SpeakerWidget() {
        g(dynamicArea);
        g(animatedText);
        a(new SpeakerIdleTask(this));
    }

    /**
     * Turns the argument text to a {@link TalkMessage} and adds it to the queue.
     * The item's listener will be {@code null}.
     *
     * @param text The text of the message.
     * @return The newly queued message.
     */
    public final TalkMessage addText(String text) {
        return newItem(text);
    }

    /**
     * Turns the argument text to a {@link TalkMessage} with a listener,
     * and adds it to the queue.
     *
     * @param text The text of the message.
     * @param listener Called when the message ends. See {@link TalkListener}
     * @return The newly queued message.
     */
    public final TalkMessage addTextWithListener(String text, TalkListener listener) {
        TalkMessage msg = newItem(text);
        // The listener is set after enqueue, so a message started immediately has already passed
        // the WaveListener check in startItem without it; end events still reach it.
        msg.listener = listener;
        return msg;
    }
    
    public final TalkMessage addTextSilent(String text, boolean pause)
    {
        TalkMessage msg = newItem(text);
        msg.listener = null;
        msg.interruptible = true;
        msg.finished = pause;
        return msg;
    }

    private TalkMessage newItem(String text) {
        TalkMessage msg = new TalkMessage(text);
        enqueue(msg);
        return msg;
    }
    /**
     * Adds a {@link TalkMessage} object to the queue and plays the read sound.
     * If no message is currently active and the widget is not paused,
     * this message will be shown immediately.
     *
     * @param item The message to show.
     */
    public final synchronized void enqueue(TalkMessage item) {
        if (GameSettings.soundManager != null) {
            GameSettings.soundManager.playSoundDefault("misc-read");
        }
        // While paused, even an idle widget only queues the message; resume starts it.
        if (current == null && !paused) {
            // startItem throws IllegalStateException if there is no GUI, so enqueueing into an
            // idle, unpaused widget needs the widget added first.
            startItem(item);
        } else {
            queue.add(item);
        }
    }
    /**
     * Takes items from the queue until one of them could be started.
     * Hides the widget if nothing is showing afterwards.
     */
    private synchronized void advanceQueue() {
        while (!queue.isEmpty()) {
            if (startItem((TalkMessage) queue.poll())) {
                break;
            }
        }
        //queue is now empty
        if (current == null) {
            setVisible(false);
        }
    }
    /**
     * Ends the current message, telling its listeners, and shows the next queued one (the read
     * timer's and the tap's step on).
     */
    final synchronized void displayNext() {
        endCurrent(true);
    }
    /**
     * Makes the argument the current message, starts its face animation and text,
     * and shows the widget.
     *
     * @return {@code false} if the given item is {@code null} or marked as closing,
     *        in which case nothing is shown.
     */
    private synchronized boolean startItem(TalkMessage item) {
        if (getGUI() == null) {
            throw new IllegalStateException("must have a GUI before calling postText");
        }
        if (item == null) {
            return false;
        }
        // Runs before the closing check, so a closing WaveListener message still triggers onWave
        // once when the queue reaches it.
        if (item.listener instanceof WaveListener) {
            ((WaveListener) item.listener).onWave();
        }
        if (item.closing) {
            // The item was already polled, so it is no longer in the queue and its listener is not
            // informed here; advanceQueue then tries the next entry.
            removeItem(item);
            return false;
        } else {
            current = item;
            //show
            textPending = true;
            timer.setDelay(item.displayTime);
            //initialize animation
            int[] sequence;
            // Random frames are drawn with replacement, so frames may repeat or be skipped. With
            // face-alien (5 frames), the plain order is 0,1,2,3,4 and the random one could be
            // 3,3,0,4,1.
            if (item.locked) { //random frame order
                // An unknown face style gives a count of 0 and an empty sequence.
                sequence = new int[getFaceCount(item.faceStyle)];
                for (int i = 0; i < sequence.length; i++) {
                    sequence[i] = random.nextInt(sequence.length);
                }
            } else {
                sequence = new int[getFaceCount(item.faceStyle)];
                for (int i = 0; i < sequence.length; i++) {
                    sequence[i] = i;
                }
            }
            dynamicArea.setResource(item.faceStyle, getFaceCount(item.faceStyle));
            // Only face-mouse plays its sequence twice; every other style plays once.
            int repeats = 1;
            if (faceRepeats.containsKey(item.faceStyle)) {
                repeats = ((Integer) faceRepeats.get(item.faceStyle)).intValue();
            }
            dynamicArea.playSequence(sequence, repeats);
            
            ThemeInfo fonts = GameSettings.instance.uiRoot.theme.findThemeInfo("fonts");
            Font spriteFont = (Font) fonts.getParameterMap("fonts").getParameterValue(item.mood,true);
            animatedText.setFont(spriteFont);
            animatedText.setTextAnimated(item.text, new SpeakerResetTask(this));
            setVisible(true);
            return true;
        }
    }
    /**
     * Starts or stops the read timer; either way a later resume() does not restart it.
     */
    final synchronized void setTimerEnabled(boolean enabled) {
        if (enabled) timer.start(); else timer.stop();
        timerWasRunning = false;
    }
    /**
     * Starts the read timer of the current message, unless it is already running.
     * Stops the face animation unless the message has {@code autoAdvance} set.
     */
    final synchronized void restartTimer() {
        textPending = false;
        //keeps current timer alive if active
        if ((current != null) && !isTimerRunning()) {
            setVisible(true); //always make texts visible
            if (!current.autoAdvance) {
                dynamicArea.stopSequence();
            }
            if (timer != null) {
                timer.setDelay(current.displayTime);
                timer.start();
            } else {
                throw new IllegalStateException("no read timer!");
            }
        }
    }
    /**
     * Called when the timer has ticked.
     * If the text is still being animated, the animation is advanced and the read
     * timer is restarted. Otherwise, if the timer is running and the current message
     * is interruptible, the message is ended.
     */
    final void onTimerTick() {
        //timer will not be stopped if there is no current data
        if (current != null) {
            synchronized (this) {
                //text is still being animated
                if (isTextRevealed()) {
                    // Each tick while the text animates advances it one step; restartTimer leaves
                    // an already running timer alone.
                    if (!current.autoAdvance) {
                        dynamicArea.stopSequence();
                    }
                    animatedText.onAnimationTick();
                    restartTimer();
                }
                else if (timer.isRunning()) {
                    // A message that is not interruptible is not ended by the timer and stays
                    // until it is stopped or removed.
                    if (current.interruptible) {
                        endCurrent(true);
                    }
                }
            }
        }
    }
    /**
     * Marks all argument messages as closing. A queued message marked this way is
     * dropped when the queue reaches it; if one of them is the current message,
     * it is ended right away.
     *
     * @param items
     *        The messages not to be displayed anymore. {@code null} elements are ignored.
     */
    public final void enqueueAll(TalkMessage[] items) {
        for (int i = 0; i < items.length; i++) {
            TalkMessage oldItem = items[i];
            if (oldItem != null) {
                oldItem.closing = true;
                synchronized (this) {
                    if (isCurrent(oldItem)) {
                        endCurrent(true);
                    }
                }
            }
        }
    }
    /**
     * Stops the text animation or the read timer of the current message and
     * informs the widget's listener and the message's own listener that it ended.
     */
    final synchronized void notifyFinished() {
        // Dereferenced below without a null check, so callers must have a current message;
        // endCurrent checks this.
        TalkMessage tempItem = current;
        if (isTextRevealed()) {
            animatedText.resetText();
            if (!current.autoAdvance) {
                dynamicArea.stopSequence();
                textWasShowing = false;
            }
        } else if (isTimerRunning()) {
            timer.stop();
            timerWasRunning = false;
        }
        
        // The widget's listener is told before the message's own listener.
        if (listener != null) {
            listener.onTalkEnd(tempItem);
        }
        if (tempItem.listener != null) {
            tempItem.listener.onTalkEnd(tempItem);
        }
    }
    /**
     * Ends the given message if it is the current one, otherwise removes it
     * from the queue and informs its listener.
     */
    private synchronized void removeItem(TalkMessage item) {
        //is the given item to be removed currently active?
        if (isCurrent(item)) {
            endCurrent(true);
        } //not current, but still in queue
        else {
            // The message's listener is informed only if the message was actually found in the
            // queue.
            if (queue.remove(item)) {
                if (item.listener != null) {
                    item.listener.onTalkEnd(item);
                }
            }
        }
    }
    /**
     * Releases the current message and stops the timer, then continues with the
     * queue, or hides the widget if the queue is empty or there is no GUI.
     *
     * @param advance Whether the listeners are informed that the current message ended.
     */
    private synchronized void endCurrent(boolean advance) {
        //there is something to stop from showing
        if (current != null) {
            // stop passes false, so skipped messages end without any onTalkEnd call.
            if (advance) {
                notifyFinished();
            }
        }
        current = null;
        // Runs even when nothing was current, so timer must already exist, which needs afterAddToGUI(GUI) to
        // have run.
        timer.stop();
        timerWasRunning = false;
        // Without a GUI, startItem would throw, so the widget is hidden instead of advancing.
        if (queue.isEmpty() || (getGUI() == null)) {
            setVisible(false);
        } else {
            advanceQueue();
        }
    }
    /**
     * Equivalent to stop(false).
     */
    public final void skip() {
        stop(false);
    }
    /**
     * Ends the current message without informing its listeners.
     *
     * @param forceSkip
     *        If {@code true}, the text, the face animation and the timer are cleared
     *        at once. Otherwise a text that is still being animated gets one more
     *        timer tick first.
     */
    public final synchronized void stop(boolean forceSkip) {
        if (hasCurrent()) {
            if (forceSkip) {
                animatedText.clearText();
                dynamicArea.stopSequence();
                if (timer != null) {
                    timer.stop();
                    timerWasRunning = false;
                }
            } //remove and advance to the next item
            else {
                // A text still animating gets one tick via onTimerTick before it is ended anyway
                // by endCurrent(false).
                if (isTextRevealed()) {
                    onTimerTick();
                }
            }
            endCurrent(false);
        }
    }
    /**
     * Clears the queue and stops the current message, if there is one.
     * Also unpauses the widget and clears its text.
     */
    public final synchronized void reset() {
        // The queue is cleared first, so stopping the current message cannot advance into a
        // queued one.
        queue.clear();
        if (hasCurrent()) {
            stop(true);
        }
        paused = false;
        animatedText.clearText();
    }
    /**
     * Hides the widget and halts the text animation and the read timer, remembering
     * which of them was active so that {@link #resume()} can continue.
     */
    public final synchronized void pause() {
        if (!paused) {
            paused = true;
            textWasShowing = false;
            timerWasRunning = false;
            // Text animation takes priority over the timer on resume: if both were active, only
            // the text is restored.
            if (animatedText.isAnimating()) {
                textWasShowing = true;
            }
            animatedText.pauseAnimation();
            dynamicArea.stopSequence();
            setVisible(false);
            if ((current != null) && timer.isRunning()) {
                timerWasRunning = true;
                timer.stop();
            }
        }
    }
    /**
     * Continues what was active when the widget was paused.
     *
     * @see #pause()
     */
    public final synchronized void resume() {
        if (paused) {
            paused = false;
            animatedText.resumeAnimation();
            //start up items again
            if (current != null) {
                if (textWasShowing) {
                    setVisible(true);
                    textWasShowing = false;
                    dynamicArea.rewind();
                } else if (timerWasRunning) {
                    timerWasRunning = false;
                    // Set when the widget left its GUI: the current message is put back at the
                    // front and restarted from the start instead of resuming the old timer.
                    if (restartNeeded) {
                        //start the current message again
                        queue.addFirst(current);
                        advanceQueue();
                    } else {
                        timer.start();
                        if (current.autoAdvance) {
                            dynamicArea.rewind();
                        }
                        setVisible(true);
                    }
                } else if (current.finished) {
                    if (current.autoAdvance) {
                        dynamicArea.rewind();
                    }
                    setVisible(true);
                }
            } else if (!queue.isEmpty()) {
                advanceQueue();
            }
            timerWasRunning = false;
            textWasShowing = false;
        }
        // Cleared even when not paused, so a later resume never restarts a message for an earlier
        // GUI removal.
        restartNeeded = false;
    }
    /**
     * Clears the queue and ends the current message, if there is one.
     */
    public final synchronized void clearQueue() {
        queue.clear();
        if (hasCurrent()) {
            endCurrent(true);
        }
        timerWasRunning = false;
        textWasShowing = false;
    }
    /**
     * Removes a list of {@code TalkMessages} from the queue.
     * If one of them is the current message, it is stopped.
     *
     * @param list All the items that must be removed.
     */
    public final synchronized void removeItems(List list) {
        for (int i = 0; i < list.size(); i++) {
            TalkMessage entry = (TalkMessage) list.get(i);
            //if in queue, remove it
            if (queue.contains(entry)) {
                // The queue is emptied of every listed item before any stop, so that ending the
                // current message cannot advance into a message that is also being removed.
                // remove drops only one copy; a message queued twice keeps its second entry.
                queue.remove(entry);
            }
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == current) {
                // stop(true) ends the message without calling onTalkEnd on any listener.
                stop(true);
            }
        }
    }
    /**
     * Sets up the read timer of the widget.
     */
    @Override
    protected final void afterAddToGUI(GUI gui) {
        super.afterAddToGUI(gui);
        // timer stays null until this runs; endCurrent, pause and startItem dereference it.
        timer = gui.createTimer();
        timer.setContinuous(false);
        // Each timer tick runs SpeakerTalkTask, which is bound to this widget.
        timer.setCallback(timerTask);
    }
    @Override
    protected final void beforeRemoveFromGUI(GUI gui) {
        super.beforeRemoveFromGUI(gui);
        restartNeeded = true;
    }
    //face on the left, text to its right
    @Override
    protected final void layout() {
        //place the widgets
        int x = getInnerX();
        int y = getInnerY();
        int width = getInnerWidth();
        int height = getInnerHeight();
        dynamicArea.a(x, y);
        // The face is a square as tall as the widget; with height 64, the text starts 64 + 10 = 74
        // pixels to the right of x.
        dynamicArea.e(height, height);
        animatedText.a(x + dynamicArea.F() + 10, y);
        // The text is never narrower than 100: a computed width of 60 becomes 100.
        int textWidth = Math.max(100, width - animatedText.getX() + getInnerX());
        animatedText.e(textWidth, height);
    }
    /**
     * Returns true if a message is currently shown.
     */
    public final synchronized boolean hasCurrent() {
        return (current != null);
    }
    /**
     * Returns the text of the current message, or an empty string if there is none.
     */
    @Override
    public final synchronized String getText() {
        // Never returns null.
        return (current != null) ? current.getText() : "";
    }
    /**
     * Returns true if the object is the active message.
     */
    private synchronized boolean isCurrent(TalkMessage item) {
        // A null item is never current, even when nothing is shown.
        return (current != null) && item == current;
    }
    /**
     * Returns true while the text of the current message is still being animated.
     */
    public final synchronized boolean isTextRevealed() {
        return hasCurrent() && animatedText.isAnimating();
    }
    /**
     * Returns true while the read timer of the current message is running.
     */
    public final synchronized boolean isTimerRunning() {
        return hasCurrent() && timer.isRunning();
    }
    @Override
    public final void setVisible(boolean b) {
        // refresh2 fires only when the value actually changes and a listener is set; super.b is
        // called in both cases.
        if (b != isVisible() && widgetListener != null) {
            super.setVisible(b);
            widgetListener.refreshLayout();
        } else {
            super.setVisible(b);
        }
    }

    public final void setWidgetListener(Refreshable widgetListener) {
        this.widgetListener = widgetListener;
    }
}
