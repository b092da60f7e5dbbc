/*
 * Sends an exception to Log.e under the Wellaren tag.
 */
package com.wellaren.util;

import android.util.Log;

public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static void log(Exception ex) {
        // String.valueOf turns a null message into "null".
        Log.e("Wellaren", String.valueOf(ex.getMessage()), ex);
    }
}
