/*
 * Shows the advertising-information notice in a WebView and, when opened from the menu, lets the
 * user change ad-receive consent. The intent carries the appear animation, a NumberType that picks
 * the theme, and a menu flag. The menu flag selects the page and whether the consent radio group
 * is visible. Changing the radio selection sends a U_AD agree request. A successful response
 * stores the new value and shows a dated toast. Any failure hides the progress view and shows an
 * alert that closes the screen. The confirm button appears once the page finishes loading, and
 * confirm and back both leave through finishWithAnimation.
 */
package com.sk.vas.np.ui.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.prefs.PrefStore;
import com.sk.vas.np.util.LogUtil;
import com.sk.vas.np.net.IFS_NP_COMMON_U_AD_AGREE_REQ;
import com.sk.vas.np.net.NetSubscriber;
import com.sk.vas.np.ui.dialog.MessageDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActivityContractAd extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.v_ad_radio)
    RadioGroup v_radio;

    @BindView(R.id.btn_confirm)
    Button btn_confirm;

    @BindView(R.id.ad_radio_agree)
    RadioButton radio_agree;

    @BindView(R.id.ad_radio_deny)
    RadioButton radio_deny;

    @BindView(R.id.v_progress)
    RelativeLayout v_progress;

    /**
     * The plain notice page, loaded when the screen is not opened from the menu.
     */
    private final String noticeUrl = "https://www.provider.example/app/mnp/notice/advertisement.html";
    /**
     * The consent page, loaded when opened from the menu.
     */
    private final String agreeNoticeUrl = "https://www.provider.example/app/mnp/notice/advertisement_agree.html";

    private boolean isMenu;

    /**
     * BOOLEAN_ENVIRONMENT_CHECK is always false for this screen; the other three extras come from
     * the caller.
     */
    public static Intent createIntent(Context context, NumberType mode, int appearAnim, boolean isMenu) {
        Intent intent = new Intent(context, ActivityContractAd.class);
        intent.putExtra("com.sk.vas.np.extra.INTEGER_APPEAR_ANIM", appearAnim);
        intent.putExtra("com.sk.vas.np.extra.BOOLEAN_ENVIRONMENT_CHECK", false);
        intent.putExtra("com.sk.vas.np.extra.SWITCHMODE_MODE", mode);
        intent.putExtra("com.sk.vas.np.extra.IS_MENU", isMenu);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is chosen before setContentView so the inflated views use it. A missing mode
        // extra gives null, which falls to the PlusNumber theme.
        if(getIntent().getSerializableExtra("com.sk.vas.np.extra.SWITCHMODE_MODE") == NumberType.MYNUMBER) {
            setTheme(R.style.ActivityMenuTheme_MyNumber);
        } else {
            setTheme(R.style.ActivityMenuTheme_PlusNumber);
        }

        // Read before setContentView: initViews picks the page from it.
        isMenu = getIntent().getBooleanExtra("com.sk.vas.np.extra.IS_MENU", false);
        setContentView(R.layout.activity_ad);

        // The stored value preselects a radio before the change listener is attached, so this
        // initial check sends no request.
        if(PrefStore.getAdAgree(getApplicationContext()) == 1) {
            radio_agree.setChecked(true);
        } else {
            radio_deny.setChecked(true);
        }

        // Outside the menu the consent choice is hidden and the page is read-only.
        v_radio.setVisibility(isMenu ? View.VISIBLE : View.GONE);

        v_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the agree button, deny included, sends 0.
                if(checkedId == R.id.ad_radio_agree) {
                    requestAdAgreement(1);
                } else {
                    requestAdAgreement(0);
                }
            }
        });
    }

    @Override
    protected List<String> getRequiredPermissions() {
        return null;
    }

    @Override
    protected void initViews() {
        // setWebContentsDebuggingEnabled exists only from API 19 (KitKat).
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            WebView.setWebContentsDebuggingEnabled(false);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The confirm button stays in its layout state until a page load completes, then
                // slides in from the bottom.
                btn_confirm.setVisibility(View.VISIBLE);
                btn_confirm.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_in_bottom));
            }
        });

        WebSettings set = webView.getSettings();
        set.setBuiltInZoomControls(false);

        set.setJavaScriptEnabled(true);

        if(isMenu) {
            webView.loadUrl(agreeNoticeUrl);
        } else {
            webView.loadUrl(noticeUrl);
        }

    }

    /**
     * adAgree is 1 for agree and 0 for deny. It is sent with the request and stored only in the
     * success callback.
     */
    private void requestAdAgreement(final int adAgree) {
        IFS_NP_COMMON_U_AD_AGREE_REQ.call(this, getApplicationContext(), new AdSubscriber() {

            @Override
            public void onResponse(Object s) {
                LogUtil.debug(TAG, "response U_AD: " + s);
                // The stored consent changes only after a response, so a failed request leaves
                // PrefStore as it was even though the radio shows the new choice.
                PrefStore.setAdAgree(getApplicationContext(), adAgree);

                Date today = Calendar.getInstance().getTime();
                // The date uses a four-digit year and two-digit month and day joined by dots. It
                // is appended with no space to the agree or deny message.
                SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
                String todayStr = format.format(today);

                if(adAgree == 1) {
                    Toast.makeText(getApplicationContext(), "넘버플러스II 광고성 정보 수신동의 처리되었습니다."+todayStr, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "넘버플러스II 광고성 정보 수신동의 거부 처리되었습니다."+todayStr, Toast.LENGTH_SHORT).show();
                }
            }
        }, adAgree);
    }

    /**
     * Each failure path first hides the progress view through onCompleted, then shows the default
     * alert.
     */
    class AdSubscriber<T> extends NetSubscriber<T> {

        @Override
        public void onResponse(T s) {
            onCompleted();
        }

        @Override
        public void onError(T s) {
            onCompleted();
            showDefaultAlert();
        }

        @Override
        public void onException(Throwable e) {
            onCompleted();
            showDefaultAlert();
        }

        @Override
        public void onSSLException(Throwable e) {
            onCompleted();
            showDefaultAlert();
        }

        @Override
        public void onSessionExpired() {
            onCompleted();
            showDefaultAlert();
        }

        @Override
        public void onCompleted() {
            setProgressVisible(false);
        }
    }

    /**
     * Unlike the permission dialog in ActivityContract, this alert passes false last (no image).
     * Its only button closes the screen.
     */
    private void showDefaultAlert() {
        // The same tag is used to show and dismiss, so the confirm handler closes exactly this
        // dialog before finishing.
        MessageDialogFragment.showDialog(this, getSupportFragmentManager(), "ad_alert_default",
                null, getString(R.string.alert_default),
                getString(R.string.dialog_btn_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MessageDialogFragment.dismissDialog(getSupportFragmentManager(), "ad_alert_default");
                        finishWithAnimation();
                    }
                },
                null, null, null, false, false);
    }

    @OnClick(R.id.btn_confirm)
    void onClickConfirm() {
        LogUtil.info(TAG, "#### onClickConfirm() ####");
        finishWithAnimation();

    }

    @Override
    public void onBackPressed() {
        // Back also goes through finishWithAnimation, so it uses the same exit transition as the
        // confirm button.
        finish();
        finishWithAnimation();
    }

    private void finishWithAnimation() {
        finish();
        // Appear animation 3 gets no enter animation, only a slide out to the right. Any other
        // value, including 2 from ActivityContract and the default 0, also slides the previous
        // screen in from the left.
        if(getIntent().getIntExtra("com.sk.vas.np.extra.INTEGER_APPEAR_ANIM", 0) == 3) {
            overridePendingTransition(0, R.anim.slide_out_right);
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    protected void setProgressVisible(boolean visible) {
        // The check matters because unbind sets v_progress to null, and network callbacks can call
        // this after that.
        if (v_progress != null) {
            v_progress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
