/*
 * Shows the device's ringtones as a radio list and saves the one tapped. onCreate reads the mode
 * from the intent and sets the theme and layout. onPostCheckEnvironment then reads the ringtone
 * saved now, fills the parallel titles and uris lists from RingtoneManager's cursor, and hooks the
 * list to RingtoneAdapter. A tap hands the row's uri to saveRingtone, which writes it for the mode
 * and closes with a slide-out animation, or shows a toast and stays open if the write throws.
 */
package com.sk.vas.np.ui.menu;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.LogUtil;
import com.sk.vas.np.util.RingtoneSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Ringtone list of a mode. A tap saves the ringtone and closes the screen: the phone's own
 * ringtone for MYNUMBER, the plus-number ringtone through RingtoneSettings otherwise.
 */
public class ActivityMenuRingtone extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.lv)
    ListView lv;

    /**
     * Defaults to MYNUMBER, but onCreate overwrites it from the intent; a missing extra leaves
     * null, which every check here treats like the plus-number mode.
     */
    private NumberType switchMode = NumberType.MYNUMBER;

    /**
     * titles and uris are parallel: index i in one matches index i in the other and the list row
     * at position i.
     */
    private List<String> titles = new ArrayList<>();
    private List<Uri> uris = new ArrayList<>();
    /**
     * String form of the ringtone to show as checked; it is null when none is set, and then no row
     * is checked.
     */
    private String savedUri;

    /**
     * Builds the launch intent; mode picks the theme, the title and where the choice is saved, and
     * plusNumber is only read when saving in plus-number mode.
     */
    public static Intent createIntent(Context context, NumberType mode, String plusNumber) {
        Intent intent = new Intent(context, ActivityMenuRingtone.class);
        intent.putExtra("com.sk.vas.np.extra.INTEGER_APPEAR_ANIM", 3);
        intent.putExtra("com.sk.vas.np.extra.BOOLEAN_ENVIRONMENT_CHECK", true);
        intent.putExtra("com.sk.vas.np.extra.SWITCHMODE_MODE", mode);
        intent.putExtra("com.sk.vas.np.extra.STRING_PLUSNUMBER", plusNumber);
        return intent;
    }

    @Override
    protected List<String> getRequiredPermissions() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        switchMode = (NumberType) getIntent().getSerializableExtra("com.sk.vas.np.extra.SWITCHMODE_MODE");
        // setTheme runs before setContentView so that the chosen theme applies to the inflated
        // views.
        if (switchMode == NumberType.MYNUMBER) {
            setTheme(R.style.ActivityMenuTheme_MyNumber);
        } else {
            setTheme(R.style.ActivityMenuTheme_PlusNumber);
        }
        setContentView(R.layout.activity_menu_ringtone);
    }

    @Override
    protected void onPostCheckEnvironment() {
        LogUtil.info(TAG, "#### onPostCheckEnvironment() ####");
        tv_title.setText(switchMode == NumberType.MYNUMBER ? R.string.label_ringtone_my : R.string.label_ringtone_plus);

        if (switchMode == NumberType.MYNUMBER) {
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE);
            savedUri = uri == null ? null : uri.toString();
        } else {
            savedUri = RingtoneSettings.getSavedRingtone(getApplicationContext());
        }

        // Cleared first so that running this again does not append a second copy of every
        // ringtone.
        titles.clear();
        uris.clear();
        RingtoneManager manager = new RingtoneManager(this);
        manager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = manager.getCursor();
        while (cursor.moveToNext()) {
            titles.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
            // The uri is taken by cursor position, which keeps it aligned with the title just
            // added.
            uris.add(manager.getRingtoneUri(cursor.getPosition()));
        }

        lv.setAdapter(new RingtoneAdapter());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes uris directly because this list has no header views.
                saveRingtone(uris.get(position));
            }
        });
    }

    private void saveRingtone(Uri uri) {
        LogUtil.info(TAG, "#### saveRingtone(" + uri + ") ####");
        try {
            if (switchMode == NumberType.MYNUMBER) {
                RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, uri);
            } else {
                String plusNumber = getIntent().getStringExtra("com.sk.vas.np.extra.STRING_PLUSNUMBER");
                // Without the plus-number extra, only the ringtone uri is passed on to
                // RingtoneSettings.
                if (plusNumber != null) {
                    RingtoneSettings.setNumberPlusDigits(getApplicationContext(), plusNumber);
                }
                RingtoneSettings.resolveRingtoneTitle(getApplicationContext(), uri);
            }
            // Closing happens only after the write succeeded; on an exception the screen stays
            // open so another ringtone can be tried.
            closeActivity();
        } catch (Exception e) {
            // Writing the phone's ringtone needs the system settings permission.
            LogUtil.error(TAG, e.toString());
            DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.alert_default));
        }
    }

    @OnClick(R.id.btn_close)
    void onClickClose() {
        closeActivity();
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * Every way out goes through here, so the exit always uses the slide-out-right animation
     * instead of the default one.
     */
    private void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    /**
     * list_item_ringtone rows, bound by ActivityMenuServiceJoin.Holder; the saved ringtone's radio
     * is checked.
     */
    class RingtoneAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(int position) {
            return uris.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ActivityMenuServiceJoin.Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivityMenuRingtone.this).inflate(R.layout.list_item_ringtone, parent, false);
                holder = new ActivityMenuServiceJoin.Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ActivityMenuServiceJoin.Holder) convertView.getTag();
            }
            holder.getTitleView().setText(titles.get(position));
            // Set on every call, not only on inflation, because a recycled row would otherwise
            // keep the check state of the row it showed last.
            holder.getRadioView().setChecked(uris.get(position).toString().equals(savedUri));
            return convertView;
        }
    }
}
