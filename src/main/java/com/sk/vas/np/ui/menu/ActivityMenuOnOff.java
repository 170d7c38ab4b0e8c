/*
 * Screen that switches the plus-number service on or off on the server. The caller builds the
 * launch intent with createIntent, and its extras carry the theme mode, the current join status,
 * the number and its id. onCreate picks the theme from the mode. onPostCheckEnvironment reads the
 * join status into joinStatus and draws the switch through invalidateOnOff. A tap on the switch
 * asks the server for the opposite of joinStatus through call_IFS_NP_HANDLER_U_STATUS_REQ, with
 * v_progress shown while the request runs. Success closes the screen, after a notice when turning
 * off; each failure callback shows the default alert, whose confirm button closes the screen.
 */
package com.sk.vas.np.ui.menu;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.net.IFS_NP_HANDLER_U_STATUS_REQ;
import com.sk.vas.np.net.IFS_NP_HANDLER_U_STATUS_RES;
import com.sk.vas.np.net.NetResponse;
import com.sk.vas.np.net.NetSubscriber;
import com.sk.vas.np.prefs.JoinStatus;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.prefs.PrefStore;
import com.sk.vas.np.ui.dialog.MessageDialogFragment;
import com.sk.vas.np.ui.dialog.OnOffDialogFragment;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.KoreanTextUtil;
import com.sk.vas.np.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

//대표번호 서비스 On/OFF 할 수 있는 화면..
public class ActivityMenuOnOff extends BaseActivity {
    
    /**
     * Loading overlay, shown while the status request runs and hidden again by showProgress(false)
     * on failure or when the state is redrawn.
     */
    @BindView(R.id.v_progress)
    View v_progress;
    
    @BindView(R.id.tv_title)
    TextView tv_title;
    
    @BindView(R.id.tv_onoff)
    TextView tv_onoff;
    @BindView(R.id.check_onoff_state)
    CheckBox check_onoff_state;
    
    /**
     * Read from the intent in onCreate only to choose the theme; any value other than MYNUMBER,
     * null included, selects the plus-number theme.
     */
    private NumberType switchMode = NumberType.MYNUMBER;
    /**
     * Starts as unknown and is replaced in onPostCheckEnvironment; it decides both what the switch
     * shows and which state a tap requests.
     */
    private JoinStatus joinStatus = JoinStatus.UNNOWN;
    
    /**
     * The id is stored as an int under a key named STRING_PLUSNUMBER_ID, so it has to be read back
     * with getIntExtra under the same key. A null or empty plusnumber is accepted here and is only
     * caught when the switch is tapped.
     */
    public static Intent createIntent(Context packageContext, NumberType mode, JoinStatus status, String plusnumber, int plusnumberId) {
        Intent intent = new Intent(packageContext, ActivityMenuOnOff.class);
        
        intent.putExtra("com.sk.vas.np.extra.INTEGER_APPEAR_ANIM",         3);
        intent.putExtra("com.sk.vas.np.extra.BOOLEAN_ENVIRONMENT_CHECK",   true);
        intent.putExtra("com.sk.vas.np.extra.SWITCHMODE_MODE",             mode);
        intent.putExtra("com.sk.vas.np.extra.JOINSTATUS",                  status);

        intent.putExtra("com.sk.vas.np.extra.STRING_PLUSNUMBER",           plusnumber);
        intent.putExtra("com.sk.vas.np.extra.STRING_PLUSNUMBER_ID",        plusnumberId);

        return intent;
    }
    

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected List<String> getRequiredPermissions() {
        // Collects only the permissions not yet granted, so an empty list means READ_PHONE_STATE
        // is already held. TargetApi is there because checkSelfPermission exists on Context only
        // from API 23.
        List<String> missing = new ArrayList<String>();
        
        //퍼미션 한개라 이렇게
        if(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.READ_PHONE_STATE);
        }

        return missing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The theme is set after super.onCreate but before setContentView, so the layout inflates
        // with the chosen theme rather than the default one.
        switchMode = ((NumberType) getIntent().getSerializableExtra("com.sk.vas.np.extra.SWITCHMODE_MODE"));
        if(switchMode == NumberType.MYNUMBER) {
            setTheme(R.style.ActivityMenuTheme_MyNumber);
        }
        else {
            setTheme(R.style.ActivityMenuTheme_PlusNumber);
        }

