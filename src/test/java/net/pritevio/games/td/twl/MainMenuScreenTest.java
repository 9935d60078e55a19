/*
 * Exercises the main menu from the state ScreenTest sets up, with the profile "Tester" in slot 0.
 * New profiles and renames go through Android dialogs: a tap on a slot or on the name button opens
 * one, typeName writes into its profileText field and presses OK, and the test then waits until
 * the button shows the name. What is saved is checked by loading profiles from their slot numbers
 * and through LAST_PROFILE.prof. quitAndStartAgain builds a new Screens from GameBoot.toMainMenu
 * in the same process, so the asserts after it see what a new start brings back.
 */
package net.pritevio.games.td.twl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import com.badlogic.gdx.Gdx;
import de.matthiasmann.twl.Label;
import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.GameBoot;
import net.pritevio.games.towerdefense.PlayerProfile;
import net.pritevio.games.towerdefense.R;
import net.pritevio.games.towerdefense.SoundManager;
import org.junit.Test;

/** The main menu's controls: play, quit, sound, and the profile slots. */
public class MainMenuScreenTest extends ScreenTest {

    @Test
    public void playSlidesToTheLevelMenu() {
        s.click("PLAY GAME");
        s.shows(s.overlay.levelMenu);
        assertFalse(s.overlay.mainMenu.isVisible());
        s.button("Campaign 1");
    }

    @Test
    public void theShopHintShowsWhenAnUpgradeOnSaleIsAffordable() {
        // With 300 to spend and the shop marked as not visited since the money changed, the hint
        // is due; the menu is then left and reached again, so its description label is read after
        // it is shown anew.
        GameSettings.playerProfile._globalMoney = 300; // as earned in levels
        GameSettings.playerProfile._visitedShopSinceLastMoneyChange = false;
        s.click("PLAY GAME");
        s.shows(s.overlay.levelMenu);
        s.tap(s.overlay.levelMenu.backButton);
        s.shows(s.overlay.mainMenu);
        assertTrue(Screens.text((Label) s.themed("descriptionlabel")).contains("affordable upgrades"));
    }

    @Test
    public void soundButtonTurnsTheSoundOffAndOn() {
        boolean on = SoundManager.enabled;
        s.tap(s.themed("buttonPSound"));
        assertEquals(!on, SoundManager.enabled);
        s.tap(s.themed("buttonPSound"));
        assertEquals(on, SoundManager.enabled);
    }

    @Test
    public void quitSavesTheProfileAndEndsTheGame() {
        // Deleting the file first means that its existence afterwards can only come from quit.
        Gdx.files.local("LAST_PROFILE.prof").delete();
        s.boot.quit();
        assertTrue(Gdx.files.local("LAST_PROFILE.prof").exists());
    }

    @Test
    public void anEmptySlotCreatesAProfileThenTheFirstSlotSelectsItsOwnAgain() {
        PlayerProfile tester = GameSettings.playerProfile;
        s.click("PROFILES");
        s.shows(s.overlay.mainMenu);
        // Slot 0 holds the profile made at the start.
        assertEquals("Tester", s.overlay.mainMenu.levelButtons[0].getText());
        createProfileIn(1, "Second");
        assertEquals("Second", GameSettings.playerProfile._name);
        assertEquals(1, GameSettings.playerProfile._location);
        assertEquals("Second", s.overlay.mainMenu.nameButton.getText());
        // The new profile becomes the current one, and only its slot button is selected.
        assertTrue(s.overlay.mainMenu.levelButtons[1].getModel().isSelected());

        // The Tester slot gives back the very same PlayerProfile object, not a copy loaded anew,
        // and the level menu's name button follows.
        s.click("Tester");
        assertSame(tester, GameSettings.playerProfile);
        assertEquals("Tester", s.overlay.levelMenu.nameButton.getText());
        assertTrue(s.overlay.mainMenu.levelButtons[0].getModel().isSelected());
        assertFalse(s.overlay.mainMenu.levelButtons[1].getModel().isSelected());

        s.click("BACK");
        s.shows(s.overlay.mainMenu);
        s.button("PLAY GAME");
    }

