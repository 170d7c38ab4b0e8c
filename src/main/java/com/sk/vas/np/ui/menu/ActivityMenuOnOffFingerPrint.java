/*
 * Screen that flips the stored fingerprint setting. onCreate chooses the theme from the mode extra
 * and inflates the shared on/off layout. onPostCheckEnvironment sets the title, and refreshState
 * draws the switch from PrefStore.isFingerPrint. A tap on the switch stores the opposite value and
 * finishes at once. Field and click wiring comes from ActivityMenuOnOffFingerPrint_ViewBinding,
 * which assigns the bound fields directly.
 */
package com.sk.vas.np.ui.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.prefs.PrefStore;
import com.sk.vas.np.util.LogUtil;

import java.util.List;

/**
 지문인식 On/Off 화면
 */
public class ActivityMenuOnOffFingerPrint extends BaseActivity {
    
    @BindView(R.id.tv_title)
    TextView tv_title;
    
    @BindView(R.id.tv_onoff)
    TextView tv_onoff;
    @BindView(R.id.check_onoff_state)
    CheckBox check_onoff_state;
    
    /**
     * Read only in onCreate to choose the theme; anything other than MYNUMBER, null included,
     * selects the plus-number theme.
     */
    private NumberType switchMode = NumberType.MYNUMBER;
    
    /**
     * Only the mode is passed, because the setting itself is read from PrefStore, not from the
     * caller.
     */
    public static Intent createIntent(Context packageContext, NumberType mode) {
        Intent intent = new Intent(packageContext, ActivityMenuOnOffFingerPrint.class);
        
        intent.putExtra("com.sk.vas.np.extra.INTEGER_APPEAR_ANIM",         3);
        intent.putExtra("com.sk.vas.np.extra.BOOLEAN_ENVIRONMENT_CHECK",   true);
        intent.putExtra("com.sk.vas.np.extra.SWITCHMODE_MODE",             mode);
        
        return intent;
    }
    

    @Override
    protected List<String> getRequiredPermissions() {
        // Null instead of a list; this screen asks for no permission.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        switchMode = ((NumberType) getIntent().getSerializableExtra("com.sk.vas.np.extra.SWITCHMODE_MODE"));
        if(switchMode == NumberType.MYNUMBER) {
            setTheme(R.style.ActivityMenuTheme_MyNumber);
        }
        else {
            setTheme(R.style.ActivityMenuTheme_PlusNumber);
        }

        // Shares activity_menu_onoff with the other on/off screens, so the ids bound here must
        // stay in that layout.
        setContentView(R.layout.activity_menu_onoff);
    }

    @Override
    protected void onPostCheckEnvironment() {
        LogUtil.info(TAG, "#### onPostCheckEnvironment() ####");
        
        tv_title.setText(R.string.title_menu_onoff_fingerprint);
        
        refreshState();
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
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }
    
    private void refreshState() {
        LogUtil.info(TAG, "#### invalidate() ####");
        // The box mirrors the stored value and the text offers the reverse. For example, a stored
        // false shows an unchecked box with the off label and the turn-fingerprint-on prompt.
        if(PrefStore.isFingerPrint(getApplicationContext())) {
            check_onoff_state.setChecked(true);
            check_onoff_state.setText(R.string.label_on);
            tv_onoff.setText(R.string.label_do_fingerprint_off);
        }
        else {
            check_onoff_state.setChecked(false);
            check_onoff_state.setText(R.string.label_off);
            tv_onoff.setText(R.string.label_do_fingerprint_on);
        }
    }
    
    @OnClick(R.id.v_onoff) 
    void onClickOnOff() {
        LogUtil.info(TAG, "#### onClickOnOff() ####");
        // The preference is written at once with no server call, and the screen closes without
        // redrawing; the new state shows when the screen is next opened.
        boolean isOn = PrefStore.isFingerPrint(getApplicationContext());
        PrefStore.setFingerPrint(getApplicationContext(), !isOn);
        closeActivity();
    }
}
