/*
 * Runs the sign-in step: the user picks personal or corporate, types a registration number, and
 * the number is sent with the token, symkey, rkey and SMS-verified MDN taken from the launch
 * intent. Two panels, v_start (type choice) and v_input (number entry), swap with slide
 * animations, and the shared corporation flag drives the hint, the length filter and validation.
 * On success the values are stored and either the main screen opens or, the first time, an
 * AsyncTask copies Realm contacts into ContactsDao and then opens it. onPreExecute must set up
 * Realm and addressStore before the background copy uses them.
 */
package com.sk.vas.np.ui.cert;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.text.SimpleTextWatcher;
import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.database.ContactsDao;
import com.sk.vas.np.prefs.PrefStore;
import com.sk.vas.np.query.RealmHelper;
import com.sk.vas.np.storage.model.PlusContact;
import com.sk.vas.np.storage.model.PlusPhone;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.LogUtil;
import com.sk.vas.np.net.IFS_NP_COMMON_R_AUTH_REQ;
import com.sk.vas.np.net.IFS_NP_COMMON_R_AUTH_RES;
import com.sk.vas.np.net.NetResponse;
import com.sk.vas.np.net.NetSubscriber;
import com.sk.vas.np.ui.dialog.MessageDialogFragment;
import com.sk.vas.np.ui.my.ActivityMainMy;
import com.sk.vas.np.ui.plus.ActivityMainPlus;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout views are injected by ActivityAuth_ViewBinding, so none of them are usable before the
 * layout is bound.
 */
public class ActivityAuth extends BaseActivity
{
	@BindView(R.id.v_start) RelativeLayout v_start;
	@BindView(R.id.v_input) RelativeLayout v_input;
	@BindView(R.id.btn_personal) ImageButton btn_personal;
	@BindView(R.id.btn_corporation) ImageButton btn_corporation;
	@BindView(R.id.tv_auth_description) TextView tv_auth_description;
	@BindView(R.id.v_input_bottom) LinearLayout v_input_bottom;
	@BindView(R.id.til_input) TextInputLayout til_input;
	@BindView(R.id.et_input) AppCompatEditText et_input;
	@BindView(R.id.chk_auto) CheckBox chk_auto;
	@BindView(R.id.btn_confirm) Button btn_confirm;
	@BindView(R.id.v_progress) RelativeLayout v_progress;
	/**
	 * Personal numbers must be exactly 6 characters; corporate ones exactly 10 or 13, and 13 is
	 * also the typing cap.
	 */
	private final int personalLength = 6;
	private final int corporationMinLength = 10;
	private final int corporationMaxLength = 13;
	/**
	 * Filled from intent extras on every onResume; token and rkey must be non-empty or the
	 * illegal-access alert is shown.
	 */
	private String token;
	private String symkey;
	private String rkey;
	private String smsCertedMdn;
	/**
	 * True from the conversion task's onPreExecute until finishConversion, and while it is true
	 * onBackPressed does nothing.
	 */
	private boolean convertingAddress = false;
	/**
	 * Opened lazily by getRealm and closed at the end of convertAddresses, so each conversion
	 * reopens it.
	 */
	private Realm realm;
	private ContactsDao addressStore;

	/**
	 * Packs the extras under the same keys that onResume and onPostCheckEnvironment read back;
	 * appearAnim is stored but not read in this class.
	 */
	public static Intent createIntent(Context context, String regnum, String token, String symkey, String rkey, String smsCertedMdn, int appearAnim)
	{
		Intent intent = new Intent(context, ActivityAuth.class);

		intent.putExtra("com.sk.vas.np.extra.STRING_REGNUM", regnum);
		intent.putExtra("com.sk.vas.np.extra.STRING_TOKEN", token);
		intent.putExtra("com.sk.vas.np.extra.STRING_SYMKEY", symkey);
		intent.putExtra("com.sk.vas.np.extra.STRING_RKEY", rkey);
		intent.putExtra("com.sk.vas.np.extra.STRING_SMS_CERTED_MDN", smsCertedMdn);
		intent.putExtra("com.sk.vas.np.extra.INTEGER_APPEAR_ANIM", appearAnim);

		return intent;
	}

