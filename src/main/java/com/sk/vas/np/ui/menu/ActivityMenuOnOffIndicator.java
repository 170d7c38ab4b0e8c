/*
 * Screen that flips the stored notification-indicator setting and shows a guide picture matching
 * the number mode. onCreate picks the theme and inflates activity_menu_onoff_indicator.
 * onPostCheckEnvironment sets the title and calls refreshState. refreshState chooses the guide
 * background and the question-mark icon from the mode, then draws the switch from
 * PrefStore.isEnableIndicator. A tap on the switch stores the opposite value and closes the
 * screen.
 */
package com.sk.vas.np.ui.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
 알림 설정 On/Off 화면
 */
public class ActivityMenuOnOffIndicator extends BaseActivity {
    
    @BindView(R.id.tv_title)
    TextView tv_title;
    
    @BindView(R.id.tv_onoff)
    TextView tv_onoff;
    @BindView(R.id.check_onoff_state)
    CheckBox check_onoff_state;
    
    /**
     * Set twice from the same extra, once in onCreate for the theme and again in refreshState for
     * the pictures. Both places treat anything other than MYNUMBER, null included, as plus-number.
     */
    private NumberType switchMode = NumberType.MYNUMBER;
    
    /**
     * Guide container; refreshState swaps its background, and the question-mark icon below it,
     * according to the mode.
     */
    @BindView(R.id.v_cartoon)
    RelativeLayout v_cartoon;
    @BindView(R.id.iv_question_mark)
    ImageView iv_question_mark;
    
    /**
     * Only the mode is passed, because the setting is read from PrefStore.
     */
    public static Intent createIntent(Context packageContext, NumberType mode) {
        Intent intent = new Intent(packageContext, ActivityMenuOnOffIndicator.class);
        
        intent.putExtra("com.sk.vas.np.extra.INTEGER_APPEAR_ANIM",         3);
        intent.putExtra("com.sk.vas.np.extra.BOOLEAN_ENVIRONMENT_CHECK",   true);
        intent.putExtra("com.sk.vas.np.extra.SWITCHMODE_MODE",             mode);
        
        return intent;
    }
    

    @Override
    protected List<String> getRequiredPermissions() {
        // Null rather than a list; this screen requests no permission.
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

        // Unlike the other on/off screens, this layout must also contain v_cartoon and
        // iv_question_mark for the bindings.
        setContentView(R.layout.activity_menu_onoff_indicator);
    }

    @Override
    protected void onPostCheckEnvironment() {
        LogUtil.info(TAG, "#### onPostCheckEnvironment() ####");
        
        tv_title.setText(R.string.title_menu_onoff_indicator);
        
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

        // The extra is read again, giving the same value onCreate read, so the pictures always
        // match the theme.
        switchMode = ((NumberType) getIntent().getSerializableExtra("com.sk.vas.np.extra.SWITCHMODE_MODE"));

        if(switchMode == NumberType.MYNUMBER) {
            v_cartoon.setBackgroundResource(R.drawable.img_indicator_guide_my);
            iv_question_mark.setImageResource(R.drawable.ic_question_mark_my);
        } else {
            v_cartoon.setBackgroundResource(R.drawable.img_indicator_guide_plus);
            iv_question_mark.setImageResource(R.drawable.ic_question_mark_plus);
        }

        // The box shows the stored value and the text offers the opposite action. For example, a
        // stored true gives a checked box with the on label and the turn-indicator-off prompt.
        if(PrefStore.isEnableIndicator(getApplicationContext())) {
            check_onoff_state.setChecked(true);
            check_onoff_state.setText(R.string.label_on);
            tv_onoff.setText(R.string.label_do_indicator_off);
        }
        else {
            check_onoff_state.setChecked(false);
            check_onoff_state.setText(R.string.label_off);
            tv_onoff.setText(R.string.label_do_indicator_on);
        }
    }
    
    @OnClick(R.id.v_onoff) 
    void onClickOnOff() {
        LogUtil.info(TAG, "#### onClickOnOff() ####");
        // The setting is written immediately with no confirmation, and the screen closes without
        // redrawing.
        boolean isOn = PrefStore.isEnableIndicator(getApplicationContext());
        PrefStore.setEnableIndicator(getApplicationContext(), !isOn);
        closeActivity();
    }
}
