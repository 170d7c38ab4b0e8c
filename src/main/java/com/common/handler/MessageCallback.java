/*
 * Callback that a CountdownHandler invokes on the main thread for each message it receives.
 */
package com.common.handler;

import android.os.Message;

public interface MessageCallback
{
	void onMessage(Message msg);
}
