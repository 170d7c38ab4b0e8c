package com.sk.vas.np.ui.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.prefs.PrefStore;
import com.sk.vas.np.prefs.ScreenInfo;
import com.sk.vas.np.ui.dialog.MessageDialogFragment;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.KoreanTextUtil;
import com.sk.vas.np.util.LogUtil;
import com.sk.vas.np.net.NetClient;

import java.util.List;

/**
 * Password on/off screen. It moves between the settings panel (v_settings) and the keypad panel
 * (v_passwd). The step shown on the keypad is tracked in inputState, and every keypad event is
 * routed by that value.
 */
public class ActivityMenuOnOffPasswd extends BaseActivity {
    @BindView(R.id.v_keypad)
    LinearLayout v_keypad;
    @BindView(R.id.v_settings)
    LinearLayout v_settings;
    @BindView(R.id.tv_onoff)
    TextView tv_onoff;
    @BindView(R.id.check_onoff_state)
    CheckBox check_onoff_state;
    @BindView(R.id.v_set_passwd)
    LinearLayout v_set_passwd;

    // 비밀번호 입력 영역
    @BindView(R.id.v_passwd)
    LinearLayout v_passwd;

    @BindView(R.id.v_input_mode_0)
    LinearLayout v_input_mode_0;  // 비밀번호 입력 > 설정, 비밀번호 입력 > 수정
    @BindView(R.id.tv_input_mode_0)
    TextView tv_input_mode_0;
    @BindView(R.id.tv_input_mode_sub_0)
    TextView tv_input_mode_sub_0;
    @BindView(R.id.v_input_mode_1)
    LinearLayout v_input_mode_1;  // 비밀번호 입력 > 재입력
    @BindView(R.id.tv_input_mode_1)
    TextView tv_input_mode_1;
    @BindView(R.id.tv_input_mode_sub_1)
    TextView tv_input_mode_sub_1;

    // 비밀번호 디지트 입력 결과 이미지
    @BindView(R.id.iv_input_init_0)
    ImageView iv_input_init_0;
    @BindView(R.id.iv_input_init_1)
    ImageView iv_input_init_1;
    @BindView(R.id.iv_input_init_2)
    ImageView iv_input_init_2;
    @BindView(R.id.iv_input_init_3)
    ImageView iv_input_init_3;

    /**
     * Replaced in onCreate by the extra passed to createIntent. It selects the theme and the
     * filled-digit image.
     */
    private NumberType switchMode = NumberType.MYNUMBER;


    // 비밀번호 자릿수
    private final int passwdLength = 4;

    /**
     * inputState starts at 0, which is stateHome. In that state handleDigit and onClick_del do
     * nothing, so the keypad stays inert until a flow is started.
     */
    private final int stateHome = 0;

    // 최초 비밀번호 설정 > 비밀번호 (입력)
    private final int stateInitInput = 1;
    // 최초 비밀번호 설정 > 비밀번호 재입력
    private final int stateInitConfirm = 2;

    // 비밀번호 수정 > 기존 비밀번호
    private final int stateVerify = 3;
    // 비밀번호 수정 > 신규 비밀번호 설정
    private final int stateChangeInput = 4;
    // 비밀번호 수정 > 신규 비밀번호 재설정
    private final int stateChangeConfirm = 5;

    /**
     * Holds one of the state constants above. It is written only by switchState.
     */
    private int inputState;

    // 1차 비밀번호 입력값
    private String inputPasswd = "";
    // 2차 비밀번호 입력값
    private String confirmPasswd = "";


