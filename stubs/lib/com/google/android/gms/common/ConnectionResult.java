/* Stand-in for the Google sign-in service (not rebuilt): why a connection failed, and its cure. */
package com.google.android.gms.common;

import android.app.PendingIntent;

public final class ConnectionResult {
    private final PendingIntent resolution;

    public ConnectionResult(PendingIntent resolution) {
        this.resolution = resolution;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public PendingIntent getResolution() {
        return resolution;
    }
}
