/*
 * Shows the app version, offers a store update when a newer version is known, and runs two contact
 * jobs off the main thread. onCreate picks the theme from the mode extra, and
 * onPostCheckEnvironment writes the version text and update label. The update click opens the
 * store app when it is installed and a web page otherwise. The bring and delete buttons each start
 * an AsyncTask that shows the progress view before its work, then hides it and shows a toast
 * afterwards.
 */
package com.sk.vas.np.ui.menu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.prefs.PrefStore;
import com.sk.vas.np.query.ContactSmsQuery;
import com.sk.vas.np.ui.plus.ActivityMainPlus;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.LogUtil;

import java.util.List;

public class ActivityMenuVersionInfo extends BaseActivity {

    @BindView(R.id.tv_version)
    TextView tv_version;
    @BindView(R.id.btn_update)
    Button btn_update;
    @BindView(R.id.v_progress)
    RelativeLayout v_progress;

    private NumberType mode = NumberType.MYNUMBER;

    public static Intent createIntent(Context context, NumberType mode) {
        Intent i = new Intent(context, ActivityMenuVersionInfo.class);
        i.putExtra("com.sk.vas.np.extra.INTEGER_APPEAR_ANIM", 3);
        i.putExtra("com.sk.vas.np.extra.BOOLEAN_ENVIRONMENT_CHECK", true);
        i.putExtra("com.sk.vas.np.extra.SWITCHMODE_MODE", mode);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        // If the extra is absent, this is null and the plus-number theme is used.
        mode = (NumberType) i.getSerializableExtra("com.sk.vas.np.extra.SWITCHMODE_MODE");

        if (mode == NumberType.MYNUMBER) {
            setTheme(R.style.ActivityMenuTheme_MyNumber);
        } else {
            setTheme(R.style.ActivityMenuTheme_PlusNumber);
        }
        setContentView(R.layout.activity_menu_version_info);
    }

    @Override
    protected void onPostCheckEnvironment() {
        LogUtil.info(TAG, "#### onPostCheckEnvironment() ####");
        updateVersionDisplay();
    }

    @Override
    protected List<String> getRequiredPermissions() {
        return null;
    }

    @OnClick
    void onClickClose() {
        LogUtil.info(TAG, "#### onClickClose() ####");
        closeScreen();
    }

    @OnClick
    void onClickUpdate() {
        LogUtil.info(TAG, "#### onClickUpdate() ####");

        // Only offer an update when a newer version than the installed one is known
        if (ActivityMainPlus.finalVersion != null && ActivityMainPlus.finalVersion > Float.valueOf("2.222")) {

            // When the store app is present, its product page is opened directly; otherwise a web
            // page is opened with ACTION_VIEW.
            if (DeviceUtil.isOneStoreInstalled(getApplicationContext())) {
                updateFromOneStore();
            } else {
                installOneStore();
            }
        } else {
            closeScreen();
        }
    }

    @OnClick
    void onClickBringPlusNumber() {
        // The contact work runs in doInBackground, off the main thread.
        new BringPlusNumberTask().execute();
    }

    @OnClick
    void onClickDeletePlusNumber() {
        new DeletePlusNumberTask().execute();
    }

    private void updateVersionDisplay() {
        LogUtil.info(TAG, "#### invalidate() ####");
        // The version text is a fixed literal. The button label changes only when the same check
        // as onClickUpdate passes, so the label and the click behavior agree.
        tv_version.setText(getString(R.string.tv_version, "2.222"));

        if (ActivityMainPlus.finalVersion != null && ActivityMainPlus.finalVersion > Float.valueOf("2.222")) {
            btn_update.setText(getString(R.string.btn_version_enable, ActivityMainPlus.finalVersion));
        }
    }

    private void installOneStore() {
        LogUtil.info(TAG, "installOneStore()");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.onestore.co.kr"));
        startActivity(intent);
    }

    private void updateFromOneStore() {
        LogUtil.info(TAG, "updateFromOnestore()");
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("onestore://common/product/0000659131"));
        // FLAG_ACTIVITY_NEW_TASK starts the store in its own task rather than on top of this
        // screen's task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }

    private void closeScreen() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    /**
     * Null-checked, so a call before binding or after unbind does nothing.
     */
    protected void setProgressVisible(boolean flag) {
        if (v_progress != null) {
            v_progress.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns the count reported by removeSmsPrefixFromContacts, which onPostExecute passes to the
     * toast string as its format argument.
     */
    private class DeletePlusNumberTask extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {
            int suc_count = ContactSmsQuery.removeSmsPrefixFromContacts(getApplicationContext());
            LogUtil.debug(TAG, "suc_count : " + suc_count);

            return suc_count;
        }

        @Override
        protected void onPreExecute() {
            setProgressVisible(true);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onDeleteFinished(result);
        }

        /**
         * Reached through onPostExecute on the main thread, so it may touch views.
         */
        protected void onDeleteFinished(Integer result) {
            setProgressVisible(false);
            DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.toast_delete_plus_number, result));
        }
    }

    private class BringPlusNumberTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            // Sets the preference flag before running queryContacts. The task always returns null,
            // so onBringFinished ignores its result and shows a fixed toast.
            PrefStore.setDbFirstOrUpdate(getApplicationContext(), true);
            ContactSmsQuery.queryContacts(getApplicationContext());
            return null;
        }

        @Override
        protected void onPreExecute() {
            setProgressVisible(true);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onBringFinished(result);
        }

        protected void onBringFinished(Integer result) {
            setProgressVisible(false);
            DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.toast_bring_plus_number));
        }
    }
}
