/*
 * On a button tap, reads the typed user name and password and sends them to the shared forum store
 * on the background executor. Back on the main thread it has two outcomes. It either saves them
 * under the module from ARG_MODULE_ID and finishes with RESULT_OK, or it shows a failure toast and
 * stays open for another try.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;
import com.russia.fifa.world.cup.R;

/**
 * Signs in to the forum with a user name and password. On success the credential store keeps
 * them and the result is RESULT_OK; on failure a toast tells it.
 */
public class ForumSignInActivity extends AppCompatActivity implements View.OnClickListener {
    private ApplicationContext app;
    private EditText userNameInput;
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (ApplicationContext) getApplicationContext();
        setContentView(R.layout.forum_sign_in);
        userNameInput = (EditText) findViewById(R.id.sign_in_username);
        passwordInput = (EditText) findViewById(R.id.sign_in_password);
        findViewById(R.id.sign_in_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both fields are read on the main thread before the task starts, because views must not
        // be touched from the worker.
        final String userName = userNameInput.getText().toString();
        final String password = passwordInput.getText().toString();
        new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                try {
                    // A thrown error is logged and counted as a refusal, so onPostExecute always
                    // gets a Boolean.
                    return app.forumStore.login(userName, password);
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Object signedIn) {
                if ((Boolean) signedIn) {
                    // A missing extra gives module 0, and the store creates that account if it has
                    // none.
                    ForumAccount account = app.forumStore
                            .getAccount(getIntent().getLongExtra("ARG_MODULE_ID", 0));
                    app.credentialStore.setUserName(account, userName);
                    app.credentialStore.setPassword(account, password);
                    // Credentials are saved only after the server has accepted them.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(ForumSignInActivity.this, R.string.sign_in_failed,
                            Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }
}
