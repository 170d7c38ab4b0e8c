/*
 * Shows the plus number passed in the launch intent on a themed menu screen and lets the user
 * leave the service after confirming in a dialog. Callers build the intent with createIntent,
 * onCreate picks the theme from the mode extra, and the base class then calls
 * onPostCheckEnvironment, which fills in the number. When the leave request succeeds, a
 * handler-driven countdown steps the on-screen counter down and then closes the screen; when it
 * fails, a toast is shown and the screen closes at once.
 */
package com.sk.vas.np.ui.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.handler.CountdownHandler;
import com.common.handler.MessageCallback;
import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.net.IFS_NP_COMMON_D_JOIN_REQ;
import com.sk.vas.np.net.NetResponse;
import com.sk.vas.np.net.NetSubscriber;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.prefs.PrefStore;
import com.sk.vas.np.IndicatorService;
import com.sk.vas.np.ui.dialog.MessageDialogFragment;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.KoreanTextUtil;
import com.sk.vas.np.util.LogUtil;

import java.util.List;

public class ActivityMenuServiceState extends BaseActivity {

    /**
     * These fields are filled in by ActivityMenuServiceState_ViewBinding. They are null until that
     * binding runs and again after unbind.
     */
    @BindView(R.id.tv_plusnumber)
    TextView tv_plusnumber;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.v_progress)
    View v_progress;

    /**
     * Overwritten in onCreate from the intent extra, so this default only holds until then.
     */
    private NumberType mode = NumberType.MYNUMBER;

    // Counts down once per second and closes the screen when it reaches zero
    private MessageCallback countdownCallback = new MessageCallback() {
        // Reassigned from msg.what on every message rather than decremented, so the countdown
        // sequence is carried by the message codes themselves.
        int count;

        @Override
        public void onMessage(Message msg) {
            // Trace from the leave flow's sendEmptyMessage(7): this shows 6 and queues 6 a second
            // later, which shows 5, and so on. A message with what 1 shows 0 and closes the
            // screen, about six seconds after the first message.
            count = msg.what - 1;

            tv_count.setText(String.valueOf(count));

            if (count > 0) {
                countdownHandler.sendEmptyMessageDelayed(count, 1000);
            } else {
                closeScreen();
            }
        }
    };

    /**
     * Declared after the callback because field initializers run in order and the handler needs
     * the callback object. The callback reads this field only when a message arrives, and by then
     * it is set.
     */
    private CountdownHandler countdownHandler = new CountdownHandler(countdownCallback);

    /**
     * Packs the extras that onCreate and refreshPlusNumber read back, so the keys must match those
     * reads exactly. The animation and environment-check extras are not read in this class.
     */
    public static Intent createIntent(Context context, NumberType mode, String plusNumber) {
        Intent i = new Intent(context, ActivityMenuServiceState.class);
        i.putExtra("com.sk.vas.np.extra.INTEGER_APPEAR_ANIM", 3);
        i.putExtra("com.sk.vas.np.extra.BOOLEAN_ENVIRONMENT_CHECK", true);
        i.putExtra("com.sk.vas.np.extra.SWITCHMODE_MODE", mode);
        i.putExtra("com.sk.vas.np.extra.STRING_PLUSNUMBER", plusNumber);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        // If the extra is absent, this is null and the else branch applies the plus-number theme.
        mode = (NumberType) i.getSerializableExtra("com.sk.vas.np.extra.SWITCHMODE_MODE");

        // The theme is set before setContentView so the inflated layout picks up the theme's
        // attributes.
        if (mode == NumberType.MYNUMBER) {
            setTheme(R.style.ActivityMenuTheme_MyNumber);
        } else {
            setTheme(R.style.ActivityMenuTheme_PlusNumber);
        }

        setContentView(R.layout.activity_menu_service_state);
    }

    @Override
    protected void onPostCheckEnvironment() {
        LogUtil.info(TAG, "#### onPostCheckEnvironment() ####");

        // The number is drawn only after the environment check finishes, not in onCreate.
        refreshPlusNumber();
    }

    @Override
    protected List<String> getRequiredPermissions() {
        return null;
    }

    @OnClick
    void onClickClose() {
        LogUtil.info(TAG, "#### onClickClose() ####");
        closeScreen();
    }

    /**
     * Yes shows the progress view, dismisses the dialog and sends the leave request; No only
     * dismisses the dialog. Both dismiss calls find the dialog by the same tag string.
     */
    @OnClick
    void onClickLeave() {
        LogUtil.info(TAG, "#### onClickLeave() ####");

        MessageDialogFragment.showDialog(this, getSupportFragmentManager(), "alert_service_leave",
                getString(R.string.title_service_leave),
                getString(R.string.alert_service_leave),

                getString(R.string.dialog_btn_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setProgressVisible(true);
                        MessageDialogFragment.dismissDialog(getSupportFragmentManager(), "alert_service_leave");
                        IFS_NP_COMMON_D_JOIN_REQ.call(ActivityMenuServiceState.this, getApplicationContext(), new NetSubscriber<NetResponse>() {
                            @Override
                            public void onResponse(NetResponse resp) {
                                // Success starts the countdown instead of closing at once, so the
                                // toast and counter are visible before finish. The indicator
                                // service is stopped, and its stored enable flag is turned off as
                                // well.
                                countdownHandler.sendEmptyMessage(7);
                                DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.toast_leave_succeed));
                                IndicatorService.stop(getApplicationContext());
                                PrefStore.setEnableIndicator(getApplicationContext(), false);
                            }

                            @Override
                            public void onError(NetResponse resp) {
                                // Every failure path, including SSL errors and an expired session,
                                // is handled the same way: a generic toast and an immediate close
                                // with no countdown.
                                DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.alert_default));
                                closeScreen();
                            }

                            @Override
                            public void onException(Throwable e) {
                                DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.alert_default));
                                closeScreen();
                            }

                            @Override
                            public void onSSLException(Throwable e) {
                                DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.alert_default));
                                closeScreen();
                            }

                            @Override
                            public void onSessionExpired() {
                                DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.alert_default));
                                closeScreen();
                            }
                        }, "NA00004073");

                    }
                }, getString(R.string.dialog_btn_no), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageDialogFragment.dismissDialog(getSupportFragmentManager(), "alert_service_leave");
                    }
                },null, false, false );

    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }

    /**
     * Shared exit for the close button, back press and the countdown. It finishes the activity and
     * plays only a slide-out exit animation, with no enter animation for the screen beneath.
     */
    private void closeScreen() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    private void refreshPlusNumber() {
        LogUtil.info(TAG, "#### invalidate() ####");
        Intent i = getIntent();
        String plusNumber = i.getStringExtra("com.sk.vas.np.extra.STRING_PLUSNUMBER");
        // Reads the number from the launch intent each time rather than caching it, and prefixes
        // the formatted number with the label string and a space.
        tv_plusnumber.setText(getString(R.string.label_plus) + " " + KoreanTextUtil.formatPhoneNumber(plusNumber));
    }

    protected void setProgressVisible(boolean flag) {
        v_progress.setVisibility(flag ? View.VISIBLE : View.GONE);
    }
}
