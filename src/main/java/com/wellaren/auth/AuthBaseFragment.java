/*
 * Gives auth screens long toasts and a way to ask their host to show loading.
 */
package com.wellaren.auth;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.wellaren.activity.auth.OnLoadingListener;

/**
 * The base of the auth screens: toasts, and loading that the host shows.
 */
public abstract class AuthBaseFragment extends Fragment {
    /** Set by each screen's onAttach to its host. */
    protected OnLoadingListener onLoadingListener;

    protected void showToast(int id) {
        showToast(getString(id));
    }

    protected void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * Throws NullPointerException if the screen's onAttach has not yet set the listener.
     */
    protected void loadingStart() {
        onLoadingListener.onLoadingStart();
    }
}
