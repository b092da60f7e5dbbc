/*
 * Hosts a statistics fragment. It paints the action bar first and passes the launching intent's
 * extras on as the fragment's arguments.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.account.ui.ForumStatisticsFragment;
import com.wellaren.context.ApplicationContext;

/**
 * Shows the statistics of the forum module in ARG_MODULE_ID.
 */
public class ForumStatisticsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ApplicationContext) getApplicationContext()).themeManager.paintActionBar(this);
        // On a restore the fragment manager has already brought the fragment back, so it is
        // created only on a fresh start.
        if (savedInstanceState == null) {
            ForumStatisticsFragment fragment = new ForumStatisticsFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment).commit();
        }
    }
}
