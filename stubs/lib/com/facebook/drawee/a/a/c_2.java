/*
 * Stand-in for the image loader (not served): the controller builder, which is also the built
 * controller. It puts the image of its Uri into the view: a "res" Uri's drawable, an http(s) Uri
 * fetched off the main thread, any other Uri as the view reads it.
 */
package com.facebook.drawee.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public final class c_2 {
    private Uri uri;

    /** Sets the image request. */
    public c_2 a(Uri imageRequest) {
        uri = imageRequest;
        return this;
    }

    /** Tap to retry, which this small version does not have. */
    public c_2 a(boolean tapToRetry) {
        return this;
    }

    /** The view's old controller, which this one replaces. */
    public c_2 a(c_2 oldController) {
        return this;
    }

    /** Builds the controller. */
    public c_2 c() {
        return this;
    }

    /**
     * The library loads through its pipeline with caches. This stub has none, starts a new thread
     * for every http(s) load, and on failure only logs, leaving the view unchanged.
     */
    public void load(final ImageView view) {
        if ("res".equals(uri.getScheme())) {
            view.setImageResource(Integer.parseInt(uri.getLastPathSegment()));
        } else if (uri.getScheme() != null && uri.getScheme().startsWith("http")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try (InputStream in = new URL(uri.toString()).openStream()) {
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    } catch (Exception ex) {
                        Log.e("ImageLoader", "Cannot load " + uri, ex);
                    }
                }
            }).start();
        } else {
            view.setImageURI(uri);
        }
    }
}
