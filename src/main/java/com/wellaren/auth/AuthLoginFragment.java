/*
 * Shows the login screen and runs a Google sign-in that ends in a login against the app's own
 * server. onCreateView reads an AuthConfig from the arguments, turns username and Facebook login
 * off, and shows only the controls that are both enabled and present in the layout. A tap on the
 * Google button sets authenticated and connects googleApiClient. onConnected then starts
 * AuthGoogleTask, which gets an ID token for the signed-in account, sends it in an AuthRequest
 * through authManager.client, and in onPostExecute stores the session and finishes the activity. A
 * connection failure that has a resolution opens the resolution screen, and its result comes back
 * as an AuthResultEvent on the EventBus, which keeps or clears authenticated and reconnects.
 */
package com.wellaren.auth;

import android.accounts.Account;
import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import com.wellaren.activity.auth.AuthConfig;
import com.wellaren.activity.auth.OnLoadingListener;
import com.wellaren.activity.auth.OnLoginSuccessListener;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.AuthResultEvent;
import com.wellaren.model.auth.AuthRequest;
import com.wellaren.model.auth.AuthResponse;
import com.wellaren.task.BackgroundTask;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.russia.fifa.world.cup.R;

import java.io.IOException;
import java.util.UUID;

/**
 * The fragment is its own connection and result callback, so the client built in onCreate reports
 * straight back here.
 */
public final class AuthLoginFragment extends AuthBaseFragment implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        ResultCallback {

    /**
     * Set in onAttach from the host activity, which receives the signup and help taps.
     */
    private AuthLoginFragmentListener listener;
    private OnLoginSuccessListener loginSuccessListener;

    private Button facebookLoginButton;
    private Button twitterLoginButton;
    private Button googleLoginButton;

    private Button loginButton;
    private Button signupButton;

    /**
     * Rebuilt from the arguments on every onCreateView, so changes to it last only for the current
     * view.
     */
    AuthConfig authConfig;
    private View rootView;
    EditText usernameInput;
    EditText passwordInput;
    private TextView loginHelpButton;

    private ApplicationContext applicationContext;

    /**
     * Set by a Google button tap and cleared when the user declines a resolution.
     * onConnectionFailed acts only while it is true, so a resolution screen opens only after the
     * user asked to sign in with Google.
     */
    boolean authenticated;

    /**
     * True while a resolution activity is open, which stops a second one from starting.
     * onEventMainThread clears it when the result arrives, and so does a failed send.
     */
    private boolean resolvingError;
    /**
     * Built in onCreate but not connected there. The Google button, a suspension and a resolution
     * result connect it; onPostExecute and onDestroy disconnect it.
     */
    GoogleApiClient googleApiClient;

