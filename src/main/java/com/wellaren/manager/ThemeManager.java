/*
 * Reads two theme strings from resources when built, and applies the action-bar colour to an
 * activity on request.
 */
package com.wellaren.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;

import com.russia.fifa.world.cup.R;

/**
 * Holds the theme that the screens read, taken from the settings resources.
 */
public final class ThemeManager {
    public final Theme theme = new Theme();

    public ThemeManager(Context context) {
        theme.PrimaryBgColor = context.getString(R.string.theme_primary_bg_color);
        theme.ActionBarBgColor = context.getString(R.string.theme_action_bar_bg_color);
    }

    /**
     * Paints the activity's action bar in the theme's colour.
     */
    public void paintActionBar(AppCompatActivity activity) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so a bad
        // resource value breaks every screen that paints its bar.
        activity.getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor(theme.ActionBarBgColor)));
    }

    public static final class Theme {
        /** "DARK" selects the dark layouts; any other value the light ones. */
        public String PrimaryBgColor;
        /** A colour that Color.parseColor reads, such as "#1565C0". */
        public String ActionBarBgColor;
    }
}
