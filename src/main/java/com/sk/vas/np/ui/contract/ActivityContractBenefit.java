/*
 * Loads a notice page in a WebView. Opened from a menu, it loads the agreement page and shows the
 * radio group, and every change of the group is sent to the server through
 * IFS_NP_COMMON_U_OPT_AGREE_REQ. The value in PrefStore follows the server: it is written only in
 * onResponse, together with a toast ending in today's date. Theme and mode come from the intent
 * that createIntent builds. The confirm button appears once a page has loaded and closes the
 * screen as cancelled.
 */
package com.sk.vas.np.ui.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.net.IFS_NP_COMMON_U_OPT_AGREE_REQ;
import com.sk.vas.np.net.NetResponse;
import com.sk.vas.np.net.NetSubscriber;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.prefs.PrefStore;
import com.sk.vas.np.ui.dialog.MessageDialogFragment;
import com.sk.vas.np.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Shows the benefit (opt-in) notice in a WebView. When opened from a menu, it also shows
 * agree/deny radios that send each change to the server straight away, as ActivityContractAd does
 * for the ad consent.
 */
public class ActivityContractBenefit extends BaseActivity {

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

    /**
     * Loaded when the screen is not opened from a menu; agreeNoticeUrl is used when it is.
     */
    private final String noticeUrl = "https://www.provider.example/app/mnp/notice/benefit.html";
    private final String agreeNoticeUrl = "https://www.provider.example/app/mnp/notice/benefit_agree.html";

    /**
     * Read once in onCreate from the IS_MENU extra, false when absent; it picks the page and
     * decides whether the radios show.
     */
    private boolean isMenu;

    /**
     * The environment check flag is always false here; IS_MENU is the one extra that ActivityOSS's
     * intent does not carry.
     */
    public static Intent createIntent(Context context, NumberType mode, int appearAnim, boolean isMenu) {
        Intent intent = new Intent(context, ActivityContractBenefit.class);
        intent.putExtra("com.sk.vas.np.extra.INTEGER_APPEAR_ANIM", appearAnim);
        intent.putExtra("com.sk.vas.np.extra.BOOLEAN_ENVIRONMENT_CHECK", false);
        intent.putExtra("com.sk.vas.np.extra.SWITCHMODE_MODE", mode);
        intent.putExtra("com.sk.vas.np.extra.IS_MENU", isMenu);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only MYNUMBER gives the my-number theme; any other value, null included, gets the
        // plus-number theme.
        if(getIntent().getSerializableExtra("com.sk.vas.np.extra.SWITCHMODE_MODE") == NumberType.MYNUMBER) {
            setTheme(R.style.ActivityMenuTheme_MyNumber);
        } else {
            setTheme(R.style.ActivityMenuTheme_PlusNumber);
        }

        isMenu = getIntent().getBooleanExtra("com.sk.vas.np.extra.IS_MENU", false);
        // Shares the ad consent layout, hence the ad_radio ids for the benefit radios.
        setContentView(R.layout.activity_ad);

        // The stored choice is applied before the listener is attached, so restoring it sends nothing.
        if(PrefStore.getOptAgree(getApplicationContext()) == 1) {
            radio_agree.setChecked(true);
        } else {
            radio_deny.setChecked(true);
        }
        // Outside the menu the group is hidden but still checked and listened to.
        v_radio.setVisibility(isMenu ? View.VISIBLE : View.GONE);
        v_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Agree maps to 1 and any other checked id to 0, so deny sends 0.
                requestOptAgreement(checkedId == R.id.ad_radio_agree ? 1 : 0);
            }
        });
    }

    @Override
    protected List<String> getRequiredPermissions() {
        return null;
    }

    @Override
    protected void initViews() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Confirm is made visible when a page finishes loading, and nothing here hides it
                // again.
                btn_confirm.setVisibility(View.VISIBLE);
            }
        });
        webView.loadUrl(isMenu ? agreeNoticeUrl : noticeUrl);
    }

    /**
     * The stored consent changes only after a successful response; any failure shows the default
     * alert, whose button closes the screen.
     */
    private void requestOptAgreement(final int optAgree) {
        // optAgree goes both into the request and, captured, into the success handler that stores
        // it.
        IFS_NP_COMMON_U_OPT_AGREE_REQ.call(this, getApplicationContext(), new NetSubscriber<NetResponse>() {
            @Override
            public void onResponse(NetResponse response) {
                // Stored only after the server accepts, so PrefStore never holds a choice the
                // server did not take.
                PrefStore.setOptAgree(getApplicationContext(), optAgree);
                // yyyy.MM.dd gives a four-digit year, then a zero-padded month and day separated
                // by dots, in the default time zone; it is appended with no space after the
                // message.
                String today = new SimpleDateFormat("yyyy.MM.dd").format(Calendar.getInstance().getTime());
                Toast.makeText(getApplicationContext(), getString(optAgree == 1 ? R.string.toast_benefit_agreed : R.string.toast_benefit_denied) + today, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(NetResponse response) {
                // All four failure paths end the same way, and the stored consent is left as it
                // was.
                showDefaultAlert();
            }

            @Override
            public void onException(Throwable e) {
                showDefaultAlert();
            }

            @Override
            public void onSSLException(Throwable e) {
                showDefaultAlert();
            }

            @Override
            public void onSessionExpired() {
                showDefaultAlert();
            }
        }, optAgree);
    }

    private void showDefaultAlert() {
        // The tag is reused by the click handler to dismiss this same dialog before finishing.
        MessageDialogFragment.showDialog(this, getSupportFragmentManager(), "benefit_alert_default",
                null, getString(R.string.alert_default),
                getString(R.string.dialog_btn_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MessageDialogFragment.dismissDialog(getSupportFragmentManager(), "benefit_alert_default");
                        // Ends the screen as cancelled, the same result the confirm button gives.
                        finishCanceled();
                    }
                },
                null, null, null, false, false);
    }

    @OnClick(R.id.btn_confirm)
    void onClickConfirm() {
        LogUtil.info(TAG, "#### onClickConfirm() ####");
        // Confirm returns no data; any consent change has already been stored by the success
        // handler.
        finishCanceled();
    }
}
