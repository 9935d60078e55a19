/*
 * Drives the map browser activities under Robolectric against a local HttpServer over a maps
 * directory, whose port is published through the mapserver.url system property. Each test
 * registers an account token with the shadowed AccountManager, opens the menu, clicks list rows to
 * build the activity each click starts, and idles the main looper so that list results are
 * delivered before asserting. Setup clears the static Server connection and makes async tasks run
 * inline; teardown stops the server and clears the property and GameBase.pendingLoad, so no test
 * sees state left by another.
 */
package net.pritevio.games.libmapserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import com.badlogic.gdx.ApplicationAdapter;
import com.sun.net.httpserver.HttpServer;
import gdxhost.GdxHost;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import mapserverhost.MapServerHost;
import net.pritevio.games.tda.GameData;
import net.pritevio.games.towerdefense.GameBase;
import net.pritevio.games.towerdefense.Level2;
import net.pritevio.games.towerdefense.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The map browser against the stand-in server of stubs/mapserverhost. */
@RunWith(RobolectricTestRunner.class)
public class MapServerBrowseTest {

    /**
     * Replaced by a second server in the carriage return test, so stopServer always stops the one
     * started last.
     */
    private HttpServer host;

    /**
     * Gives the carriage return test a throwaway maps directory.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startServer() throws Exception {
        serve(new File("stubs/mapserverhost/maps"));
        // Server.connection is static; without resetting it a test would reuse the connection and
        // login of the test before.
        Server.connection = null;
        // The list loads run at once; their results arrive when the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges.
        host.stop(0);
        System.clearProperty("mapserver.url");
        // The download sets this static path; clearing it keeps it from reaching the next test.
        GameBase.pendingLoad = null;
    }

    private void serve(File maps) throws Exception {
        // Port 0 lets the system pick a free port, which the next line reads back from the bound
        // address.
        host = MapServerHost.start(0, maps);
        System.setProperty("mapserver.url", "http://localhost:" + host.getAddress().getPort());
    }

    /** Opens the browser menu as the player with the given auth token. */
    private static Activity openMenu(String token) {
        // Registers an account whose "ah" token is the given one; refusedLoginLeavesTheListEmpty
        // passes an empty token.
        Account account = new Account("player@example.com", "com.google");
        AccountManager manager = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(manager).addAccount(account);
        manager.setAuthToken(account, "ah", token);
        Activity menu = Robolectric.buildActivity(MapBrowserMenuActivity.class).setup().get();
        // Runs what the menu posted to the main looper during setup before the test clicks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    /** Clicks a row of the activity's list and builds the activity that the click starts. */
    private static <T extends Activity> T click(Activity activity, int row, Class<T> started) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        // performItemClick needs the row's view, position and id; the view is taken from the
        // adapter, not from the list's children.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity is checked once; a click that started nothing fails here.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(started.getName(), next.getComponent().getClassName());
        // Built from the captured intent, so the new activity gets the extras the click put into
        // it.
        T activityStarted = Robolectric.buildActivity(started, next).setup().get();
        // Its list load already ran inline during setup; idling delivers the result to the list.
        shadowOf(Looper.getMainLooper()).idle();
        return activityStarted;
    }

    /** Types a user name into the search screen and taps its search button. */
    private static ListView search(Activity activity, String user) {
        ((EditText) activity.findViewById(R.id.username)).setText(user);
        activity.findViewById(R.id.search).performClick();
        // The search load ran at the click; idling puts its result into the list returned.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) activity.findViewById(R.id.list);
    }

    private static String title(ListView list, int row) {
        // The map lists' adapters hold MapInfo items.
        return ((MapInfo) list.getAdapter().getItem(row)).title;
    }

