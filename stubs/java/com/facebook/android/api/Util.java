/*
 * Stand-in for the Facebook SDK's Util; not the SDK. Only parseJson, for Graph bodies.
 */
package com.facebook.android.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

    /** The body as a JSON object; a Graph error object throws FacebookError with its message. */
    public static JSONObject parseJson(String response) throws JSONException, FacebookError {
        JSONObject json = new JSONObject(response);
        // Unlike the SDK, error_code bodies pass here without throwing.
        if (json.has("error")) {
            throw new FacebookError(json.getJSONObject("error").optString("message"));
        }
        return json;
    }
}
