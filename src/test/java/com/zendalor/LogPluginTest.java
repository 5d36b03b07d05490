/*
 * Checks that events and user properties sent through NativeManager reach LogPlugin with the
 * current account, as the log lines it is expected to write. The account comes from the last
 * loginThinkingData or onLoginResult call, so each assertion depends on the calls made before it
 * in the same test.
 */
package com.zendalor;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LogPluginTest extends GameTestCase {

    @Test
    public void eventsCarryTheAccountAndProperties() {
        NativeManager.loginThinkingData("acc1");
        NativeManager.logThinkingData("level_up", "{\"level\":3}");
        assertTrue(logged("LogPlugin.event level_up account:acc1 properties:{\"level\":3}"));

        // The game's login result names the account; logEvent reaches every plugin.
        NativeManager.onLoginResult("0", "acc2", "ignored");
        // A body that is not JSON is expected to log as empty properties, {}.
        NativeManager.logEvent("open_shop", "not json");
        assertTrue(logged("LogPlugin.event open_shop account:acc2 properties:{}"));
    }

    @Test
    public void userPropertiesAreSetAndAdded() {
        NativeManager.loginThinkingData("acc3");
        NativeManager.userSetThinkingData("{\"vip\":true,\"coins\":\"none\"}");
        assertTrue(logged("LogPlugin.user account:acc3 properties:{\"vip\":true,\"coins\":\"none\"}"));
        // A property that isn't a number counts as 0; values that aren't numbers aren't added.
        NativeManager.userAddThinkingData("{\"coins\":5,\"vip\":\"x\"}");
        // Worked through: coins starts as "none", counted as 0, so 0 + 5 + 2.5 = 7.5; vip stays
        // true because "x" is not a number.
        NativeManager.userAddThinkingData("{\"coins\":2.5}");
        assertTrue(logged("LogPlugin.user account:acc3 properties:{\"vip\":true,\"coins\":7.5}"));
    }
}
