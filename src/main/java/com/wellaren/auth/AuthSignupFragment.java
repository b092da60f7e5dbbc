/*
 * Collects sign-up details and checks them. newInstance copies the caller's arguments and adds the
 * username and password typed on the login screen. onCreateView reads them back to prefill the
 * form, sets the minimum password length and applies email-as-username mode. onClick runs the
 * checks in a fixed order and shows the toast for the first one that fails. onAttach requires the
 * host activity to implement OnLoginSuccessListener and OnLoadingListener.
 */
package com.wellaren.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.wellaren.activity.auth.AuthConfig;
import com.wellaren.activity.auth.OnLoadingListener;
import com.wellaren.activity.auth.OnLoginSuccessListener;
import com.russia.fifa.world.cup.R;

/**
 * Fragment for the user signup view.
 */
public final class AuthSignupFragment extends AuthBaseFragment implements View.OnClickListener {

    private OnLoginSuccessListener loginSuccessListener;

    private EditText usernameInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private EditText emailInput;
    private EditText nameInput;

    private Button createAccountButton;

    private AuthConfig authConfig;
    private int minPasswordLength;

    /**
     * The new Bundle copies args, so the two extra keys do not change the caller's bundle.
     * onCreateView reads them back with the same key strings.
     */
    public static AuthSignupFragment newInstance(Bundle args, String username, String password) {
        AuthSignupFragment fragment = new AuthSignupFragment();

        Bundle bundle = new Bundle(args);
        bundle.putString("com.parse.ui.AuthSignupFragment.USERNAME", username);
        bundle.putString("com.parse.ui.AuthSignupFragment.PASSWORD", password);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        Bundle args = getArguments();
        authConfig = AuthConfig.fromBundle(args, getActivity());

        // Defaults to 6 unless the config gives a value. For example, a config value of 8 makes
        // seven-character passwords fail in onClick.
        minPasswordLength = 6;
        if (authConfig.minPasswordLength != null) {
            minPasswordLength = authConfig.minPasswordLength;
        }

        String username = args.getString("com.parse.ui.AuthSignupFragment.USERNAME");
        String password = args.getString("com.parse.ui.AuthSignupFragment.PASSWORD");

        View v = inflater.inflate(R.layout.auth_signup_fragment, parent, false);

        ImageView appLogo = (ImageView) v.findViewById(R.id.app_logo);
        usernameInput = (EditText) v.findViewById(R.id.signup_username_input);
        passwordInput = (EditText) v.findViewById(R.id.signup_password_input);
        confirmPasswordInput = (EditText) v.findViewById(R.id.signup_confirm_password_input);
        emailInput = (EditText) v.findViewById(R.id.signup_email_input);
        nameInput = (EditText) v.findViewById(R.id.signup_name_input);

        createAccountButton = (Button) v.findViewById(R.id.create_account);

        // Prefills the form with whatever was typed on the login screen before signup was tapped.
        usernameInput.setText(username);
        passwordInput.setText(password);

        if (appLogo != null && authConfig.appLogo != null) {
            appLogo.setImageResource(authConfig.appLogo);
        }

        // In email mode the username field holds the email, so the separate email field, if the
        // layout has one, is hidden.
        if (authConfig.isEmailAsUsername()) {
            usernameInput.setHint(R.string.auth_email_input_hint);
            usernameInput.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            if (emailInput != null) {
                emailInput.setVisibility(View.GONE);
            }
        }


        if (authConfig.signupSubmitButtonText != null) {
            createAccountButton.setText(authConfig.signupSubmitButtonText);
        }
        createAccountButton.setOnClickListener(this);
        
        return v;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof OnLoginSuccessListener)) {
            throw new IllegalArgumentException(
                    "Activity must implemement AuthOnLoginSuccessListener");
        }
        this.loginSuccessListener = (OnLoginSuccessListener) activity;
        
        if (!(activity instanceof OnLoadingListener)) {
            throw new IllegalArgumentException(
                    "Activity must implemement AuthOnLoadingListener");
        }
        this.onLoadingListener = (OnLoadingListener) activity;
    }

    @Override
    public void onClick(View v) {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        String passwordAgain = confirmPasswordInput.getText().toString();
        // The email comes from the username field in email mode, or else from the email field. It
        // is null when the layout has no email field, and a null email skips the email check
        // below.
        String email = authConfig.isEmailAsUsername() ?
                usernameInput.getText().toString() :
                emailInput != null ? emailInput.getText().toString() : null;
        String name = nameInput != null ? nameInput.getText().toString() : null;


        // The checks run in this order, and only the first failure shows a toast. For example,
        // username "ann" with password "abc" and a minimum of 6 reaches the length check and stops
        // there.
        if (username.length() == 0) {
            if (authConfig.isEmailAsUsername()) {
                showToast(R.string.auth_no_email_toast);
            } else {
                showToast(R.string.auth_no_username_toast);
            }
        } else if (password.length() == 0) {
            showToast(R.string.auth_no_password_toast);
        } else if (password.length() < minPasswordLength) {
            // getQuantityString picks the plural form for minPasswordLength and formats that same
            // number into the message, so a minimum of 6 yields the text for six characters.
            showToast(getResources().getQuantityString(R.plurals.auth_password_too_short_toast,
                    minPasswordLength, minPasswordLength));
        } else if (passwordAgain.length() == 0) {
            showToast(R.string.auth_reenter_password_toast);
        } else if (!password.equals(passwordAgain)) {
            showToast(R.string.auth_mismatch_confirm_password_toast);
            // Selecting the text and focusing the field lets the user retype the confirmation at
            // once.
            confirmPasswordInput.selectAll();
            confirmPasswordInput.requestFocus();
        } else if (email != null && email.length() == 0) {
            showToast(R.string.auth_no_email_toast);
        } else if (name != null && name.length() == 0) {
            showToast(R.string.auth_no_name_toast);
        }
    }
}
