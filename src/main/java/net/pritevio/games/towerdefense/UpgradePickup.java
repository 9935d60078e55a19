/*
 * A pickup that grants a random upgrade. On first collection it plays a sound and loads the
 * upgrade screen's data for the current stats. It then samples random group and row positions up
 * to 30 times until one yields an upgrade. A found upgrade is shown in a popup, credited to global
 * money at 220 per upgrade level, and acquired. The pickup then stops running and leaves the
 * field's decals, even when nothing was found.
 */
package net.pritevio.games.towerdefense;

import net.pritevio.games.td.twl.UpgradeScreen;
import net.pritevio.games.tda.GameData;
import net.pritevio.games.tda.GameSettings;

/**
 * Subclass of {@link Pickup} which grants a random available upgrade.
 */
final class UpgradePickup extends Pickup {

    UpgradePickup(float x, float y, String imageName) {
        super(x, y, imageName);
    }

    @Override
    public final void collect(GameState field) {
        if (!collected) {
            collected = true;
            if (GameSettings.soundManager != null) {
                GameSettings.soundManager.playSoundDefault("misc-pickup-upgrade");
            }

            UpgradeScreen us = GameSettings.instance.controlOverlay.upgradeScreen;
            us.loadUpgrades(field.getStats());

            // try to find available upgrade
            int outerIndex;
            int searchesAfterEmpty = 0;
            GameObjectType type;
            int harv;
            int searchMax = 30;

            do {
                // Each attempt picks a random group and a random row within it, then asks for the
                // upgrade at that row's current level; null means nothing is available there.
                // nextInt needs the group and row counts to be positive.
                outerIndex = GameData.random.nextInt(us.getGroupCount());
                int index = GameData.random.nextInt(us.getRowCount(outerIndex));

                harv = us.getLevel(outerIndex, index);
                type = us.getUpgrade(outerIndex, index, harv);

                searchesAfterEmpty ++;
            } while (type == null && searchesAfterEmpty < searchMax);

            if (type != null) {
                GameSettings.instance.ingameScreen.popupBox.showUpgrade(type, harv);
                field.getStats()._globalMoney += type.getLevel() * 220;
                field.getStats().acquireUpgrade(type);
            }

            running = false;
            field.decals.removeValue(this);
        }
    }
}
