/*
 * Runnable wrapper whose run only calls onNotify on the AchievementScreen given to its
 * constructor.
 */
package net.pritevio.games.td.twl;

/**
 * Runnable that dismisses the AchievementScreen.
 */
final class AchievementScreenRunnable implements Runnable {
    private AchievementScreen screen;

    AchievementScreenRunnable(AchievementScreen paramAchievementScreen) {
        this.screen = paramAchievementScreen;
    }

    @Override
    public final void run() {
        this.screen.onNotify();
    }
}
