package com.wellaren.account;

import android.support.v4.app.Fragment;

/**
 * The base of the forum account screens.
 */
public abstract class BaseFragment extends Fragment {
}
