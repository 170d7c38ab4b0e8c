/*
 * Terms-agreement screen. initViews turns four string resources into tappable text, each opening a
 * detail screen in PLUSNUMBER mode with appear animation 2. The agree checkbox writes a static
 * flag that also enables the agree button. Pressing agree without the flag shows a toast. With the
 * flag set, it shows a confirmation dialog whose text depends on whether the device is Marshmallow
 * or later. Confirming stores the contract time and the opt-in and ad checkbox states in
 * PrefStore, then starts the resolved start screen. Deny exits the app.
 */
package com.sk.vas.np.ui.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.prefs.PrefStore;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.LogUtil;
import com.sk.vas.np.ui.ActivityStarter;
import com.sk.vas.np.ui.dialog.MessageDialogFragment;

import java.util.List;

public class ActivityContract extends BaseActivity {
    @BindView(R.id.tv_contract)
    TextView tv_contract;
    @BindString(R.string.text_contract)
    String text_contract;
    @BindString(R.string.text_contract_likify)
    String text_contract_likify;

    @BindView(R.id.tv_contract_private)
    TextView tv_contract_private;
    @BindString(R.string.text_contract_privacy)
    String text_contract_privacy;

    @BindView(R.id.tv_contract_opt)
    TextView tv_contract_opt;
    @BindString(R.string.text_contract_opt)
    String text_contract_opt;

    @BindView(R.id.opt_agree)
    CheckBox opt_agree;

    @BindView(R.id.tv_contract_ad)
    TextView tv_contract_ad;
    @BindString(R.string.text_contract_ad)
    String text_contract_ad;

    @BindView(R.id.ad_agree)
    CheckBox ad_agree;

    @BindView(R.id.btn_agree)
    Button btn_agree;

    @BindView(R.id.check_agree)
    CheckBox check_agree;

    // Static so the agreement state survives the activity being recreated
    private static boolean agreed;

    /**
     * Unlike the detail screens it opens, this intent carries no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ActivityContract.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);
    }

    @Override
    protected List<String> getRequiredPermissions() {
        // Null rather than a list: this screen names no required permissions.
        return null;
    }

    @Override
    protected void initViews() {
        // Restores the checkbox from the static flag, so a recreated activity shows the earlier
        // choice.
        check_agree.setChecked(agreed);

        SpannableString contract = new SpannableString(text_contract);
        contract.setSpan(new ListenerSpan(new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {
                                 startActivity(ActivityContractDetail.createIntent(getApplicationContext(), NumberType.PLUSNUMBER, 2));
                             }
                         }),
                text_contract.indexOf(text_contract_likify),
                text_contract.indexOf(text_contract_likify) + text_contract_likify.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod; without it
        // the link text is inert.
        tv_contract.setMovementMethod(LinkMovementMethod.getInstance());
        tv_contract.setText(contract);

        // Unlike the contract span, the privacy, ad and opt spans cover their whole string.
        SpannableString privacy = new SpannableString(text_contract_privacy);
        privacy.setSpan(
                new ListenerSpan(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(ActivityContractPolicy.createIntent(getApplicationContext(), NumberType.PLUSNUMBER, 2));
                    }
                }),
                0, text_contract_privacy.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_contract_private.setMovementMethod(LinkMovementMethod.getInstance());
        tv_contract_private.setText(privacy);

        SpannableString ad = new SpannableString(text_contract_ad);
        ad.setSpan(
                new ListenerSpan(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // false for isMenu means the ad screen shows the plain notice page and
                        // hides its consent radio buttons.
                        startActivity(ActivityContractAd.createIntent(getApplicationContext(), NumberType.PLUSNUMBER, 2, false));
                    }
                }),
                0, text_contract_ad.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_contract_ad.setMovementMethod(LinkMovementMethod.getInstance());
        tv_contract_ad.setText(ad);

        SpannableString opt = new SpannableString(text_contract_opt);
        opt.setSpan(
                new ListenerSpan(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(ActivityContractBenefit.createIntent(getApplicationContext(), NumberType.PLUSNUMBER, 2, false));
                            }
                        }),
                0, text_contract_opt.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_contract_opt.setMovementMethod(LinkMovementMethod.getInstance());
        tv_contract_opt.setText(opt);
    }

    // Clickable text span that forwards clicks to a listener
    class ListenerSpan extends ClickableSpan {

        View.OnClickListener listener;

        public ListenerSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }
    }

    @OnCheckedChanged(R.id.check_agree)
    void onCheckedChangedAgree(boolean checked) {
        // The flag and the button's enabled state change together on every toggle.
        agreed = checked;
        btn_agree.setEnabled(agreed);
    }

    @OnClick(R.id.btn_agree)
    void onClickAgree() {
        LogUtil.info(TAG, "#### onClickAgree() ####");

        // While the flag is false, agree only shows the alert_contract toast; no dialog appears
        // and nothing is stored.
        if (!agreed) {
            DeviceUtil.showShortToast(getApplicationContext(), getString(R.string.alert_contract));
            return;
        }

        if(DeviceUtil.isMarshmallowOrHigher()) {
            showPermissionDialog(true);
        } else {
            showPermissionDialog(false);
        }
    }

    private void showPermissionDialog(boolean isOverMarshmallow) {
        final String sDialogTag = "alert_request_permission";
        // Marshmallow and later get the m_permission message; older devices get the general one.
        String sMessage = isOverMarshmallow ? getString(R.string.alert_msg_m_permission_title) : getString(R.string.alert_msg_permission_title);
        String sOkBtnText = getString(R.string.dialog_btn_confirm);
        String sCancelBtnText = getString(R.string.dialog_btn_cancel);
        boolean bShowImage = true;
        MessageDialogFragment.showDialog(this, getSupportFragmentManager(), sDialogTag,
                sMessage,
                null,
                sOkBtnText,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MessageDialogFragment.dismissDialog(getSupportFragmentManager(), sDialogTag);
                        // The contract time is stored in epoch milliseconds, taken when the user
                        // confirms the dialog.
                        PrefStore.setContractTime(getApplicationContext(), System.currentTimeMillis());
                        // Stored as 1 or 0; ActivityContractAd later treats an ad value of 1 as
                        // agreed.
                        PrefStore.setOptAgree(getApplicationContext(), opt_agree.isChecked() ? 1 : 0);
                        PrefStore.setAdAgree(getApplicationContext(), ad_agree.isChecked() ? 1 : 0);

                        // The next screen comes from ActivityStarter; the extra asks it to appear
                        // with animation 2.
                        Intent intent = ActivityStarter.resolveStartIntent(getApplicationContext());
                        intent.putExtra("com.sk.vas.np.extra.INTEGER_APPEAR_ANIM", 2);
                        startNextActivity(intent);
                    }
                }, sCancelBtnText,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling only closes the dialog, so nothing is stored and the user
                        // stays on this screen.
                        MessageDialogFragment.dismissDialog(getSupportFragmentManager(), sDialogTag);
                    }
                }, null, false, bShowImage
        );
    }

    @OnClick(R.id.btn_deny)
    void onClickDeny() {
        LogUtil.info(TAG, "#### onClickDeny() ####");
        exitApp();
    }
}
