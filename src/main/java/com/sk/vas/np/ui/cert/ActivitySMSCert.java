/*
 * Runs the SMS verification screen: it asks the server to send a code, waits for it, and lets the
 * user type it or has it filled in from a local broadcast. It then verifies the six-digit code
 * through a Diffie-Hellman exchange that decrypts a key returned by the server, and hands that key
 * to ActivityAuth. onPostCheckEnvironment registers the receiver and, on first entry, calls
 * requestSms; that shows the wait panel and starts a 12-second wait timer. When that timer ends or
 * an SMS arrives, startSmsCertTimer begins a 108-second countdown and showInputView reveals the
 * input panel. certIdx, timer and both tasks are static, so a new instance can tell a fresh start
 * from an expired or running session.
 */
package com.sk.vas.np.ui.cert;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.handler.CountdownHandler;
import com.common.handler.MessageCallback;
import com.common.text.SimpleTextWatcher;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.net.IFS_NP_COMMON_C_CERT_SMS_REQ;
import com.sk.vas.np.net.IFS_NP_COMMON_C_CERT_SMS_RES;
import com.sk.vas.np.net.IFS_NP_COMMON_C_CERT_SMS_VERIFY_REQ;
import com.sk.vas.np.net.IFS_NP_COMMON_C_CERT_SMS_VERIFY_RES;
import com.sk.vas.np.net.NetResponse;
import com.sk.vas.np.net.NetSubscriber;
import com.sk.vas.np.prefs.PrefStore;
import com.sk.vas.np.ui.dialog.MessageDialogFragment;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.LogUtil;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;
import javax.crypto.spec.DHParameterSpec;

/**
 * SMS 인증번호 요청 및 인증 화면입니다.
 */
public class ActivitySMSCert extends BaseActivity implements MessageCallback
{

	// data
	@BindView(R.id.et_input) AppCompatEditText et_input;
	/**
	 * Three stacked panels: requestSms shows only v_wait, and showInputView swaps it for v_input;
	 * v_progress is the busy overlay that every subscriber's onCompleted hides again.
	 */
	@BindView(R.id.v_input) RelativeLayout v_input;
	@BindView(R.id.v_progress) RelativeLayout v_progress;
	@BindView(R.id.v_wait) RelativeLayout v_wait;
	@BindView(R.id.tv_timer) TextView tv_timer;
	@BindView(R.id.til_input) TextInputLayout til_input;
	/**
	 * Written by the Timer thread (decrementAndGet in the tasks) and replaced by each start
	 * method, hence an AtomicInteger rather than a plain int.
	 */
	private AtomicInteger remainingSeconds;
	/**
	 * Built with this activity as its MessageCallback; onMessage ignores every message while this
	 * is still null.
	 */
	private CountdownHandler timerHandler;

	// diffie-hellman
	private final BigInteger dhPrime = new BigInteger(
			"138693775541639653060703102855697414038413226480916895060038946552843530642633100044525382065200700824891480356254859519943550589983668290180876284869599934873120101226579637357684404053504523352903199660560142875850999983079312779252290603853378242965880619771849651759188427354379536013871440511586447256607");

	/**
	 * Together with dhPrime this forms the group used for every key pair made in verifySmsCode;
	 * the server's public key must use the same group or doPhase rejects it.
	 */
	private final BigInteger dhBase = new BigInteger(
			"1653799513981381089471537654660202267139232549615304760238881267110929794549385373865133800206041017073022607905004734469056920770948231624758284332258605062995048575684543846348261306037455985891510359287462482877103995711417785531781118764196018586200201693874863268631409737281377950556779254095156815430");

	/**
	 * Replaced on every verifySmsCode call, and the response callback reads the private key from
	 * this field, so it always uses the most recently generated pair.
	 */
	KeyPair keyPair;

	// constants
	private final int retryCount = 0;
	/**
	 * Whole session is 120 seconds: 12 of them on the wait panel and the remaining 108 on the
	 * input countdown.
	 */
	private final int certTimeoutSeconds = 2 * 60;
	/**
	 * 120 / 10 = 12 seconds of waiting before the input panel appears on its own.
	 */
	private final int waitSeconds = certTimeoutSeconds / 10;

