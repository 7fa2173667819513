/*
 * Stand-in for the Facebook SDK's FacebookError; not the SDK. An error object that the Graph
 * answered.
 */
package com.facebook.android.api;

public class FacebookError extends Exception {

    public FacebookError(String message) {
        super(message);
    }
}
