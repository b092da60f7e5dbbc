/*
 * Drives the auth flow. The first screen is added once, and sign-up or login help replaces it on
 * the back stack so Back returns to it; a successful help request pops back the same way. Every
 * screen gets the same argument bundle, read from AuthActivity's own manifest meta-data. Any
 * activity result is posted again on the default EventBus so a subscribing screen can react.
 */
package com.wellaren.activity.auth;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.wellaren.auth.AuthLoginFragment;
import com.wellaren.auth.AuthLoginHelpFragment;
import com.wellaren.auth.AuthSignupFragment;
import com.wellaren.model.AuthResultEvent;
import com.russia.fifa.world.cup.R;

import de.greenrobot.event.EventBus;

/**
 * Hosts the auth screens: the login screen first, then sign-up and login help on the listener
 * calls. Their AuthConfig arguments are this activity's manifest meta-data, and activity results
 * go to the event bus as AuthResultEvent.
 */
public class AuthActivity extends AppCompatActivity implements
        AuthLoginFragment.AuthLoginFragmentListener, OnLoginSuccessListener, OnLoadingListener,
        AuthLoginHelpFragment.OnLoginHelpSuccessListener {

    /**
     * The manifest meta-data shared by every screen this host creates; it is null when the entry
     * declares none.
     */
    protected Bundle args;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity);
        try {
            // The component is always AuthActivity, so a subclass such as the sign-up host reads
            // this class's meta-data rather than its own.
            args = getPackageManager().getActivityInfo(new ComponentName(this, AuthActivity.class),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException ex) {
            // A running activity with no manifest entry cannot be handled here, so startup fails.
            throw new IllegalStateException(ex);
        }
        // After a restore the fragment manager brings back the screens and their back stack, so
        // the first screen is added only on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.auth_container, firstFragment()).commit();
        }
    }

    /**
     * The screen that this host opens with.
     */
    protected Fragment firstFragment() {
        return AuthLoginFragment.newInstance(args);
    }

    @Override
    public void onSignupClicked(String username, String password) {
        show(AuthSignupFragment.newInstance(args, username, password));
    }

    @Override
    public void onLoginHelpClicked() {
        show(AuthLoginHelpFragment.newInstance(args));
    }

    @Override
    public void onLoginHelpSuccess() {
        // Drops the help screen and shows again the screen it replaced.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onLoadingStart() {
        findViewById(R.id.auth_progress).setVisibility(View.VISIBLE);
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.auth_container, fragment).addToBackStack(null).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two codes reach subscribers; the result Intent is not passed on.
        EventBus.getDefault().post(new AuthResultEvent(requestCode, resultCode));
    }
}
