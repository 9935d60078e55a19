package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.ProgressBar;
import de.matthiasmann.twl.Widget;

import net.pritevio.games.towerdefense.Pair;
import net.pritevio.games.towerdefense.Event;
import net.pritevio.games.towerdefense.SpawnEvent;
import net.pritevio.games.towerdefense.SpawnType;
import net.pritevio.games.towerdefense.Timeline;

/**
 * Shows the time left until the current wave is spawned as a progressbar, with the
 * remaining time drawn on top of it.
 */
public class WaveCountdownWidget extends Widget {
    protected final Button toggleButton;
    Pair currentWave;
    /**
     * Time reported for the wave when it was first seen. Progress is measured against it.
     */
    private long waveStartTime = 0L;
    private final ClockText countdownTime = new ClockText();
    private WaveBar progressBar;

    /**
     * Sets up the button and the progressbar on top of it; the widget uses the "wavebar" theme.
     */
    public WaveCountdownWidget() {
        this.toggleButton = new Button();
        this.toggleButton.e(165, 32);
        this.toggleButton.a(new net.pritevio.games.td.twl.WaveCountdownTask(this));
        g(this.toggleButton);
        this.progressBar = new WaveBar();
        this.progressBar.e(this.toggleButton.F(), this.toggleButton.G());
        this.progressBar.setCharSequence(this.countdownTime);
        g(this.progressBar);
        b("wavebar");
        // Children stay hidden until a wave with a spawn event is drawn.
        setChildrenVisible(false);
    }

    /**
     * Make sure that the first wave is loaded properly.
     *
     * @param gui
     */
    @Override
    protected final void afterAddToGUI(GUI gui) {
        super.afterAddToGUI(gui);
        this.currentWave = Timeline.findByState(SpawnType.WAVE);
        // With no wave, waveStartTime keeps its previous value.
        if (this.currentWave != null) this.waveStartTime = Timeline.timeOf(this.currentWave);
    }

    /**
     * Place the progressbar at the correct location, and size.
     */
    @Override
    public final void layout() {
        this.toggleButton.setPosition(getX() + getWidth() / 2 - this.toggleButton.getWidth() / 2, getY() + 2);
        // The bar is inset 7 on each side, so it is 14 narrower and 14 shorter than the button.
        this.progressBar.setPosition(this.toggleButton.getX() + 7, this.toggleButton.getY() + 7);
        this.progressBar.e(this.toggleButton.F() - 14, this.toggleButton.G() - 14);
    }

    /**
     * Check the timeline for the current wave.
     */
    public final void refreshWave() {
        Pair newWave = Timeline.findByState(SpawnType.WAVE);
        // The start time is taken only when the wave object changes, not on every call.
        if (newWave != this.currentWave) {
            this.currentWave = newWave;

            if (this.currentWave != null) this.waveStartTime = Timeline.timeOf(this.currentWave);
        }
    }

    /**
     * (in)visible the children of our (this) widget.
     *
     * @param paramBoolean (true, false)
     */
    private void setChildrenVisible(boolean paramBoolean) {
        for (int i1 = 0; i1 < getNumChildren(); i1++) {
            getChild(i1).setVisible(paramBoolean);
        }
    }

    /**
     * At the draw point we want to update the actual progress report.
     * The event that is currently pending will be queried for the value that
     * we are waiting for.
     *
     * @param gui
     */
    @Override
    protected final void paintWidget(GUI gui) {
        super.paintWidget(gui);
        refreshWave();
        if (this.currentWave == null) {
            this.progressBar.a("");
            setChildrenVisible(false);
            progressBar.setIndeterminate();
            this.toggleButton.setEnabled(false);
        } else {
            Event nextUp = (Event) this.currentWave.second;
            // Events other than SpawnEvent leave the widget as it was drawn last.
            if ((nextUp instanceof SpawnEvent)) {
                boolean ff = ((SpawnEvent) nextUp).allowFastForward;
                this.toggleButton.setEnabled(ff);
                int timeLeft = Timeline.timeOf(this.currentWave);
                // Milliseconds to minutes and seconds, e.g. 125000 shows 2:05.
                int secondsLeft = timeLeft / 1000;
                this.countdownTime.setTime(secondsLeft / 60, secondsLeft % 60);
                this.progressBar.setCharSequence(this.countdownTime);
                // The elapsed fraction, e.g. a start of 60000 with 15000 left gives 0.75.
                this.progressBar.setValue((float) (this.waveStartTime - timeLeft) / this.waveStartTime);
                setChildrenVisible(true);
            }
        }
    }

    /**
     * Progressbar of the wave countdown, using the "progressbar" theme.
     */
    static class WaveBar extends ProgressBar {
        public WaveBar() {
            b("progressbar");
        }

        /**
         * Sets the text drawn on the bar.
         *
         * @param paramCharSequence
         */
        @Override
        public final void setCharSequence(CharSequence paramCharSequence) {
            super.setCharSequence(paramCharSequence);
        }
    }
}
