/*
 * Stand-in for the Google sign-in service (not rebuilt): the client connects when the device's
 * AccountManager holds a "com.google" account, and otherwise fails with an account chooser as the
 * resolution. It answers on the main thread, after the call, as the service does.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public final class GoogleApiClient {
    private final Context context;
    private ConnectionCallbacks connectionCallbacks;
    private OnConnectionFailedListener failedListener;
    private boolean connected;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A client built without callbacks or a failure listener throws here when the post
                // runs, while the library allows a client without them.
                if (account() != null) {
                    connected = true;
                    connectionCallbacks.onConnected(null);
                } else {
                    Intent chooser = AccountManager.newChooseAccountIntent(null, null,
                            new String[] {"com.google"}, null, null, null, null);
                    failedListener.onConnectionFailed(new ConnectionResult(PendingIntent
                            .getActivity(context, 0, chooser, PendingIntent.FLAG_IMMUTABLE)));
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public void reconnect() {
        disconnect();
        connect();
    }

    /** The device's first "com.google" account, or null. */
    public Account account() {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        return accounts.length == 0 ? null : accounts[0];
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListener = listener;
            return this;
        }

        /**
         * The API and scopes are ignored, and build() never checks that an API was added, which
         * the library's builder does.
         */
        public Builder addApi(Object api) {
            return this;
        }

        public Builder addScope(String scope) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }
}
