package cn.jalralio.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

import cn.alletia.nga.NGAdSdk;
import cn.alletia.nga.ad.NGRewardVideoAd;

/** Job 8: the reward video answers the script success, fail (nothing to load) or error (no play). */
public class AdVideoJobTest extends GameTest {

    @Test
    public void eachOutcomeOfTheAdReachesTheScript() {
        GameRun.launch();
        GameRun.tap("p_bt_agree");

        // The first call plays the ad with no flag set: the success case.
        GameRun.script("adVideo", null);
        NGAdSdk.noFill = true;
        GameRun.script("adVideo", null);
        // Cleared before the third case, so that one fails on play rather than on loading.
        NGAdSdk.noFill = false;
        NGRewardVideoAd.playFails = true;
        GameRun.script("adVideo", null);

        List<String> events = GameRun.events();
        // The first event comes before the ad calls, so only the events after it are compared.
        assertEquals(List.of("onAdResult success", "onAdResult fail", "onAdResult error"), events.subList(1, events.size()));
    }
}
