/*
 * A full-screen fingerprint check that returns RESULT_OK and finishes itself.
 * onPostCheckEnvironment starts FingerprintAuth with this activity as the FingerprintCallback. The
 * callbacks then change the icon and status text as the sensor reports success or one of the
 * FingerprintError cases. Success, a missing registration, denied permission and unsupported
 * hardware all end with RESULT_OK. An unrecoverable error instead shows a confirm button that
 * leads to finishCanceled. The unrecoverable flag is the only state shared between the error
 * callback and onPause, which uses it to choose between finishCanceled and a plain finish.
 */
package com.sk.vas.np.ui.cert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.prefs.PrefStore;
import com.sk.vas.np.ui.cert.fingerprint.FingerprintAuth;
import com.sk.vas.np.ui.cert.fingerprint.FingerprintCallback;
import com.sk.vas.np.ui.cert.fingerprint.FingerprintError;
import com.sk.vas.np.util.LogUtil;

import java.util.List;

public class ActivityFingerprint extends BaseActivity implements FingerprintCallback {

    @BindView(R.id.btn_confirm_fail)
    ImageButton btn_confirm_fail;

    @BindView(R.id.iv_fingerprint)
    ImageView iv_fingerprint;

    @BindView(R.id.tv_finger_state)
    TextView tv_finger_state;

    /**
     * Only the UNRECOVERABLE_ERROR case sets this. onPause reads it to choose finishCanceled over
     * finishActivity, so leaving the screen after that error ends the same way as the confirm
     * button.
     */
    private boolean unrecoverable = false;

    /**
     * Builds the explicit intent for this screen, with 4 stored under the INTEGER_APPEAR_ANIM
     * extra key.
     */
    public static Intent newIntent(Context packageContext) {
        Intent intent = new Intent(packageContext, ActivityFingerprint.class);
        intent.putExtra("com.sk.vas.np.extra.INTEGER_APPEAR_ANIM", 4);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme comes from the PrefStore flag and is applied before setContentView, so the
        // inflated layout uses its attributes. A false flag gives the PlusNumber theme and true
        // gives MyNumber.
        if ( PrefStore.isAppFinishedFromMyNumber(getApplicationContext()) != true ) {
            setTheme(R.style.AppTheme_NoActionBar_Translucent_Fullscreen_PlusNumber);
        } else {
            setTheme(R.style.AppTheme_NoActionBar_Translucent_Fullscreen_MyNumber);
        }

        setContentView(R.layout.activity_fingerprint);

    }

    @Override
    protected List<String> getRequiredPermissions() {
        return null;
    }

    @Override
    protected void onPostCheckEnvironment() {
        // Starts authentication with the app name as a label and passes this activity as the
        // callback that receives every result below.
        FingerprintAuth.create(this, getString(R.string.app_name), 69, this);

    }

    /**
     * Back is ignored, so the check can only end through a callback, the fail button or onPause.
     */
    @Override
    public void onBackPressed() {
        // intentionally empty
    }



    @Override
    public void onRegistrationRequired(FingerprintAuth d) {
        LogUtil.debug(TAG, "onDigitusReady " + d);

        // Cancels the current FingerprintAuth session before showing the neutral icon and prompt
        // label.
        FingerprintAuth.getInstance().cancel();

        iv_fingerprint.setImageResource(R.drawable.ic_fingerprint_40px);
        tv_finger_state.setText(R.string.label_fingerprint);

    }

    @Override
    public void onFingerprintStateChanged(boolean listening) {
        LogUtil.debug(TAG, "onDigitusListening " + listening);
    }

    @Override
    public void onAuthenticated(FingerprintAuth d) {
        LogUtil.debug(TAG, "onDigitusAuthenticated " + d);

        iv_fingerprint.setImageResource(R.drawable.ic_fingerprint_success);
        tv_finger_state.setText(R.string.label_fingerprint_unloked);
        // Posting with no delay defers the result and finish until after this callback returns,
        // once the success icon and label have been set.
        iv_fingerprint.postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK, new Intent());
                finishActivity();
            }
        }, 0);
    }

    @Override
    public void onAuthenticationError(FingerprintAuth d, FingerprintError error, Exception e) {
        LogUtil.debug(TAG, "onDigitusError(" + d + ", " + error + ", " + e + ")");

        switch (error) {
            case REGISTRATION_NEEDED:
                iv_fingerprint.setImageResource(R.drawable.ic_fingerprint_error);
                tv_finger_state.setText(R.string.label_fingerprint_notregisterd);
                // The 700 ms delay keeps the not-registered message visible before the screen
                // closes. The result is still RESULT_OK, so the caller sees the same outcome as a
                // match.
                iv_fingerprint.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK, new Intent());
                        finishActivity();
                    }
                }, 700);

                break;

            case HELP_ERROR:
                iv_fingerprint.setImageResource(R.drawable.ic_fingerprint_error);
                // HELP_ERROR shows the message carried by the exception and leaves the screen open
                // for another attempt.
                tv_finger_state.setText(e.getMessage());

                break;

            case PERMISSION_DENIED:
                // Denied permission, like unsupported hardware below, closes the screen at once
                // with RESULT_OK, the same result as a match.
                setResult(RESULT_OK, new Intent());
                finishActivity();

                break;

            case UNRECOVERABLE_ERROR:
                // The screen stays on a failure state; from here only the confirm button or
                // onPause ends it.
                unrecoverable = true;
                iv_fingerprint.setImageResource(R.drawable.ic_fingerprint_error);
                tv_finger_state.setText(R.string.label_fingerprint_fail);

                btn_confirm_fail.setVisibility(View.VISIBLE);

                break;


            case FINGERPRINTS_UNSUPPORTED :
                setResult(RESULT_OK, new Intent());
                finishActivity();

                break;

            // A non-matching finger keeps the screen open and only changes the icon and the retry
            // label.
            case FINGERPRINT_NOT_RECOGNIZED:
                iv_fingerprint.setImageResource(R.drawable.ic_fingerprint_error);
                tv_finger_state.setText(R.string.label_fingerprint_retry);

                break;
        }
    }

    @Override
    protected void onPause() {
        // FingerprintAuth is released before super.onPause, and the activity always finishes here.
        // Any pause, such as switching apps or turning the screen off, ends the check instead of
        // resuming it later.
        FingerprintAuth.release();

        super.onPause();
        if (unrecoverable) finishCanceled();
        else finishActivity();
    }

    /********************************************************************************
     * UI
     ********************************************************************************/

    @OnClick(R.id.btn_confirm_fail) void onClickConfirmFail() {
        LogUtil.info(TAG, "#### onClickConfirmFail() ####");
        finishCanceled();
    }

    /**
     * Finishes with no enter animation and the platform fade-out, which is applied right after
     * finish().
     */
    private void finishActivity() {
        finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

}
