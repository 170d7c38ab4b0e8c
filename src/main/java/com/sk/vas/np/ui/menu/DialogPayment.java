/*
 * Shows a confirmation dialog that sends a join request for the plus number passed in the intent,
 * optionally after a leave request, and returns the outcome to the caller. The agree check box
 * enables the OK button. Pressing OK shows the progress view and starts the network chain, and all
 * of that chain's callbacks go through PaymentSubscriber. A successful join starts a countdown in
 * tv_count that ends by returning success. Errors, SSL failures and expired sessions return
 * failure at once, while a socket timeout triggers a status query whose list decides the result.
 */
package com.sk.vas.np.ui.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.common.handler.CountdownHandler;
import com.common.handler.MessageCallback;
import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.net.IFS_NP_COMMON_C_JOIN_REQ;
import com.sk.vas.np.net.IFS_NP_COMMON_D_JOIN_REQ;
import com.sk.vas.np.net.IFS_NP_HANDLER_R_STATUS_REQ;
import com.sk.vas.np.net.IFS_NP_HANDLER_R_STATUS_RES;
import com.sk.vas.np.net.NetClient;
import com.sk.vas.np.net.NetResponse;
import com.sk.vas.np.net.NetSubscriber;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.LogUtil;

import java.net.SocketTimeoutException;
import java.util.List;

public class DialogPayment extends BaseActivity {
    /**
     * With isLeaveFirst true, OK sends the leave request first and sends the join only after the
     * leave succeeds. plusNumber must be non-null, or onPostCheckEnvironment closes the dialog.
     */
    public static Intent createIntent(Context context, boolean isLeaveFirst, String plusNumber) {
        Intent intent = new Intent(context, DialogPayment.class);
        intent.putExtra(EXTRA_BOOLEAN_LEAVE_LEGACY, isLeaveFirst);
        intent.putExtra(EXTRA_STRING_PLUSNUMBER, plusNumber);
        return intent;
    }

    private static final String EXTRA_BOOLEAN_LEAVE_LEGACY = "com.sk.vas.np.extra.BOOLEAN_LEAVE_LEGACY";
    public static final String EXTRA_STRING_PLUSNUMBER = "com.sk.vas.np.extra.STRING_PLUSNUMBER";

    @BindView(R.id.btn_ok)
    Button btn_ok;

    // Counts down once per second from the message's number, then finishes as succeeded.
    private MessageCallback countdownCallback = new MessageCallback() {
        // Holds the value last shown; it is recomputed from each message's what field rather than
        // decremented in place.
        int remaining;

        @Override
        public void onMessage(Message msg) {
            // The first message has what 7, so it shows 6 and schedules what 6 one second later.
            // The chain shows 6, 5, down to 0, and on what 1 the value reaches 0 and the dialog
            // finishes as succeeded, about six seconds after the join.
            remaining = msg.what - 1;

            tv_count.setText(String.valueOf(remaining));

            if (remaining > 0) {
                countdownHandler.sendEmptyMessageDelayed(remaining, 1000L);
            } else {
                finishWithStatus(true);
            }
        }
    };

    CountdownHandler countdownHandler = new CountdownHandler(countdownCallback);
    @BindView(R.id.tv_count)
    TextView tv_count;

    @BindView(R.id.v_progress)
    View v_progress;

    @Override
    protected void onPostCheckEnvironment() {
        Intent intent = getIntent();
        // Either a missing plus number or no network session ends the dialog before the user can
        // confirm.
        if (null == intent.getStringExtra(EXTRA_STRING_PLUSNUMBER) || !NetClient.isSessioned()) {
            finish();
        }
    }

