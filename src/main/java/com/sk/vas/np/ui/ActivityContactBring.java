/*
 * Shows a checkable, searchable list of device contacts and copies the checked ones, with their
 * phone numbers and photos, into the app's local contacts store. A loader with one fixed id
 * fetches the contacts, and each search edit restarts it with the typed text. Its results replace
 * the adapter's list, which also decides whether the empty or search-empty views show. Row
 * checkboxes, whole-row taps, the select-all box and the agree button all read and write the check
 * flag on the same ContactBean objects. Confirming the dialog runs a background task that writes
 * each checked contact through ContactsDao and then returns RESULT_OK. Close, deny and back clear
 * all checks and return RESULT_CANCELED.
 */
package com.sk.vas.np.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.database.ContactsDao;
import com.sk.vas.np.query.ContactSmsQuery;
import com.sk.vas.np.contacts.ContactLoader;
import com.sk.vas.np.contacts.ImageLoader;
import com.sk.vas.np.storage.model.ContactBean;
import com.sk.vas.np.storage.model.PhoneEntry;
import com.sk.vas.np.ui.dialog.MessageDialogFragment;
import com.sk.vas.np.util.BitmapUtils;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.KoreanTextUtil;
import com.sk.vas.np.util.LogUtil;
import com.sk.vas.np.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The loader callbacks use raw types, so onLoadFinished receives a plain Object and casts it to
 * the contact list.
 */
public class ActivityContactBring extends BaseActivity implements LoaderManager.LoaderCallbacks {
    @BindView(R.id.contact_bring_lv) ListView lv;
    @BindView(R.id.contact_bring_title) TextView tv_title;
    @BindView(R.id.contact_bring_checkbox_all) CheckBox check_all;
    @BindView(R.id.contact_bring_v_checkbox) RelativeLayout v_checkbox;
    @BindView(R.id.contact_bring_v_button) LinearLayout v_bottom;
    @BindView(R.id.contact_bring_v_empty) RelativeLayout v_empty;
    @BindView(R.id.contacts_bring_et_search) EditText et_search;
    @BindView(R.id.contact_bring_v_search) RelativeLayout v_search;
    @BindView(R.id.contacts_bring_v_search_focus) RelativeLayout v_search_focus;
    @BindView(R.id.contacts_bring_v_search_empty) RelativeLayout v_empty_search;
    @BindView(R.id.v_progress) RelativeLayout v_progress;

    /**
     * The one adapter whose contact list the loader callbacks, the select-all box, the agree
     * button and SaveTask all work on.
     */
    private ContactAdapter adapter;
    /**
     * Built from the application context in onCreate; in this class it is used only inside
     * SaveTask's background work.
     */
    private ContactsDao db;
    /**
     * A new task is created for each confirmation, because an AsyncTask instance can execute only
     * once.
     */
    private SaveTask saveTask;
    /**
     * Set by the search box's focus listener; updateVisibility reads it to choose between the
     * plain empty view and the search-empty view.
     */
    private boolean searchFocused = false;

    /**
     * Builds the explicit intent that opens this screen; it carries no extras.
     */
    public static Intent createIntent(Context context)
    {
        return new Intent(context, ActivityContactBring.class);
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_bring);
        // A touch outside a dialog-styled window will not finish the activity, so the only ways
        // out are close, deny, back and a finished save.
        setFinishOnTouchOutside(false);

        db = new ContactsDao(getApplicationContext());

        adapter = new ContactAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(itemClickListener);

