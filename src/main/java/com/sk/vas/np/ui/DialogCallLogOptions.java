/*
 * Shows a full-screen dim dialog of actions for one call-log entry, or for several numbers joined
 * by semicolons, all described by the extras createIntent packs. onCreate picks the theme from the
 * number mode, and initViews builds the title by resolving each number to a contact name or a
 * formatted number. The click handlers then read the same extras and the shared phoneNumber, mode
 * and multipleNumbers fields. Deletions end with RESULT_OK only on success, so the caller can tell
 * whether anything changed. Dialing and messaging rely on formatNumber to validate and prefix the
 * number.
 */
package com.sk.vas.np.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.prefs.ScreenInfo;
import com.sk.vas.np.query.ContactSmsQuery;
import com.sk.vas.np.storage.model.ContactInfo;
import com.sk.vas.np.ui.dialog.MessageDialogFragment;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.KoreanTextUtil;
import com.sk.vas.np.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DialogCallLogOptions extends BaseActivity {
	@BindView(R.id.tv_title)
	TextView tv_title;
	@BindView(R.id.tv_call_plusnumber)
	TextView tv_call_plusnumber;
	
	@BindView(R.id.btn_call)
	RelativeLayout v_call;
	@BindView(R.id.btn_facecall)
	RelativeLayout v_video_call;
	@BindView(R.id.btn_delete)
	RelativeLayout v_delete;
	@BindView(R.id.btn_delete_all)
	RelativeLayout v_delete_all;
	@BindView(R.id.btn_sms)
	RelativeLayout v_sms;
	@BindView(R.id.btn_call_plusnumber)
	RelativeLayout v_call_plusnumber;
	
	/**
	 * Read from the intent in onCreate; it picks the theme, the plus-number button label, and
	 * whether formatNumber adds the *281 prefix.
	 */
	private NumberType mode;
	/**
	 * Starts as the raw number extra; for a single number without a matching contact, initViews
	 * replaces it with the formatted form shown in the title.
	 */
	private String phoneNumber;
	/**
	 * True when the number extra holds more than one semicolon-separated number, which blocks
	 * direct calling.
	 */
	private boolean multipleNumbers = false;

	/**
	 * Every extra is read back in this activity under the same key. A non-null ids array makes
	 * delete remove each of those ids instead of the single id.
	 */
	public static Intent createIntent(Context context, NumberType type, long id, int count, String numbers, boolean isFragmentSms, long[] ids) {
		Intent intent = new Intent(context, DialogCallLogOptions.class);
		intent.putExtra("com.sk.vas.np.extra.SWITCHMODE_MODE", type);
		intent.putExtra("com.sk.vas.np.extra.LONG_ID", id);
		intent.putExtra("com.sk.vas.np.extra.INT_COUNT", count);
		intent.putExtra("com.sk.vas.np.extra.STRING_NUMBER", numbers);
		intent.putExtra("com.sk.vas.np.extra.IS_FRAGMENT_SMS_", isFragmentSms);
		intent.putExtra("com.sk.vas.np.extra.NUMBERS", ids);
		return intent;
	}
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected List<String> getRequiredPermissions() {
        List<String> permissions = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CALL_PHONE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_CALL_LOG);
        }
        return permissions;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The theme must be set before setContentView so the inflated layout uses the mode's
		// styling.
		mode = (NumberType) getIntent().getSerializableExtra("com.sk.vas.np.extra.SWITCHMODE_MODE");
		if (mode == NumberType.MYNUMBER) {
			setTheme(R.style.AppTheme_NoActionBar_Translucent_Dim_MyNumber);
		} else {
			setTheme(R.style.AppTheme_NoActionBar_Translucent_Dim_PlusNumber);
		}
		setContentView(R.layout.dialog_calllog_options);
	}
	@Override
	public void onStart() {
		super.onStart();
		// The dialog theme would otherwise size the window to its content; matching the parent
		// lets the background view cover the screen and catch outside taps.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void initViews() {

		multipleNumbers = false;
		// Delete-one and delete-all are shown as alternatives: from the SMS list only delete-all
		// is visible, otherwise only delete-one.
		boolean isFragmentSms = getIntent().getBooleanExtra("com.sk.vas.np.extra.IS_FRAGMENT_SMS_", false);
		v_delete.setVisibility(isFragmentSms == true ? View.GONE : View.VISIBLE);
		v_delete_all.setVisibility(isFragmentSms == false ? View.VISIBLE : View.GONE);

		phoneNumber = getIntent().getStringExtra("com.sk.vas.np.extra.STRING_NUMBER");

		String finalnumber = "";
		// split drops trailing empty strings, so "0101234;" still counts as one number.
		String[] nums = phoneNumber.split("\\;");
		if(nums.length > 1) {
			multipleNumbers = true;
			String disp_number = "";
			
			for(String num : nums) {
                ContactInfo cinfo = ContactSmsQuery.getContactByNumber(getApplicationContext(), num);
                // In PLUSNUMBER mode a number with no contact match is retried with its plus
                // prefix toggled.
                if( cinfo == null && mode == NumberType.PLUSNUMBER) {
                	cinfo = ContactSmsQuery.getContactByNumber(getApplicationContext(), KoreanTextUtil.togglePlusPrefix(num));
                }

				if(cinfo != null) {
					disp_number += cinfo.displayName + ", ";
				} else {
					// A number that parses as an int, or is a mobile number, is formatted; any
					// other number starting with *281 has every *281 removed and is then
					// formatted, and anything else is shown unchanged.
					try {
						Integer.parseInt(num);
						num = KoreanTextUtil.formatPhoneNumber(num);
					} catch(Exception ee) {
						if(DeviceUtil.isMobileNumber(num)) {
							num = KoreanTextUtil.formatPhoneNumber(num);
						} else {
							if(num.startsWith("*281")) {
								num = KoreanTextUtil.formatPhoneNumber(num.replaceAll("\\*281", ""));
							}
						}
					}
					disp_number += num + ", ";
				}
			}
			// Removes the trailing ", " left by the loop; nums has at least two entries here, so
			// the string is never empty.
			disp_number = disp_number.substring(0, disp_number.length() - 2);
			// A title longer than 20 characters keeps its first 17 and appends the count, e.g. a
			// 28-character list of 3 numbers becomes 17 characters plus "...(3)".
			if(disp_number.length() > 20) {
				disp_number = disp_number.substring(0, 17) + "...(" + nums.length + ")";
			}
			finalnumber = disp_number;
		} else {
            ContactInfo contactInfo = ContactSmsQuery.getContactByNumber(getApplicationContext(), phoneNumber);
            if( contactInfo == null && mode == NumberType.PLUSNUMBER) {
                contactInfo = ContactSmsQuery.getContactByNumber(getApplicationContext(), KoreanTextUtil.togglePlusPrefix(phoneNumber));
            }

            if(contactInfo != null) {
				finalnumber = contactInfo.displayName;
			} else {
				// Same display formatting as the multi-number loop, but the result is written back
				// into phoneNumber, so later handlers use the formatted number.
				try {
					Integer.parseInt(phoneNumber);
					phoneNumber = KoreanTextUtil.formatPhoneNumber(phoneNumber);
				} catch(Exception ee) {
					if(DeviceUtil.isMobileNumber(phoneNumber)) {
						phoneNumber = KoreanTextUtil.formatPhoneNumber(phoneNumber);
					} else {
						if(phoneNumber.startsWith("*281")) {
							phoneNumber = KoreanTextUtil.formatPhoneNumber(phoneNumber.replaceAll("\\*281", ""));
						}
					}
				}
				finalnumber = phoneNumber;
			}
		}
		
		tv_title.setText(finalnumber);
        DeviceUtil.setTypeface(tv_title, ScreenInfo.robotoTypeface);
        // The button offers the other mode's call: "call plus" from MYNUMBER, "call my" from
        // PLUSNUMBER.
        tv_call_plusnumber.setText(getString(mode == NumberType.MYNUMBER?R.string.option_call_plus:R.string.option_call_my));
	}
	@Override
	public void onBackPressed() {
		// The result is set explicitly here; the background tap only finishes.
		setResult(RESULT_CANCELED);
		finish();
	}
	@OnClick(R.id.v_dialog)
	void onClickBG() {
		finish();
	}
	@OnClick(R.id.btn_delete)
	void onClickDelete() {
		long[] ids = getIntent().getLongArrayExtra("com.sk.vas.np.extra.NUMBERS");
		// With an ids array the result is OK only if every id was deleted; a partial deletion
		// finishes without setting a result.
		if(ids != null) {
			int count = 0;
			for(int i=0; i<ids.length; i++) {
				if(ContactSmsQuery.deleteCallLogById(getApplicationContext(), ids[i]) > 0) {
					count++;
				}
			}
			if(ids.length == count) {
				DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.info_delete_done, phoneNumber));
				setResult(RESULT_OK);
			}
		} else {
			// Without ids, the single LONG_ID extra is deleted, defaulting to 0 when absent.
			long id = getIntent().getLongExtra("com.sk.vas.np.extra.LONG_ID", 0);
			if(ContactSmsQuery.deleteCallLogById(getApplicationContext(), id) > 0) {
				DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.info_delete_done, phoneNumber));
				setResult(RESULT_OK);
			}
		}
		finish();
	}
	@OnClick(R.id.btn_delete_all)
	void onClickDeleteAll() {
		// The raw extra is used rather than phoneNumber, which initViews may have reformatted.
		final String number = getIntent().getStringExtra("com.sk.vas.np.extra.STRING_NUMBER");
		MessageDialogFragment.showDialog(
				this,
				getSupportFragmentManager(),
				"alert_calllogs_delete_all",
				getString(R.string.option_delete_all),
				getString(R.string.msg_delete_all, KoreanTextUtil.formatPhoneNumber(number)),
				getString(R.string.dialog_btn_yes), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						number.replaceAll("-", "");
                        int nRet = 0;
						LogUtil.debug(TAG, "delete_all_number : " + number);
						// Numbers carrying the *281 prefix are removed through the plus-number
						// deletion query, all others by plain number.
						if(number.startsWith("*281")) {
							nRet = ContactSmsQuery.deleteCallLogsByPlusNumber(getApplicationContext(), number);
						} else {
							nRet = ContactSmsQuery.deleteCallLogsByNumber(getApplicationContext(), number);
						}

                        // The activity closes after Yes whether or not anything was deleted;
                        // RESULT_OK is set only when at least one row went.
                        if(nRet > 0) {
							DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.info_delete_all_done, phoneNumber));
							setResult(RESULT_OK);
						}
						finish();
					}
				},
				getString(R.string.dialog_btn_no), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// No only closes the confirmation, leaving the options dialog open.
						MessageDialogFragment.dismissDialog(getSupportFragmentManager(), "alert_calllogs_delete_all");
					}
				},
				null, false, false);
	}

	@SuppressLint("StringFormatMatches")
	@OnClick(R.id.btn_detail)
	void onClickDetail() {
		// The contact is looked up by the raw extra; when one is found, its name is shown above
		// the number together with the entry count.
		ContactInfo cinfo = ContactSmsQuery.getContactByNumber(getApplicationContext(), getIntent().getStringExtra("com.sk.vas.np.extra.STRING_NUMBER"));
		MessageDialogFragment.showDialog(
				this,
				getSupportFragmentManager(),
				"alert_calllogs_detail",

				getString(R.string.option_detail),
				(cinfo == null)?getString(R.string.msg_detail_info, phoneNumber, getIntent().getIntExtra("com.sk.vas.np.extra.INT_COUNT", 0)):getString(R.string.msg_detail_info, cinfo.displayName + "\n" + phoneNumber, getIntent().getIntExtra("com.sk.vas.np.extra.INT_COUNT", 0)),

				getString(R.string.dialog_btn_confirm), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Confirming both dismisses the detail dialog and closes the options
						// activity.
						MessageDialogFragment.dismissDialog(getSupportFragmentManager(), "alert_calllogs_detail");
						finish();
					}
				},
				null, null, null,
				false,
				false);
	}
	@OnClick(R.id.btn_call)
	void onClickCall() {
        // A null result from formatNumber counts as empty, so invalid numbers and multi-number
        // entries show a toast instead of calling.
        if(TextUtils.isEmpty(formatNumber(phoneNumber)) || multipleNumbers == true) {
            DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.option_alert_invalid_number));
            return;
        }

		try {
			Intent i = new Intent(Intent.ACTION_CALL);
			i.setData(Uri.parse("tel:" + formatNumber(phoneNumber)));
			startNextActivity(i);
		} catch (Exception e) {
			// fall back to the dialer when a direct call is not possible
			Intent i = new Intent(Intent.ACTION_DIAL);
			i.setData(Uri.parse("tel:" + formatNumber(phoneNumber)));
			startNextActivity(i);
		}
	}
	@OnClick(R.id.btn_sms)
	void onClickSMS() {
		Intent i = new Intent(Intent.ACTION_SENDTO);
		// In PLUSNUMBER mode formatNumber adds *281, so the message goes to the prefixed number.
		i.setData(Uri.parse("sms:" + formatNumber(phoneNumber)));
		startNextActivity(i);
	}
	@OnClick(R.id.btn_facecall)
    void onClickFaceCall() {
	}

	@OnClick(R.id.btn_call_plusnumber)
	void onClickCallPlusNumber() {
		// Overwrites the shared field: every *281 is removed, and below the number is URL-encoded,
		// so later handlers see this stripped, encoded value.
		phoneNumber = phoneNumber.replaceAll("\\*281", "");

        Intent intent = new Intent(Intent.ACTION_CALL);
		// From MYNUMBER the call is placed with the *281 prefix, from PLUSNUMBER without it;
		// formatNumber is used here only to validate.
		if(mode == NumberType.MYNUMBER) {
			if(TextUtils.isEmpty(formatNumber(phoneNumber))) {
				DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.option_alert_invalid_number));

				return;
			} else {
				try {
					phoneNumber = URLEncoder.encode(phoneNumber, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
				
				intent.setData(Uri.parse("tel:*281" + phoneNumber));
			}

		} else {
			if(TextUtils.isEmpty(formatNumber(phoneNumber))) {
				DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.option_alert_invalid_number));
				return;
			} else {

				try {
					phoneNumber = URLEncoder.encode(phoneNumber, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
				
				intent.setData(Uri.parse("tel:" + phoneNumber));
			}
		}
		startNextActivity(intent);
	}
	// Returns the URL-encoded dialable number, or null if the number is not valid
	private String formatNumber(String num) {
		// Example in PLUSNUMBER mode: "010-1234-5678" becomes "01012345678", parses as an int, and
		// returns "*28101012345678", since URLEncoder leaves '*' and digits unchanged.
		String num_stripped = num.replaceAll("-", "");
		String num_final = "";

		// Text that does not parse as an int, such as a value too large or containing non-digits,
		// passes only if it is a mobile number or starts with *281.
		try{
			Integer.parseInt(num_stripped);
		} catch (Exception e) {
			if(DeviceUtil.isMobileNumber(num_stripped) == false && num_stripped.startsWith("*281") == false) {
				return null;
			}
		}
		
		if(num_stripped.length() == 0) {
			return null;
		} else {
			if(mode == NumberType.PLUSNUMBER) {
				// Removing any existing *281 before adding it keeps the prefix from doubling.
				num_stripped = num_stripped.replaceAll("\\*281", "");
				num_final = "*281" + num_stripped;
			} else {
				num_final = num_stripped;
			}
			try{
				num_final = URLEncoder.encode(num_final, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			return num_final;
		}
	}
}
