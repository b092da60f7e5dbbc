/*
 * Chooses black or white text for a given background colour.
 */
package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * Returns the text colour that reads best on the given background: black on a bright one,
     * white on a dark one, by the YIQ brightness.
     */
    public static int getContrastColor(int color) {
        // Alpha is ignored. Pure red gives 255*299/1000 = 76, so the text is white; pure yellow
        // gives 225, so it is black.
        int brightness = (Color.red(color) * 299 + Color.green(color) * 587
                + Color.blue(color) * 114) / 1000;
        return brightness >= 128 ? Color.BLACK : Color.WHITE;
    }
}
