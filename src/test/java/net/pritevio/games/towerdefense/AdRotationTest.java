package net.pritevio.games.towerdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;
import java.lang.reflect.Field;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** AdManager's rotation over the stand-in ad networks, whose requests all come back without an ad. */
@RunWith(RobolectricTestRunner.class)
public class AdRotationTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RelativeLayout container = new RelativeLayout(activity);
    private final AdManager ads = new AdManager(activity, container);

    /** The ads placed for the scene, in AdManager's order, once the networks have answered. */
    private AdType[] adsOf(String scene) throws Exception {
        Field rotators = AdManager.class.getDeclaredField("rotators");
        rotators.setAccessible(true);
        Pair[] placed = (Pair[]) ((AdRotator) ((Map) rotators.get(ads)).get(scene)).adsByLocation.get(scene);
        AdType[] placedAds = new AdType[placed.length];
        for (int i = 0; i < placed.length; i++) {
            placedAds[i] = (AdType) placed[i].first;
        }
        answer(placedAds);
        return placedAds;
    }

    /** Runs the main looper until no request is left (the Mobclix stand-in answers from its own thread). */
    private static void answer(AdType[] ads) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean loading = false;
            for (AdType ad : ads) {
                loading |= ad.loading;
            }
            if (!loading) {
                return;
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void theMenuShowsItsLoadedAdOfLowestPriorityAtTheBottomUntilHidden() throws Exception {
        AdType[] menu = adsOf("IngameMenu");
        menu[1].onAdReady("");
        menu[0].onAdReady("");

        ads.showAd("IngameMenu");
        assertEquals(1, container.getChildCount());
        assertSame(menu[0].view, container.getChildAt(0));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menu[0].view.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

        ads.showAd();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void anAdWhoseRequestFailsIsSkipped() throws Exception {
        AdType[] menu = adsOf("IngameMenu");
        menu[0].onAdReady("");
        menu[0].load(); // the AdMob stand-in answers NO_FILL
        menu[2].onAdReady("");
        answer(menu);
        assertFalse(menu[0].loaded);

        ads.showAd("IngameMenu");
        assertEquals(1, container.getChildCount());
        assertSame(menu[2].view, container.getChildAt(0));
    }

    @Test
    public void theLevelOverScreenRightAfterTheMenuShowsItsOwnAd() throws Exception {
        AdType[] menu = adsOf("IngameMenu");
        AdType[] levelOver = adsOf("LevelOverScreen");
        menu[0].onAdReady("");
        levelOver[1].onAdReady("");

        ads.showAd("IngameMenu");
        ads.showAd(); // "Give Up" closes the menu, and the level is over at once
        ads.showAd("LevelOverScreen");
        assertEquals(1, container.getChildCount());
        assertSame(levelOver[1].view, container.getChildAt(0));
    }
}