    @Test
    public void theNameButtonRenamesTheProfile() {
        s.tap(s.overlay.mainMenu.nameButton);
        AlertDialog ask = (AlertDialog) s.dialog();
        ask.getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // rename
        typeName("Renamed");
        s.until("renamed", () -> "Renamed".equals(s.overlay.mainMenu.nameButton.getText()));
        assertEquals("Renamed", GameSettings.playerProfile._name);
        assertEquals("Renamed", s.overlay.levelMenu.nameButton.getText());
        // Slot 0 loaded from storage already carries the new name, so the rename was saved.
        assertEquals("Renamed", PlayerProfile.load(s.settings.content, 0)._name);
    }

    @Test
    public void aLongPressOnASlotDeletesItsProfile() {
        s.click("PROFILES");
        s.shows(s.overlay.mainMenu);
        createProfileIn(1, "Second");
        // A hold of 1000 ms, not a tap, opens the slot's dialog with its delete choice.
        s.hold(s.overlay.mainMenu.levelButtons[1], 1000);
        AlertDialog ask = (AlertDialog) s.dialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // delete
        s.until("slot emptied", () -> "Empty".equals(s.overlay.mainMenu.levelButtons[1].getText()));
        // Both the menu's entry for the slot and the stored profile are gone.
        assertNull(s.overlay.mainMenu.levels[1]);
        assertNull(PlayerProfile.load(s.settings.content, 1));
    }

    @Test
    public void deletedProfilesStayDeletedAfterQuitAndANewStart() {
        s.click("PROFILES");
        s.shows(s.overlay.mainMenu);
        createProfileIn(1, "Second");
        // Here the current profile is deleted through the name button; the third slot below is
        // deleted by a long press.
        s.tap(s.overlay.mainMenu.nameButton); // the current profile's dialog
        ((AlertDialog) s.dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // delete
        s.until("slot 1 emptied", () -> "Empty".equals(s.overlay.mainMenu.levelButtons[1].getText()));
        createProfileIn(2, "Third");
        s.hold(s.overlay.mainMenu.levelButtons[2], 1000);
        ((AlertDialog) s.dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // delete
        s.until("slot 2 emptied", () -> "Empty".equals(s.overlay.mainMenu.levelButtons[2].getText()));
        // Tester is made current again before the quit, so the new start comes back to it.
        s.click("Tester");
        quitAndStartAgain();
        assertEquals("Tester", GameSettings.playerProfile._name);
        assertEquals("Empty", s.overlay.mainMenu.levelButtons[1].getText());
        assertEquals("Empty", s.overlay.mainMenu.levelButtons[2].getText());
    }

    @Test
    public void aNewStartInTheSameProcessLoadsTheLastProfile() {
        s.click("PROFILES");
        s.shows(s.overlay.mainMenu);
        createProfileIn(1, "Carol");
        s.click("Tester");
        quitAndStartAgain();
        assertEquals("Tester", GameSettings.playerProfile._name);
        assertEquals("Tester", s.overlay.mainMenu.nameButton.getText());
        assertEquals("Tester", s.overlay.mainMenu.levelButtons[0].getText());
        // Carol stays in slot 1 across the new start even though Tester was current at the quit.
        assertEquals("Carol", s.overlay.mainMenu.levelButtons[1].getText());
    }

    /** BACK, QUIT, and the game started again in this process. */
    private void quitAndStartAgain() {
        s.click("BACK");
        s.shows(s.overlay.mainMenu);
        // quit saves the profile before the old Screens is stopped and a new one starts at the
        // main menu.
        s.boot.quit();
        s.stop();
        s = new Screens(GameBoot.toMainMenu());
    }

    private void createProfileIn(int slot, String name) {
        s.tap(s.overlay.mainMenu.levelButtons[slot]);
        typeName(name);
        // Waits until the slot's button shows the typed name, as the dialog's result reaches the
        // menu later.
        s.until("slot " + slot + " filled", () -> name.equals(s.overlay.mainMenu.levelButtons[slot].getText()));
    }

    private void typeName(String name) {
        Dialog dialog = s.dialog();
        ((EditText) dialog.findViewById(R.id.profileText)).setText(name);
        // OK takes the text just put into the profileText field.
        dialog.findViewById(R.id.okBtn).performClick();
    }
}