	/**
	 * Returns READ_PHONE_STATE only while it is not granted, so a granted device gets an empty
	 * list; checkSelfPermission needs API 23, hence the annotation.
	 */
	@Override
	@TargetApi(23)
	protected List<String> getRequiredPermissions()
	{
		List<String> permissions = new ArrayList<>();

		if(checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != android.content.pm.PackageManager.PERMISSION_GRANTED)
		{
			permissions.add(android.Manifest.permission.READ_PHONE_STATE);
		}

		return permissions;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The theme is chosen after super.onCreate but before setContentView, because a theme set
		// after the layout is inflated would not apply to it.
		if(PrefStore.isAppFinishedFromMyNumber(getApplicationContext()))
		{
			setTheme(R.style.AppTheme_NoActionBar_MyNumber);
		}
		else
		{
			setTheme(R.style.AppTheme_NoActionBar_PlusNumber);
		}

		setContentView(R.layout.activity_auth);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		token = getIntent().getStringExtra("com.sk.vas.np.extra.STRING_TOKEN");
		symkey = getIntent().getStringExtra("com.sk.vas.np.extra.STRING_SYMKEY");
		rkey = getIntent().getStringExtra("com.sk.vas.np.extra.STRING_RKEY");
		smsCertedMdn = getIntent().getStringExtra("com.sk.vas.np.extra.STRING_SMS_CERTED_MDN");
		LogUtil.debug(TAG, "regnum [" + getIntent().getStringExtra("com.sk.vas.np.extra.STRING_REGNUM") + "]");
		LogUtil.debug(TAG, "token [" + (TextUtils.isEmpty(token) ? "" : "****") + "]");
		LogUtil.debug(TAG, "symkey [" + (TextUtils.isEmpty(symkey) ? "" : "****") + "]");
		LogUtil.debug(TAG, "rkey [" + (TextUtils.isEmpty(rkey) ? "" : "****") + "]");
		LogUtil.debug(TAG, "smsCertedMdn [" + smsCertedMdn + "]");
		// symkey and smsCertedMdn are not checked here, so either can reach the auth request as
		// null.
		boolean isValidParameters = token != null && !"".equals(token) && rkey != null && !"".equals(rkey);
		if(!isValidParameters)
		{
			showAlert(getString(R.string.alert_illegal_access));
		}
	}

	@Override
	protected void onPostCheckEnvironment()
	{
		LogUtil.info(TAG, "#### onPostCheckEnvironment() ####");
		// A regnum extra skips the type choice, and its length decides the type: length 6 gives
		// personal, while any other length, e.g. 10 or 13, gives corporate.
		String regnum = getIntent().getStringExtra("com.sk.vas.np.extra.STRING_REGNUM");
		if(regnum == null)
		{
			goAuthInfo();
		}
		else
		{
			corporation = regnum.length() != personalLength;
			goInput();
		}
	}

	@Override
	public void onBackPressed()
	{
		LogUtil.info(TAG, "onBackPressed()");
		// Ignore back while the address book conversion is running
		if(convertingAddress)
		{
			return;
		}
		// Back from the entry panel returns to the type choice; back from the type choice leaves
		// for ActivityMainMy.
		if(v_input.getVisibility() == View.VISIBLE)
		{
			goAuthInfo();
		}
		else
		{
			Intent intent =ActivityMainMy.newIntent(getApplicationContext());
			intent.putExtra("com.sk.vas.np.extra.INTEGER_APPEAR_ANIM", 4);
			startNextActivity(intent);
		}
	}

	@Override protected void onPause()
	{
		// The keyboard is hidden before finish(), so this screen never stays behind in the
		// background; reopening needs a new launch.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
		super.onPause();
		finish();
	}

	private void goAuthInfo()
	{
		LogUtil.info(TAG, "goAuthInfo()");
		// The slide runs only when the choice panel is hidden, so calling this while it is already
		// visible does not replay the animation.
		if(v_start.getVisibility() != View.VISIBLE)
		{
			Animation animInLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left);
			Animation animOutRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right);

			v_start.startAnimation(animInLeft);
			v_input.startAnimation(animOutRight);

