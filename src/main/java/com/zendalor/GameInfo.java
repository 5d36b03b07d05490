/*
 * Holds the game's ids, keys, player and display settings. Every string starts as "", so emptiness
 * checks such as MainPlugin.login's work on a fresh instance.
 */
package com.zendalor;

/**
 * The game's settings, filled by NativeManager.onLoad and initialize.
 */
public class GameInfo {
    /**
     * Because the defaults are "" rather than null, userResult and the pay order carry empty
     * values instead of missing ones before a config arrives.
     */
    public String appId = "";
    public String appKey = "";
    public String appSecret = "";
    public String bundleId = "";
    public String gameName = "";
    public String gameId = "";
    public String userId = "";
    public String nickName = "";
    public boolean isHorizontal = false;
    public boolean isDebug = false;

    // The secret is left out, as this is logged.
    @Override
    public String toString() {
        return "GameInfo{appId=" + appId + ", appKey=" + appKey + ", bundleId=" + bundleId
                + ", gameName=" + gameName + ", gameId=" + gameId + ", userId=" + userId
                + ", nickName=" + nickName + ", isHorizontal=" + isHorizontal + ", isDebug=" + isDebug + "}";
    }
}
