/*
 * Shared lifecycle for the app's screens. A subclass calls setContentView with its layout, names
 * the permissions it still lacks and fills in the empty hooks. The base calls initViews on
 * binding, holds onSetupContent back until the permission check passes, and calls the SIM, session
 * and post-check hooks from onPostResume. ready and isForeground are the state subclasses read;
 * ready belongs to the instance, so a recreated screen sets up its content again.
 */
package com.sk.vas.np.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import com.sk.vas.np.R;
import com.sk.vas.np.net.NetClient;
import com.sk.vas.np.prefs.ScreenInfo;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.LogTag;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.List;

import butterknife.ButterKnife;

/**
 * Base of every screen.
 * <p>
 * setContentView binds the subclass's views (ButterKnife) and then calls initViews(). Every
 * onPostResume runs the environment sequence: the permissions getRequiredPermissions() names are
 * requested (API 23+; a denial finishes the screen), then ready is set (onSetupContent() runs the
 * first time), checkSimState() and checkSessionResult() run, and finally onPostCheckEnvironment().
 * With the extra BOOLEAN_ENVIRONMENT_CHECK false, only the last step runs. The extra
 * INTEGER_APPEAR_ANIM picks the enter animation (0 none, 2 push, 3 slide in, 4 fade in, 5 cross
 * fade); finishCanceled() leaves with the matching exit animation.
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    private static final String EXTRA_APPEAR_ANIM = "com.sk.vas.np.extra.INTEGER_APPEAR_ANIM";
    private static final String EXTRA_ENVIRONMENT_CHECK = "com.sk.vas.np.extra.BOOLEAN_ENVIRONMENT_CHECK";
    private static final int REQUEST_PERMISSIONS = 9001;

    /**
     * Built per instance from the concrete class, so log lines name the subclass rather than this
     * base.
     */
    protected final LogTag TAG = new LogTag(getClass().getName(), getClass().getSimpleName(), Thread.currentThread());

    /** True between onResume and onPause. */
    public boolean isForeground;

    /** Set once the required permissions are held (or the check is switched off). */
    protected boolean ready;

    /**
     * The runtime permissions still missing, or null / empty when none. Called on API 23+ only.
     */
    protected abstract List<String> getRequiredPermissions();

    /** Called by setContentView once the views are bound. */
    protected void initViews() {
    }

    /** Called once, when the screen first becomes ready. */
    protected void onSetupContent() {
    }

    /** Called at the end of every environment sequence, so on every resume. */
    protected void onPostCheckEnvironment() {
    }

    /**
     * When the SIM isn't ready, the alert can only be confirmed, and confirming closes the screen.
     */
    protected void checkSimState() {
        if (!DeviceUtil.isSimReady(getApplicationContext())) {
            showAlert(getString(R.string.alert_msg_sim));
        }
    }

    /**
     * Receives NetClient.isSessioned() on every checked resume; it is empty here, so a subclass
     * decides what a missing session means.
     */
    protected void checkSessionResult(boolean isSuccess) {
    }

    /** Drops the session state; exitApp() calls it. */
    protected void resetSession() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenInfo.initScreen(getApplicationContext());
        // The enter animation has to be set while the activity starts; false picks the opening
        // variant.
        overrideTransition(false);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding happens here rather than in onCreate so that the views exist; initViews can
        // therefore use every @BindView field.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The extra defaults to true: only screens started with it explicitly set to false skip
        // the permission, SIM and session checks.
        if (getIntent().getBooleanExtra(EXTRA_ENVIRONMENT_CHECK, true)) {
            if (Build.VERSION.SDK_INT >= 23) {
                List<String> permissions = getRequiredPermissions();
                if (permissions != null && !permissions.isEmpty()) {
                    // The sequence runs again on the resume that follows the permission dialog.
                    ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), REQUEST_PERMISSIONS);
                    // Returning here holds back setReady, so onSetupContent never runs before the
                    // permissions are granted; getRequiredPermissions must therefore list only
                    // missing permissions, or the screen never becomes ready.
                    return;
                }
            }
            // Order matters: on the first ready resume, onSetupContent has run before the
            // subclass's checkSimState and checkSessionResult are called.
            setReady();
            checkSimState();
            checkSessionResult(NetClient.isSessioned());
        } else {
            setReady();
        }
        onPostCheckEnvironment();
    }

    private void setReady() {
        if (!ready) {
            ready = true;
            onSetupContent();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // Any single denial closes the screen. An empty result array, as when the request is
        // interrupted, closes nothing, and the next checked resume asks again.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                finish();
                return;
            }
        }
    }

    /** Shows message with a confirm button that closes the screen. */
    protected void showAlert(String message) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_info)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    /** Starts intent and closes this screen; exceptions of startActivity reach the caller. */
    protected void startNextActivity(Intent intent) {
        startActivity(intent);
        finish();
    }

    protected void finishCanceled() {
        // RESULT_CANCELED tells a caller that used startActivityForResult that nothing was chosen;
        // the exit animation is set right after finish, as overridePendingTransition requires.
        setResult(RESULT_CANCELED);
        finish();
        overrideTransition(true);
    }

    /** Closes every screen of the app and drops the session. */
    protected void exitApp() {
        resetSession();
        finishAffinity();
    }

    private void overrideTransition(boolean closing) {
        // A missing extra yields -1 and, like 1 or any other unlisted value, leaves the system
        // default. Example: with 2, opening slides this screen in from the right and the previous
        // one out to the left; closing mirrors the pair.
        switch (getIntent().getIntExtra(EXTRA_APPEAR_ANIM, -1)) {
            case 0:
                overridePendingTransition(0, 0);
                break;
            case 2:
                if (closing) {
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                } else {
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            case 3:
                // 3 and 4 animate only this screen, in when opening and out when closing, and
                // leave the other screen still.
                overridePendingTransition(closing ? 0 : R.anim.slide_in_right, closing ? R.anim.slide_out_right : 0);
                break;
            case 4:
                overridePendingTransition(closing ? 0 : android.R.anim.fade_in, closing ? android.R.anim.fade_out : 0);
                break;
            case 5:
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }
}
