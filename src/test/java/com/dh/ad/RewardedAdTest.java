/*
 * Drives two rewarded-ad paths through one game callback, which turns each reply into a
 * "request,code,data" string in results so every step can check the newest one. The first test
 * walks the DHAd2csj singleton from a check before init, through init, loading, a reward, a
 * skipped show, a load error and a re-init, using the stubbed TTAdSdk, whose next show and next
 * load outcomes the test sets. The second builds FillAd on IDHADAuto and moves its retry timer
 * forward with the main looper's clock. Steps whose answer comes later are followed by idle()
 * before they are checked.
 */
package com.dh.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.dalvadex.SdkTestBase;
import com.dh.ad.channel.adcsj.DHAd2csj;
import com.dh.ad.entities.IDHADAuto;
import com.dh.callback.IDHSDKCallback;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Pangle rewarded video (DHAd2csj) and the IDHADAuto rules for a channel's subclass. */
public class RewardedAdTest extends SdkTestBase {
    private final List<String> results = new ArrayList<>();
    private final IDHSDKCallback game = (request, code, data) -> results.add(request + "," + code + "," + data);

    private String last() {
        // Throws if nothing has replied yet, so it may only follow a call that answers.
        return results.get(results.size() - 1);
    }

    @Test
    public void pangleRewardedVideoFlow() throws Exception {
        Activity host = hostActivity();
        DHAd2csj ad = DHAd2csj.getInstance();
        // Before init, a play check answers request 25 with code 1.
        ad.couldPlayAd(host, "", 0, game);
        assertEquals("25,1,not init", last());

        ad.init(host, game);
        idle();
        assertEquals("0,0,success", last());

        ad.couldPlayAd(host, "", 0, game);
        // A second check while the first load is still pending answers "ad loading" instead of
        // starting another load.
        ad.couldPlayAd(host, "", 0, game);
        assertEquals("25,1,ad loading", last());
        idle();
        assertEquals("25,0,ad ready", last());

        ad.playAd(host, "", 0, game);
        idle();
        assertEquals("5,0,ad reward", last());
        // The reward used up the loaded ad, so playing again without a new check answers "ad not
        // ready".
        ad.playAd(host, "", 0, game);
        assertEquals("25,1,ad not ready", last());

        ad.couldPlayAd(host, "", 0, game);
        idle();
        // The next stubbed show ends without a reward, so the play reports request 5, code 1 and
        // "ad close".
        TTAdSdk.setNextShowingSkipped(true);
        ad.playAd(host, "", 0, game);
        idle();
        assertEquals("5,1,ad close", last());

        // The failed load's code and message are appended directly after "ad load fail".
        TTAdSdk.setNextLoadError(20001, "no fill");
        ad.couldPlayAd(host, "", 0, game);
        idle();
        assertEquals("25,1,ad load fail20001,no fill", last());
        // Nine replies in all confirm that none of the steps above sent an extra answer.
        assertEquals(9, results.size());

        // A new start whose activity goes while the init is pending: the init still completes.
        java.lang.reflect.Field initialized = DHAd2csj.class.getDeclaredField("initialized");
        // setAccessible lets the test write the field whatever its access.
        initialized.setAccessible(true);
        // DHAd2csj is a singleton, so init would otherwise see the state of the earlier steps.
        // Clearing the flag lets init run again.
        initialized.set(ad, false);
        ad.init(host, game);
        // The activity is destroyed before the pending init runs. The "ad ready" below shows that
        // the init still finished.
        ad.onDestroy(host);
        idle();
        ad.couldPlayAd(host, "", 0, game);
        idle();
        assertEquals("25,0,ad ready", last());
    }

    /** A channel written on IDHADAuto: each load fills or not as the test says, a play earns the reward. */
    static class FillAd extends IDHADAuto {
        /**
         * Counts onLoad calls, including retries.
         */
        int loads;
        /**
         * Chooses what each load reports through setReady; the test changes it partway through.
         */
        boolean fill;

        FillAd() {
            // The 1000L matches the 1 s gap between retries that the test measures.
            super(1000L, null);
        }

        @Override
        public void init(Activity activity, IDHSDKCallback callback) {
            enabled = true;
            // The first load starts at once, which is why loads is 1 right after init.
            startLoad();
        }

        @Override
        public void onLoad() {
            loads++;
            // false counts as a failed load and schedules the next retry.
            setReady(fill);
        }

        @Override
        public void onPlay() {
            notifyReward();
        }
    }

    @Test
    public void autoAdRetriesFailedLoadsThenRestartsOnAsk() {
        Activity host = hostActivity();
        FillAd ad = new FillAd();
        ad.couldPlayAd(host, "", 0, game);
        // The base class answers on its own before init, with its own wording.
        assertEquals("25,1,AD is not initialized", last());

        ad.init(host, game);
        idle();
        assertEquals(1, ad.loads);
        // Six 1 s steps of the clock give only four retries, so loads stops at 5 (1 + 4). Retries
        // end after four failures even though time goes on.
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        assertEquals("the first load and 4 retries, 1 s apart", 5, ad.loads);

        ad.playAd(host, "", 0, game);
        assertEquals("5,1,AD wasn't ready", last());
        ad.fill = true;
        ad.couldPlayAd(host, "", 0, game);
        // The retries have stopped, so this check restarts loading but answers not ready. The load
        // runs once the clock moves on.
        assertEquals("25,1,AD wasn't ready", last());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(636));
        // The restarted load is the sixth call, and with fill true it succeeds.
        assertEquals(6, ad.loads);
        ad.couldPlayAd(host, "", 0, game);
        assertEquals("25,0,AD ready", last());

        ad.playAd(host, "", 0, game);
        idle();
        assertEquals("5,0,AD reward", last());
        assertEquals("the next ad is loaded after a reward", 7, ad.loads);
        // Five replies: the four checks and plays above plus the reward. Init and the failed loads
        // send nothing to the game.
        assertEquals(5, results.size());
    }
}
