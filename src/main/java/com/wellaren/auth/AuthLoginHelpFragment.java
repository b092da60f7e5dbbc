/*
 * Shows the login help form: an email field, instructions and a submit button. onAttach requires
 * the host activity to implement OnLoadingListener and OnLoginHelpSuccessListener, and stores
 * both. The fragment handles its own submit clicks. While emailSent is false, a click checks that
 * an email was typed and then calls loadingStart. Once emailSent is true, the click hands control
 * to helpListener.
 */
package com.wellaren.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaren.activity.auth.AuthConfig;
import com.wellaren.activity.auth.OnLoadingListener;
import com.russia.fifa.world.cup.R;

/**
 * Fragment for the login help view.
 */
public final class AuthLoginHelpFragment extends AuthBaseFragment implements View.OnClickListener {

    private OnLoginHelpSuccessListener helpListener;

    private EditText emailInput;
    private TextView instructionsText;
    private Button submitButton;

    private AuthConfig authConfig;

    /**
     * Chooses what a submit click does: validate and start loading while false, report success to
     * the host while true.
     */
    private boolean emailSent = false;


    public static AuthLoginHelpFragment newInstance(Bundle args) {
        AuthLoginHelpFragment fragment = new AuthLoginHelpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        authConfig = AuthConfig.fromBundle(getArguments(), getActivity());

        View v = inflater.inflate(R.layout.auth_login_help_fragment, parent, false);

        ImageView appLogo = (ImageView) v.findViewById(R.id.app_logo);
        instructionsText = (TextView) v.findViewById(R.id.login_help_instructions);
        emailInput = (EditText) v.findViewById(R.id.login_help_email_input);
        submitButton = (Button) v.findViewById(R.id.login_help_submit);

        if (appLogo != null && authConfig.appLogo != null) {
            appLogo.setImageResource(authConfig.appLogo);
        }

        // Unlike appLogo, submitButton is not null-checked, so the layout must contain
        // login_help_submit.
        submitButton.setOnClickListener(this);
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The loading listener is checked and stored first, then the help listener. Either one
        // missing throws IllegalArgumentException.
        if (!(activity instanceof OnLoadingListener)) {
            throw new IllegalArgumentException(
                    "Activity must implemement AuthOnLoadingListener");
        }
        this.onLoadingListener = (OnLoadingListener) activity;
        if (!(activity instanceof OnLoginHelpSuccessListener)) {
            throw new IllegalArgumentException(
                    "Activity must implemement AuthOnLoginHelpSuccessListener");
        }
        this.helpListener = (OnLoginHelpSuccessListener) activity;
    }

    @Override
    public void onClick(View v) {
        if (!emailSent) {
            String emailString = emailInput.getText().toString();
            // An empty field shows a toast and does not start loading.
            if (emailString.length() == 0) {
                showToast(R.string.auth_no_email_toast);
            } else {
                loadingStart();
            }
        } else {
            helpListener.onLoginHelpSuccess();
        }
    }

    public interface OnLoginHelpSuccessListener {
        void onLoginHelpSuccess();
    }
}
