/*
 * Stand-in for the Facebook SDK's AsyncFacebookRunner; not the SDK. Runs a Graph request on a
 * background thread and hands the body to the listener.
 */
package com.facebook.android.api;

public class AsyncFacebookRunner {

    private final Facebook facebook;

    public AsyncFacebookRunner(Facebook facebook) {
        this.facebook = facebook;
    }

    public void request(final String graphPath, final BaseRequestListener listener) {
        new Thread() {
            public void run() {
                // Failures come via onComplete, unlike the SDK's error callbacks.
                listener.onComplete(facebook.request(graphPath));
            }
        }.start();
    }
}
