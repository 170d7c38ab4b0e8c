/*
 * Shows a window for sending an SMS to a number that follows the "*281" prefix, either typed or
 * picked from a contact picker. The field starts as "*281" with the soft keyboard shown, and a
 * text watcher reformats each edit with KoreanTextUtil.formatPhoneNumber. The Done key and the
 * agree button run the same check and use encodeNumber to build an "sms:" URI for an ACTION_SENDTO
 * intent, then finish. The bring-list button opens DialogContactPicker with request code 3002.
 * onActivityResult then puts the returned number, with the "*281" prefix, back into the field.
 */
package com.sk.vas.np.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.text.SimpleTextWatcher;
import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.util.KoreanTextUtil;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ActivitySendSMSPlus extends BaseActivity {

    /**
     * Must already be bound when onCreate reaches setText, since every method here dereferences
     * it.
     */
    @BindView(R.id.et_search)
    AppCompatEditText et_search;

    public static Intent createIntent(Context context) {
        return new Intent(context, ActivitySendSMSPlus.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_sms_plus);

        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Sets the height in the window attributes to 40% of the display height, for example 1920
        // px gives 768 px. The int cast drops any fraction.
        layoutParams.height = (int) (metrics.heightPixels * 0.4);

        // The prefix is set before the watcher is attached, so this initial text is not
        // reformatted.
        et_search.setText("*281");
        et_search.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_search, InputMethodManager.SHOW_FORCED);

        et_search.addTextChangedListener(textWatcher);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action sends. Empty text, the bare "*281" or a number that
                // encodeNumber refuses counts as no number and shows a toast. The method returns
                // true only when the SMS intent was started.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String number = et_search.getText().toString();

                    boolean isVaild = !(number.length() == 0 || ("*281").equals(number)) && encodeNumber(number) != null;

                    if (isVaild) {
                        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
                        // encodeNumber is called a second time to build the URI. It depends only
                        // on its argument, so it returns the same string as in the check.
                        smsIntent.setData(Uri.parse("sms:" + encodeNumber(number)));
                        startActivity(smsIntent);

                        finish();

                        return true;
                    } else {
                        DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.send_sms_plus_alert));
                    }
                }

                return false;
            }
        });
    }

    // Reformats the typed number whenever the text changes
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                return;
            }

            // Dashes are stripped first, so text that is already formatted is not formatted again
            // on top of its own separators.
            String newString = KoreanTextUtil.formatPhoneNumber(s.toString().replaceAll("-", ""));

            // setText fires afterTextChanged again, so the watcher removes itself first to avoid
            // recursing. It is re-added after the cursor is moved to the end.
            et_search.removeTextChangedListener(this);
            et_search.setText(newString);
            et_search.setSelection(newString.length());
            et_search.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.debug(TAG, "requestCode : " + requestCode + ", " + resultCode + ", data : " + data);

        // 3002 matches the request code used in onClickBringList, and only a RESULT_OK reply is
        // read.
        if (requestCode == 3002 && resultCode == Activity.RESULT_OK) {
            // A null data intent, or any other exception inside the try, is swallowed and leaves
            // the field unchanged.
            try {
                String number = data.getStringExtra("selected_number");
                number = KoreanTextUtil.formatPhoneNumber(number);

                // The prefix is added only once: a picked number that already starts with "*281"
                // is kept as it is.
                if (!number.startsWith("*281")) {
                    number = "*281" + number;
                }

                et_search.setText(number);
                et_search.setSelection(et_search.length());
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onBackPressed() {
        LogUtil.info(TAG, "#### onBackPressed() ####");
        finish();
    }

    @Override
    protected void onSetupContent() {

    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected List<String> getRequiredPermissions() {
        return null;
    }

    @OnClick(R.id.btn_close)
    void onClickClose() {
        LogUtil.info(TAG, "#### onClickClose() ####");
        finish();
    }

    @OnClick(R.id.btn_deny)
    void onClickDeny() {
        finish();
    }

    @OnClick(R.id.btn_agree)
    void onClickAgree() {
        String number = et_search.getText().toString();

        boolean isVaild = !(number.length() == 0 || ("*281").equals(number)) && encodeNumber(number) != null;

        if (isVaild) {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
            smsIntent.setData(Uri.parse("sms:" + encodeNumber(number)));
            startActivity(smsIntent);

            finish();

        } else {
            DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.send_sms_plus_alert));
        }
    }

    @OnClick(R.id.btn_bring_list)
    void onClickBringList() {
        // Opens the picker for plus numbers with an empty third argument; the reply arrives in
        // onActivityResult under code 3002.
        startActivityForResult(DialogContactPicker.createIntent(getApplicationContext(), NumberType.PLUSNUMBER, ""), 3002);
    }

    private String encodeNumber(String number) {
        // Dashes are removed before any check, so "*281-1234" is treated as "*2811234".
        number = number.replaceAll("-", "");

        boolean ifWrongNumber = false;

        // parseInt succeeds only for an optional sign followed by decimal digits within the int
        // range. Such a number skips the other checks, while any text containing "*" always fails
        // here and falls to the catch.
        try {
            Integer.parseInt(number);
        } catch (Exception e) {
            // After a parse failure the number is refused unless DeviceUtil.isMobileNumber accepts
            // it or it starts with "*281".
            if (!DeviceUtil.isMobileNumber(number) && !number.startsWith("*281")) {
                ifWrongNumber = true;
            }
        }

        if (ifWrongNumber || number.length() == 0) {
            return null;
        }

        // Every "*281" occurrence is removed and one prefix is put back in front, so both
        // "*2811234" and "1234" give "*2811234".
        String result = "*281" + number.replaceAll("\\*281", "");

        try {
            // URL encoding leaves digits and "*" unchanged, so "*2811234" stays as it is, while
            // other characters are percent-encoded for the URI.
            result = URLEncoder.encode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        return result;
    }
}
