/*
 * Runs a MessageCallback on the main thread for every message sent to this handler, whatever
 * thread sent it, so the callback may update views.
 */
package com.common.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A main-looper Handler that hands each message to its callback. */
public class CountdownHandler extends Handler
{
	private final MessageCallback callback;

	public CountdownHandler(MessageCallback callback)
	{
		super(Looper.getMainLooper());
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg)
	{
		callback.onMessage(msg);
	}
}
