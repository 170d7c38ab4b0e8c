/*
 * Lets the user pick a new service number. After the environment check, it asks the server about
 * an existing legacy subscription, then searches for available numbers from up to four typed
 * digits and lists them with the matched part highlighted. Tapping a row shows the button panel,
 * and confirming starts the payment dialog for the checked number, whose result decides whether
 * the screen closes. The list click, the search callbacks and the payment start share
 * checkedIndex, the adapter's list and the static legacyJoin flag. Network calls go through
 * ResponseSubscriber, which hides the progress view on completion and by default closes the screen
 * on failure.
 */
package com.sk.vas.np.ui.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.text.SimpleTextWatcher;
import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.net.IFS_NP_COMMON_R_JOIN_LEGACY_REQ;
import com.sk.vas.np.net.IFS_NP_COMMON_R_JOIN_LEGACY_RES;
import com.sk.vas.np.net.IFS_NP_COMMON_R_NUMBERS_REQ;
import com.sk.vas.np.net.IFS_NP_COMMON_R_NUMBERS_RES;
import com.sk.vas.np.net.NetResponse;
import com.sk.vas.np.net.NetSubscriber;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.ui.dialog.MessageDialogFragment;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.KoreanTextUtil;
import com.sk.vas.np.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityMenuServiceJoin extends BaseActivity {

    /**
     * Static, so every instance in the process shares it and it keeps its value after this screen
     * closes. Any successful legacy-join response sets it to true and nothing here resets it.
     * onClickRequest passes it on to the payment dialog.
     */
    static boolean legacyJoin = false;

    /**
     * Picks the theme and the highlight color. onCreate replaces this default with the intent
     * extra.
     */
    private NumberType switchMode = NumberType.MYNUMBER;


    @BindView(R.id.btn_panel)
    LinearLayout btn_panel;

    @BindView(R.id.et_input)
    EditText et_input;

    @BindView(R.id.tv_no_result)
    TextView tv_no_result;

    @BindView(R.id.lv)
    ListView lv;
    /**
     * Created in setupNumberList, so it stays null unless onPostCheckEnvironment takes its normal
     * branch. The search callbacks rely on it existing.
     */
    NumberAdapter numberAdapter;

    @BindView(R.id.v_progress)
    View v_progress;


    /**
     * The mode travels as a Serializable extra and is read back in onCreate.
     */
    public static Intent createIntent(Context context, NumberType mode) {
        Intent intent = new Intent(context, ActivityMenuServiceJoin.class);
        intent.putExtra("com.sk.vas.np.extra.INTEGER_APPEAR_ANIM", 3);
        intent.putExtra("com.sk.vas.np.extra.BOOLEAN_ENVIRONMENT_CHECK", true);
        intent.putExtra("com.sk.vas.np.extra.SWITCHMODE_MODE", mode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra yields null here, which takes the plus-number branch below.
        switchMode = (NumberType) getIntent().getSerializableExtra("com.sk.vas.np.extra.SWITCHMODE_MODE");

        // The theme is set before setContentView so the inflated layout uses its attributes.
        if(switchMode == NumberType.MYNUMBER) {
            setTheme(R.style.ActivityMenuTheme_MyNumber);
        }else {
            setTheme(R.style.ActivityMenuTheme_PlusNumber);
        }

        setContentView(R.layout.activity_menu_service_join);
    }

    @Override
    protected List<String> getRequiredPermissions() {
        return null;
    }

    @Override
    protected void onPostCheckEnvironment() {
        LogUtil.info(TAG, "#### onPostCheckEnvironment() ####");

        // Despite the key name, a true value here leads to the failure dialog. onActivityResult
        // sets it to true when the payment result does not report success.
        boolean failed = getIntent().getBooleanExtra("com.sk.vas.np.extra.BOOLEAN_JOIN_SUCCEED", false);
        String resultText = getIntent().getStringExtra("com.sk.vas.np.extra.STRING_JOIN_RESULT");

        LogUtil.debug(TAG, "failed : " + failed);
        LogUtil.debug(TAG, "resultText : " + resultText);

        if(failed) {
            // The message falls back to a default string when no result text was stored. The
            // single button dismisses the dialog and closes the screen.
            MessageDialogFragment.showDialog(
                    this,
                    getSupportFragmentManager(),
                    "dialog_join_failed",
                    null,
                    resultText == null? getString(R.string.alert_msg_join_failed) : resultText,
                    getString(R.string.dialog_btn_confirm),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MessageDialogFragment.dismissDialog(getSupportFragmentManager(), "dialog_join_failed");
                            closeActivity();
                        }
                    },
                    null,
                    null,
                    null,
                    false,
                    false);
        }else {
            // The adapter and input watcher are set up before requestJoin, so a search begun after
            // its dialogs finds them ready.
            setupNumberList();
            setupInputListeners();
            requestJoin();
        }
    }


    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * The keyboard is hidden while the input still has a window token, then the screen finishes
     * with a slide-out exit. The 0 means no enter animation for the screen beneath.
     */
    final void closeActivity() {
        hideKeyboard();
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    /**
     * Overriding onError means an error response only re-shows the keyboard so the user can
     * search. Exceptions and session expiry still close the screen through the base subscriber.
     */
    private void requestJoin() {

        showProgress(true);

        IFS_NP_COMMON_R_JOIN_LEGACY_REQ.call(this, getApplicationContext(), new ResponseSubscriber<NetResponse>() {
            @Override
            public void onError(NetResponse response) {
                onCompleted();

                showKeyboard();
            }

            @Override
            public void onResponse(NetResponse response) {
                onCompleted();

                // Set on any successful response, even when svcnum is null.
                ActivityMenuServiceJoin.legacyJoin = true;

                final IFS_NP_COMMON_R_JOIN_LEGACY_RES res = (IFS_NP_COMMON_R_JOIN_LEGACY_RES)response;

                // There are three outcomes. With no number, the user just sees info and returns to
                // typing. A number starting with 010 offers a new number or keeping the legacy
                // one. Any other number offers a new number or cancelling, which closes the
                // screen.
                if(res.svcnum == null) {
                    MessageDialogFragment.showDialog(
                            ActivityMenuServiceJoin.this,
                            getSupportFragmentManager(),
                            "alert_legacy",
                            getString(R.string.alert_title_join_info_legacy),
                            getString(R.string.alert_msg_join_info_legacy_1),
                            getString(R.string.dialog_btn_confirm),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MessageDialogFragment.dismissDialog(getSupportFragmentManager(), "alert_legacy");
                                    showKeyboard();
                                }
                            },
                            null,
                            null,
                            null,
                            false,
                            false);
                }else {
                    if(res.svcnum.startsWith("010")) {
                        MessageDialogFragment.showDialog(
                                ActivityMenuServiceJoin.this,
                                getSupportFragmentManager(),
                                "alert_legacy",
                                getString(R.string.alert_title_join_info_legacy),
                                getString(R.string.alert_msg_join_info_legacy_2, KoreanTextUtil.formatPhoneNumber(res.svcnum)),
                                getString(R.string.btn_new_join),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MessageDialogFragment.dismissDialog(getSupportFragmentManager(), "alert_legacy");
                                        showKeyboard();
                                    }
                                },
                                getString(R.string.btn_remain_legacy),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MessageDialogFragment.dismissDialog(getSupportFragmentManager(), "alert_legacy");
                                        // Keeping the legacy number skips the search and goes
                                        // straight to payment, with false passed as the legacy
                                        // flag.
                                        startPayment(false, res.svcnum);
                                    }
                                },
                                null,
                                false,
                                false);
                    }else {
                        MessageDialogFragment.showDialog(
                                ActivityMenuServiceJoin.this,
                                getSupportFragmentManager(),
                                "alert_legacy",
                                getString(R.string.alert_title_join_info_legacy),
                                getString(R.string.alert_msg_join_info_legacy_3, KoreanTextUtil.formatPhoneNumber(res.svcnum)),
                                getString(R.string.btn_new_join),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MessageDialogFragment.dismissDialog(getSupportFragmentManager(), "alert_legacy");
                                        showKeyboard();
                                    }
                                },
                                getString(R.string.btn_cancel_legacy),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MessageDialogFragment.dismissDialog(getSupportFragmentManager(), "alert_legacy");
                                        closeActivity();
                                    }
                                },
                                null,
                                false,
                                false);
                    }
                }
            }
        });
    }

    @OnClick
    void onClickClose() {
        LogUtil.info(TAG, "#### onClickClose() ####");

        closeActivity();
    }

    @OnClick
    void onClickSearch() {
        LogUtil.info(TAG, "#### onClickSearch() ####");

        // The watcher is detached while the text is rewritten below. Otherwise setting a
        // four-character text would fire afterTextChanged and call onClickSearch again.
        et_input.removeTextChangedListener(inputWatcher);

        // The selection is cleared because the list is about to be replaced, and the panel is
        // hidden since no row is picked.
        checkedIndex = -1;

        if(btn_panel.getVisibility() == View.VISIBLE) {
            btn_panel.setVisibility(View.GONE);
            btn_panel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_out_bottom));
        }

        String input = et_input.getText().toString();
        // Empty input searches by the last four digits of the device's own phone number. Otherwise
        // the input is right-padded with zeros to four characters, e.g. "12" becomes "12" + "00" =
        // "1200".
        if(et_input.length() == 0) {
            String mobileNumber = DeviceUtil.getPhoneNumber(getApplicationContext());
            input = mobileNumber.substring(mobileNumber.length() - 4);
        }else {
            input = input + "0000".substring(input.length());
        }

        LogUtil.info(TAG, "input [" + input + "]");

        et_input.setText(input);
        et_input.addTextChangedListener(inputWatcher);
        et_input.setSelection(input.length());

        // onCompleted in the success callback hides this again.
        showProgress(true);

        IFS_NP_COMMON_R_NUMBERS_REQ.call(this, getApplicationContext(), new ResponseSubscriber<NetResponse>() {
            @Override
            public void onError(NetResponse response) {
                // Unlike the base handler, this keeps the screen open and only empties the list.
                LogUtil.debug(TAG, "onError : " + response.toString());

                DeviceUtil.showLongToast(getApplicationContext(), "가용한 서비스번호가 없습니다.");

                numberAdapter.clear();
                numberAdapter.notifyDataSetChanged();

                hideKeyboard();
            }

            @Override
            public void onResponse(NetResponse response) {
                LogUtil.debug(TAG, "onResponse");
                onCompleted();

                IFS_NP_COMMON_R_NUMBERS_RES res = (IFS_NP_COMMON_R_NUMBERS_RES)response;

                if(res.data == null || res.data.size() == 0) {
                    tv_no_result.setVisibility(View.VISIBLE);
                    numberAdapter.clear();
                    numberAdapter.notifyDataSetChanged();
                }else {
                    tv_no_result.setVisibility(View.GONE);

                    numberAdapter.clear();

                    // Numbers whose last four digits equal the search text go first, and the rest
                    // follow. Entries with an empty number are skipped.
                    List<String> exactMatches = new ArrayList<>();
                    List<String> otherNumbers = new ArrayList<>();
                    String searchNumber = et_input.getText().toString();
                    for(IFS_NP_COMMON_R_NUMBERS_RES.NumberData status : res.data) {
                        if(TextUtils.isEmpty(searchNumber) || TextUtils.isEmpty(status.multino)) {
                            continue;
                        }
                        if(status.multino.substring(status.multino.length()-4).equals(searchNumber)) {
                            exactMatches.add(status.multino);
                        }else {
                            otherNumbers.add(status.multino);
                        }
                    }

                    for(String multino : exactMatches) {
                        LogUtil.verbose(TAG, "### match num : " + multino);
                        numberAdapter.addNumber(multino);
                    }

                    // This caps the list at 20 rows. With 3 exact matches and 30 others,
                    // adaptableCount is 17, so 17 others are added for 20 in all. With 20 or more
                    // exact matches, adaptableCount is zero or negative and no other numbers are
                    // added.
                    int adaptableCount = 20 - exactMatches.size();
                    if(otherNumbers.size() > adaptableCount) {
                        for(int i = 0; i < adaptableCount; i++) {
                            numberAdapter.addNumber(otherNumbers.get(i));
                        }
                    }else {
                        for(String multino : otherNumbers) {
                            numberAdapter.addNumber(multino);
                        }
                    }

                    hideKeyboard();
                    // Notifies once after all rows are added, since the adapter's own add and
                    // clear do not. setSelection(0) scrolls back to the top.
                    numberAdapter.notifyDataSetChanged();
                    lv.setSelection(0);
                }
            }
        }, input);
    }

    @OnClick
    void onClickCancel() {
        LogUtil.info(TAG, "#### onClickCancel() ####");
        closeActivity();
    }

    /**
     * Acts only while the panel is visible, that is, after a row was tapped. The payment starts
     * once the slide-out animation ends, using checkedIndex at that moment.
     */
    @OnClick
    void onClickRequest() {
        LogUtil.info(TAG, "#### onClickRequest() ####");
        LogUtil.info(TAG, "checkedIndex : " + checkedIndex);

        if(btn_panel.getVisibility() == View.VISIBLE) {
            btn_panel.setVisibility(View.GONE);

            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_out_bottom);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // If checkedIndex does not name a row, getNumber throws, the exception is
                    // ignored and no payment starts.
                    try {
                        String selectedNumber = numberAdapter.getNumber(checkedIndex);
                        LogUtil.info(TAG, "selectedNumber : " + selectedNumber);

                        startPayment(legacyJoin, selectedNumber);
                    }catch (Exception e) {}
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            btn_panel.startAnimation(animation);
        }

    }

    /**
     * The parameter shadows the static field, so each caller decides which flag value the payment
     * dialog receives.
     */
    private void startPayment(boolean legacyJoin, String selectedNumber) {
        startActivityForResult(DialogPayment.createIntent(getApplicationContext(), legacyJoin, selectedNumber), requestCode);
    }

    /**
     * Used by startPayment and checked in onActivityResult, whose parameter of the same name
     * shadows it, hence this.requestCode there.
     */
    private final int requestCode = 1000;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.debug(TAG, "requestCode : " + requestCode);
        LogUtil.debug(TAG, "resultCode : " + resultCode);

        if (requestCode != this.requestCode) {
            return;
        }

        if (resultCode != RESULT_OK) {
            return;
        }

        // A reported success closes the screen. Otherwise the flag and result text are stored on
        // this activity's own intent, so onPostCheckEnvironment shows the failure dialog whenever
        // it reads that intent again.
        if(data.getBooleanExtra("com.sk.vas.np.extra.BOOLEAN_JOIN_SUCCEED", false)) {
            closeActivity();
        }else {
            // intent 데이터에 플래그 추가
            Intent newIntent = getIntent();
            newIntent.putExtra("com.sk.vas.np.extra.BOOLEAN_JOIN_SUCCEED", true);
            newIntent.putExtra("com.sk.vas.np.extra.STRING_JOIN_RESULT", data.getStringExtra("com.sk.vas.np.extra.STRING_JOIN_RESULT"));
            setIntent(newIntent);
        }
    }

    final void showKeyboard() {
        LogUtil.info(TAG, "#### showKeyboard() ####");

        // Focus comes first so showSoftInput has the input view as its target.
        et_input.requestFocus();

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_input, InputMethodManager.SHOW_FORCED);
    }

    final void hideKeyboard() {
        LogUtil.info(TAG, "#### hideKeyboard() ####");

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
    }

    /**
     * Starts a search as soon as the text is exactly four characters long. onClickSearch detaches
     * this watcher while it rewrites the text, so the two cannot call each other in a loop.
     */
    private SimpleTextWatcher inputWatcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {
            if(TextUtils.isEmpty(editable)) {
                return;
            }

            if(editable.length() == 4) {
                onClickSearch();
            }
        }
    };

    private void setupInputListeners() {
        // 입력 감시
        et_input.addTextChangedListener(inputWatcher);

        // 입력완료시
        et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action; any other action falls through to
                // default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onClickSearch();
                    return true;
                }

                return false;
            }
        });
    }


    /**
     * Position of the selected row, or -1 for none. getView reads it to color and check the row,
     * and onClickRequest reads it to pick the number.
     */
    private int checkedIndex = -1;

    private void setupNumberList() {
        numberAdapter = new NumberAdapter(getApplicationContext());
        lv.setAdapter(numberAdapter);

        // A tap records the row and redraws the list so only that row's radio is checked. It also
        // slides the panel in if it is hidden.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                checkedIndex = position;
                numberAdapter.notifyDataSetChanged();

                if(btn_panel.getVisibility() != View.VISIBLE) {
                    btn_panel.setVisibility(View.VISIBLE);
                    btn_panel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_in_bottom));
                }
            }
        });
    }

    /**
     * Keeps its own list of raw numbers instead of ArrayAdapter's storage. add, clear, getItem and
     * getCount all go to that list and none of them notify, so callers call notifyDataSetChanged
     * after changes.
     */
    class NumberAdapter extends ArrayAdapter {

        private ArrayList<String> items = new ArrayList<>();

        /**
         * Accent color for the matched digits, chosen once from switchMode when the adapter is
         * created.
         */
        private int colorRes;

        public NumberAdapter(Context context) {
            super(context, 0);

            if(switchMode == NumberType.MYNUMBER) {
                colorRes = R.color.colorAccentMy;
            }else {
                colorRes = R.color.colorAccentPlus;
            }
        }

        @Override
        public void add(Object object) {
            addNumber((String)object);
        }

        @Override
        public void clear() {
            items.clear();
        }

        public void addNumber(String number) {
            items.add(number);
        }

        public String getNumber(int position) {
            return items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getNumber(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Reuses the Holder stored in a recycled convertView, and inflates and tags a new row only
         * when none is given.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Holder holder;
            if(convertView == null) {
                convertView = LayoutInflater.from(ActivityMenuServiceJoin.this).inflate(R.layout.list_item_ringtone, parent, false);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (Holder)convertView.getTag();
            }

            String multino = KoreanTextUtil.formatPhoneNumber(getNumber(position));

            // Context.getColor exists from API 23. Older devices use the Resources variant.
            if(DeviceUtil.isMarshmallowOrHigher()) {
                holder.getTitleView().setTextColor(checkedIndex == position? getColor(R.color.black) : getColor(R.color.text_content));
            }else {
                holder.getTitleView().setTextColor(checkedIndex == position? getResources().getColor(R.color.black) : getResources().getColor(R.color.text_content));
            }

            // Colors the part of the formatted number that matches the typed text. If that text is
            // not found, indexOf returns -1 and setSpan throws, so the catch shows the number
            // without highlighting.
            try {
                // The SPANNABLE buffer type makes getText return a Spannable, which the cast below
                // needs.
                holder.getTitleView().setText(multino, TextView.BufferType.SPANNABLE);

                Spannable spannable = (Spannable)holder.getTitleView().getText();

                String match = KoreanTextUtil.findInitialMatch(multino, et_input.getText().toString());

                int startIdx = multino.indexOf(match);
                int endIdx = startIdx + match.length();

                if(DeviceUtil.isMarshmallowOrHigher()) {
                    spannable.setSpan(new ForegroundColorSpan(getColor(colorRes)), startIdx, endIdx, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }else {
                    spannable.setSpan(new ForegroundColorSpan(getResources().getColor(colorRes)), startIdx, endIdx, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }catch (Exception e) {
                holder.getTitleView().setText(multino);
            }

            holder.getRadioView().setChecked(checkedIndex == position);

            return convertView;
        }
    }

    /**
     * ButterKnife.bind fills tv_title and radio through
     * ActivityMenuServiceJoin$Holder_ViewBinding.
     */
    static class Holder {

        @BindView(R.id.tv_title)
        TextView tv_title;

        TextView getTitleView() {
            return tv_title;
        }

        @BindView(R.id.radio)
        RadioButton radio;

        RadioButton getRadioView() {
            return radio;
        }

        Holder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    protected void showProgress(boolean show) {
        v_progress.setVisibility(show? View.VISIBLE : View.GONE);
    }

    /**
     * Default callbacks for this screen's network calls. A normal response hides the progress
     * view, while an error response, exception, SSL exception or expired session shows a generic
     * toast and closes the screen. Callers override onResponse, and sometimes onError, and must
     * call onCompleted themselves to hide the progress.
     */
    class ResponseSubscriber<T> extends NetSubscriber<T> {

        @Override
        public void onResponse(T t) {
            onCompleted();
        }

        @Override
        public void onError(T t) {
            // The progress view is not hidden here, since the screen closes right after.
            LogUtil.error(TAG, "onError " + t.toString());
            DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.alert_default));
            closeActivity();
        }

        @Override
        public void onException(Throwable e) {
            LogUtil.error(TAG, "onException " + e.toString());
            DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.alert_default));
            closeActivity();
        }

        @Override
        public void onSSLException(Throwable e) {
            LogUtil.error(TAG, "onSSLException " + e.toString());
            DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.alert_default));
            closeActivity();
        }

        @Override
        public void onSessionExpired() {
            onCompleted();
            DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.alert_default));
            closeActivity();
        }

        @Override
        public void onCompleted() {
            showProgress(false);
        }
    }
}