	// runtime
	private static String certIdx;
	/**
	 * Set only inside requestSms from the phone number and sent again with the verify request and
	 * to ActivityAuth; an instance that never ran requestSms keeps it null.
	 */
	String deviceId;
	/**
	 * Static, like the two tasks, so they outlive this instance until stopTimers clears them; null
	 * tasks are read elsewhere as "expired".
	 */
	private static Timer timer;
	private static WaitTimerTask waitTask;
	private static CertTimerTask certTask;
	/**
	 * Sends the code as soon as the field holds six characters; showInputView detaches it while
	 * setting text so programmatic fills do not verify twice.
	 */
	private SimpleTextWatcher inputWatcher = new SimpleTextWatcher()
	{
		@Override
		public void afterTextChanged(Editable s)
		{
			// Empty or cleared text is ignored, which also covers the setText("") reset in
			// showInputView.
			if (TextUtils.isEmpty(s))
			{
				return;
			}

			String input_text = s.toString();
			LogUtil.debug(TAG, " input_text : " + input_text);

			// Only exactly six characters trigger a check: typing a fifth does nothing and a
			// pasted seven-character string is not sent either.
			if (input_text.length() == 6)
			{
				verifySmsCode(input_text);
			}
		}
	};

	/**
	 * Created and registered in onPostCheckEnvironment and unregistered in onPause, so it only
	 * listens while the screen is active.
	 */
	private BroadcastReceiver smsReceiver;

	/**
	 * The rkey extra is required: onResume shows an illegal-access alert without it, and
	 * onSmsCertCompleted forwards it to ActivityAuth.
	 */
	public static Intent createIntent(Context context, String rkey)
	{
		Intent it = new Intent(context, ActivitySMSCert.class);
		it.putExtra("com.sk.vas.np.extra.STRING_RKEY", rkey);
		it.putExtra("com.sk.vas.np.extra.INTEGER_APPEAR_ANIM", 4);
		return it;
	}

