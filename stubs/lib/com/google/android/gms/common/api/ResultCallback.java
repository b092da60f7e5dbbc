/* Stand-in for the Google sign-in service (not rebuilt): hears the result of a call. */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
