/*
 * A Runnable that waits for the game's images to finish loading. It then loads the named level's
 * icon into the given texture region, unless that region already holds a texture.
 */
package net.pritevio.games.towerdefense;

import net.pritevio.games.td.twl.libgdx.TextureRegionData;
import net.pritevio.games.tda.GameData;

public final class LevelLoadTask implements Runnable {

    private GameData game;
    private TextureRegionData screen;
    private String levelName;

    public LevelLoadTask(GameData game, TextureRegionData screen, String levelName) {
        this.game = game;
        this.screen = screen;
        this.levelName = levelName;
    }

    @Override
    public final void run() {
        game.waitForImages();

        if (screen.texture == null) {
            game.loadIcon(screen, levelName);
        }
    }
}
