package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.Label;
import de.matthiasmann.twl.TextArea;

import net.pritevio.games.towerdefense.FlashBase;
import net.pritevio.games.towerdefense.FlashHost;
import net.pritevio.games.towerdefense.GameManager;
import net.pritevio.games.towerdefense.TextContent;

/**
 * Info dialog with a title, separator, text area and close button. While z() is the ingame screen,
 * the level is paused on show and resumed on close.
 */
public class InfoWindow extends de.matthiasmann.twl.am implements MenuListener {

    /**
     * Written by TitleLabel once its theme is applied. It stays 0 until then, so earlier layouts
     * give the title zero height.
     */
    int labelHeight = 0;

    private de.matthiasmann.twl.am contentBox = new de.matthiasmann.twl.am();
    public Label title;
    private de.matthiasmann.twl.am separator;
    private TextArea textArea;
    private Button closeButton;

    public Runnable closeCallback;

    public InfoWindow() {
        // Create boxes
        contentBox.b("window");
        title = new TitleLabel(this);
        separator = new de.matthiasmann.twl.am();
        textArea = new InfoTextArea(new TextContent());
        closeButton = new Button("Close");
        closeButton.a(new InfoWindowOpenTask(this));
        
        // Style boxes
        title.b("title");
        separator.b("line");
        textArea.b("text");

        // Initialize boxes
        title.a("");
        ((TextContent) textArea.o()).setText("");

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
        d_();
        ((TextContent) textArea.o()).setText(textC);
        d_();
        
        if (z() == GameManager.instance.ingameScreen) GameManager.instance.loopScreen.levelState.pauseLevel();
        if (ae() != null) {
        	// The cast holds only if ae() returns a MenuAnimation, such as the one a(GUI)
        	// installs. Any other type throws ClassCastException.
        	MenuAnimation animation = (MenuAnimation) ae();
        	animation.setColor(de.matthiasmann.twl.h.WHITE);
        }
        b(true);
    }

    /**
     * closeCallback runs only in the non-animated branch. An animated close gets there later
     * through entryRemoved calling close(false).
     */
    public final void close(boolean animated) {
        if (z() == GameManager.instance.ingameScreen) GameManager.instance.loopScreen.levelState.resumeLevel();
        if (animated && ae() != null) {
        	MenuAnimation animation = (MenuAnimation) ae();
            animation.fadeOutTo(500);
        } else {
            b(false);
            if (closeCallback != null) closeCallback.run();
        }
    }

    @Override
    protected final void a(GUI gui) {
        super.a(gui);

        MenuAnimation menuAnimator = new MenuAnimation(new FlashHost(this));
        menuAnimator.setListener(this);
        a((FlashBase) menuAnimator);
        contentBox.a(menuAnimator);
    }

    @Override
    protected final boolean a(de.matthiasmann.twl.p evt) {
        return true;
    }

    @Override
    protected final void g() {
        // Calculate dimensions
        final int selfWidth = F();
        final int selfHeight = G();
        // 80% of the own size, capped at 800x350. For example, 1280x720 gives 1024x576, which is
        // capped to 800x350.
        int width = (int) (selfWidth * 0.8);
        int height = (int) (selfHeight * 0.8);
        if (width >= 800) width = 800;
        if (height >= 350) height = 350;

        // Set dimensions
        contentBox.e(width, height);
        // Centred. With the 1280 width above, x = D() + 640 - 400.
        contentBox.a(D() + (selfWidth / 2) - (width / 2), E()
                + (selfHeight / 2) - (height / 2));

        // Inner area of the content box
        int boxX = contentBox.J();
        int boxY = contentBox.K();
        int boxWidth = contentBox.L();
        int boxHeight = contentBox.M();
        int paddingLeft = contentBox.Q();
        short paddingTop = contentBox.P();
        int paddingRight = contentBox.S();
        int paddingBottom = contentBox.R();

        int availableWidth = boxWidth;

        title.e(availableWidth, labelHeight);
        closeButton.e(90, 40);
        separator.e(availableWidth, 2);
        // The text area keeps its current height; only its width follows the box.
        int newHeight = textArea.G();
        textArea.e(availableWidth, newHeight);

        // Place boxes
        title.a(boxX, boxY);
        // 5 px above boxY, so the button overlaps the title row.
        closeButton.a(contentBox.N() - closeButton.F(), boxY - 5);
        // The separator sits half of paddingTop below the title. The text sits a full paddingTop
        // below the separator's top. With paddingTop 10 these offsets are 5 and 10.
        separator.a(boxX, title.E() + title.G() + paddingTop / 2);
        textArea.a(boxX, separator.E() + paddingTop);
    }

    @Override
    public final void entryAdded(MenuAnimation animator) {
    }

    @Override
    public final void entryRemoved(MenuAnimation animator) {
        // Only a finished animation completes the close, through the non-animated path.
        if (animator.isFinished()) close(false);
    }

}
