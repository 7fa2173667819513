/*
 * Stand-in for the Facebook SDK's BaseRequestListener; not the SDK. Receives the body of a Graph
 * request, on the runner's background thread.
 */
package com.facebook.android.api;

public abstract class BaseRequestListener {

    public abstract void onComplete(String response);
}