			v_start.setVisibility(View.VISIBLE);
			v_input.setVisibility(View.GONE);
		}
		v_progress.setVisibility(View.GONE);
		// Re-enables the buttons that goInput disables during the transition.
		btn_personal.setEnabled(true);
		btn_corporation.setEnabled(true);
	}

	@SuppressWarnings("unused")
	@OnClick void onClickPersonal()
	{
		LogUtil.info(TAG, "#### onClickPersonal() ####");
		corporation = false;
		goInput();
	}

	@SuppressWarnings("unused")
	@OnClick void onClickCorporation()
	{
		LogUtil.info(TAG, "#### onClickCorporation() ####");
		corporation = true;
		goInput();
	}

	private void goInput()
	{
		LogUtil.info(TAG, "goInput()");
		// Disabling both type buttons stops a second tap from starting another transition while
		// this one runs.
		btn_personal.setEnabled(false);
		btn_corporation.setEnabled(false);
		Animation animInRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right);
		Animation animOutLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_left);
		v_start.startAnimation(animOutLeft);
		v_input.startAnimation(animInRight);
		v_start.setVisibility(View.GONE);
		v_input.setVisibility(View.VISIBLE);
		v_progress.setVisibility(View.GONE);
		// The checkbox and confirm button stay hidden until the slide-in ends and a further 300 ms
		// pass, then appear with the push-in animation.
		chk_auto.setVisibility(View.GONE);
		btn_confirm.setVisibility(View.GONE);
		if(corporation)
		{
			Spanned htmlText = Html.fromHtml(getString(R.string.text_auth_description_corporation));
			tv_auth_description.setText(htmlText);
			// The filter caps typing at 13 for corporate and 6 for personal; corporate input of 11
			// or 12 characters is still refused later.
			et_input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(corporationMaxLength)});
		}
		else
		{
			Spanned htmlText = Html.fromHtml(getString(R.string.text_auth_description_personal));
			tv_auth_description.setText(htmlText);
			et_input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(personalLength)});
		}
		tv_auth_description.setTypeface(Typeface.DEFAULT);
		animInRight.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationStart(Animation animation)
			{
			}

			public void onAnimationRepeat(Animation animation)
			{
			}

			public void onAnimationEnd(Animation animation)
			{
				et_input.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(et_input, InputMethodManager.SHOW_FORCED);
				// Show the confirm controls shortly after the keyboard appears
				new Handler().postDelayed(new Runnable()
				{
					@Override public void run()
					{
						chk_auto.setVisibility(View.VISIBLE);
						btn_confirm.setVisibility(View.VISIBLE);
						v_input_bottom.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_in_bottom));
					}
				}, 300);
			}
		});
		try
		{
			// Removing the watcher before adding it again keeps repeated goInput calls from
			// stacking listeners, and it also means the setText("") below does not fire the
			// watcher.
			et_input.removeTextChangedListener(inputWatcher);
		}
		catch(Exception e)
		{
			LogUtil.logThrowable(e);
		}
		et_input.setText("");
		et_input.setEnabled(true);
		if(corporation)
		{
			til_input.setHint(getText(R.string.hint_auth_input_corporation));
		}
		else
		{
			til_input.setHint(getText(R.string.hint_auth_input));
		}
		et_input.addTextChangedListener(inputWatcher);
		et_input.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// The keyboard Send action runs the same length checks as onClickConfirm before
				// calling requestAuth.
				if(actionId == EditorInfo.IME_ACTION_SEND)
				{
					String input = et_input.getText().toString();
					if(corporation)
					{
						if(input.length() != corporationMinLength && input.length() != corporationMaxLength)
						{
							DeviceUtil.showShortToast(getApplicationContext(), getString(R.string.toast_msg_input_corporation_incomplete));
							return false;
						}
					}
					else
					{
						if(input.length() != personalLength)
						{
							DeviceUtil.showShortToast(getApplicationContext(), getString(R.string.toast_msg_input_personal_incomplete));
							return true;
						}
					}
					requestAuth(input);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Written by the two type buttons and onPostCheckEnvironment; read by goInput, the Send
	 * handler and onClickConfirm.
	 */
	private boolean corporation = false;

	private final SimpleTextWatcher inputWatcher = new SimpleTextWatcher()
	{
		@Override
		public void afterTextChanged(Editable s)
		{
			if(TextUtils.isEmpty(s))
			{
				return;
			}

			if(corporation)
			{
				if(s.length() == corporationMinLength)
				{
				}
			}
			else
			{
				if(s.length() == personalLength)
				{
				}
			}
		}
	};

	@SuppressWarnings("unused")
	@OnClick void onClickConfirm()
	{
		LogUtil.info(TAG, "#### onClickConfirm() ####");
		String input = et_input.getText().toString();
		// Corporate input passes only at 10 or 13 characters, e.g. 12 shows the incomplete toast;
		// personal input passes only at 6.
		if(corporation)
		{
			if(input.length() != corporationMinLength
					&& input.length() != corporationMaxLength)
			{
				DeviceUtil.showShortToast(getApplicationContext(), getString(R.string.toast_msg_input_corporation_incomplete));
				return;
			}
		}
		else
		{
			if(input.length() != personalLength)
			{
				DeviceUtil.showShortToast(getApplicationContext(), getString(R.string.toast_msg_input_personal_incomplete));
				return;
			}
		}
		requestAuth(input);
	}

	private void requestAuth(final String input)
	{
		LogUtil.info(TAG, "reqAuth(" + input + ")");
		// Locks the field and shows the progress overlay while the request is in flight; the
		// failure paths lead back through goAuthInfo, which hides the overlay.
		et_input.setEnabled(false);
		v_start.setVisibility(View.GONE);
		v_input.setVisibility(View.VISIBLE);
		v_progress.setVisibility(View.VISIBLE);
		// Arguments after the subscriber are smsCertedMdn, symkey, token and the typed number, in
		// that order.
		IFS_NP_COMMON_R_AUTH_REQ.call(this, getApplicationContext(), new NetSubscriber()
		{
			@Override public void onResponse(Object response)
			{
				handleResponse((NetResponse) response);
			}

			public void handleResponse(NetResponse netResponse)
			{
				// Success does not read the response body; symkey is passed on as the vid that is
				// stored.
				onAuthCompleted(input, symkey);
			}

			@Override public void onError(Object response)
			{
				handleError((NetResponse) response);
			}

			public void handleError(NetResponse netResponse)
			{
				IFS_NP_COMMON_R_AUTH_RES res = (IFS_NP_COMMON_R_AUTH_RES) netResponse;
				// Result codes 80 and 81 mean the entered number was rejected
				if(!res.is("80") && !res.is("81"))
				{
					showAlert(getString(R.string.alert_msg_need_auth));
					return;
				}
				MessageDialogFragment.showDialog(ActivityAuth.this, getSupportFragmentManager(), "alert_msg_invalid_input", null, res.resulttext, getString(R.string.confirm), new View.OnClickListener()
				{
					@Override public void onClick(View v)
					{
						MessageDialogFragment.dismissDialog(getSupportFragmentManager(), "alert_msg_invalid_input");
						goAuthInfo();
					}
				}, null, null, null, false, false);
			}

			@Override public void onException(Throwable e)
			{
				// Exceptions, session expiry and SSL failures all show the same generic alert.
				showDefaultAlert();
			}

			@Override public void onSessionExpired()
			{
				showDefaultAlert();
			}

			@Override public void onSSLException(Throwable e)
			{
				showDefaultAlert();
			}
		}, smsCertedMdn, symkey, token, input);
	}

	private void showDefaultAlert()
	{
		// The dialog tag "alert_default" is reused to dismiss it; confirming returns to the type
		// choice.
		MessageDialogFragment.showDialog(ActivityAuth.this, getSupportFragmentManager(), "alert_default", null, getString(R.string.alert_default), getString(R.string.confirm), new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				MessageDialogFragment.dismissDialog(getSupportFragmentManager(), "alert_default");
				goAuthInfo();
			}
		}, null, null, null, false, false);
	}

	private void onAuthCompleted(String input, String vid)
	{
		LogUtil.info(TAG, "onAuthCompleted(" + input + ", " + (TextUtils.isEmpty(vid) ? "" : "****") + ")");
		// Stores the typed number, token, symkey, MDN and rkey, and saves the auto-login choice
		// from the checkbox.
		PrefStore.saveAllSecrets(getApplicationContext(), input, token, vid, smsCertedMdn, rkey);
		PrefStore.setEnableAutoLogin(getApplicationContext(), chk_auto.isChecked());
		try
		{
			// The restore flag is set when the conversion task finishes (finishConversion), so a
			// conversion cut short runs again on the next auth.
			if(!PrefStore.isDbRestore(getApplicationContext()))
			{
				new AddressConvertTask().execute();
			}
			else
			{
				Intent intent;
				if(PrefStore.isAppFinishedFromMyNumber(getApplicationContext()))
				{
					intent = ActivityMainMy.newIntent(getApplicationContext());
				}
				else
				{
					intent = ActivityMainPlus.newIntent(getApplicationContext());
				}

				intent.putExtra("com.sk.vas.np.extra.INTEGER_APPEAR_ANIM", 4);
				startNextActivity(intent);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private Realm getRealm()
	{
		LogUtil.info(TAG, "#### getReam() ####");
		// Logging is wrapped because realm may still be null here; the NullPointerException is
		// swallowed.
		try
		{
			LogUtil.debug(TAG, "realm : " + realm);
			LogUtil.debug(TAG, "realm.isClosed() : " + realm.isClosed());
		}
		catch(Exception ignore)
		{
		}
		// A null or closed instance is replaced with the default Realm, so a call after
		// convertAddresses closed it gets a fresh one.
		if(realm == null || realm.isClosed())
		{
			realm = Realm.getDefaultInstance();
		}
		return realm;
	}

	// Copies the contacts stored in Realm into the SQL address store
	private class AddressConvertTask extends AsyncTask<Void, Void, Integer>
	{
		@Override
		protected Integer doInBackground(Void... params)
		{
			return convertAddresses(params);
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			finishConversion(result);
		}

		@Override protected void onPreExecute()
		{
			super.onPreExecute();
			LogUtil.verbose(TAG, "### address sql conve start");
			convertingAddress = true;
			v_progress.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(), "주소록을 가져오고 있습니다.\n잠시만 기다려 주세요.", Toast.LENGTH_SHORT).show();
			// Realm is initialised and given its default configuration here, before doInBackground
			// calls getRealm.
			Realm.init(getApplicationContext());
			Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("default.realm").deleteRealmIfMigrationNeeded().build());
			// The DAO is built on the UI thread before the background copy starts.
			addressStore = new ContactsDao(getApplicationContext());
		}

		protected Integer convertAddresses(Void... params)
		{
			realm = getRealm();
			RealmResults<PlusContact> plusContacts = RealmHelper.queryPlusContacts(realm);
			// With no Realm contacts the SQL store is left untouched and the task goes straight to
			// closing Realm.
			if(plusContacts.size() > 0)
			{
				LogUtil.verbose(TAG, "### address sql conve start ---------- exist realm data");
				addressStore.deleteContact(0);
				for(int i = 0; i < plusContacts.size(); i++)
				{
					// 주소록 정보 체크
					long contactId = plusContacts.get(i).getIdValue();
					String displayName = plusContacts.get(i).getDisplayName();
					byte[] b = plusContacts.get(i).realmGet$image();
					String icon = "";
					// Contact images become single-line Base64 text (NO_WRAP); a null image is
					// stored as an empty string.
					if(b != null)
					{
						icon = Base64.encodeToString(b, Base64.NO_WRAP);
					}
					LogUtil.verbose(TAG, "#### realm cont : " + contactId + " | " + displayName + " | ");
					addressStore.insertContact(contactId, displayName, icon);
					// Each phone row is inserted under the same contactId as its parent contact.
					for(PlusPhone realmPhone : plusContacts.get(i).realmGet$phones())
					{
						// 주소록 정보 체크
						int phonetype = realmPhone.realmGet$type();
						String j_mdn = realmPhone.realmGet$number();
						LogUtil.verbose(TAG, "#### realm cont phone : " + contactId + " | " + j_mdn + " | " + phonetype);
						addressStore.insertPhone(contactId, phonetype, j_mdn);
					}
				}
			}
			if(realm != null)
			{
				realm.close();
			}
			// The result is always null, and finishConversion does not use it.
			return null;
		}

		protected void finishConversion(Integer result)
		{
			super.onPostExecute(result);
			convertingAddress = false;
			// The restore flag is set whether or not any contacts were copied, so the next
			// successful auth skips the conversion.
			PrefStore.setDbRestore(getApplicationContext(), true);
			// Deleting the Realm files only changes the log line; the flow continues either way.
			if(RealmHelper.deleteRealmFiles(getApplicationContext()))
			{
				LogUtil.verbose(TAG, "### address sql conve start ---------- delete realm file");
			}
			Toast.makeText(getApplicationContext(), "주소록 가져오기가 완료 되었습니다.", Toast.LENGTH_SHORT).show();
			Intent intent;
			if(PrefStore.isAppFinishedFromMyNumber(getApplicationContext()))
			{
				intent = ActivityMainMy.newIntent(getApplicationContext());
			}
			else
			{
				intent = ActivityMainPlus.newIntent(getApplicationContext());
			}

			intent.putExtra("com.sk.vas.np.extra.INTEGER_APPEAR_ANIM", 4);
			startNextActivity(intent);
		}
	}
}
