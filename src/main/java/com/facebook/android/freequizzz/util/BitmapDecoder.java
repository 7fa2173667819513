/*
 * Downloads and decodes one image from a URL in a single blocking call, closing the stream
 * whatever the decode does.
 */
package com.facebook.android.freequizzz.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapDecoder {

    /** Reads the picture at the URL; null when it can't be read or decoded. */
    public static Bitmap getBitmapFromURL(String url) {
        try {
            // A malformed URL throws MalformedURLException, which is an IOException, so it also
            // ends in null.
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