    /**
     * The args become the fragment's arguments, which onCreateView turns into an AuthConfig.
     * Because they go through setArguments, Android keeps them when it re-creates the fragment.
     */
    public static AuthLoginFragment newInstance(Bundle args) {
        AuthLoginFragment fragment = new AuthLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Casts the Application object, so the app must use ApplicationContext as its Application
        // class or this throws ClassCastException. It supplies authManager and the context for the
        // toasts.
        applicationContext = (ApplicationContext) getActivity()
                .getApplicationContext();

        // The Plus API with the profile and login scopes is what lets getCurrentPerson and
        // getAccountName return data in AuthGoogleTask. build only prepares the client; no
        // connection happens until connect is called.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_PROFILE)
                .addScope(Plus.SCOPE_PLUS_LOGIN).build();

        // The isRegistered guard keeps register from running twice for this instance. onDestroy
        // calls unregister under the same guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        authConfig = AuthConfig.fromBundle(getArguments(), getActivity());
        // Both flags are set false after the bundle has been read, so the checks below see
        // username and Facebook login as off whatever the arguments held.
        authConfig.setUsernameLoginEnabled(false);
        authConfig.setFacebookLoginEnabled(false);
        View v = inflater.inflate(R.layout.auth_login_fragment, parent, false);

        ImageView appLogo = (ImageView) v.findViewById(R.id.app_logo);
        rootView = v.findViewById(R.id.auth_login);
        usernameInput = (EditText) v.findViewById(R.id.login_username_input);
        passwordInput = (EditText) v.findViewById(R.id.login_password_input);
        loginHelpButton = (Button) v.findViewById(R.id.auth_login_help);
        loginButton = (Button) v.findViewById(R.id.auth_login_button);
        signupButton = (Button) v.findViewById(R.id.auth_signup_button);
        facebookLoginButton = (Button) v.findViewById(R.id.facebook_login);
        twitterLoginButton = (Button) v.findViewById(R.id.twitter_login);
        googleLoginButton = (Button) v.findViewById(R.id.google_login);

        // A null appLogo in the config keeps the image the layout already defines.
        if (appLogo != null && authConfig.appLogo != null) {
            appLogo.setImageResource(authConfig.appLogo);
        }

        boolean showLoginView;
        boolean showFacebookLogin;
        boolean showTwitterLogin;
        boolean showGoogleLogin;

        // The config flags are Boolean objects, and null counts as disabled, the same as false.
        if (authConfig.usernameLoginEnabled == null || !authConfig.usernameLoginEnabled) {
            showLoginView = false;
        } else {
            // Warning texts are resolved but not shown
            if (usernameInput == null) {
                getString(R.string.auth_login_warning_layout_missing_username_field);
            }
            if (passwordInput == null) {
                getString(R.string.auth_login_warning_layout_missing_password_field);
            }
            if (loginButton == null) {
                getString(R.string.auth_login_warning_layout_missing_login_button);
            }
            if (signupButton == null) {
                getString(R.string.auth_login_warning_layout_missing_signup_button);
            }
            if (loginHelpButton == null) {
                getString(R.string.auth_login_warning_layout_missing_login_help_button);
            }
            // The form needs all five views. If any one of them is missing, the whole form stays
            // hidden rather than being shown in part.
            showLoginView = usernameInput != null && passwordInput != null
                    && loginButton != null && signupButton != null && loginHelpButton != null;
            if (!showLoginView) {
                getString(R.string.auth_login_warning_disabled_username_password_login);
            }
        }

        // Each provider button shows only if its flag is true and its view exists. For example,
        // googleLoginEnabled true with no google_login view in the layout gives showGoogleLogin
        // false.
        showFacebookLogin = authConfig.facebookLoginEnabled != null && authConfig.facebookLoginEnabled;
        if (showFacebookLogin && facebookLoginButton == null) {
            getString(R.string.auth_login_warning_disabled_facebook_login);
            showFacebookLogin = false;
        }
        showTwitterLogin = authConfig.twitterLoginEnabled != null && authConfig.twitterLoginEnabled;
        if (showTwitterLogin && twitterLoginButton == null) {
            getString(R.string.auth_login_warning_disabled_twitter_login);
            showTwitterLogin = false;
        }
        showGoogleLogin = authConfig.googleLoginEnabled != null && authConfig.googleLoginEnabled;
        if (showGoogleLogin && googleLoginButton == null) {
            getString(R.string.auth_login_warning_disabled_google_login);
            showGoogleLogin = false;
        }

        // Visibility is only ever set to VISIBLE here, so the layout decides how a disabled form
        // and its buttons look.
        if (showLoginView) {
            rootView.setVisibility(View.VISIBLE);

            // In email mode the username field gets the email hint and an email keyboard. The
            // value is still read from usernameInput.
            if (authConfig.isEmailAsUsername()) {
                usernameInput.setHint(R.string.auth_email_input_hint);
                usernameInput.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }

            if (authConfig.loginButtonText != null) {
                loginButton.setText(authConfig.loginButtonText);
            }
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Validate the log in data
                    String username = usernameInput.getText().toString();
                    String password = passwordInput.getText().toString();
                    // The username is checked before the password, so at most one toast appears
                    // per tap.
                    if (username.length() == 0) {
                        if (authConfig.isEmailAsUsername()) {
                            showToast(R.string.auth_no_email_toast);
                        } else {
                            showToast(R.string.auth_no_username_toast);
                        }
                    } else if (password.length() == 0) {
                        showToast(R.string.auth_no_password_toast);
                    }
                }
            });

            if (authConfig.signupButtonText != null) {
                signupButton.setText(authConfig.signupButtonText);
            }
            signupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String username = usernameInput.getText().toString();
                    String password = passwordInput.getText().toString();

                    // The typed values go to the host, which can open the signup form with them.
                    // The fields are then cleared, so coming back shows an empty form.
                    listener.onSignupClicked(username, password);

                    usernameInput.setText("");
                    passwordInput.setText("");
                }
            });

            if (authConfig.loginHelpText != null) {
                loginHelpButton.setText(authConfig.loginHelpText);
            }
            loginHelpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLoginHelpClicked();
                }
            });
        }

        if (showFacebookLogin) {
            this.facebookLoginButton.setVisibility(View.VISIBLE);
            if (authConfig.facebookLoginButtonText != null) {
                this.facebookLoginButton.setText(authConfig.facebookLoginButtonText);
            }
            facebookLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        if (showTwitterLogin) {
            twitterLoginButton.setVisibility(View.VISIBLE);
            if (authConfig.twitterLoginButtonText != null) {
                twitterLoginButton.setText(authConfig.twitterLoginButtonText);
            }
            twitterLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        if (showGoogleLogin) {
            googleLoginButton.setVisibility(View.VISIBLE);
            if (authConfig.googleLoginButtonText != null) {
                googleLoginButton.setText(authConfig.googleLoginButtonText);
            }
            googleLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while connected does nothing. onConnected starts the token exchange,
                    // not this handler.
                    if (googleApiClient.isConnected()) return;
                    // Set before connect so that onConnectionFailed for this attempt may open a
                    // resolution screen.
                    authenticated = true;
                    googleApiClient.connect();
                }
            });
        }

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each required interface is checked in turn, and a missing one throws
        // IllegalArgumentException. A later check can still throw after an earlier field has been
        // assigned.
        if (!(activity instanceof AuthLoginFragmentListener)) {
            throw new IllegalArgumentException(
                    "Activity must implemement AuthLoginFragmentListener");
        }
        this.listener = (AuthLoginFragmentListener) activity;

        if (!(activity instanceof OnLoginSuccessListener)) {
            throw new IllegalArgumentException(
                    "Activity must implemement AuthOnLoginSuccessListener");
        }
        this.loginSuccessListener = (OnLoginSuccessListener) activity;

        if (!(activity instanceof OnLoadingListener)) {
            throw new IllegalArgumentException(
                    "Activity must implemement AuthOnLoadingListener");
        }
        // onLoadingListener is not declared here; it is inherited from AuthBaseFragment and filled
        // from the host.
        this.onLoadingListener = (OnLoadingListener) activity;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // The visible-people result is delivered to onResult.
        Plus.PeopleApi.loadVisible(googleApiClient, null)
                .setResultCallback(this);

        // GoogleAuthUtil.getToken blocks and must not run on the main thread, so the token fetch
        // and server login run in this task.
        new AuthGoogleTask().execute();
    }

    /**
     * Background half of the Google sign-in. doInBackground fetches the token and logs in;
     * onPostExecute reports the outcome on the main thread.
     */
    private final class AuthGoogleTask extends BackgroundTask {

        private String serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
        private String clientId = "YOUR_CLIENT_ID.apps.googleusercontent.com";

        /**
         * Set only when the server login call returns. It stays null if getToken or login throws.
         */
        private AuthResponse response;

        @Override
        protected Object doInBackground() {
            // The token becomes the task result, but onPostExecute decides the outcome from
            // response alone.
            return fetchGoogleToken();
        }

        /**
         * A null response throws on response.status and lands in the catch, so every failure path
         * ends in a "failed" toast. On "SUCCESS" the session is stored on authManager before the
         * host activity, if it is still there, is finished. The toasts use the application
         * context, as the user may have left the screen while the task ran.
         */
        @Override
        protected void onPostExecute(Object result) {
            // The exchange is over. Disconnecting lets a tap after a failure try again.
            googleApiClient.disconnect();
            try {
                // The raw status string is shown first. On any status other than success, a second
                // "failed" toast follows.
                Toast.makeText(applicationContext, response.status, Toast.LENGTH_LONG)
                        .show();
                // The comparison is exact and case-sensitive, so only "SUCCESS" stores the
                // session.
                if (response.status.equals("SUCCESS")) {
                    applicationContext.authManager.session = response.session;
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    Toast.makeText(applicationContext, "failed", Toast.LENGTH_LONG)
                            .show();
                }
            } catch (Exception ex) {
                Toast.makeText(applicationContext, "failed", Toast.LENGTH_LONG)
                        .show();
            }
        }

        /**
         * Returns null when no current person is available, the empty string when getToken throws,
         * or the token itself. Every exception is logged and swallowed, so the caller never sees a
         * throw.
         */
        private String fetchGoogleToken() {
            Person currentPerson = Plus.PeopleApi
                    .getCurrentPerson(googleApiClient);
            if (currentPerson == null) {
                return null;
            }
            String personName = currentPerson.getDisplayName();
            currentPerson.getImage();
            currentPerson.getUrl();
            String email = Plus.AccountApi.getAccountName(googleApiClient);
            String accountName = Plus.AccountApi.getAccountName(googleApiClient);
            // The type "com.google" marks this as a Google account for GoogleAuthUtil.
            Account account = new Account(accountName, "com.google");

            // The "audience:server:client_id:" prefix asks GoogleAuthUtil for an ID token issued
            // to the server's client id, which that server can then check.
            String scope = "audience:server:client_id:" + serverClientId;
            String token = "";

            try {
                token = GoogleAuthUtil.getToken(applicationContext, account, scope);

                AuthRequest request = new AuthRequest();
                request.appId = UUID
                        .fromString("00000000-0000-0000-0000-000000000000");
                request.provider = "GOOGLE";
                request.token = token;
                request.name = personName;
                request.email = email;
                request.clientId = clientId;
                // Also runs on the background thread. onPostExecute reads the stored response once
                // this method returns.
                response = applicationContext.authManager.client.login(request);

            } catch (IOException e) {
                Log.e("Wellaren", "Error retrieving ID token.", e);
            } catch (GoogleAuthException e) {
                Log.e("Wellaren", "Error retrieving ID token.", e);

            } catch (Exception ex) {
                Log.e("Wellaren", "Error retrieving ID token.", ex);
            }

            return token;
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Connects again after a suspension. When that succeeds, onConnected runs again and starts
        // a new AuthGoogleTask.
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Failures without a resolution, or after the user declined one (authenticated cleared),
        // are ignored, and the client stays disconnected.
        if (!resolvingError && authenticated) {
            if (result.hasResolution()) {
                try {
                    resolvingError = true;
                    // Request code 0 matches case 0 in onEventMainThread, where the result is
                    // expected back as an AuthResultEvent.
                    getActivity().startIntentSenderForResult(
                            result.getResolution().getIntentSender(), 0, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    // The resolution could not be sent, so the flag is cleared and a plain connect
                    // is tried again.
                    resolvingError = false;
                    googleApiClient.connect();
                }
            }
        }
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread for each posted
     * AuthResultEvent while this fragment is registered.
     */
    public void onEventMainThread(AuthResultEvent event) {
        switch (event.requestCode) {
        case 0:

            // A result other than RESULT_OK means the user did not complete the resolution.
            // Clearing authenticated stops the next connection failure from reopening it.
            if (event.resultCode != Activity.RESULT_OK) {
                authenticated = false;
            }
            resolvingError = false;
            if (!googleApiClient.isConnected()) {
                // A reconnect after the resolution lets onConnected start the token exchange if
                // the problem was resolved.
                googleApiClient.reconnect();
            }
            break;
        }

    }

    @Override
    public void onDestroy() {
        // Undoes the steps taken in onCreate and by the Google button before the fragment is torn
        // down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        googleApiClient.disconnect();
        super.onDestroy();
    }

    /**
     * Implemented by the host activity, as onAttach requires.
     */
    public interface AuthLoginFragmentListener {
        void onLoginHelpClicked();

        void onSignupClicked(String username, String password);
    }

    @Override
    public void onResult(com.google.android.gms.common.api.Result result) {
    }
}
