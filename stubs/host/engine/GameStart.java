/*
 * The start of the game here: Solitaire launched under Robolectric, the Android host, with the engine
 * stand-in doing the native game's part at launch. It calls the bridge entries that the native game
 * calls at start, lets the clock run (real time too, for the code's own java.util.Timer work) and
 * prints each callback the game received. Run: mvn -q test -Dtest=GameStart
 */
package engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.belvirex.Solitaire.LDJniHelper;
import com.belvirex.Solitaire.Solitaire;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameStart {

    /** Lets the posted and timed work run, for the given real and game time. */
    public static void runFor(long ms) throws InterruptedException {
        for (long waited = 0; waited < ms; waited += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void launch() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(256);
        Robolectric.buildActivity(Solitaire.class).setup();
        System.out.println("Solitaire started: " + Solitaire.sharedInstance().getAppName() + " " + LDJniHelper.getAppVersion());

        LDJniHelper.initializeAds();
        LDJniHelper.initIAP();
        LDJniHelper.requestLocalizedPrice(new String[]{"coins_small", "coins_large", "remove_ads"}, new String[]{"vip_monthly"});
        LDJniHelper.prepareVideoAds();
        LDJniHelper.prepareRewardedInterstitial();
        runFor(12000);
        LDJniHelper.prepareVideoAds();
        LDJniHelper.prepareRewardedInterstitial();
        LDJniHelper.showBannerAd();
        runFor(12000);

        System.out.println("The game received:");
        for (String call : NativeCore.received) {
            System.out.println("  " + call);
        }
        System.out.println("Interstitial available: " + LDJniHelper.isInterstitialAdAvailable()
                + ", video available: " + LDJniHelper.isVideoAdAvailable()
                + ", banner showing: " + LDJniHelper.isDisplayingBannerAd());
    }
}
