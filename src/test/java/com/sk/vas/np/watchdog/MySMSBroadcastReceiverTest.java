/*
 * Feeds MySMSBroadcastReceiver two SmsRetriever results and checks what it re-broadcasts through
 * LocalBroadcastManager. A local receiver for the app's two actions records each delivered intent
 * in order. The main looper must be idled before the checks.
 */
package com.sk.vas.np.watchdog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MySMSBroadcastReceiverTest
{
	@Test
	public void retrievedSmsIsPassedOnLocally()
	{
		Context context = RuntimeEnvironment.getApplication();
		final List<Intent> received = new ArrayList<Intent>();
		IntentFilter filter = new IntentFilter("com.sk.vas.np.SMS_RECEIVED");
		filter.addAction("com.sk.vas.np.SMS_CERT_RECEIVED");
		// The list keeps delivery order, which the index checks below rely on.
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context c, Intent intent)
			{
				received.add(intent);
			}
		}, filter);

		Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
		sms.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
		sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "[np]\n123456\nabc");
		new MySMSBroadcastReceiver().onReceive(context, sms);
		// The same intent is reused: putExtra replaces the message, and the success status stays.
		sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "[np]\n12345");
		new MySMSBroadcastReceiver().onReceive(context, sms);
		// LocalBroadcastManager delivers through its main-looper handler, so without this idle the
		// list would still be empty.
		shadowOf(Looper.getMainLooper()).idle();

		// The first message gives SMS_RECEIVED and then an intent carrying 123456 from its second
		// line. The second message, with a five-digit line, gives only SMS_RECEIVED.
		assertEquals(3, received.size());
		assertEquals("com.sk.vas.np.SMS_RECEIVED", received.get(0).getAction());
		assertEquals("123456", received.get(1).getStringExtra("moent_sms_cert"));
		assertEquals("com.sk.vas.np.SMS_RECEIVED", received.get(2).getAction());
	}
}
