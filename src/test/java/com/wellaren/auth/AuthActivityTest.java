/*
 * Robolectric tests of the sign-in screen. The Google client connects only when AccountManager
 * holds a "com.google" account; otherwise it hands the activity an account chooser to start. After
 * connecting, the token goes to the server's /auth/login, and success leaves a session on
 * app.authManager. The sign-up and login-help tests type into form fields and read the latest
 * toast after each tap, checking that the fields are validated in a fixed order.
 */
package com.wellaren.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaren.AppTest;
import com.wellaren.activity.auth.AuthActivity;
import com.russia.fifa.world.cup.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AuthActivityTest extends AppTest {

    /**
     * Adds a "com.google" account before building, because the Google client looks for one when it
     * connects. With null, nothing is added, but an account added earlier in the same test stays.
     */
    private AuthActivity start(String googleAccount) {
        if (googleAccount != null) {
            shadowOf(AccountManager.get(app)).addAccount(new Account(googleAccount, "com.google"));
        }
        return Robolectric.buildActivity(AuthActivity.class).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the latest toast, which is an older one if this tap shows none. Each expected
     * message must therefore differ from the one before.
     */
    private static String toastAfterTap(Activity activity, int button) {
        activity.findViewById(button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginScreenShowsTheEnabledProviders() {
        AuthActivity activity = start(null);
        ImageView logo = (ImageView) activity.findViewById(R.id.app_logo);
        assertEquals(R.drawable.app_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        // Only the Twitter and Google buttons are enabled; the plain login and Facebook buttons
        // stay hidden.
        assertEquals("[Sign in with Twitter, Sign in with Google]",
                texts(activity.findViewById(R.id.auth_container)).toString());
        assertFalse(activity.findViewById(R.id.auth_login).isShown());
        assertFalse(activity.findViewById(R.id.facebook_login).isShown());
    }

    @Test
    public void googleSignInKeepsTheServersSession() throws Exception {
        AuthActivity activity = start("fan@example.com");
        activity.findViewById(R.id.google_login).performClick();
        // The screen finishes on success, after a "SUCCESS" toast.
        await(activity::isFinishing);
        assertEquals("SUCCESS", ShadowToast.getTextOfLatestToast());
        assertNotNull(app.authManager.session);
    }

    @Test
    public void googleSignInFailsWhenRefusedOrServerDown() throws Exception {
        // The server turns this account down, so each tap makes one login call and ends in
        // "failed".
        AuthActivity activity = start("stranger@example.com");
        activity.findViewById(R.id.google_login).performClick();
        await(() -> "failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, (int) server.calls.get("/auth/login"));
        // Resets the toast so the next wait needs a new "failed" and cannot pass on the old one.
        ShadowToast.reset();
        activity.findViewById(R.id.google_login).performClick();
        await(() -> "failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, (int) server.calls.get("/auth/login"));

        ShadowToast.reset();
        server.stop();
        // The stranger account is still on the device, so the client connects and the login call
        // meets the stopped server. The screen stays open and no session is set.
        activity = start(null);
        activity.findViewById(R.id.google_login).performClick();
        await(() -> "failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertNull(app.authManager.session);
    }

    @Test
    public void googleSignInEndsQuietlyAfterTheScreenIsGone() throws Exception {
        shadowOf(AccountManager.get(app)).addAccount(new Account("fan@example.com", "com.google"));
        ActivityController<AuthActivity> screen = Robolectric.buildActivity(AuthActivity.class).setup();
        screen.get().findViewById(R.id.google_login).performClick();
        // Runs the posted connect before the screen is torn down, so sign-in is already under way
        // when the activity is destroyed. The session must still be stored.
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop().destroy();
        await(() -> app.authManager.session != null);
    }

    @Test
    public void connectionFailureResolvesThroughTheHostsResult() throws Exception {
        AuthActivity activity = start(null);
        AuthLoginFragment login = (AuthLoginFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.auth_container);
        activity.findViewById(R.id.google_login).performClick();
        // Without an account the connect fails, and the activity starts the chooser's
        // PendingIntent for a result with request code 0.
        await(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        ShadowActivity.IntentSenderRequest chooser = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(0, chooser.requestCode);

        // The result goes to the activity, which is expected to pass it to the login fragment. As
        // assertSame shows, a cancel must not start the chooser again, and the fragment stays
        // unauthenticated.
        shadowOf(activity).callOnActivityResult(0, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(chooser, shadowOf(activity).getLastIntentSenderRequest());
        assertFalse(login.authenticated);
        shadowOf(AccountManager.get(app)).addAccount(new Account("fan@example.com", "com.google"));
        // Once an account exists, RESULT_OK lets the client connect and the sign-in complete.
        shadowOf(activity).callOnActivityResult(0, Activity.RESULT_OK, null);
        await(activity::isFinishing);
        assertNotNull(app.authManager.session);
    }

    @Test
    public void signupChecksEachFieldInOrder() {
        AuthActivity activity = start(null);
        // Opens the sign-up form with the password pre-filled. executePendingTransactions makes
        // its views exist before they are read.
        activity.onSignupClicked("", "abc");
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals("abc", ((TextView) activity.findViewById(R.id.signup_password_input)).getText().toString());
        // Each tap reports the first failing check, in this order: username, password, at least 8
        // characters ("abc" has 3, "goal2018" has 8), confirmation, match, email, then name.
        assertEquals("Please enter a username", toastAfterTap(activity, R.id.create_account));
        type(activity, R.id.signup_username_input, "anna");
        type(activity, R.id.signup_password_input, "");
        assertEquals("Please enter a password", toastAfterTap(activity, R.id.create_account));
        type(activity, R.id.signup_password_input, "abc");
        assertEquals("The password must have at least 8 characters",
                toastAfterTap(activity, R.id.create_account));
        type(activity, R.id.signup_password_input, "goal2018");
        assertEquals("Please re-enter your password", toastAfterTap(activity, R.id.create_account));
        type(activity, R.id.signup_confirm_password_input, "goal2019");
        assertEquals("The passwords do not match", toastAfterTap(activity, R.id.create_account));
        type(activity, R.id.signup_confirm_password_input, "goal2018");
        assertEquals("Please enter your email", toastAfterTap(activity, R.id.create_account));
        type(activity, R.id.signup_email_input, "anna@example.com");
        assertEquals("Please enter your name", toastAfterTap(activity, R.id.create_account));
    }

    @Test
    public void signupWithEmailAsUsernameHidesTheEmailField() {
        AuthActivity activity = start(null);
        Bundle args = new Bundle();
        args.putBoolean("com.wellaren.auth.EMAIL_AS_USERNAME", true);
        // commitNow adds the fragment at once, so its views can be read straight after.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.auth_container,
                AuthSignupFragment.newInstance(args, null, null)).commitNow();
        assertEquals(View.GONE, activity.findViewById(R.id.signup_email_input).getVisibility());
        // With this flag the email field is gone, and an empty form already asks for an email.
        assertEquals("Please enter your email", toastAfterTap(activity, R.id.create_account));
    }

    @Test
    public void loginHelpNeedsAnEmailThenLoads() {
        AuthActivity activity = start(null);
        activity.onLoginHelpClicked();
        activity.getSupportFragmentManager().executePendingTransactions();
        // An empty email only toasts, and no progress shows.
        assertEquals("Please enter your email", toastAfterTap(activity, R.id.login_help_submit));
        assertFalse(activity.findViewById(R.id.auth_progress).isShown());
        type(activity, R.id.login_help_email_input, "anna@example.com");
        activity.findViewById(R.id.login_help_submit).performClick();
        // With an email entered, submit starts loading, as the progress view shows.
        assertTrue(activity.findViewById(R.id.auth_progress).isShown());
    }
}
