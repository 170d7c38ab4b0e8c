/*
 * Shows help as a web page instead of a native list, themed by the number mode carried in its
 * intent. createIntent builds that intent. onCreate sets the theme and layout, and
 * onPostCheckEnvironment configures the bound WebView and loads the page. The close button and the
 * back key both finish with a slide-out animation.
 */
package com.sk.vas.np.ui.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.util.LogUtil;

import java.util.List;

public class ActivityMenuHelp_n extends BaseActivity {

    private final String url = "https://service.example/app/mnp/help/list.jsp";

    public static Intent createIntent(Context context, NumberType mode) {

        Intent intent = new Intent(context, ActivityMenuHelp_n.class);

        // The mode extra is stored under the same key that onCreate reads back with
        // getSerializableExtra. The other two extras are not read in this class.
        intent.putExtra("com.sk.vas.np.extra.INTEGER_APPEAR_ANIM", 3);
        intent.putExtra("com.sk.vas.np.extra.BOOLEAN_ENVIRONMENT_CHECK", true);
        intent.putExtra("com.sk.vas.np.extra.SWITCHMODE_MODE", mode);

        return intent;
    }

    @BindView(R.id.webView) WebView webView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SwitchMode 정보 저장
        NumberType mode = (NumberType) getIntent().getSerializableExtra("com.sk.vas.np.extra.SWITCHMODE_MODE");

        // Theme 설정
        if (mode == NumberType.MYNUMBER)
            setTheme(R.style.ActivityMenuTheme_MyNumber);
        else
            setTheme(R.style.ActivityMenuTheme_PlusNumber);

        setContentView(R.layout.activity_menu_help_n);
    }

    @Override
    protected void onPostCheckEnvironment() {

        // setWebContentsDebuggingEnabled exists only from KitKat on, hence the version check. Here
        // it turns debugging off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        // Settings are applied before loadUrl so that JavaScript is already on for the first page
        // load.
        settings.setJavaScriptEnabled(true);

        webView.loadUrl(url);
    }

    @OnClick
    void onClickClose() {
        LogUtil.info(TAG, "#### onClickClose() ####");
        closeWithAnimation();
    }

    @Override public void onBackPressed() {
        finish();
        closeWithAnimation();
    }

    /**
     * 현재 액티비티를 종료한다.
     */
    private void closeWithAnimation() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    protected List<String> getRequiredPermissions() {
        return null;
    }
}
