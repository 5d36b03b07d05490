/*
 * Checks the ad flow through NativeManager from start to finish. Each test starts with the ad SDK
 * initialized from a GroMore config, then asserts the exact script lines the game receives and the
 * log lines the plugins write.
 */
package com.zendalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class AdsTest extends GameTestCase {

    @Before
    public void initializeAds() {
        // otherConfigs is a list of AdsConfig-shaped entries; here it holds one plugin named
        // GroMore with app id 1000001 and a splash timeout of 5.
        NativeManager.initializeAd("{\"otherConfigs\":[{\"name\":\"GroMore\",\"appId\":\"1000001\",\"splashTimeout\":5}]}");
        assertEquals("OnInitializeAdResult()", await("OnInitializeAdResult"));
        assertTrue(logged("TTAdManagerHolder.start success"));
    }

    @Test
    public void rewardVideoLoadsAndRewards() {
        // The account given here is the one the log line checked at the end must carry.
        NativeManager.loginThinkingData("player");
        NativeManager.loadRewardVideo("GroMore", "reward_1");
        assertEquals("OnLoadRewardVideoResult(\"\")", await("OnLoadRewardVideoResult"));
        NativeManager.showRewardVideo("GroMore");
        // The show's result arrives as its own script, after the load's.
        assertEquals("OnShowRewardVideoResult(1)", await("OnShowRewardVideoResult"));
        // The show is told to every plugin: the log plugin writes it.
        assertTrue(logged("LogPlugin.event play_video_ad account:player properties:{}"));
    }

    @Test
    public void pluginWithoutAConfigStillAnswers() {
        // A second initialize, naming a plugin with no app id, still answers with the same empty
        // result, so the game isn't left waiting.
        NativeManager.initializeAd("{\"otherConfigs\":[{\"name\":\"Other\"}]}");
        assertEquals("OnInitializeAdResult()", await("OnInitializeAdResult"));
    }

    @Test
    public void emptyIdFailsAndNothingIsShown() {
        NativeManager.loadRewardVideo("GroMore", "");
        // The error arrives as a quoted plain string, just as the empty success string does above.
        assertEquals("OnLoadRewardVideoResult(\"load failed!\")", await("OnLoadRewardVideoResult"));
        NativeManager.showRewardVideo("GroMore");
        // Showing after a failed load must produce no result script at all, not even an error one.
        assertNoScript("OnShowRewardVideoResult");
    }
}
