/*
 * Stand-in for the Facebook SDK's session (a sign-in service) and its Graph API requests; not the
 * SDK. Signing in asks for no account and always succeeds. A Graph request reads the path under
 * GRAPH_URL: the setting graph.url, by default the folder stubs/graph of this project.
 */
package com.facebook.android.api;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Facebook {

    /** Base URL of the Graph, ending in a slash; the pictures of Friend are read under it too. */
    public static String GRAPH_URL =
        System.getProperty("graph.url", new File("stubs/graph").toURI().toString());

    private final String appId;
    private boolean sessionValid;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public boolean isSessionValid() {
        return sessionValid;
    }

    /** Signs the app (appId) in. */
    public void authorize() {
        sessionValid = true;
    }

    public void logout() {
        sessionValid = false;
    }

    /** The body that the Graph gives for the path, or a Graph error object when it gives none. */
    public String request(String graphPath) {
        // Reads whether or not signed in and sends no token, whereas the SDK adds the session's
        // access token to each request.
        try (InputStream in = new URL(GRAPH_URL + graphPath).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "{\"error\":{\"type\":\"GraphMethodException\",\"message\":"
                + JSONObject.quote("Unsupported get request: " + e) + "}}";
        }
    }
}
