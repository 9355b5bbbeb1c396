package com.obvalor.shop.Base;

import android.support.v4.app.Fragment;

/**
 * The base of the main tabs' fragments.
 */
public class BaseFragment extends Fragment {
}
