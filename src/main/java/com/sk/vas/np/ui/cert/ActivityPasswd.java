/*
 * A four-digit PIN screen that returns RESULT_OK when the entered digits match the stored
 * password. Each keypad handler adds its digit through appendDigit. appendDigit redraws the four
 * indicator images via updateIndicators and, at exactly four digits, compares the input with
 * PrefStore.getPasswd. A mismatch shows a dialog whose confirm button clears the input and the
 * indicators. Delete removes one digit and cancel calls finishCanceled. The input string is the
 * only state these handlers share, and back is ignored, so the screen ends only on a match or a
 * cancel.
 */
package com.sk.vas.np.ui.cert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.prefs.PrefStore;
import com.sk.vas.np.prefs.ScreenInfo;
import com.sk.vas.np.net.NetClient;
import com.sk.vas.np.ui.dialog.MessageDialogFragment;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.LogUtil;

import java.util.List;

public class ActivityPasswd extends BaseActivity {

    @BindView(R.id.v_keypad)
    LinearLayout v_keypad;

    @BindView(R.id.iv_input_init_0) ImageView iv_input_init_0;
    @BindView(R.id.iv_input_init_1) ImageView iv_input_init_1;
    @BindView(R.id.iv_input_init_2) ImageView iv_input_init_2;
    @BindView(R.id.iv_input_init_3) ImageView iv_input_init_3;


    /**
     * The digit count that triggers the check. updateIndicators handles counts 0 to 4, one for
     * each of the four indicator views.
     */
    private final int passwdLength = 4;
    /**
     * The digits typed so far. The alert's confirm button resets it to empty and delete removes
     * its last character.
     */
    private String input = "";



    public static Intent newIntent(Context packageContext) {
        Intent intent = new Intent(packageContext, ActivityPasswd.class);
        intent.putExtra("com.sk.vas.np.extra.INTEGER_APPEAR_ANIM", 4);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // As in the fingerprint screen, the theme follows the PrefStore flag and is set before
        // setContentView so the layout uses it.
        if ( PrefStore.isAppFinishedFromMyNumber(getApplicationContext()) != true ) {
            setTheme(R.style.AppTheme_NoActionBar_Translucent_Fullscreen_PlusNumber);
        } else {
            setTheme(R.style.AppTheme_NoActionBar_Translucent_Fullscreen_MyNumber);
        }

        setContentView(R.layout.activity_passwd);

    }

    @Override
    protected void onPostCheckEnvironment() {

    }

    @Override
    protected List<String> getRequiredPermissions() {
        return null;
    }

    @Override
    protected void initViews() {
        // Applies ScreenInfo.robotoTypeface to every view inside the keypad container.
        DeviceUtil.applyTypefaceRecursively(v_keypad, ScreenInfo.robotoTypeface);
    }

    @Override
    public void onBackPressed() {
        // intentionally empty
    }


    /********************************************************************************
     * UI
     ********************************************************************************/

    private void finishActivity() {
        finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    private void showPasswdAlert(String message){
        // The dialog is tagged alert_passwd so its confirm listener can dismiss it by the same tag
        // before clearing the input.
        MessageDialogFragment.showDialog(this, getSupportFragmentManager(), "alert_passwd", null, message, getString(R.string.dialog_btn_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialogFragment.dismissDialog(getSupportFragmentManager(), "alert_passwd");
                // Clearing input here lets the next four digits be checked. Without it the length
                // would go past 4 and never equal passwdLength again.
                ActivityPasswd.this.input = "";
                updateIndicators(input.length());
            }
        }, null, null, null, false, false);

    }



    /********************************************************************************
     * UI::Handlers
     ********************************************************************************/
    private void appendDigit(String digit) {
        input += digit;
        updateIndicators(input.length());

        // verify once the full password has been entered
        if (input.length() == passwdLength) {
            // The stored password is read with the key from NetClient.getSymkey(). If that read
            // returns null, equals is false and the user gets the alert.
            String confirmed = PrefStore.getPasswd(this.getApplicationContext(), NetClient.getSymkey());
            if (input.equals(confirmed)) {
                LogUtil.info(TAG,"setResult RESULT_OK ...........................");
                setResult(RESULT_OK, new Intent());
                finishActivity();
            } else {
                showPasswdAlert(getString(R.string.alert_wrong_confirm_passwd));
            }
        }
    }