        setContentView(R.layout.activity_menu_onoff);
    }

    @Override
    protected void checkSessionResult(boolean isSuccess) {
        LogUtil.info(TAG, "#### checkSessionResult(" + isSuccess + ") ####");
        // A failed session check ends the screen at once; on success nothing else happens here.
        if(!isSuccess) {
            finish();
        }
    }
    

    @Override
    protected void onPostCheckEnvironment() {
        LogUtil.info(TAG, "#### onPostCheckEnvironment() ####");

        // A missing extra leaves joinStatus null, which invalidateOnOff handles like an unknown
        // state and answers with the status-unknown alert.
        this.joinStatus = (JoinStatus) getIntent().getSerializableExtra("com.sk.vas.np.extra.JOINSTATUS");

        tv_title.setText(R.string.title_menu_onoff);

        invalidateOnOff();
    }
    
    @OnClick(R.id.btn_close) 
    void onClickClose() {
        LogUtil.info(TAG, "#### onClickClose() ####");
        closeActivity();
    }
    
    @Override
    public void onBackPressed() {
        closeActivity();
    }
    
    private void closeActivity() {
        // Calling overridePendingTransition right after finish replaces the exit animation with a
        // slide to the right, and there is no enter animation for the screen underneath.
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    //alert_default
    private void showDefaultAlert(String tid) {

        // tid is appended straight after the default alert text. Confirming dismisses the dialog
        // by its tag and closes the screen without setting a result.
        MessageDialogFragment.showDialog(this, getSupportFragmentManager(), "alert_default", null, getString(R.string.alert_default) + tid, getString(R.string.dialog_btn_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialogFragment.dismissDialog(getSupportFragmentManager(), "alert_default");
                closeActivity();
            }
        }, null, null, null, false, false);
    }


    private void showNullMultiNoAlert() {

        // Shown when no number was passed in. It reuses the alert_default tag, and it is the only
        // exit that sets RESULT_OK before closing; the other exits leave the Android default of
        // RESULT_CANCELED.
        MessageDialogFragment.showDialog(this, getSupportFragmentManager(), "alert_default", null, getString(R.string.alert_null_multino), getString(R.string.dialog_btn_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialogFragment.dismissDialog(getSupportFragmentManager(), "alert_default");
                setResult(RESULT_OK);
                closeActivity();
            }
        }, null, null, null, false, false);
    }


    private void invalidateOnOff() {
        LogUtil.info(TAG, "#### invalidateOnOff() ####");
        LogUtil.debug(TAG, "joinStatus : " + joinStatus);

        // The overlay is hidden first, so a redraw never leaves it covering the switch.
        showProgress(false);

       // JOIN_ON shows a checked box with the on label and offers the turn-off action. JOIN_OFF is
       // the mirror image.
       if(joinStatus == JoinStatus.JOIN_ON) {
            check_onoff_state.setChecked(true);
            check_onoff_state.setText(R.string.label_on);
            tv_onoff.setText(R.string.label_do_off);
            //서비스 가입중
       }
       else if(joinStatus == JoinStatus.JOIN_OFF) {
            check_onoff_state.setChecked(false);
            check_onoff_state.setText(R.string.label_off);
            tv_onoff.setText(R.string.label_do_on);
            //서비스 미가입
        }
        else {
            //알수 없는경우.. 서비스 상태 알수 없습니다 Alertt 띄우기 
            
           MessageDialogFragment.showDialog(this, getSupportFragmentManager(), "alert_msg_service_status_unknown", null, getString(R.string.alert_msg_service_status_unknown), getString(R.string.dialog_btn_confirm), new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Confirming the unknown-state alert leaves the screen, because there is no
                   // known state to toggle from.
                   MessageDialogFragment.dismissDialog(getSupportFragmentManager(), "alert_msg_service_status_unknown");
                   closeActivity();
               }
           }, null, null, null, false, false);

           
        }

    }
    
    @OnClick(R.id.v_onoff) 
    void onClickOnOff(View v) {
        LogUtil.info(TAG, "#### onClickOnOff() ####");
        
        // Any state other than JOIN_ON, including unknown or null, requests true. For example,
        // JOIN_OFF sends true and JOIN_ON sends false.
        if(joinStatus != JoinStatus.JOIN_ON) {
            call_IFS_NP_HANDLER_U_STATUS_REQ(true);
        } else {
            call_IFS_NP_HANDLER_U_STATUS_REQ(false);
        }
    }

    private void call_IFS_NP_HANDLER_U_STATUS_REQ(final boolean status) {
        LogUtil.info(TAG, "#### call_IFS_NP_HANDLER_U_STATUS_REQ(" + status +") ####");

        // The number and id are read from the intent again on every tap rather than kept in
        // fields.
        final String plusNumber = getIntent().getStringExtra("com.sk.vas.np.extra.STRING_PLUSNUMBER");
        LogUtil.debug(TAG, "plusNumber : " + plusNumber);

        // If the id extra is missing this yields 0, and that 0 is passed to the request unchanged.
        int plusNumberId = getIntent().getIntExtra("com.sk.vas.np.extra.STRING_PLUSNUMBER_ID", 0);
        LogUtil.debug(TAG, "plusNumberId : " + plusNumberId);

        // 대표번호가 없는 경우
        if(plusNumber == null || TextUtils.isEmpty(plusNumber)  ) {
            showNullMultiNoAlert();
            return;
        }
        
        // The overlay stays visible until a failure callback hides it; the success paths close the
        // screen instead.
        showProgress(true);
        
        //MARK : --- IFS_NP_HANDLER_U_STATUS API 호출
        IFS_NP_HANDLER_U_STATUS_REQ.call(this, this.getApplicationContext(), new NetSubscriber<NetResponse>() {
            @Override
            public void onResponse(NetResponse response) {
                IFS_NP_HANDLER_U_STATUS_RES res = (IFS_NP_HANDLER_U_STATUS_RES) response;
                try {
                    // Only result_code 0 in the first data entry counts as success. A null or
                    // empty data list throws inside the try and reaches the default alert, the
                    // same as a non-zero code.
                    if(res.data.get(0).result_code == 0) {

                        // Turning on closes the screen straight away, with no message.
                        if(status == true) {
                            closeActivity();
                        } else {

                            // When turning off, the notice dialog is shown while the stored flag
                            // is true; otherwise a long toast with the formatted number is shown
                            // and the screen closes.
                            if (PrefStore.isOnoffDialog(getApplicationContext())) {
                                OnOffDialogFragment.showDialog(ActivityMenuOnOff.this, getSupportFragmentManager(), "onoff_alert_default", "서비스 OFF", KoreanTextUtil.formatPhoneNumber(plusNumber)+"\n플러스 넘버가 비활성 되었습니다.\n\n해당 번호에 대한 모든 통화 및 문자 수신이 불가능 합니다.", getString(R.string.dialog_btn_confirm), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        OnOffDialogFragment.dismissDialog(getSupportFragmentManager(), "onoff_alert_default");
                                        closeActivity();
                                    }
                                }, new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        // Ticking the dialog's checkbox stores false, so the next
                                        // successful switch-off shows the toast instead of this
                                        // dialog. Unticking stores true again.
                                        if (isChecked) {
                                            PrefStore.setOnoffDialog(getApplicationContext(), false);
                                        } else {
                                            PrefStore.setOnoffDialog(getApplicationContext(), true);
                                        }
                                    }
                                }, false);


                            }else {
                                DeviceUtil.showLongToast(getApplicationContext(), KoreanTextUtil.formatPhoneNumber(plusNumber) + "\n플러스 넘버가 비활성 되었습니다.");
                                closeActivity();
                            }

                        }

                        // Returning here skips the failure handling below, which therefore runs
                        // only for a non-zero code or an exception.
                        return;
                    }
                    showDefaultAlert("");
                    showProgress(false);
                }
                catch(Exception ex) {
                    showDefaultAlert("");
                    showProgress(false);
                }
            }

            // The error, exception, SSL and session-expiry callbacks all end the same way: the
            // default alert, the overlay hidden, and the screen closed once the alert is
            // confirmed.
            @Override
            public void onError(NetResponse res) {
                showDefaultAlert("");
                showProgress(false);
            }

            @Override
            public void onException(Throwable e) {
                showDefaultAlert("");
                showProgress(false);
            }

            @Override
            public void onSSLException(Throwable e) {
                showDefaultAlert("");
                showProgress(false);
            }

            @Override
            public void onSessionExpired() {
                showDefaultAlert("");
                showProgress(false);
            }
            
        }, plusNumber, plusNumberId, status);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden overlay takes up no layout space.
     */
    protected void showProgress(boolean progress) {
        this.v_progress.setVisibility(progress ? View.VISIBLE : View.GONE);
    }

}