	/**
	 * Returns only the permissions not yet granted, so an empty list means READ_PHONE_STATE is
	 * already held; checkSelfPermission on Activity needs API 23, hence TargetApi.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.M)
	protected List<String> getRequiredPermissions()
	{
		List<String> permissionNeeded = new ArrayList<>();

		if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
		{
			permissionNeeded.add(Manifest.permission.READ_PHONE_STATE);
		}

		return permissionNeeded;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is chosen before setContentView so the layout is inflated with the matching
		// style.
		super.onCreate(savedInstanceState);
		if(PrefStore.isAppFinishedFromMyNumber(getApplicationContext()))
			setTheme(R.style.AppTheme_NoActionBar_MyNumber);
		else
			setTheme(R.style.AppTheme_NoActionBar_PlusNumber);

		setContentView(R.layout.activity_sms_cert);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		LogUtil.info(TAG, "#### onNewIntent() " + intent + " ####");

		if (intent != null) {
			String rkey = getIntent().getStringExtra("com.sk.vas.np.extra.STRING_RKEY");
			LogUtil.debug(TAG, "rkey : " + rkey);

			// After this, getIntent calls, including the rkey check in onResume, see the new
			// intent.
			setIntent(intent);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		String rkey = getIntent().getStringExtra("com.sk.vas.np.extra.STRING_RKEY");
		LogUtil.debug(TAG, "rkey [" + rkey + "]");

		// Null or empty rkey only raises the alert; the flow is not started from here.
		if (TextUtils.isEmpty(rkey))
		{
			// rkey 는 필수 입니다. rkey 없이 실행 할 수 없습니다.
			showAlert(getString(R.string.alert_illegal_access));
			return;
		}

	}

	/**
	 * Chooses one of four paths from static state: no certIdx sends a new request; certIdx with
	 * both tasks null shows the expiry dialog; only certTask running shows the input panel; a
	 * running waitTask changes nothing, because it will switch to input by itself.
	 */
	@Override
	protected void onPostCheckEnvironment()
	{

		LogUtil.info(TAG, "#### onPostCheckEnvironment() ####");

		/**
		 * SMS Receiver 등록
		 */
		smsReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// Null if the broadcast lacks this extra; showInputView then clears the field.
				String sms =  intent.getStringExtra("moent_sms_cert");
				// Restarts the full 108-second countdown and cancels any pending wait timer, since
				// startSmsCertTimer stops both tasks first.
				startSmsCertTimer();
				showInputView(sms);
				// showInputView fills the field with the watcher detached, so this call is the
				// only verification for a received code.
				verifySmsCode(sms);
			}
		};

		// Local broadcast only, so only senders inside this app reach the receiver.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(smsReceiver, new IntentFilter("com.sk.vas.np.SMS_CERT_RECEIVED"));

		if (certIdx == null) // 맨 처음 진입 했을 때 문자를 보냅니다.
		{
			// 인증번호 요청
			requestSms();
		}
		else // certIdx 가 있으면
			if (waitTask == null && certTask == null) // 타이머가 모두 없으면 (만료된 상태)
			{
				// time is expired :
				MessageDialogFragment.showDialog(this, getSupportFragmentManager(), "alert_msg_sms_cert_expired", null, getString(R.string.alert_msg_sms_cert_expired), getString(R.string.confirm),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MessageDialogFragment.dismissDialog(getSupportFragmentManager(), "alert_msg_sms_cert_expired");
								requestSms(); // retry cert / 인증번호 재요청
							}
						}, null, null, null, false, false);


			} else if (waitTask == null) // 대기 타이머가 없으면
			{
				// go to input mode :
				showInputView(null); // go input mode
			}

	}

	@Override
	public void onBackPressed()
	{
		LogUtil.info(TAG, "onBackPressed()");
		// Back always leaves through finishCanceled instead of the default back handling.
		finishCanceled();
	}

	@Override
	protected void onPause()
	{
		try{
			// Wrapped because unregistering can throw if the receiver was never registered; the
			// failure is ignored.
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(smsReceiver);
		}catch(Exception e){}

		try{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
		}catch(Exception e){}

		super.onPause();

		/**
		 * 인증번호 입력 화면인데 인증 타이머가 없으면 화면을 닫습니다.
		 */
		if ( v_input.getVisibility() == View.VISIBLE && certTask == null){
			// Leaving the input panel after the countdown has expired closes the screen instead of
			// showing a dead form later.
			finishCanceled();
		}

	}

	@Override
	protected void onDestroy() {
		// Clearing the static index makes the next instance send a fresh request in
		// onPostCheckEnvironment.
		certIdx = null;
		stopTimers();
		super.onDestroy();
	}

	/**
	 * 문자 형태로 랜덤 번호 요청 및 화면 전환을 동시에 진행합니다.
	 * 에러가 발생할 경우, 안내문자를 표시하지만,
	 * 문자 대기화면인 v_wait 상태를 유지합니다.
	 *
	 */
	final void requestSms()
	{
		LogUtil.info(TAG, "reqSMS()");

		// View stack init
		certIdx = null;
		// Resets to the wait panel and starts the 12-second timer before the network reply, so the
		// countdown runs even if the request fails.
		v_wait.setVisibility(View.VISIBLE);
		v_input.setVisibility(View.GONE);
		v_progress.setVisibility(View.GONE);
		startSmsWaitTimer();

		// check if retriever is allowed
		if (PrefStore.isRetrieverUse(getApplicationContext())){
			// sms retriever start
			Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
			// The code request is sent only after the retriever has started; if it fails, only the
			// toast appears and the wait timer still moves to input after 12 seconds.
			task.addOnSuccessListener(new OnSuccessListener<Void>() {
				@Override
				public void onSuccess(Void aVoid) {

					// deviceId is assigned inline as the last argument, so it holds the number
					// that was actually sent.
					IFS_NP_COMMON_C_CERT_SMS_REQ.call(null, getApplicationContext(), new SmsCertSubscriber<NetResponse>() {
						@Override
						public void onResponse(NetResponse response) {

							// certIdx is stored before super.onResponse hides the progress;
							// verifySmsCode sends whatever certIdx holds, which is null until this
							// reply arrives.
							certIdx = ((IFS_NP_COMMON_C_CERT_SMS_RES) response).idx;
							super.onResponse(response);
						}
					}, deviceId = DeviceUtil.getPhoneNumber(getApplicationContext()));
				}
			});

			task.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					Toast.makeText(getApplicationContext(), "인증문자 요청에 실패하였습니다. 잠시 후 다시 시도하여 주십시오.", Toast.LENGTH_SHORT).show();
				}
			});

		}else{
			// Without the retriever, the request goes out at once and the user must type the code.
			Toast.makeText(getApplicationContext(), "구글플레이 서비스 버전 10.2 이하는 인증문자 자동입력을 지원하지 않습니다.", Toast.LENGTH_SHORT).show();

			IFS_NP_COMMON_C_CERT_SMS_REQ.call(null, getApplicationContext(), new SmsCertSubscriber<NetResponse>() {
				@Override
				public void onResponse(NetResponse response) {
					// Same handling as the retriever branch: remember the index, then let the base
					// subscriber hide the progress.
					certIdx = ((IFS_NP_COMMON_C_CERT_SMS_RES) response).idx;
					super.onResponse(response);
				}
			}, deviceId = DeviceUtil.getPhoneNumber(getApplicationContext()));

		}

	}

	/**
	 * stopTimers first guarantees a single Timer; the first tick comes after one second, so 12
	 * ticks take about 12 seconds.
	 */
	private void startSmsWaitTimer()
	{
		LogUtil.info(TAG, "startSMSWaitTimer()");

		stopTimers();

		// schedule timer
		remainingSeconds = new AtomicInteger();
		remainingSeconds.set(waitSeconds);
		timer = new Timer();

		waitTask = new WaitTimerTask();
		timer.scheduleAtFixedRate(waitTask, 1000, 1000);
	}

	// UI run
	final void startSmsCertTimer()
	{
		// Both callers run on the UI thread (the receiver and the runOnUiThread block in
		// WaitTimerTask), which the view and handler work here relies on.
		LogUtil.info(TAG, "startSMSCertTimer()");

		stopTimers();

		remainingSeconds = new AtomicInteger();
		// 120 - 12 = 108 seconds on the input countdown.
		remainingSeconds.set(certTimeoutSeconds - waitSeconds);
		timer = new Timer();

		certTask = new CertTimerTask();
		// The task posts 107, 106, … starting one second later; the immediate message below makes
		// the label show 01:48 first.
		timer.scheduleAtFixedRate(certTask, 1000, 1000);

		// create slide clock
		timerHandler = new CountdownHandler(this);
		// first dispatch
		timerHandler.sendEmptyMessage(certTimeoutSeconds - waitSeconds); // 108
	}

	@Override
	public void onMessage(Message msg)
	{
		if (timerHandler != null)
		{
			// msg.what carries the remaining seconds posted by CertTimerTask.
			int seconds = msg.what;
			LogUtil.debug(TAG, "------------" + seconds);
			// Zero still renders 00:00; only the -1 sent after the last tick expires the session.
			if (seconds < 0) // time is over
			{

				// stop cert timer
				stopTimers();

				// hide keyboard
				try
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
				}
				catch (Exception e)
				{
				}
				LogUtil.debug(TAG, "isFinishing() : " + isFinishing());
				LogUtil.debug(TAG, "isChangingConfigurations() : " + isChangingConfigurations());
				LogUtil.debug(TAG, "isForground : " + isForeground);

				// Foreground gets a dialog whose confirm starts a new request; in the background
				// the screen just finishes.
				if (isForeground) // foreground 상태에서 발생
				{
					// time is expired :
					MessageDialogFragment.showDialog(this, getSupportFragmentManager(), "alert_msg_sms_cert_expired", null, getString(R.string.alert_msg_sms_cert_expired), getString(R.string.confirm),
							new View.OnClickListener() {
								@Override
								public void onClick(View v)
								{
									MessageDialogFragment.dismissDialog(getSupportFragmentManager(), "alert_msg_sms_cert_expired");
									requestSms(); // retry cert
								}

							}, null, null, null, false, false);

				}
				else
				{
					// if background
					// 화면이 표시되지 않습니다. 그냥 종료 합니다.
					finish();
				}
			}
			else
			{
				// For example, 108 gives m = 1 and s = 48, shown as "01:48".
				int m = seconds / 60;
				int s = seconds % 60;
				tv_timer.setText(String.format("%02d:%02d", m, s));
			}
		}
	}

	/**
	 * Also called from the Timer thread inside the tasks; the nulled static fields are what
	 * onPostCheckEnvironment and onPause treat as an expired session.
	 */
	final void stopTimers()
	{

		LogUtil.info(TAG, "stopTimer()");

		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}

		if (waitTask != null)
		{
			waitTask.cancel();
			waitTask = null;
		}

		if (certTask != null)
		{
			certTask.cancel();
			certTask = null;
		}

	}

	/**
	 * 인증번호 입력 창을 표시합니다.
	 * 인증번호가 전달되면 입력 창에 넣습니다.
	 * 전환 애니메이션이 끝난 후 keyboard 를 표시 합니다.
	 *
	 */
	final void showInputView(String smsCode)
	{
		// Has two paths: if the input panel is already showing, only the text is replaced;
		// otherwise the panel slides in and the field is reset.
		LogUtil.info(TAG, "input()");

		// 이미 인증번호 입력창이 보여졌을 때,
		if (v_input.getVisibility() == View.VISIBLE)
		{
			// 수신된 sms code 는 호출한 쪽에서 확인하므로 watcher 없이 setting 합니다.
			et_input.removeTextChangedListener(inputWatcher);
			// Text set while the watcher is detached, so the caller decides whether to verify.
			et_input.setText(smsCode);
			et_input.setSelection(et_input.length());
			et_input.addTextChangedListener(inputWatcher);
			// 바로 리턴
			return;
		}

		// 인증번호 화면으로 전환합니다.
		Animation inAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right);
		Animation outAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_left);

		// The visibility switch happens at once while the slide animations play over it.
		v_wait.startAnimation(outAnim);
		v_input.startAnimation(inAnim);
		v_wait.setVisibility(View.GONE);
		v_input.setVisibility(View.VISIBLE);
		v_progress.setVisibility(View.GONE);

		// start up keyboard
		inAnim.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Focus and keyboard wait until the slide-in ends, so the keyboard does not appear
				// over the moving panel.
				et_input.requestFocus();
				// 키보드를 표시합니다
				InputMethodManager imm = (InputMethodManager) ActivitySMSCert.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(et_input, InputMethodManager.SHOW_FORCED);

			}
		});


		// remove 후 수신된 sms code 를 setting 하여 실행합니다.
		try
		{
			// Detached before the text reset so neither the clear nor the filled code triggers
			// verifySmsCode.
			et_input.removeTextChangedListener(inputWatcher);
		}
		catch (Exception e)
		{
			LogUtil.logThrowable(e);
		}

		if(smsCode == null)
			et_input.setText("");
		else{
			et_input.setText(smsCode);
			et_input.setSelection(et_input.length());
		}
		et_input.setEnabled(true);
		til_input.setHint(getText(R.string.hint_input_cert_sms));

		// Re-attached only after the field is set, so only the user's own typing is checked from
		// now on.
		et_input.addTextChangedListener(inputWatcher);

		et_input.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// The send action is always consumed, but a code is checked only at exactly six
				// characters.
				if (actionId == EditorInfo.IME_ACTION_SEND)
				{
					String input_num = et_input.getText().toString();
					if (input_num.length() == 6)
					{
						verifySmsCode(input_num);
					}
					return true;
				}
				return false;
			}
		});

	}

	@OnClick(R.id.btn_confirm) void onClickConfirm()
	{
		LogUtil.info(TAG, "#### onClickConfirm() ####");

		// Unlike the watcher, a wrong length here shows the input hint as a toast.
		String code = et_input.getText().toString();
		if (code.length() == 6)
		{
			verifySmsCode(code);
		}else{
			DeviceUtil.showShortToast(getApplicationContext(),
					getString(R.string.hint_input_cert_sms));
		}
	}

	/**
	 * 인증번호를 확인하고 DH 키 교환으로 대칭키를 받습니다.
	 *
	 * @param code
	 */
	final void verifySmsCode(String code)
	{
		// Progress stays hidden while the wait panel is up (a code that arrived early) and is
		// shown on the input panel.
		LogUtil.info(TAG, "reqSMSCert(" + code + ")");

		// start progress
		if (v_wait.getVisibility() == View.VISIBLE)
		{
			// waiting mode
			v_progress.setVisibility(View.GONE);
		}
		else
		{
			// normal mode
			v_progress.setVisibility(View.VISIBLE);
		}

		try
		{
			// generate pubkey
			// 1. Client side - DH Public Key 생성
			LogUtil.warn(TAG, "Client : Generate DH keypair ..." + System.currentTimeMillis());
			// A new key pair is made for each attempt from the fixed group above.
			KeyPairGenerator keyGen = KeyPairGenerator.getInstance("DH");
			DHParameterSpec dhSpec = new DHParameterSpec(dhPrime, dhBase, 0);

			// 1-1. SDH 키쌍을 생성한다.
			keyGen.initialize(dhSpec);
			keyPair = keyGen.generateKeyPair();
			// X.509-encoded public key, sent to the server together with certIdx, the code and
			// deviceId.
			byte[] pubkey = keyPair.getPublic().getEncoded();
			LogUtil.warn(TAG, "Client :  DH keypair Generated ..." + System.currentTimeMillis());

			// call service
			// 2. use session and cert idx
			IFS_NP_COMMON_C_CERT_SMS_VERIFY_REQ.call(this, getApplicationContext(), new SmsCertSubscriber<NetResponse>()
			{
				@Override
				public void onResponse(NetResponse response)
				{
					// Hides the progress before the key work, so a failure below still leaves no
					// overlay.
					super.onResponse(response);

					// get response
					IFS_NP_COMMON_C_CERT_SMS_VERIFY_RES r = (IFS_NP_COMMON_C_CERT_SMS_VERIFY_RES) response;

					// The server's X.509-encoded DH public key; symkey is the payload encrypted
					// under the agreed secret.
					byte[] sdhpubkey = r.ba_sdhpubkey; // const
					byte[] symkey = r.ba_symkey;

					// 3. client side - Diff-Hellman 알고리즘을 이용하여 session key 을 생성한다 ...........
					try
					{
						// 3-1. use CDH Key
						KeyAgreement ka_alice = KeyAgreement.getInstance("DH");
						ka_alice.init(keyPair.getPrivate());

						// 3-2. pubkey 복원
						KeyFactory kf = KeyFactory.getInstance("DH");
						// Rebuilt through KeyFactory so KeyAgreement receives a PublicKey object,
						// not raw bytes.
						PublicKey pubkey = kf.generatePublic(new X509EncodedKeySpec(sdhpubkey));

						// 3-4. doPhase 수행하여 SDH 로부터 전달받은 공개키로 세션키 생성
						ka_alice.doPhase(pubkey, true);

						// doPhase 를 한번 더 수행합니다.
						ka_alice.doPhase(pubkey, true);

						// 3-5. generate SecretKey by block cipher - des
						SecretKey key = ka_alice.generateSecret("DES");

						// 3-6. decrypt symkey
						Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
						// The agreed secret, reduced to a DES key, decrypts symkey; the result is
						// turned into a String with the platform default charset.
						cipher.init(Cipher.DECRYPT_MODE, key);
						byte[] aesKey = cipher.doFinal(symkey);

						// success retrive symkey
						String aeskeystr = new String(aesKey);

						LogUtil.warn(TAG, "Client :  success retrieve symkey ..." + System.currentTimeMillis());

						// Runs only when every step above succeeded; any exception instead leads
						// to the generic alert.
						onSmsCertCompleted(getIntent().getStringExtra("com.sk.vas.np.extra.STRING_RKEY"), aeskeystr, r.token);

					}
					catch (Exception e)
					{
						LogUtil.error(TAG, e.toString());
						showAlert(getString(R.string.alert_default));
					}

					onCompleted();
				}

				@Override
				public void onError(NetResponse response)
				{
					// Overrides the base onError entirely, so the server's resulttext is not
					// shown; the countdown is stopped whatever the status.
					onCompleted();
					stopTimers();
					try{
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
					}catch(Exception e){}

					//상태코드
					if (response.is("401"))
					{
						// 입력된 인증정보가 유효하지 않습니다.
						MessageDialogFragment.showDialog(ActivitySMSCert.this, getSupportFragmentManager(), "alert_msg_input_sms_invalid", null, getString(R.string.alert_msg_input_sms_invalid),
								getString(R.string.confirm), new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										MessageDialogFragment.dismissDialog(getSupportFragmentManager(), "alert_msg_input_sms_invalid");
										// A rejected code restarts the whole flow with a new
										// request and a new wait timer.
										requestSms(); // retry cert
									}

								}, null, null, null, false, false);

					}

					else
					{
						showAlert(getString(R.string.alert_default));
					}

				}

			}, certIdx, code, pubkey, deviceId);

		}
		catch (Exception e)
		{
			// Reached when key generation or sending the request throws, before any reply arrives.
			showAlert(getString(R.string.alert_default));
		}

	}

	// 문자 인증 성공 시에만 불러지는 메소드입니다.
	final void onSmsCertCompleted(String rkey, String pkeystr, String token)
	{
		LogUtil.info(TAG, "onSMSCertCompleted(" + rkey + ")");

		// Toast only while visible; the next screen starts either way.
		if(isForeground){
			DeviceUtil.showShortToast(getApplicationContext(), getString(R.string.toast_msg_cert_sms_done));
		}

		startNextActivity(ActivityAuth.createIntent(getApplicationContext(), null, token, pkeystr, rkey, deviceId, 2));
	}

	/**
	 * Shared outcome handling for both requests: every path ends in onCompleted, which hides the
	 * progress. onError casts to NetResponse, so T must be a NetResponse type.
	 */
	class SmsCertSubscriber<T> extends NetSubscriber<T>
	{

		@Override
		public void onResponse(T response)
		{

			onCompleted();

		}

		@Override
		public void onError(T o)
		{
			NetResponse response = (NetResponse) o;

			// Shows the server-supplied resulttext for error replies.
			showAlert(response.resulttext);
			onCompleted();

		}

		@Override
		public void onException(Throwable e)
		{
			LogUtil.debug(TAG, e.toString());
			showAlert(getString(R.string.alert_default));
			onCompleted();

		}

		@Override
		public void onSSLException(Throwable e)
		{
			showAlert(getString(R.string.alert_illegal_access));
			onCompleted();
		}

		@Override
		public void onSessionExpired()
		{
			showAlert(getString(R.string.alert_session_expired));
			onCompleted();
		}

		@Override
		public void onCompleted()
		{
			v_progress.setVisibility(View.GONE);

		}

	}

	private class CertTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			// Counting down from 108, the 108th tick gives 0 and the 109th gives -1.
			int sec = remainingSeconds.decrementAndGet();
			LogUtil.debug(TAG, new Date().toString() + " >> " + sec);
			if (sec < 0)
			{
				// At -1 the timers stop, but the -1 is still posted below so onMessage shows the
				// expiry.
				stopTimers();
			}
			timerHandler.sendEmptyMessage(sec);
		}
	}

	private class WaitTimerTask extends TimerTask
	{
		@Override
		public void run()
		{

			// Runs on the Timer thread; counting down from 12, the twelfth tick reaches 0.
			int sec = remainingSeconds.decrementAndGet();
			LogUtil.debug(TAG, new Date().toString() + " >> " + sec);
			if (sec <= 0)
			{
				// stop wait timer
				stopTimers();
				// run in ui thread
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						startSmsCertTimer();
						showInputView(null);
					}
				});
			}

		}

	}

}
