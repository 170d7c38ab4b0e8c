/*
 * Shows a web page with a confirm button. onCreate picks the theme from the mode extra and sets
 * the layout, initViews loads pageUrl into the WebView, and confirm finishes as cancelled.
 * Subclasses change only pageUrl, in their constructors, so it is set before any of this runs.
 */
package com.sk.vas.np.ui.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.util.LogUtil;

import java.util.List;

/**
 * Shows the open source notice in a WebView; the terms pages extend it with their own pageUrl.
 */
public class ActivityOSS extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.btn_confirm)
    Button btn_confirm;

    /**
     * Protected and not final so the constructors of ActivityContractDetail and
     * ActivityContractPolicy can replace it.
     */
    protected String pageUrl = "https://www.provider.example/app/mnp/notice/opensource.html";

    public static Intent createIntent(Context context, NumberType mode, int appearAnim) {
        Intent intent = new Intent(context, ActivityOSS.class);
        intent.putExtra("com.sk.vas.np.extra.INTEGER_APPEAR_ANIM", appearAnim);
        intent.putExtra("com.sk.vas.np.extra.BOOLEAN_ENVIRONMENT_CHECK", false);
        intent.putExtra("com.sk.vas.np.extra.SWITCHMODE_MODE", mode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MYNUMBER selects the my-number theme; any other mode, a missing extra included, gets the
        // plus-number one.
        if(getIntent().getSerializableExtra("com.sk.vas.np.extra.SWITCHMODE_MODE") == NumberType.MYNUMBER) {
            setTheme(R.style.ActivityMenuTheme_MyNumber);
        } else {
            setTheme(R.style.ActivityMenuTheme_PlusNumber);
        }
        setContentView(R.layout.activity_oss);
    }

    @Override
    protected List<String> getRequiredPermissions() {
        return null;
    }

    @Override
    protected void initViews() {
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(pageUrl);
    }

    @OnClick(R.id.btn_confirm)
    void onClickConfirm() {
        LogUtil.info(TAG, "#### onClickConfirm() ####");
        // Closes with a cancelled result and no data.
        finishCanceled();
    }
}
