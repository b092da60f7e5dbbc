/* Stand-in for the Google sign-in service (not rebuilt): the result of a call. */
package com.google.android.gms.common.api;

/**
 * Google Play services' Result declares getStatus(); this one declares nothing.
 */
public interface Result {
}