        et_search.addTextChangedListener(searchWatcher);
        et_search.setImeBackListener(new EditText.ImeBackListener() {
            @Override public void onBack()
            {
                toggleKeyboard(false);
            }
        });
        // The placeholder overlay is hidden when the box gains focus. On blur it is shown again
        // only if the box is empty, so typed text is never covered.
        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus) {
                    searchFocused = true;
                    v_search_focus.setVisibility(View.GONE);
                } else {
                    searchFocused = false;
                    if(TextUtils.isEmpty(et_search.getText().toString())) {
                        v_search_focus.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Starts the contact query; initLoader may defer this until the base activity reports it
        // is ready.
        initLoader();
    }

    /**
     * Back is ignored while a save is running, so the screen cannot close in the middle of
     * database writes. Otherwise every check is cleared before the activity cancels.
     */
    @Override public void onBackPressed() {
        LogUtil.info(TAG, "#### onBackPressed() ####");
        if(!saving) {
            adapter.setAllChecked(false);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override protected List<String> getRequiredPermissions()
    {
        return null;
    }

    @Override protected void onSetupContent() {}

    /**
     * Close and deny do the same thing: clear every check, set RESULT_CANCELED and finish.
     */
    @OnClick(R.id.contact_bring_imgbtn_close) void onClickClose() {
        LogUtil.info(TAG, "#### onClickClose() ####");
        adapter.setAllChecked(false);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.contact_bring_btn_deny) void onClickDeny() {
        adapter.setAllChecked(false);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }


    /**
     * Guard for programmatic unchecks of the select-all box. It is set to false just before such a
     * setChecked call, and the next onCheckBoxAll consumes it.
     */
    private boolean checkAllActive = true;
    /**
     * A user toggle applies to every contact. When the guard is false, the call came from a single
     * row being unchecked, so only the guard is re-armed. Example: all 5 rows checked, the user
     * unchecks row 3, the guard goes false and the box is unchecked; this handler then resets the
     * guard and rows 1, 2, 4 and 5 stay checked.
     */
    @OnCheckedChanged(R.id.contact_bring_checkbox_all) void onCheckBoxAll(boolean isChecked) {
        if(checkAllActive) {
            adapter.setAllChecked(isChecked);
            adapter.notifyDataSetChanged();
        } else {
            checkAllActive = true;
        }
    }

    /**
     * At least one checked contact with a usable first number is needed before the confirmation
     * dialog opens; otherwise only a short toast shows.
     */
    @OnClick(R.id.contact_bring_btn_agree) void onClickAgree() {
        if(adapter.getCheckedCount() < 1) {
            DeviceUtil.showShortToast(getApplicationContext(), getString(R.string.contact_bring_alert_plusnumber));
        } else {
            MessageDialogFragment.showDialog(this,
                    getSupportFragmentManager(),
                    "alert_contact_bring",
                    getString(R.string.contact_bring_title),
                    getString(R.string.contact_bring_sub2),
                    getString(R.string.dialog_btn_yes),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MessageDialogFragment.dismissDialog(getSupportFragmentManager(), "alert_contact_bring");

                            // The count is read again when Yes is pressed; a zero count ends with
                            // RESULT_CANCELED and the database is never touched.
                            int checkedCount = adapter.getCheckedCount();
                            LogUtil.debug(TAG, "checkedCount : "+checkedCount);
                            if(checkedCount == 0){
                                setResult(Activity.RESULT_CANCELED);
                                finish();
                            }else{
                                saveTask = new SaveTask();
                                saveTask.execute();
                            }
                        }
                    },
                    getString(R.string.dialog_btn_no),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MessageDialogFragment.dismissDialog(getSupportFragmentManager(), "alert_contact_bring");
                        }
                    },
                    null, false, false);
        }
    }

    // region loader
    private void initLoader() {
        LogUtil.info(TAG, "#### initLoader() ####");
        if(ready) {
            // Uses the same id as onSearchChanged, so each later restartLoader replaces this
            // loader instead of adding a second one.
            getSupportLoaderManager().initLoader(3123, null, this);
        } else {
            // Retry shortly until the base activity is ready
            new Thread(new Runnable() {
                @Override public void run()
                {
                    SystemClock.sleep(100);
                    if(ActivityContactBring.this instanceof BaseActivity) {
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                initLoader();
                            }
                        });
                    }
                }
            }
            ).start();
        }
    }

    @Override public void onLoadFinished(Loader loader, Object data)
    {
        onContactsLoaded(loader, (List<ContactBean>)data);
    }

    /**
     * The bundle is null for the first load and holds the "search" string after each restart;
     * ContactLoader receives it unchanged.
     */
    @Override public Loader<List<ContactBean>> onCreateLoader(int id, Bundle bundle)
    {
        LogUtil.info(TAG, "+++ onCreateLoader() called! +++ id : "+id+", b : "+bundle);
        return new ContactLoader(this, bundle);
    }

    /**
     * The adapter's copy is refreshed first and the redraw comes last. data must be non-null,
     * since its size is read at once.
     */
    public void onContactsLoaded(Loader<List<ContactBean>> arg0, List<ContactBean> data)
    {
        LogUtil.info(TAG, "+++ onLoadFinished() called! +++");
        LogUtil.debug(TAG, "fetched size() : "+data.size());
        adapter.setContacts(data);
        updateVisibility(data);
        adapter.notifyDataSetChanged();
    }

    private void updateVisibility(List<ContactBean> list) {
        // v_search is hidden only for an empty result while the search box is unfocused and no
        // search is set. No branch here shows it again. An empty search result keeps the box and
        // shows the search-empty view, focused or not.
        boolean empty = list.size() == 0;
        if(empty) {
            // Example: a search for "kim" that returns nothing shows the search-empty view. An
            // empty result with the box unfocused and no search text shows v_empty and hides the
            // search bar.
            if(searchFocused || !TextUtils.isEmpty(adapter.searchText)) {
                v_empty_search.setVisibility(View.VISIBLE);
                v_empty.setVisibility(View.GONE);
                v_checkbox.setVisibility(View.GONE);
            } else {
                v_empty_search.setVisibility(View.GONE);
                v_empty.setVisibility(View.VISIBLE);
                v_checkbox.setVisibility(View.GONE);
                v_search.setVisibility(View.GONE);
            }
        } else {
            if(searchFocused) {
                v_empty_search.setVisibility(View.GONE);
                v_empty.setVisibility(View.GONE);
                v_checkbox.setVisibility(View.VISIBLE);
            } else {
                v_empty_search.setVisibility(View.GONE);
                v_empty.setVisibility(View.GONE);
                v_checkbox.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override public void onLoaderReset(Loader arg0)
    {
        LogUtil.info(TAG, "+++ onLoadReset() called! +++");
        // setContacts(null) just empties the adapter's list, so no rows from the reset loader stay
        // reachable.
        adapter.setContacts(null);
    }
    //endregion

    public void onSearchChanged(String s) {
        LogUtil.info(TAG, "+++ onSearchChanged +++ search : "+s);
        adapter.setSearchText(s);
        Bundle bundle = new Bundle();
        bundle.putString("search", s);
        getSupportLoaderManager().restartLoader(3123, bundle, this);
    }

    /**
     * When hiding, focus moves to the list first, so the search box loses focus and its focus
     * listener updates the placeholder.
     */
    private void toggleKeyboard(boolean visible) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if(visible) {
            et_search.requestFocus();
            imm.showSoftInput(et_search, InputMethodManager.SHOW_FORCED);
        } else {
            lv.requestFocus();
            imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
        }
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        // The last trimmed text seen. It lets repeated events and whitespace-only edits be
        // ignored: going from "kim" to "kim " trims to the same string and triggers no reload.
        String lastText = "";

        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString().trim();
            if(lastText.equals(text)) {
                return;
            } else {
                // This is stored before the digit-length check. So "12" is remembered even though
                // no search is sent, and typing "123" next differs from it and searches.
                lastText = text;
                try {
                    // "12" parses and is dropped as too short. "ab" and "" throw and fall through,
                    // so clearing the box restarts the loader with an empty search. A
                    // 10-or-more-digit string beyond int range also throws and is searched.
                    Integer.parseInt(text);
                    if(text.length() < 3) // 숫자 3자리 미만 검색시에는 보내지 않음
                        return;
                } catch(Exception ignore) {
                }

                // The visible list is emptied and redrawn at once, so old rows disappear while the
                // new query runs.
                adapter.getContacts()
                       .clear();
                adapter.notifyDataSetChanged();
                onSearchChanged(text);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }
    };

    /**
     * A tap anywhere on a row toggles that contact. The select-all box is then synced: checked
     * when every row is checked, otherwise unchecked through the guard flag so that the other rows
     * keep their checks.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
        {
            Object item = adapter.getItem(position);
            if(item instanceof ContactBean) {
                ContactBean bean = (ContactBean)item;
                bean.check = !bean.check;
                adapter.notifyDataSetChanged();

                if(adapter.isAllChecked()) {
                    check_all.setChecked(true);
                } else {
                    if(check_all.isChecked()) {
                        checkAllActive = false;
                        check_all.setChecked(false);
                    }
                }
            }
        }
    };

    private class ContactAdapter extends BaseAdapter {
        /**
         * CopyOnWriteArrayList iterators work on a snapshot, so SaveTask can walk this list on a
         * background thread while the UI thread clears or refills it.
         */
        private List<ContactBean> contacts = new CopyOnWriteArrayList<>();
        private ImageLoader imageLoader;
        /**
         * Last search passed in through setSearchText; when it is empty, rows show plain names.
         */
        private String searchText;
        /**
         * True when searchText parses as an int; numeric searches skip name highlighting.
         */
        private boolean numericSearch;

        public ContactAdapter()
        {
            initImageLoader();
        }

        public List<ContactBean> getContacts()
        {
            return contacts;
        }

        /**
         * Copies each entry into the adapter's own list, so later changes to the loader's list do
         * not reach it; null leaves the list empty. The caller still has to call
         * notifyDataSetChanged.
         */
        public void setContacts(List<ContactBean> list)
        {
            this.contacts.clear();
            if(list == null) {
                return;
            } else {
                for(ContactBean bean : list) {
                    this.contacts.add(bean);
                }
            }
        }

        @Override public int getCount()
        {
            return contacts.size();
        }

        @Override
        public Object getItem(int position)
        {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The position is used as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final ViewHolder holder;
            if(convertView == null) {
                convertView = LayoutInflater.from(ActivityContactBring.this)
                                            .inflate(R.layout.list_item_contacts_bring, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // Reset on every bind because recycled row views keep whatever state they had last.
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.tv_number.setVisibility(View.GONE);

            final ContactBean contact = contacts.get(position);
            // Three cases: no search or a numeric search shows the name truncated with a limit of
            // 20; a text search shows the full name with the matched part colored.
            if(TextUtils.isEmpty(searchText)) {
                holder.tv_name.setText(KoreanTextUtil.truncate(contact.displayName, 20));
            } else {
                if(numericSearch) {
                    holder.tv_name.setText(KoreanTextUtil.truncate(contact.displayName, 20));
                } else {
                    try {
                        // The SPANNABLE buffer type is what makes the cast to Spannable below
                        // valid, so the span can be set in place.
                        holder.tv_name.setText(contact.displayName, TextView.BufferType.SPANNABLE);
                        Spannable spannable = (Spannable)holder.tv_name.getText();
                        String targetString = KoreanTextUtil.findInitialMatch(contact.displayName, searchText);
                        String sbjString = contact.displayName;
                        // Example: name "Kim Minsu" with match "Min" gives start 4 and end 7. If
                        // no match is found, indexOf gives -1 and setSpan throws, so the catch
                        // falls back to the plain truncated name.
                        int start = sbjString.indexOf(targetString);
                        int end = start + targetString.length();

                        spannable.setSpan(new ForegroundColorSpan(DeviceUtil.getColorCompat(getApplicationContext(), R.color.colorAccentPlus)), start, end,
                                         Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                         );
                    } catch(Exception e) {
                        holder.tv_name.setText(KoreanTextUtil.truncate(contact.displayName, 20));
                    }
                }
            }

            // The photo is requested by contact id; the placeholder set in initImageLoader shows
            // until it arrives.
            imageLoader.loadImage(contact.id, holder.iv_image);

            // The new listener is set before setChecked. On a recycled row the old listener still
            // points at the previous contact, so calling setChecked first would write this row's
            // state onto that other contact.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    contact.check = isChecked;
                }
            });
            holder.checkBox.setChecked(contact.check);

            // CompoundButton toggles its state before calling click listeners, so contact.check is
            // already updated when this syncs the select-all box.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if(adapter.isAllChecked()) {
                        check_all.setChecked(true);
                    } else {
                        if(check_all.isChecked()) {
                            checkAllActive = false;
                            check_all.setChecked(false);
                        }
                    }
                }
            });

            return convertView;
        }

        /**
         * Changes only the contacts in the current, possibly search-filtered, list; the caller
         * must redraw.
         */
        public void setAllChecked(boolean checked)
        {
            if(contacts == null) {
                return;
            }

            for(Object obj : contacts) {
                if(obj instanceof ContactBean) {
                    ContactBean bean = (ContactBean)obj;
                    bean.check = checked;
                }
            }
        }

        /**
         * Counts checked contacts whose first phone entry has a non-null number. Example: 3
         * checked contacts, one of them with a null first number, gives 2.
         */
        public int getCheckedCount()
        {
            int count = 0;
            if(contacts == null) {
                return count;
            }

            for(Object obj : contacts) {
                if(obj instanceof ContactBean) {
                    ContactBean bean = (ContactBean)obj;
                    // The phones are copied into a list so the first entry can be read by index.
                    List<PhoneEntry> phones = new ArrayList<>(bean.phones);
                    if(bean.check && phones.get(0).number != null) {
                        count += 1;
                    }
                }
            }

            return count;
        }

        /**
         * An empty list gives true, because no unchecked contact is found.
         */
        private boolean isAllChecked()
        {
            if(contacts == null) {
                return true;
            }

            for(Object obj : contacts) {
                if(obj instanceof ContactBean) {
                    ContactBean bean = (ContactBean)obj;
                    if(!bean.check) {
                        return false;
                    }
                }
            }

            return true;
        }

        private void initImageLoader()
        {
            // Thumbnails are requested at the small list-photo diameter and cached through the
            // fragment manager.
            imageLoader = new ImageLoader(getApplicationContext(), (int)getResources().getDimension(R.dimen.default_list_item_contact_photo_diameter_small
            )) {
                @Override protected Bitmap processBitmap(Object data)
                {
                    // Returns null without decoding while the activity is finishing or being
                    // recreated.
                    if(isFinishing() || isChangingConfigurations()) {
                        return null;
                    }
                    Bitmap image = ContactSmsQuery.loadContactPhoto(getApplicationContext(),
                                                                    ((Long)data).longValue(),
                                                                    getImageSize()
                                                                    );
                    // A missing photo stays null; any other photo is cropped to a circle.
                    return image != null ? BitmapUtils.toCircle(image) : image;
                }
            };

            imageLoader.setPlaceholder(R.drawable.ic_profile_small);
            imageLoader.setImageCache(getSupportFragmentManager(), 0.1f);
        }

        /**
         * Examples: "0101" sets numericSearch to true. "12345678901" is beyond int range and null
         * cannot be parsed, so both set it to false.
         */
        public void setSearchText(String search)
        {
            LogUtil.info(TAG, "+++ setSearch +++ search : "+search);

            this.searchText = search;
            try {
                Integer.parseInt(search);
                numericSearch = true;
            } catch(Exception ignore) {
                numericSearch = false;
            }
        }
    }

    /**
     * Can be called from any thread because the visibility change is posted to the UI thread.
     */
    protected void showProgress(final boolean show)
    {
        if(v_progress != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    v_progress.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    /**
     * True from onPreExecute until onSaveFinished; onBackPressed checks it to block leaving during
     * a save.
     */
    private boolean saving = false;
    /**
     * The Integer result is always null and is passed to onSaveFinished unchanged.
     */
    private class SaveTask extends AsyncTask<Void, Void, Integer>
    {
        @Override
        protected void onPreExecute()
        {
            showProgress(true);
            saving = true;
        }

        @Override
        protected Integer doInBackground(Void... params)
        {
            // Walks a snapshot of the adapter's current list, so only checked contacts still in
            // the list when the save starts are written.
            for(ContactBean scBean : adapter.getContacts()) {
                if(scBean.check) { //선택된 경우만 저장
                    LogUtil.debug(TAG, "scBean.check : " + scBean);
                    boolean withImage = false;

                    ArrayList<PhoneEntry> allPhones = new ArrayList<>();
                    //우선순위 설정 : MOBILE, HOME, WORK, 그 외
                    for(PhoneEntry phone : scBean.phones) {
                        if(phone.type == CommonDataKinds.Phone.TYPE_MOBILE) allPhones.add(phone);
                    }
                    for(PhoneEntry phone : scBean.phones) {
                        if(phone.type == CommonDataKinds.Phone.TYPE_HOME) allPhones.add(phone);
                    }
                    for(PhoneEntry phone : scBean.phones) {
                        if(phone.type == CommonDataKinds.Phone.TYPE_WORK) allPhones.add(phone);
                    }
                    // The four filters do not overlap, so each phone appears exactly once.
                    // Example: [WORK a, MOBILE b, OTHER c] is ordered b, a, c.
                    for(PhoneEntry phone : scBean.phones) {
                        if(phone.type != CommonDataKinds.Phone.TYPE_HOME
                           && phone.type != CommonDataKinds.Phone.TYPE_MOBILE
                           && phone.type != CommonDataKinds.Phone.TYPE_WORK)
                            allPhones.add(phone);
                    }

                    for(PhoneEntry phone : allPhones) {
                        // Every literal "*281" sequence is removed, and both the duplicate check
                        // and the insert use this stripped number.
                        String number = phone.number.replaceAll("\\*281", "");
                        // Asked again for every phone, so the branch can differ between numbers of
                        // the same contact.
                        if(db.containsContact(scBean.id)) {
                            Bitmap image = ContactSmsQuery.loadContactPhoto(getApplicationContext(),
                                                                            scBean.id,
                                                                            (int)getResources()
                                                                                    .getDimension(R.dimen.default_list_item_contact_photo_diameter_default
                                                                                           ))
                                    ;
                            String imageText = null;
                            // withImage limits the photo update to once per contact per save,
                            // although the photo is still loaded for each phone.
                            if(image != null && !withImage) {
                                imageText = Base64.encodeToString(BitmapUtils.toByteArray(image), Base64.NO_WRAP);
                                db.updateImage(scBean.id, imageText);
                                withImage = true;
                            }

                            // Skips numbers the contact already has, so running the save twice
                            // does not duplicate phone rows.
                            if(db.countPhoneNumber(scBean.id, number) == 0) {
                                db.insertPhone(scBean.id, phone.type, number);
                            }
                        } else {
                            Bitmap image = ContactSmsQuery.loadContactPhoto(getApplicationContext(),
                                                                            scBean.id,
                                                                            (int)getResources()
                                                                                    .getDimension(R.dimen.default_list_item_contact_photo_diameter_default
                                                                                           ))
                                    ;
                            // A new contact without a photo is stored with an empty string. The
                            // update branch instead leaves the stored image untouched.
                            String imageText = "";
                            if(image != null) {
                                imageText = Base64.encodeToString(BitmapUtils.toByteArray(image), Base64.NO_WRAP);
                            }
                            db.insertContact(scBean.id, scBean.displayName, imageText);
                            db.insertPhone(scBean.id, phone.type, number);
                        }
                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer)
        {
            onSaveFinished(integer);
        }

        /**
         * Runs on the UI thread after the writes finish. It hides the progress view, clears
         * checks, shows a long toast, returns RESULT_OK with the starting intent and finishes.
         */
        protected void onSaveFinished(Integer integer)
        {
            showProgress(false);
            adapter.setAllChecked(false);
            DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.contact_bring_alert_suc));
            setResult(Activity.RESULT_OK, getIntent());
            saving = false;
            finish();
        }
    }

    /**
     * Row holder kept as the list row's tag. ButterKnife.bind fills its five fields through the
     * generated binding class.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.contacts_item_image) ImageView iv_image;
        @BindView(R.id.multi_item_name) TextView tv_name;
        @BindView(R.id.contacts_item_number) TextView tv_number;
        @BindView(R.id.contacts_item_checkbox) CheckBox checkBox;
        @BindView(R.id.contacts_item_v) LinearLayout contacts_item_v;

        public ViewHolder(View view)
        {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
