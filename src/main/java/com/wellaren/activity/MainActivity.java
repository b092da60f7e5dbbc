/*
 * Shows the forum account card for the module id in the forum_module_id resource. It paints the
 * action bar first, and it builds the card again after a confirmed sign-out or a successful
 * sign-in, so the card reads the new state.
 */
package com.wellaren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.account.ui.ForumAccountFragment;
import com.wellaren.context.ApplicationContext;
import com.russia.fifa.world.cup.R;

/**
 * The launcher: shows the account and forum cards of the forum module in settings.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ApplicationContext) getApplicationContext()).themeManager.paintActionBar(this);
        // A restored activity gets its fragment back from the fragment manager, so adding one here
        // would stack a second card.
        if (savedInstanceState == null) {
            showCards();
        }
    }

    /**
     * Called by the account card once the user has confirmed the sign-out.
     */
    public void onSignOut() {
        showCards();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 is the sign-in that the account card starts.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            showCards();
        }
    }

    private void showCards() {
        Bundle args = new Bundle();
        // The resource integer is stored widened to a long under ARG_MODULE_ID.
        args.putLong("ARG_MODULE_ID", getResources().getInteger(R.integer.forum_module_id));
        ForumAccountFragment fragment = new ForumAccountFragment();
        fragment.setArguments(args);
        // replace, not add, so each call leaves exactly one card in the content view.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).commit();
    }
}