    @Test
    public void playerBrowsesRatesDownloadsAndTheGameStartsTheMap() throws Exception {
        Activity menu = openMenu("player-token");

        // Row 1 of the menu opens the recent maps; the same two fixture maps appear there and in
        // the top list, in different order.
        ListView recent = (ListView) click(menu, 1, RecentMapBrowserActivity.class).findViewById(R.id.list);
        assertEquals(2, recent.getAdapter().getCount());
        assertEquals("Second road", title(recent, 0));

        Activity top = click(menu, 0, TopMapBrowserActivity.class);
        ListView topList = (ListView) top.findViewById(R.id.list);
        assertEquals(2, topList.getAdapter().getCount());
        assertEquals("First road", title(topList, 0));
        // The top list reports how many maps it loaded in a toast.
        assertEquals("Loaded 2 maps", ShadowToast.getTextOfLatestToast());

        Activity map = click(top, 0, MapActivity.class);
        assertEquals("First road", ((TextView) map.findViewById(R.id.name)).getText().toString());
        assertEquals("1 user rated this map", ((TextView) map.findViewById(R.id.ratings)).getText().toString());
        ListView comments = (ListView) map.findViewById(R.id.comments);
        assertEquals(1, comments.getAdapter().getCount());
        assertEquals("bob", ((Rating) comments.getAdapter().getItem(0)).author);

        map.findViewById(R.id.rate).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.rating)).setRating(5);
        ((EditText) rate.findViewById(R.id.comment)).setText("Nice & long");
        rate.findViewById(R.id.submit).performClick();
        assertFalse(ShadowToast.showedToast("An error occurred while submitting your rating."));
        // A fresh getTopMaps call shows the rating reached the server, raising the count from 1 to
        // 2.
        assertEquals(2, ((MapInfo) Server.getConnection().getTopMaps().get(0)).getRatingCount());

        map.findViewById(R.id.download).performClick();
        assertFalse(map.findViewById(R.id.download).isEnabled());
        Intent game = shadowOf(map).getNextStartedActivity();
        assertEquals("net.pritevio.games.tda.TDAndroid", game.getComponent().getClassName());
        // GameBase.pendingLoad holds the path of the stored file, whose bytes must match the
        // served map exactly.
        File stored = new File(GameBase.pendingLoad);
        assertEquals(new String(Files.readAllBytes(new File("stubs/mapserverhost/maps/alice/first-road.xml").toPath()), "UTF-8"),
                new String(Files.readAllBytes(stored.toPath()), "UTF-8"));

        // What GameSettings.startTestLevel hands to startLevel, which loads it so.
        GdxHost.start(new ApplicationAdapter() { }, map.getFilesDir());
        // The downloaded map must load as a level with the lives, money and nominal time the
        // assertions expect.
        Level2 level = new Level2("Test level", "Test level", GameBase.pendingLoad);
        level.load(new GameData());
        assertEquals(20, level.lives);
        assertEquals(60, level.money);
        assertEquals(90, level.nominalTime);
    }

    @Test
    public void unknownUserEndsTheLoadWithAnEmptyList() {
        Activity menu = openMenu("player-token");

        // Rows 2 and 3 open the user map and user campaign searches; an unknown user must give an
        // empty list and a closed progress dialog.
        assertEquals(0, search(click(menu, 2, UserMapsActivity.class), "nobody").getAdapter().getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, search(click(menu, 3, UserCampaignsActivity.class), "nobody").getAdapter().getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void userCampaignOpensWithItsMaps() {
        Activity menu = openMenu("player-token");

        Activity campaigns = click(menu, 3, UserCampaignsActivity.class);
        // The campaign search lists Campaign items; clicking one opens its two maps in order.
        ListView list = search(campaigns, "alice");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Alice's roads", ((Campaign) list.getAdapter().getItem(0)).title);

        ListView maps = (ListView) click(campaigns, 0, CampaignMapsActivity.class).findViewById(R.id.list);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, maps.getAdapter().getCount());
        assertEquals("First road", title(maps, 0));
        assertEquals("Second road", title(maps, 1));
    }

    @Test
    public void refusedLoginLeavesTheListEmpty() {
        Activity menu = openMenu("");
        // The empty token still counts as connected; the refusal shows only when the list loads,
        // as an empty list and a toast.
        assertTrue(Server.isConnected());

        ListView top = (ListView) click(menu, 0, TopMapBrowserActivity.class).findViewById(R.id.list);
        assertEquals(0, top.getAdapter().getCount());
        assertEquals("Could not load the map list", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapEndingInALoneCarriageReturnDownloadsWhole() throws Exception {
        File alice = folder.newFolder("alice");
        File served = new File(alice, "first-road.xml");
        for (String name : new String[] {"first-road.properties", "first-road.xml"}) {
            Files.copy(new File("stubs/mapserverhost/maps/alice", name).toPath(), new File(alice, name).toPath());
        }
        // The copied map now ends in a carriage return with no line feed after it; the server is
        // restarted over the copy.
        Files.write(served.toPath(), new byte[] {'\r'}, StandardOpenOption.APPEND);
        host.stop(0);
        serve(folder.getRoot());

        ListView top = (ListView) click(openMenu("player-token"), 0, TopMapBrowserActivity.class).findViewById(R.id.list);
        MapInfo map = (MapInfo) top.getAdapter().getItem(0);
        // Off the test thread, so a download that never ends fails: Robolectric's timeout only interrupts.
        byte[] content = ForkJoinPool.commonPool().submit(map::getContent).get(10, TimeUnit.SECONDS);
        // Comparing against the served file, carriage return included, shows that nothing was
        // dropped at the end.
        assertEquals(new String(Files.readAllBytes(served.toPath()), "UTF-8"), new String(content, "UTF-8"));
    }

    @Test
    public void topMapsLoadAgainAfterRotation() {
        openMenu("player-token");
        ActivityController<TopMapBrowserActivity> top = Robolectric.buildActivity(TopMapBrowserActivity.class).setup();
        // recreate destroys and rebuilds the activity as a rotation does; the rebuilt list must
        // load its two maps again.
        top.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) top.get().findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("First road", title(list, 0));
    }

    @Test
    public void aListLeftWhileItLoadsClosesItsProgressDialog() {
        openMenu("player-token");
        // Paused and stopped before idling, so the activity is left while its load result is still
        // queued; the dialog must be closed anyway.
        Robolectric.buildActivity(TopMapBrowserActivity.class).setup().pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ActivityController<UserCampaignsActivity> campaigns = Robolectric.buildActivity(UserCampaignsActivity.class).setup();
        ((EditText) campaigns.get().findViewById(R.id.username)).setText("alice");
        campaigns.get().findViewById(R.id.search).performClick();
        // The same for a campaign search started and left before its result is delivered.
        campaigns.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
