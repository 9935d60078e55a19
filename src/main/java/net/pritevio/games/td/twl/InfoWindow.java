/*
 * Message box widget: a content box centered in this widget holds a title, a separator line, a
 * text area and a close button. showMessage fills in the title and text, and pauses the level when
 * the window belongs to the ingame screen. close clears that pause, then either fades out through
 * the MenuAnimation that afterAddToGUI installs, whose finish callback comes back to close(false),
 * or finishes at once and runs closeCallback. layout sizes everything from this widget's size and
 * labelHeight.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.Label;
import de.matthiasmann.twl.TextArea;

import de.matthiasmann.twl.utils.TintAnimator;
import de.matthiasmann.twl.utils.TintAnimator.GUITimeSource;
import net.pritevio.games.tda.GameSettings;
import de.matthiasmann.twl.textarea.SimpleTextAreaModel;
import de.matthiasmann.twl.Color;
import de.matthiasmann.twl.Event;
import de.matthiasmann.twl.Widget;

public class InfoWindow extends Widget implements MenuListener {

    /**
     * Title line height, written by TitleLabel when its theme is applied; it stays 0 until then,
     * which gives the title no height.
     */
    int labelHeight = 0;

    private Widget contentBox = new Widget();
    public Label title;
    private Widget separator;
    private TextArea textArea;
    private Button closeButton;

    public Runnable closeCallback;

    public InfoWindow() {
        // Create boxes
        contentBox.b("window");
        title = new TitleLabel(this);
        separator = new Widget();
        textArea = new InfoTextArea(new SimpleTextAreaModel());
        closeButton = new Button("Close");
        closeButton.a(new InfoWindowOpenTask(this));
        
        // Style boxes
        title.b("title");
        separator.b("line");
        textArea.b("text");

        // Initialize boxes
        title.a("");
        ((SimpleTextAreaModel) textArea.getModel()).setText("");

        // Add boxes
        g(contentBox);
        contentBox.g(title);
        contentBox.g(separator);
        contentBox.g(textArea);
        contentBox.g(closeButton);

        // Hide initially
        b(false);
    }

    public final void showMessage(String titleC, String textC) {
        title.a(titleC);
        invalidateLayout();
        ((SimpleTextAreaModel) textArea.getModel()).setText(textC);
        invalidateLayout();
        
        // The level is paused only when this window's parent is the ingame screen; close undoes it
        // under the same check.
        if (getParent() == GameSettings.instance.ingameScreen) GameSettings.instance.loopScreen.level.setFinished();
        if (getTintAnimator() != null) {
        	MenuAnimation animation = (MenuAnimation) getTintAnimator();
        	animation.setColor(Color.WHITE);
        }
        b(true);
    }

    public final void close(boolean animated) {
        if (getParent() == GameSettings.instance.ingameScreen) GameSettings.instance.loopScreen.level.clearFinished();
        // Before afterAddToGUI there is no animator, so an animated close falls back to closing at
        // once; with one, a fade of length 500 runs and onFadeFinished then calls close(false).
        if (animated && getTintAnimator() != null) {
        	MenuAnimation animation = (MenuAnimation) getTintAnimator();
            animation.fadeOutTo(500);
        } else {
            b(false);
            if (closeCallback != null) closeCallback.run();
        }
    }

    @Override
    protected final void afterAddToGUI(GUI gui) {
        super.afterAddToGUI(gui);

        // One animator drives both this widget and the content box, and reports its fade events
        // back here.
        MenuAnimation menuAnimator = new MenuAnimation(new GUITimeSource(this));
        menuAnimator.setListener(this);
        setTintAnimator((TintAnimator) menuAnimator);
        contentBox.setTintAnimator(menuAnimator);
    }

    /**
     * Claims every event, so input does not pass on to widgets behind the window.
     */
    @Override
    protected final boolean handleEvent(Event evt) {
        return true;
    }

    @Override
    protected final void layout() {
        // Calculate dimensions
        final int selfWidth = F();
        final int selfHeight = G();
        // The box is 80% of this widget's size, capped at 800x350: a 1000x500 widget gives
        // 800x350, a 600x300 one gives 480x240.
        int width = (int) (selfWidth * 0.8);
        int height = (int) (selfHeight * 0.8);
        if (width >= 800) width = 800;
        if (height >= 350) height = 350;

        // Set dimensions
        contentBox.e(width, height);
        contentBox.setPosition(getX() + (selfWidth / 2) - (width / 2), getY()
                + (selfHeight / 2) - (height / 2));

        // Inner area of the content box
        int boxX = contentBox.getInnerX();
        int boxY = contentBox.getInnerY();
        int boxWidth = contentBox.getInnerWidth();
        int boxHeight = contentBox.getInnerHeight();
        int paddingLeft = contentBox.getBorderLeft();
        short paddingTop = contentBox.getBorderTop();
        int paddingRight = contentBox.getBorderRight();
        int paddingBottom = contentBox.getBorderBottom();

        int availableWidth = boxWidth;

        title.e(availableWidth, labelHeight);
        closeButton.e(90, 40);
        separator.e(availableWidth, 2);
        // The text area fills the box width and the height left below the title and separator.
        int newHeight = Math.max(0, boxHeight - (labelHeight + paddingTop / 2 + paddingTop));
        textArea.e(availableWidth, newHeight);

        // Place boxes
        title.a(boxX, boxY);
        closeButton.setPosition(contentBox.getInnerRight() - closeButton.getWidth(), boxY - 5);
        separator.setPosition(boxX, title.getY() + title.getHeight() + paddingTop / 2);
        textArea.setPosition(boxX, separator.getY() + paddingTop);
    }

    @Override
    public final void onFadeStarted(MenuAnimation animator) {
    }

    @Override
    public final void onFadeFinished(MenuAnimation animator) {
        // Closes only once no fade is still active, so a finished fade-out ends in close(false)
        // and its callback.
        if (!animator.isFadeActive()) close(false);
    }

}