    @Override
    protected List<String> getRequiredPermissions() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activity_payment);
    }

    @OnCheckedChanged({R.id.check_agree})
    void OnCheckedChangedAgree(boolean isChecked) {
        // OK follows the agree box exactly, so unticking the box disables OK again.
        btn_ok.setEnabled(isChecked);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the progress view is visible, so the user cannot leave in the
        // middle of a request.
        if (v_progress.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.btn_ok})
    void onClickOk() {
        LogUtil.info(TAG, "#### onClickOk() ####");
        showProgress(true);

        LogUtil.info(TAG, "EXTRA_BOOLEAN_LEAVE_LEGACY : " + getIntent().getBooleanExtra(EXTRA_BOOLEAN_LEAVE_LEGACY, false));
        // A missing leave flag reads as false, so only the join is sent.
        if (getIntent().getBooleanExtra(EXTRA_BOOLEAN_LEAVE_LEGACY, false) == false) {
            requestJoin();
        } else {
            requestLeaveJoin();
        }
    }

    private void requestLeaveJoin() {
        // Only a successful leave reaches requestJoin. Failures go through PaymentSubscriber's
        // handlers instead, so the join is not sent.
        IFS_NP_COMMON_D_JOIN_REQ.call(this, getApplicationContext(), new PaymentSubscriber() {
            @Override
            public void handleSuccess(NetResponse res) {
                requestJoin();
            }
        }, "NA00000295");
    }

    final void requestJoin() {
        String plusNumber = getIntent().getStringExtra(EXTRA_STRING_PLUSNUMBER);
        IFS_NP_COMMON_C_JOIN_REQ.call(this, getApplicationContext(), new PaymentSubscriber() {
            @Override
            public void handleSuccess(NetResponse res) {
                // No result is set here; the countdown sets success once it reaches zero, and the
                // toast appears as the countdown starts.
                countdownHandler.sendEmptyMessage(7);

                DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.dialog_payment_toast_success));
            }
        }, plusNumber);
    }

    @OnClick({R.id.btn_cancel})
    void onClickCancel() {
        finish();
    }

    private void finishWithResult(boolean isSuccess, String resultText) {
        LogUtil.debug(TAG, "thisFinish succeed " + isSuccess);
        LogUtil.debug(TAG, "thisFinish resultText " + resultText);
        Intent intent = new Intent();
        // Failure is signalled by the BOOLEAN_JOIN_SUCCEED extra, not by the result code, which is
        // RESULT_OK in both cases.
        intent.putExtra("com.sk.vas.np.extra.BOOLEAN_JOIN_SUCCEED", isSuccess);
        intent.putExtra("com.sk.vas.np.extra.STRING_JOIN_RESULT", resultText);

        setResult(RESULT_OK, intent);
        finish();
    }

    private void finishWithStatus(boolean isSuccess) {
        // The result text is null on this path, so only handleError passes server text back to the
        // caller.
        finishWithResult(isSuccess, null);
    }

    protected void showProgress(boolean show) {
        // GONE also frees the view's layout space; onBackPressed reads this visibility to decide
        // whether back is allowed.
        v_progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * JOIN 요청시 사용되는 Subscriber Class
     *
     * @param <T> T Object 타입
     */
    public class PaymentSubscriber<T> extends NetSubscriber {

        @Override
        public void onError(Object res) {
            // Both callbacks cast the payload to NetResponse, so NetSubscriber must deliver that
            // type to this subscriber.
            handleError((NetResponse) res);
        }

        @Override
        public void onResponse(Object res) {
            handleSuccess((NetResponse) res);
        }

        public void handleSuccess(NetResponse res) {
        }

        public void handleError(NetResponse res) {
            LogUtil.error(TAG, "onError " + res.toString());

            // On these two model prefixes, a result text containing the given substring also shows
            // a toast; every error still ends in failure with the server text below.
            if (Build.MODEL.startsWith("SHV-E210") || Build.MODEL.startsWith("SHW-M440S")) {
                if (res.resulttext.contains("2\ud68c")) {
                    DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.alert_service_leave_default));
                }
            }

            finishWithResult(false, res.resulttext);
        }

        @Override
        public void onException(Throwable t) {
            LogUtil.error(TAG, "onException " + t.toString());

            // A timeout does not tell whether the join went through, so the status is queried. A
            // response counts as success only when it lists the plus number (a timed-out leave
            // never sent the join).
            if (t instanceof SocketTimeoutException) {
                IFS_NP_HANDLER_R_STATUS_REQ.call(DialogPayment.this, getApplicationContext(), new PaymentSubscriber() {
                    @Override
                    public void onError(Object res) {
                        // super here is PaymentSubscriber's handleError, which finishes with
                        // failure and the server text.
                        super.handleError((NetResponse) res);
                    }

                    @Override
                    public void onResponse(Object res) {
                        // This call dispatches to the override below, not to the empty base
                        // handleSuccess.
                        handleSuccess((NetResponse) res);
                    }

                    @Override
                    public void handleSuccess(NetResponse res) {
                        boolean joined = false;
                        // Every entry is compared and the results are OR-ed. Entries with multino
                        // A and the plus number give true; an empty list gives false.
                        for (IFS_NP_HANDLER_R_STATUS_RES.StatusData status : ((IFS_NP_HANDLER_R_STATUS_RES) res).data) {
                            joined |= getIntent().getStringExtra(EXTRA_STRING_PLUSNUMBER).equals(status.multino);
                        }
                        finishWithStatus(joined);
                    }
                });

            } else {
                finishWithStatus(false);
            }
        }

        @Override
        public void onSSLException(Throwable t) {
            LogUtil.error(TAG, "onSSLException " + t.toString());
            // SSL failures and expired sessions both finish with failure and no result text.
            finishWithStatus(false);
        }

        @Override
        public void onSessionExpired() {
            finishWithStatus(false);
        }
    }
}
