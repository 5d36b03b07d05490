/*
 * Holds a loaded native ad's id, title, description and image address, and formatString turns
 * them, with an optional error, into one JSON string for the game.
 */
package com.zendalor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A loaded native ad: what the game draws it with.
 */
public class AdsConfig_NativeAd {
    public String id;
    public String title;
    public String description;
    public String imageUrl;

    // The ad's fields and the error as one JSON object; a null error is left out.
    public String formatString(String error) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("id", id);
            jobj.put("title", title);
            jobj.put("description", description);
            jobj.put("imageUrl", imageUrl);
            jobj.put("error", error);
        } catch (JSONException e) {
            // The keys are fixed literals and the values are strings, so a JSONException is not
            // expected here. Should one occur, it is rethrown unchecked instead of returning
            // partial JSON.
            throw new RuntimeException(e);
        }
        return jobj.toString();
    }
}
