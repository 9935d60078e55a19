/*
 * Plays level 0 through the ScreenTest screen, tapping and dragging to build towers from the build
 * menu's ring, build on several tiles at once, and sell, upgrade and duplicate a selected tower,
 * then checks the towers on each tile and the player's money. Game speed 0 keeps waves and kill
 * money from changing that money, so every expected amount is derived from a starting 60. The
 * level already holds a tower at tile 3,1; helpers find towers by tile, open menus and wait until
 * they are shown, and build towers directly through the level under GameBase.lock.
 */
package net.pritevio.games.td.twl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import de.matthiasmann.twl.Widget;
import java.io.File;
import java.nio.file.Files;
import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.GameBase;
import net.pritevio.games.towerdefense.GameState;
import net.pritevio.games.towerdefense.Tower;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** In a level: the build menu's ring, drag-build and multi-build, and the menu of a selected tower. */
public class LevelBuildTest extends ScreenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private GameState level;

    @Before
    public void start() throws Exception {
        // The GameState whose towers the assertions read;
        // sellAllOfALevelThatOffersItSellsEveryTower replaces it with its own level.
        level = s.level(0);
        GameSettings.setGameSpeed(0); // the level holds still: no wave, no kill money
    }

    @Test
    public void theRingPicksTheBaseAndTheDragBuildsThatTower() {
        openBuildMenu();
        BuildMenu menu = s.settings.ingameScreen.buildMenu;
        RadialMenu.RadialButton air = button(menu, "anti-air");
        s.tap(air);
        assertEquals("anti-air", menu.compositionArea.getBaseType());
        // Tapping the base also leaves direct (I) as the turret, so the composition area carries a
        // whole tower to drag.
        assertEquals("direct (I)", menu.compositionArea.getTurretType());

        dragOnto(menu.compositionArea, 2, 3);
        Tower built = tower(2, 3);
        assertEquals("anti-air", built.hint);
        assertEquals("direct (I)", built.iconName);
        // The anti-air base with direct (I) costs 25, and that cost becomes the new tower's sale
        // price.
        assertEquals(60 - 25, GameSettings.playerProfile._localMoney);
        assertEquals(25, built.salePrice);
    }

    @Test
    public void theAdvancedModeBuildsOnEveryMarkedTileOnAccept() {
        openBuildMenu();
        BuildMenu menu = s.settings.ingameScreen.buildMenu;
        s.tap(menu.advancedToggle);
        assertTrue(GameSettings.playerProfile._advancedBuildModeEnabled);
        // With advanced mode on, dragging the composition area opens the advanced build screen
        // instead of building.
        s.drag(menu.compositionArea.getX() + 90, menu.compositionArea.getY() + 90, 100, 100);
        s.until("advanced screen shown", () -> menu.advancedBuildScreen.isVisible() && !menu.isVisible());
        s.tapTile(2, 3);
        s.tapTile(1, 4);
        s.run(600); // the screen waits for Accept
        // Marking tiles builds nothing: only the level's starting tower stands until Accept.
        assertEquals(1, level.getTowers().size());
        assertEquals(2, menu.advancedBuildScreen.count);
        s.click("Accept");
        assertEquals("normal", tower(2, 3).hint);
        assertEquals("direct (I)", tower(1, 4).iconName);
        // Two towers of the normal base and direct (I), 20 each, are paid on Accept.
        assertEquals(60 - 2 * 20, GameSettings.playerProfile._localMoney);
        assertFalse(menu.advancedBuildScreen.isVisible());
        assertTrue(s.settings.ingameScreen.menuButton.isVisible());
    }

    @Test
    public void aTappedTowerOpensItsMenuWhoseSellRefundsIt() {
        Tower tower = select(3, 1);
        // Refund is the sale price times the profile's refund modifier, truncated to an int, so
        // the button is found by its exact label.
        int refund = (int) (tower.salePrice * GameSettings.playerProfile._saleRefundModifier);
        s.click(String.format("Sell for $%d", refund));
        assertFalse(level.getTowers().contains(tower));
        assertEquals(60 + refund, GameSettings.playerProfile._localMoney);
        s.until("menu closed", () -> !s.settings.ingameScreen.towerSelectMenu.isVisible());
    }

    @Test
    public void sellStaysInItsColumnOnEveryOpeningOfTheMenu() {
        // Round 0 sells the starting tower; each later round builds a new one on the same tile and
        // sells it, six openings in all.
        for (int i = 0; i < 6; i++) {
            if (i > 0) {
                buildTower(3, 1);
            }
            Tower tower = select(3, 1);
            s.click(String.format("Sell for $%d", (int) (tower.salePrice * GameSettings.playerProfile._saleRefundModifier)));
            assertFalse("sold on opening " + (i + 1), level.getTowers().contains(tower));
            s.until("menu closed", () -> !s.settings.ingameScreen.towerSelectMenu.isVisible());
        }
    }

    @Test
    public void aTurretOfTheRingDroppedOnTheTowerUpgradesIt() {
        select(3, 1);
        TowerSelectMenu menu = s.settings.ingameScreen.towerSelectMenu;
        s.tap(button(menu, "direct (II)"));
        assertEquals("direct (II)", menu.compositionArea.getTurretType());
        // The cost of the upgrade in the composition area is what the drop must charge.
        int price = menu.compositionArea.getTotalCost();
        dragOnto(menu.compositionArea, 3, 1);
        assertEquals("direct (II)", tower(3, 1).iconName);
        assertEquals(1, level.getTowers().size());
        assertEquals(60 - price, GameSettings.playerProfile._localMoney);
    }

    @Test
    public void upgradeAllUpgradesTheOtherTowersOfThatKindToo() throws Exception {
        buildTower(2, 3);
        select(3, 1);
        TowerSelectMenu menu = s.settings.ingameScreen.towerSelectMenu;
        // Upgrade all is switched on before the turret is picked and dropped.
        s.click("Upgrade all");
        s.tap(button(menu, "direct (II)"));
        dragOnto(menu.compositionArea, 3, 1);
        assertEquals("direct (II)", tower(3, 1).iconName);
        assertEquals("direct (II)", tower(2, 3).iconName);
    }

    @Test
    public void upgradeAllAddsTheUpgradeToEachTowersOwnSalePrice() throws Exception {
        buildTower(2, 3);
        // Differs from the dropped-onto tower's price, so the assertion shows each tower's own
        // sale price gets the upgrade added.
        tower(2, 3).salePrice = 30; // unlike the tower the turret is dropped onto
        select(3, 1);
        TowerSelectMenu menu = s.settings.ingameScreen.towerSelectMenu;
        s.click("Upgrade all");
        s.tap(button(menu, "direct (II)"));
        int price = menu.compositionArea.getTotalCost();
        dragOnto(menu.compositionArea, 3, 1);
        assertEquals(30 + price, tower(2, 3).salePrice);
    }

    @Test
    public void duplicateDraggedOntoTheMapBuildsTheSameTower() throws Exception {
        buildTower(2, 3);
        Tower original = select(2, 3);
        s.until("duplicate enabled", () -> s.settings.ingameScreen.towerSelectMenu.duplicateButton.isEnabled());
        dragOnto(s.button("Duplicate $20"), 1, 4);
        Tower copy = tower(1, 4);
        assertEquals(original.hint, copy.hint);
        assertEquals(original.iconName, copy.iconName);
        // The duplicate costs 20, the price on its button, and stands on the tile it was dropped
        // on.
        assertEquals(60 - 20, GameSettings.playerProfile._localMoney);
    }

    @Test
    public void sellAllOfALevelThatOffersItSellsEveryTower() throws Exception {
        // Leaves level 0, then starts a copy of the first campaign map with showSellAll added to
        // its LevelMap element.
        s.settings.endLevel(0);
        // Level 1 with showSellAll set in its header
        String map = Gdx.files.internal("link/gamecontent/c1-l1.xml").readString();
        File file = folder.newFile("sell-all.xml");
        Files.write(file.toPath(), map.replace("<LevelMap ", "<LevelMap showSellAll=\"true\" ").getBytes("UTF-8"));
        level = s.shown(s.settings.startTestLevel(file.getAbsolutePath(), 1));
        GameSettings.setGameSpeed(0);
        buildTower(2, 3);
        float refund = GameSettings.playerProfile._saleRefundModifier;
        // 60 plus the starting tower's refund and the refund of the built tower priced 20, each
        // truncated on its own.
        int money = 60 + (int) (tower(3, 1).salePrice * refund) + (int) (20 * refund);
        select(3, 1);
        s.click("Sell all");
        assertEquals(0, level.getTowers().size());
        assertEquals(money, GameSettings.playerProfile._localMoney);
    }

    /** Taps the tower on this tile; its menu opens. */
    private Tower select(int x, int y) {
        Tower tower = tower(x, y);
        s.tapTile(x, y);
        s.until("tower menu open", () -> s.settings.ingameScreen.towerSelectMenu.isOpen());
        // assertSame shows the menu opened for this very tower object, not only for a tower on its
        // tile.
        assertSame(tower, s.settings.ingameScreen.towerSelectMenu.selected);
        return tower;
    }

    /** A tower of the first base and turret, as the loading of a level's towers puts it (salePrice its cost). */
    private void buildTower(int x, int y) {
        Tower tower = s.settings.content.buildTurret(GameSettings.playerProfile, "normal", "direct (I)", new int[] {x, y});
        // Sets the sale price to 20, the cost of this base and turret.
        tower.salePrice = 20;
        // buildTower runs while holding GameBase.lock; the unlock in finally runs even when
        // buildTower returns false and the assertion throws.
        GameBase.lock.lock();
        try {
            assertTrue(level.buildTower(tower));
        } finally {
            GameBase.lock.unlock();
        }
    }

    private void openBuildMenu() {
        s.tap(s.settings.ingameScreen.buildButton);
        s.until("build menu open", () -> s.settings.ingameScreen.buildMenu.isOpen());
    }

    /** The shown ring button of this base or turret. */
    private static RadialMenu.RadialButton button(TowerMenu menu, String tag) {
        // Only RadialButton children are compared; other children of the ring are skipped.
        for (int i = 0; i < menu.radialMenu.getNumChildren(); i++) {
            if (menu.radialMenu.getChild(i) instanceof RadialMenu.RadialButton
                    && tag.equals(((RadialMenu.RadialButton) menu.radialMenu.getChild(i)).tag)) {
                return (RadialMenu.RadialButton) menu.radialMenu.getChild(i);
            }
        }
        // A tag with no shown button fails the test here instead of returning null.
        throw new AssertionError("no ring button " + tag);
    }

    /** Drags the widget so that the tower it carries (64 px above the finger) lands on the tile. */
    private void dragOnto(Widget widget, int tileX, int tileY) {
        int[] at = s.screenOf(tileX, tileY);
        // Starts at the widget's centre and ends 64 px off the tile's screen point in y, so the
        // carried tower lands on the tile.
        s.drag(widget.getX() + widget.getWidth() / 2, widget.getY() + widget.getHeight() / 2, at[0], at[1] + 64);
    }

    private Tower tower(int x, int y) {
        for (Object o : level.getTowers()) {
            Tower t = (Tower) o;
            // position holds the tower's tile coordinates, x first.
            if (t.position[0] == x && t.position[1] == y) {
                return t;
            }
        }
        // The message gives the tower count to show whether the level has any towers at all.
        throw new AssertionError("no tower at " + x + "," + y + " of " + level.getTowers().size());
    }
}