    /**
     * Builds the intent that opens this screen. The SWITCHMODE_MODE key must match the key
     * onCreate reads back with getSerializableExtra.
     */
    public static Intent createIntent(Context context, NumberType switchMode) {
        Intent intent = new Intent(context, ActivityMenuOnOffPasswd.class);
        intent.putExtra("com.sk.vas.np.extra.INTEGER_APPEAR_ANIM", 3);
        intent.putExtra("com.sk.vas.np.extra.BOOLEAN_ENVIRONMENT_CHECK", true);

        // Input Mode(M/P) 정보 추가
        intent.putExtra("com.sk.vas.np.extra.SWITCHMODE_MODE", switchMode);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Input Mode(M/P) 정보 추가
        this.switchMode = (NumberType) getIntent().getSerializableExtra("com.sk.vas.np.extra.SWITCHMODE_MODE");
        // The theme is applied before setContentView so the inflated layout picks up its
        // attributes. Setting it afterwards would not restyle views that already exist.
        if (switchMode == NumberType.MYNUMBER) {
            setTheme(R.style.ActivityMenuTheme_MyNumber);
        } else {
            setTheme(R.style.ActivityMenuTheme_PlusNumber);
        }

        setContentView(R.layout.activity_menu_onoff_passwd);
    }


    @Override
    protected void initViews() {
        DeviceUtil.applyTypefaceRecursively(v_keypad, ScreenInfo.robotoTypeface);
    }


    @Override
    protected void onPostCheckEnvironment() {
        LogUtil.info(TAG, "#### onPostCheckEnvironment() ####");

        // 세션 확인
        if (!NetClient.isSessioned()) {
            // Without a session the screen closes before any stored setting is read.
            finish();
            return;
        }


        invalidateSettings();
    }



    @OnClick
    void onClickClose(View v) {
        LogUtil.info(TAG, "#### onClickClose() ####");

        closeWithAnimation();
    }


    @Override
    public void onBackPressed() {
        closeWithAnimation();
    }


