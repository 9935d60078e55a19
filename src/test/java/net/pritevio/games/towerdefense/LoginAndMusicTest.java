/*
 * Checks the leaderboard login and the music commands of a booted game. The first test adds a
 * Google account with an auth token to the device, starts a local map server from a folder of maps
 * and points mapserver.url at it. It then checks that a new profile stores the account name and
 * the cookie the server returned. Another test checks CookieAuth's expiry reading on dates far in
 * the future and in the past. The last test checks the command received by the music service bound
 * at startup.
 */
package net.pritevio.games.towerdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import mapserverhost.MapServerHost;
import net.pritevio.games.tda.GameSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The leaderboard login of a new profile (its Google account's token, CookieAuth, the map server stand-in) and the music service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LoginAndMusicTest {

    @Test
    public void aNewProfileLogsInWithTheDevicesGoogleAccountAndKeepsTheServersCookie() throws Exception {
        Account account = new Account("player@example.com", "com.google");
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAccount(account);
        // The token is set for the token type "ah", which is the one the login asks for.
        accounts.setAuthToken(account, "ah", "token-1");
        HttpServer host = MapServerHost.start(0, new File("stubs/mapserverhost/maps"));
        System.setProperty("mapserver.url", "http://localhost:" + host.getAddress().getPort());
        // The boot is held outside try so finally stops it only if toMainMenu succeeded.
        GameBoot boot = null;
        try {
            boot = GameBoot.toMainMenu("Tester");
            assertEquals("player@example.com", GameSettings.playerProfile._googleAcc);
            HashMap cookie = GameSettings.playerProfile._cookie;
            assertEquals("ACSID", cookie.get("CookieName"));
            // The cookie map names its cookie ACSID and holds the server's value s0.
            assertEquals("s0", cookie.get("ACSID"));
        } finally {
            host.stop(0);
            System.clearProperty("mapserver.url");
            if (boot != null) {
                boot.stop();
            }
        }
    }

    @Test
    public void aCookieIsRenewedOnlyOnceItsExpiryDateHasPassed() {
        HashMap cookie = new HashMap();
        cookie.put("expires", "Fri, 31-Dec-2100 23:59:59 GMT");
        // A date in 2100 has not passed, so the cookie is kept.
        assertFalse(CookieAuth.isCookieExpired(cookie));
        cookie.put("expires", "Thu, 01-Jan-1970 13:00:00 GMT");
        // A 1970 date has passed, so the cookie counts as expired.
        assertTrue(CookieAuth.isCookieExpired(cookie));
    }

    @Test
    public void theGamesMusicCommandsReachTheServiceBoundAtTheStart() {
        GameBoot boot = GameBoot.toMainMenu("Tester");
        try {
            // Updating the platform state and idling the looper delivers the music command before
            // it is read.
            GameBase.platform.getState().update();
            GameBoot.idle();
            // The service has received exactly one command, 2.
            assertEquals(Arrays.asList(2), StartTest.musicService.commands);
        } finally {
            boot.stop();
        }
    }
}
