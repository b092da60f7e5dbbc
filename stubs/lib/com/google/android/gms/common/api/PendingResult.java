/* Stand-in for the Google sign-in service (not rebuilt): a call's result, handed to its callback. */
package com.google.android.gms.common.api;

public final class PendingResult {
    private final Result result;

    public PendingResult(Result result) {
        this.result = result;
    }

    @SuppressWarnings("unchecked")
    public void setResultCallback(ResultCallback callback) {
        callback.onResult(result);
    }
}