    /**
     * The parameter shadows the passwdLength field and holds the current input length. Images fill
     * from the left: 2 fills indicators 0 and 1 and leaves 2 and 3 empty, and any length above 4
     * changes nothing.
     */
    private void updateIndicators(int passwdLength) {
        // The filled-digit image defaults to the MyNumber variant and switches to PlusNumber when
        // the flag is false, matching the theme chosen in onCreate.
        int resId = R.drawable.img_input_digit_my;

        if (PrefStore.isAppFinishedFromMyNumber(getApplicationContext()) != true) {
            resId = R.drawable.img_input_digit_plus;
        }
        
        if ( passwdLength == 0 ) {
            iv_input_init_0.setImageResource(R.drawable.img_input_digit_empty);
            iv_input_init_1.setImageResource(R.drawable.img_input_digit_empty);
            iv_input_init_2.setImageResource(R.drawable.img_input_digit_empty);
            iv_input_init_3.setImageResource(R.drawable.img_input_digit_empty);
        } else if ( passwdLength == 1 ) {
            iv_input_init_0.setImageResource(resId);
            iv_input_init_1.setImageResource(R.drawable.img_input_digit_empty);
            iv_input_init_2.setImageResource(R.drawable.img_input_digit_empty);
            iv_input_init_3.setImageResource(R.drawable.img_input_digit_empty);
        } else if ( passwdLength == 2 ) {
            iv_input_init_0.setImageResource(resId);
            iv_input_init_1.setImageResource(resId);
            iv_input_init_2.setImageResource(R.drawable.img_input_digit_empty);
            iv_input_init_3.setImageResource(R.drawable.img_input_digit_empty);
        } else if ( passwdLength == 3 ) {
            iv_input_init_0.setImageResource(resId);
            iv_input_init_1.setImageResource(resId);
            iv_input_init_2.setImageResource(resId);
            iv_input_init_3.setImageResource(R.drawable.img_input_digit_empty);
        } else if ( passwdLength == 4 ) {
            iv_input_init_0.setImageResource(resId);
            iv_input_init_1.setImageResource(resId);
            iv_input_init_2.setImageResource(resId);
            iv_input_init_3.setImageResource(resId);
        }
        
    }

    @OnClick(R.id.btn_0) void onClick_0(){
        LogUtil.info(TAG, "onClick_0");
        appendDigit("0");
    }

    @OnClick(R.id.btn_1) void onClick_1(){
        LogUtil.info(TAG, "onClick_1");
        appendDigit("1");
    }

    @OnClick(R.id.btn_2) void onClick_2(){
        LogUtil.info(TAG, "onClick_2");
        appendDigit("2");
    }

    @OnClick(R.id.btn_3) void onClick_3(){
        LogUtil.info(TAG, "onClick_3");
        appendDigit("3");
    }

    @OnClick(R.id.btn_4) void onClick_4(){
        LogUtil.info(TAG, "onClick_4");
        appendDigit("4");
    }

    @OnClick(R.id.btn_5) void onClick_5(){
        LogUtil.info(TAG, "onClick_5");
        appendDigit("5");
    }

    @OnClick(R.id.btn_6) void onClick_6(){
        LogUtil.info(TAG, "onClick_6");
        appendDigit("6");
    }

    @OnClick(R.id.btn_7) void onClick_7(){
        LogUtil.info(TAG, "onClick_7");
        appendDigit("7");
    }

    @OnClick(R.id.btn_8) void onClick_8(){
        LogUtil.info(TAG, "onClick_8");
        appendDigit("8");
    }

    @OnClick(R.id.btn_9) void onClick_9(){
        LogUtil.info(TAG, "onClick_9");
        appendDigit("9");
    }

    @OnClick(R.id.btn_cancel) void onClick_cancel(){
        LogUtil.info(TAG, "onClick_cancel");
        finishCanceled();
    }

    @OnClick(R.id.btn_del) void onClick_del(){
        LogUtil.info(TAG, "onClick_del");
        // Delete on empty input removes nothing but still redraws the indicators.
        if ( input.length() > 0 ) {
            input = input.substring(0, input.length()-1); // del
        }
        updateIndicators(input.length());
    }
}
