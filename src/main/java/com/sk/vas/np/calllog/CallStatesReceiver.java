/*
 * Broadcast receiver whose filter matches phone-state and outgoing-call actions; onReceive does
 * nothing, so subclasses supply the reaction and register with intentFilter.
 */
package com.sk.vas.np.calllog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class CallStatesReceiver extends BroadcastReceiver {

  public IntentFilter intentFilter = new IntentFilter();

  protected CallStatesReceiver() {
    intentFilter.addAction("android.intent.action.PHONE_STATE");
    intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // MUST-BE-OVERRIDE
  }
}
