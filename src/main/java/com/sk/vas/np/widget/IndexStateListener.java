/*
 * Callback through which an index bar reports each change of its state.
 */
package com.sk.vas.np.widget;

public interface IndexStateListener {

    void onStateChanged(int state);
}
