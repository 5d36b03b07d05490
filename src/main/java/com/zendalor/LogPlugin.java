/*
 * Writes analytics to the device log. login sets the account id that tags every later line, and
 * events are written as they come. User properties build up in one JSON object that userSet
 * overwrites and userAdd sums into, and the whole object is logged after each change.
 */
package com.zendalor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Analytics: writes the account's events and user properties to the device log.
 */
public class LogPlugin extends AndroidPlugin {
    /**
     * Stays "" until login, so events logged before then show an empty account.
     */
    private String accountId = "";
    /**
     * Never cleared, so properties set under one account remain when login switches to another.
     */
    private final JSONObject userProperties = new JSONObject();

    @Override
    public String getName() {
        return "Log";
    }

    public void login(String uid) {
        accountId = uid;
        NativeManager.log("LogPlugin.login account:" + accountId);
    }

    // Null params, as from JSON that didn't parse, are written as an empty object.
    @Override
    public void onLogEvent(String event, JSONObject params) {
        NativeManager.log("LogPlugin.event " + event + " account:" + accountId + " properties:" + (params != null ? params : new JSONObject()));
    }

    @Override
    public void onLogPlayVideoAdEvent() {
        // With no params, the line ends in properties:{}, which is exactly what AdsTest looks for.
        onLogEvent("play_video_ad", null);
    }

    public void userSet(JSONObject props) {
        if (props != null) {
            Iterator<String> keys = props.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Any value type is stored as given and replaces the old one; {"level":3} after
                // {"level":"x"} leaves level at 3.
                put(key, props.opt(key));
            }
        }
        logUserProperties();
    }

    // Only numeric values are added; a property that isn't a number yet counts as 0.
    public void userAdd(JSONObject props) {
        if (props != null) {
            Iterator<String> keys = props.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = props.opt(key);
                // Strings such as "5" are skipped, not parsed.
                if (value instanceof Number) {
                    // Sums become doubles: after userSet {"gold":10}, userAdd {"gold":5} stores
                    // 15.0. A non-finite sum such as 1e308 + 1e308 is refused by JSONObject, so
                    // put logs the error and gold keeps its old value.
                    put(key, userProperties.optDouble(key, 0) + ((Number) value).doubleValue());
                }
            }
        }
        logUserProperties();
    }

    private void logUserProperties() {
        NativeManager.log("LogPlugin.user account:" + accountId + " properties:" + userProperties);
    }

    private void put(String key, Object value) {
        try {
            // The exception is logged, not thrown, so one bad value doesn't stop the remaining
            // keys of userSet or userAdd.
            userProperties.put(key, value);
        } catch (JSONException e) {
            NativeManager.log("LogPlugin.user " + key + ": " + e.getMessage());
        }
    }
}
