/*
 * Reuses the auth host's flow and meta-data but opens on the sign-up screen, with no user name or
 * password filled in.
 */
package com.wellaren.activity.forum;

import android.support.v4.app.Fragment;

import com.wellaren.activity.auth.AuthActivity;
import com.wellaren.auth.AuthSignupFragment;

/**
 * The forum's sign-up: the auth host opened on the sign-up form.
 */
public class ForumSignUpActivity extends AuthActivity {

    @Override
    protected Fragment firstFragment() {
        return AuthSignupFragment.newInstance(args, null, null);
    }
}
