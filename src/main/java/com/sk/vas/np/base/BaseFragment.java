/*
 * Gives fragments a logger named after their concrete class and a way to reach the host as a
 * BaseActivity; callers must check for null before using it.
 */
package com.sk.vas.np.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.sk.vas.np.util.LogTag;

/**
 * Base of the app's fragments: a log tag named after the subclass and a typed host accessor.
 */
public class BaseFragment extends Fragment {

    protected final LogTag logTag = new LogTag(getClass().getName(), getClass().getSimpleName(), Thread.currentThread());

    /**
     * The host activity when it is a BaseActivity, otherwise null (also while detached).
     */
    public BaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }
}