    /**
     * finish() comes first, and the transition override follows it. Passing 0 as the enter
     * animation means the screen underneath appears without animation.
     */
    private void closeWithAnimation() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }


    /**
     * 변경된 설정값을 UI에 반영한다.
     */
    private void invalidateSettings() {
        // The check box, its label and the prompt text always follow the stored enable flag. The
        // set/change button is only made visible here, and only once a non-empty password can be
        // read back.
        LogUtil.info(TAG, "#### invalidateSettings() ####");

        // 비밀번호 설정값
        if(PrefStore.isEnablePasswd(getApplicationContext())){
            check_onoff_state.setChecked(true);
            check_onoff_state.setText(R.string.label_on);
            tv_onoff.setText(R.string.label_do_passwd_off);
        } else {
            check_onoff_state.setChecked(false);
            check_onoff_state.setText(R.string.label_off);
            tv_onoff.setText(R.string.label_do_passwd_on);
        }

        // 비밀번호가 설정되어 있으면 '비밀번호 설정/변경' 버튼을 표시한다.
        if(!TextUtils.isEmpty(PrefStore.getPasswd(getApplicationContext(), NetClient.getSymkey())))
            v_set_passwd.setVisibility(View.VISIBLE);
    }


    /**
     * 비밀번호 ON/OFF 설정
     */
    @OnClick
    void onClickOnOff(View v) {
        LogUtil.info(TAG, "#### onClickOnOff() ####");
        // The flag is toggled only when a password is already stored. Otherwise the first-time
        // setup flow starts, and the flag is turned on only when that flow's confirm step
        // succeeds.
        String savedPasswd = PrefStore.getPasswd(getApplicationContext(), NetClient.getSymkey());
        if (TextUtils.isEmpty(savedPasswd)) {
            // 설정된 비밀번호가 없음 (최초 설정)
            // 비밀번호 입력 화면 표시
            switchState(stateInitInput, true);
        } else {
            // 설정된 비밀번호 있음 (ON/OFF 변경)
            boolean isEnable = PrefStore.isEnablePasswd(getApplicationContext());
            // 현재 값 반전하여 저장
            PrefStore.setEnablePasswd(getApplicationContext(), !isEnable);
            // ui 업데이트
            invalidateSettings();
        }
    }


    /**
     * 비밀번호 설정/변경 클릭
     */
    @OnClick
    void onClickSetPasswd(View v) {
        LogUtil.info(TAG, "#### onClickSetPasswd() ####");

        // Changing a password always begins by re-entering the current one.
        switchState(stateVerify, true);
    }


    /**
     * 화면 전환
     */
    private void switchState(int state, boolean isNextTo) {
        // The new state is stored before any view work so that keypad and dialog callbacks route
        // by it at once.
        this.inputState = state;

        Animation inAnim, outAnim;

        // true slides forward from the right, false slides back from the left. The initial-input
        // and verify branches also use it to decide whether the whole keypad panel enters or only
        // the sub-panels swap.
        if (isNextTo) {
            inAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right);
            outAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_left);
        } else {
            inAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left);
            outAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right);
        }

        // Sub-panels alternate between steps: initial input uses panel 0 and initial confirm uses
        // panel 1, while verify uses 0, change input uses 1 and change confirm uses 0. Each step
        // reuses the TextViews of its panel with new texts and clears its own buffer.
        if (state == stateHome) {
            // 비밀번호 ON/OFF 설정 전/설정 후(OFF/ON)
            // 비밀번호 입력 화면 -> 비밀번호 설정 화면으로 전환
            v_passwd.startAnimation(outAnim);
            v_passwd.setVisibility(View.GONE);
            v_settings.startAnimation(inAnim);
            v_settings.setVisibility(View.VISIBLE);
            // Refreshes the settings panel so it shows the flag and password saved by a confirm
            // step.
            invalidateSettings();
        } else if (state == stateInitInput) {
            // 최초 비밀번호 설정 > 비밀번호 (입력)
            if (isNextTo){
                v_passwd.startAnimation(inAnim);
                v_passwd.setVisibility(View.VISIBLE);
                v_settings.startAnimation(outAnim);
                v_settings.setVisibility(View.GONE);
                v_input_mode_0.setVisibility(View.VISIBLE);
                v_input_mode_1.setVisibility(View.GONE);
            } else {
                // Backward entry comes from the confirm step while v_passwd is already visible, so
                // only the sub-panels swap.
                v_input_mode_0.startAnimation(inAnim);
                v_input_mode_0.setVisibility(View.VISIBLE);
                v_input_mode_1.startAnimation(outAnim);
                v_input_mode_1.setVisibility(View.GONE);
            }
            // 타이틀 / 입력가이드 문구 설정
            tv_input_mode_0.setText(R.string.title_init_passwd);
            tv_input_mode_sub_0.setText(R.string.title_init_passwd_sub);
            // 입력값 초기화
            inputPasswd = "";
        } else if (state == stateInitConfirm) {
            // 최초 비밀번호 설정 > 비밀번호 재입력
            v_input_mode_1.startAnimation(inAnim);
            v_input_mode_1.setVisibility(View.VISIBLE);
            v_input_mode_0.startAnimation(outAnim);
            v_input_mode_0.setVisibility(View.GONE);
            // 타이틀 / 입력가이드 문구 설정
            tv_input_mode_1.setText(R.string.title_init_passwd_confirm);
            tv_input_mode_sub_1.setText(R.string.title_init_passwd_confirm_sub);
            // 입력값 초기화
            confirmPasswd = "";
        } else if (state == stateVerify) {
            // 비밀번호 수정 > 기존 비밀번호
            if (isNextTo) {
                v_passwd.startAnimation(inAnim);
                v_passwd.setVisibility(View.VISIBLE);
                v_settings.startAnimation(outAnim);
                v_settings.setVisibility(View.GONE);
                v_input_mode_0.setVisibility(View.VISIBLE);
                v_input_mode_1.setVisibility(View.GONE);
            } else {
                v_input_mode_0.startAnimation(inAnim);
                v_input_mode_0.setVisibility(View.VISIBLE);
                v_input_mode_1.startAnimation(outAnim);
                v_input_mode_1.setVisibility(View.GONE);
            }
            // 타이틀 / 입력가이드 문구 설정
            tv_input_mode_0.setText(R.string.title_passwd);
            tv_input_mode_sub_0.setText(R.string.title_passwd_sub);
            // 입력값 초기화
            inputPasswd = "";
        } else if (state == stateChangeInput) {
            // 비밀번호 수정 > 신규 비밀번호 설정
            v_input_mode_1.startAnimation(inAnim);
            // The change-input step reuses inputPasswd. Clearing it drops the current password
            // that was just verified, so the later comparison is between the two new entries.
            v_input_mode_1.setVisibility(View.VISIBLE);
            v_input_mode_0.startAnimation(outAnim);
            v_input_mode_0.setVisibility(View.GONE);
            // 타이틀 / 입력가이드 문구 설정
            tv_input_mode_1.setText(R.string.title_init_passwd);
            tv_input_mode_sub_1.setText(R.string.title_init_passwd_sub);
            // 입력값 초기화
            inputPasswd = "";
        } else if (state == stateChangeConfirm) {
            // 비밀번호 수정 > 신규 비밀번호 재설정
            v_input_mode_0.startAnimation(inAnim);
            // The final change step is back on panel 0, replacing panel 1 from the change-input
            // step.
            v_input_mode_0.setVisibility(View.VISIBLE);
            v_input_mode_1.startAnimation(outAnim);
            v_input_mode_1.setVisibility(View.GONE);
            // 타이틀 / 입력가이드 문구 설정
            tv_input_mode_0.setText(R.string.title_init_passwd_confirm);
            tv_input_mode_sub_0.setText(R.string.title_init_passwd_confirm_sub);
            // 입력값 초기화
            confirmPasswd = "";
        }

        // Whichever panel slides in, the four digit images are reset to empty once its animation
        // ends.
        inAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 디지트 입력 이미지 초기화
                updateDigitImages(0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Alert with a single confirm button, found again by the tag "alert_initial_passwd" to dismiss
     * it. The follow-up depends on inputState at the moment of the tap.
     */
    private void showPasswdAlert(String msg) {
        MessageDialogFragment.showDialog(ActivityMenuOnOffPasswd.this,
                getSupportFragmentManager(),
                "alert_initial_passwd",
                null,
                msg,
                getString(R.string.dialog_btn_confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageDialogFragment.dismissDialog(getSupportFragmentManager(), "alert_initial_passwd");

                        // A first-entry step clears its buffer and stays put. A failed initial
                        // confirm returns to the first entry. A failed change confirm returns to
                        // verifying the current password, so all three entries must be made again.
                        if (inputState == stateInitInput || inputState == stateVerify || inputState == stateChangeInput) {
                            // 1차 입력값 내용 초기화
                            inputPasswd = "";
                            updateDigitImages(inputPasswd.length());
                        } else if (inputState == stateInitConfirm) {
                            // 2차 입력값 자체를 초기화해야 함->(1차 입력 화면으로 전환)
                            switchState(stateInitInput, false);
                        } else if (inputState == stateChangeConfirm) {
                            // 신규 비밀번호 재설정이 틀린 경우 기존 비밀번호 입력 화면으로 이동시킨다
                            switchState(stateVerify, false);
                        }
                    }
                }, null, null, null, false, false);
    }


    /**
     * Appends one digit to the buffer of the current step. Checks run only when the buffer reaches
     * exactly 4 characters. On a rejection the method returns without logging, and the buffer is
     * cleared when the alert is dismissed.
     */
    private void handleDigit(String number) {
        if (inputState == stateInitInput) {
            // 사용자 입력값 append
            inputPasswd += number;
            // 디지트 입력 이미지 업데이트
            updateDigitImages(inputPasswd.length());

            // A new password is rejected when either KoreanTextUtil check flags it, or when it
            // equals the last four characters of the device phone number. The phone check is
            // skipped when no number is available.
            if (inputPasswd.length() == passwdLength) {
                if (KoreanTextUtil.isRepeatedDigits(inputPasswd)) {
                    // 단순 반복 패턴
                    showPasswdAlert(getString(R.string.alert_equally_passwd));
                    return;
                } else if (KoreanTextUtil.isSequentialDigits(inputPasswd)) {
                    // 단순 증감 패턴
                    showPasswdAlert(getString(R.string.alert_serial_passwd));
                    return;
                } else {
                    // 사용자 전화번호 끝자리 4자리와 일치하는지
                    String mdn = DeviceUtil.getPhoneNumber(getApplicationContext());
                    // Example: for a number ending in 5678, the entry "5678" is refused.
                    if (!TextUtils.isEmpty(mdn) && mdn.substring(mdn.length() - 4).equals(inputPasswd)) {
                        // 사용자 전화번호와 일치
                        showPasswdAlert(getString(R.string.alert_mdn_tail_passwd));
                        return;
                    }
                }
                // 입력한 비밀번호 확인 화면으로 전환
                switchState(stateInitConfirm, true);
            }
        } else if (inputState == stateInitConfirm) {
            // 사용자 입력값 append
            confirmPasswd += number;
            // 디지트 입력 이미지 업데이트
            updateDigitImages(confirmPasswd.length());

            // The password is accepted only when both entries are non-empty and equal.
            if (confirmPasswd.length() == passwdLength) {
                // 1차/2차 입력값 비교
                if (!TextUtils.isEmpty(inputPasswd) && !TextUtils.isEmpty(confirmPasswd) && inputPasswd.equals(confirmPasswd)) {
                    // 1차/2차 입력값 일치 -> 비밀번호 저장, 최초 비밀번호 설정 상태로 전환, 비밀번호 ON 설정
                    DeviceUtil.showShortToast(getApplicationContext(), getString(R.string.toast_passwd_initialized));
                    // 비밀번호 설정 상태로 변경
                    PrefStore.setEnablePasswd(getApplicationContext(), true);
                    // 비밀번호 저장
                    PrefStore.setPasswd(getApplicationContext(), confirmPasswd, NetClient.getSymkey());

                    // The enable flag is written before the password, and both are written before
                    // switchState, so the refreshed settings panel already shows the new values.
                    // setPasswd and every getPasswd call on this screen pass
                    // NetClient.getSymkey().
                    switchState(stateHome, false);
                } else {
                    // 1차/2차 입력값 불일치
                    // 비밀번호 입력 재확인 메시지
                    showPasswdAlert(getString(R.string.alert_wrong_confirm_passwd));
                    return;
                }
            }
        } else if (inputState == stateVerify) {
            // 사용자 입력값 append
            inputPasswd += number;
            // 디지트 입력 이미지 업데이트
            updateDigitImages(inputPasswd.length());

            if (inputPasswd.length() == passwdLength) {
                String savedPasswd = PrefStore.getPasswd(getApplicationContext(), NetClient.getSymkey());
                // Logs only whether a password is stored, never its value.
                LogUtil.info(TAG, "passwd : " + (TextUtils.isEmpty(savedPasswd) ? "empty" : "set"));
                // If nothing is stored, equals on an empty or null value returns false and the
                // alert is shown.
                if (inputPasswd.equals(savedPasswd)) {
                    // 입력한 비밀번호 일치, 신규 비밀번호 설정 화면으로 이동시킨다
                    switchState(stateChangeInput, true);
                } else {
                    // 비밀번호 입력 재확인 메시지
                    showPasswdAlert(getString(R.string.alert_wrong_confirm_passwd));
                    return;
                }
            }
        } else if (inputState == stateChangeInput) {
            // 신규 비밀번호 설정 화면 - 비밀번호 (입력)

            // 사용자 입력값 append
            inputPasswd += number;
            // 디지트 입력 이미지 업데이트
            updateDigitImages(inputPasswd.length());

            // The same three checks as for a first-time password apply to a replacement.
            if (inputPasswd.length() == passwdLength) {
                if (KoreanTextUtil.isRepeatedDigits(inputPasswd)) {
                    // 단순 반복 패턴
                    showPasswdAlert(getString(R.string.alert_equally_passwd));
                    return;
                } else if (KoreanTextUtil.isSequentialDigits(inputPasswd)) {
                    // 단순 증감 패턴
                    showPasswdAlert(getString(R.string.alert_serial_passwd));
                    return;
                } else {
                    // 사용자 전화번호 끝자리 4자리와 일치하는지
                    String mdn = DeviceUtil.getPhoneNumber(getApplicationContext());
                    if (!TextUtils.isEmpty(mdn) && mdn.substring(mdn.length() - 4).equals(inputPasswd)) {
                        // 사용자 전화번호와 일치
                        showPasswdAlert(getString(R.string.alert_mdn_tail_passwd));
                        return;
                    }
                }
                // 입력한 신규 비밀번호 확인 화면으로 전환
                switchState(stateChangeConfirm, true);
            }
        } else if (inputState == stateChangeConfirm) {
            // 신규 비밀번호 설정 화면 - 비밀번호 재입력

            // 사용자 입력값 append
            confirmPasswd += number;
            // 디지트 입력 이미지 업데이트
            updateDigitImages(confirmPasswd.length());

            // On a match the new password overwrites the stored one, and the flag is forced on
            // even if it was off.
            if (confirmPasswd.length() == passwdLength) {
                // 1차/2차 입력값 비교
                if (!TextUtils.isEmpty(inputPasswd) && !TextUtils.isEmpty(confirmPasswd) && inputPasswd.equals(confirmPasswd)) {
                    // 1차/2차 입력값 일치 -> 신규 비밀번호 저장 및 설정
                    DeviceUtil.showShortToast(getApplicationContext(), getString(R.string.toast_passwd_initialized));
                    // 비밀번호 설정 상태로 변경
                    PrefStore.setEnablePasswd(getApplicationContext(), true);
                    // 비밀번호 저장
                    PrefStore.setPasswd(getApplicationContext(), confirmPasswd, NetClient.getSymkey());

                    switchState(stateHome, false);
                } else {
                    // 1차 및 2차 입력이 모두 완료되었고, 1/2차가 서로 일치하지 않는 경우 재입력 창으로 이동시킨다
                    showPasswdAlert(getString(R.string.alert_wrong_confirm_passwd));
                    return;
                }
            }
        }

        // Only lengths are logged, never the digits.
        LogUtil.debug(TAG, "input_passwd length : " + inputPasswd.length());
        LogUtil.debug(TAG, "input_passwd_confirm length : " + confirmPasswd.length());
    }


    /**
     * index is the number of digits entered so far, from 0 to 4. Values outside that range leave
     * the images unchanged.
     */
    private void updateDigitImages(int index) {
        // normal_color, plus_color 분기 처리
        int digitResId;

        // The filled image follows switchMode; the empty image is shared by both modes.
        if (switchMode == NumberType.PLUSNUMBER)
            digitResId = R.drawable.img_input_digit_plus;
        else
            digitResId = R.drawable.img_input_digit_my;


        // Example: index 2 fills the first two images and clears the last two.
        if (index == 0) {
            iv_input_init_0.setImageResource(R.drawable.img_input_digit_empty);
            iv_input_init_1.setImageResource(R.drawable.img_input_digit_empty);
            iv_input_init_2.setImageResource(R.drawable.img_input_digit_empty);
            iv_input_init_3.setImageResource(R.drawable.img_input_digit_empty);
        } else if (index == 1) {
            iv_input_init_0.setImageResource(digitResId);
            iv_input_init_1.setImageResource(R.drawable.img_input_digit_empty);
            iv_input_init_2.setImageResource(R.drawable.img_input_digit_empty);
            iv_input_init_3.setImageResource(R.drawable.img_input_digit_empty);
        } else if (index == 2) {
            iv_input_init_0.setImageResource(digitResId);
            iv_input_init_1.setImageResource(digitResId);
            iv_input_init_2.setImageResource(R.drawable.img_input_digit_empty);
            iv_input_init_3.setImageResource(R.drawable.img_input_digit_empty);
        } else if (index == 3) {
            iv_input_init_0.setImageResource(digitResId);
            iv_input_init_1.setImageResource(digitResId);
            iv_input_init_2.setImageResource(digitResId);
            iv_input_init_3.setImageResource(R.drawable.img_input_digit_empty);
        } else if (index == 4) {
            iv_input_init_0.setImageResource(digitResId);
            iv_input_init_1.setImageResource(digitResId);
            iv_input_init_2.setImageResource(digitResId);
            iv_input_init_3.setImageResource(digitResId);
        }
    }


    /**
     * Each digit key passes its digit as a one-character string. All routing happens in
     * handleDigit.
     */
    @OnClick
    void onClick_0() {
        LogUtil.info(TAG, "onClick_0");

        // 디지트 입력 처리
        handleDigit("0");
    }

    @OnClick
    void onClick_1() {
        LogUtil.info(TAG, "onClick_1");

        // 디지트 입력 처리
        handleDigit("1");
    }

    @OnClick
    void onClick_2() {
        LogUtil.info(TAG, "onClick_2");

        // 디지트 입력 처리
        handleDigit("2");
    }

    @OnClick
    void onClick_3() {
        LogUtil.info(TAG, "onClick_3");

        // 디지트 입력 처리
        handleDigit("3");
    }

    @OnClick
    void onClick_4() {
        LogUtil.info(TAG, "onClick_4");

        // 디지트 입력 처리
        handleDigit("4");
    }

    @OnClick
    void onClick_5() {
        LogUtil.info(TAG, "onClick_5");

        // 디지트 입력 처리
        handleDigit("5");
    }

    @OnClick
    void onClick_6() {
        LogUtil.info(TAG, "onClick_6");

        // 디지트 입력 처리
        handleDigit("6");
    }

    @OnClick
    void onClick_7() {
        LogUtil.info(TAG, "onClick_7");

        // 디지트 입력 처리
        handleDigit("7");
    }

    @OnClick
    void onClick_8() {
        LogUtil.info(TAG, "onClick_8");

        // 디지트 입력 처리
        handleDigit("8");
    }

    @OnClick
    void onClick_9() {
        LogUtil.info(TAG, "onClick_9");

        // 디지트 입력 처리
        handleDigit("9");
    }

    /**
     * Returns to the settings panel from any step. Buffers are not cleared here but are reset when
     * a step is entered again.
     */
    @OnClick
    void onClick_cancel() {
        LogUtil.info(TAG, "onClick_cancel");

        // 비밀번호 설정 > 취소
        switchState(stateHome, false);
    }

    @OnClick
    void onClick_del() {
        LogUtil.info(TAG, "onClick_del");

        // Removes the last digit of the buffer that belongs to the current step. An empty buffer
        // stays empty, and in stateHome nothing happens.
        if (inputState == stateInitInput || inputState == stateVerify || inputState == stateChangeInput) {
            // 1차 입력값 1자리 삭제 처리
            if (inputPasswd.length() > 0)
                inputPasswd = inputPasswd.substring(0, inputPasswd.length() - 1);

            // 디지트 입력 이미지 업데이트
            updateDigitImages(inputPasswd.length());
        } else if (inputState == stateInitConfirm || inputState == stateChangeConfirm) {
            // 2차 입력값 1자리 삭제 처리
            if (confirmPasswd.length() > 0)
                confirmPasswd = confirmPasswd.substring(0, confirmPasswd.length() - 1);

            // 디지트 입력 이미지 업데이트
            updateDigitImages(confirmPasswd.length());
        }
    }



    @Override
    protected List<String> getRequiredPermissions() {
        // 비밀번호 설정에서는 해당 권한 제거
        return null;
    }
}
