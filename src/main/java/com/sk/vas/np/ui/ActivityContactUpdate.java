/*
 * Edits one existing contact in one of two stores, chosen by the NumberType in the launch intent:
 * MYNUMBER reads and rewrites a contact in the system ContactsContract provider, and any other
 * mode reads and rewrites a row in the app's own ContactsDao. onCreate reads the intent extras,
 * sets the theme and calls loadContactData, which fills the name, up to four phone rows and the
 * photo, and collects every number into phoneEntries. onClickAgree checks the name and numbers,
 * then writes the form back. For MYNUMBER that is a batch of provider inserts followed by deleting
 * the old raw contact; otherwise it is a row update plus a full replacement of the phones in
 * ContactsDao. A photo picked through onActivityResult is kept in photoBitmap until the save, and
 * spinnerToType and typeToSpinner convert between spinner positions and phone types.
 */
package com.sk.vas.np.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.query.ContactSmsQuery;
import com.sk.vas.np.contacts.ImageLoader;
import com.sk.vas.np.storage.model.ContactBean;
import com.sk.vas.np.storage.model.PhoneEntry;
import com.sk.vas.np.database.ContactsDao;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.util.BitmapUtils;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.LogUtil;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.util.ArrayList;
import java.util.List;

public class ActivityContactUpdate extends BaseActivity {
    /**
     * Passed to the gallery picker in onClickGetImage and matched in onActivityResult; both read
     * this one field, so the two stay in step if it changes.
     */
    public static int REQUEST_CODE_PICK_IMAGE = 1;

    @BindView(R.id.contact_update_title) TextView contact_update_title;
    /**
     * The first row is never toggled in this class; rows two to four are made visible by
     * loadContactData only when at least that many numbers exist.
     */
    @BindView(R.id.v_first_number) RelativeLayout v_first_number;
    @BindView(R.id.v_second_number) RelativeLayout v_second_number;
    @BindView(R.id.v_third_number) RelativeLayout v_third_number;
    @BindView(R.id.v_fourth_number) RelativeLayout v_fourth_number;
    @BindView(R.id.v_email) RelativeLayout v_email;
    @BindView(R.id.v_email_input) FrameLayout v_email_input;

    /**
     * imgbtn_add and imgbtn_remove are hidden in loadContactData, and each per-row remove button
     * is hidden when its row is shown, so this screen offers no way to add or drop rows.
     */
    @BindView(R.id.imgbtn_add) ImageButton imgbtn_add;
    @BindView(R.id.imgbtn_remove) ImageButton imgbtn_remove;
    @BindView(R.id.imgbtn_second_remove) ImageButton imgbtn_second_remove;
    @BindView(R.id.imgbtn_third_remove) ImageButton imgbtn_third_remove;
    @BindView(R.id.imgbtn_fourth_remove) ImageButton imgbtn_fourth_remove;

    @BindView(R.id.et_name) EditText et_name;
    @BindView(R.id.et_first_number) EditText et_first_number;
    @BindView(R.id.first_spinner) Spinner first_spinner;
    @BindView(R.id.et_second_number) EditText et_second_number;
    @BindView(R.id.second_spinner) Spinner second_spinner;
    @BindView(R.id.et_third_number) EditText et_third_number;
    @BindView(R.id.third_spinner) Spinner third_spinner;
    @BindView(R.id.et_fourth_number) EditText et_fourth_number;
    @BindView(R.id.fourth_spinner) Spinner fourth_spinner;
    /**
     * The email inputs are read in onClickAgree, but their section is hidden in loadContactData
     * and nothing here fills them.
     */
    @BindView(R.id.et_email) EditText et_email;
    @BindView(R.id.et_email_extra) EditText et_email_extra;

    @BindView(R.id.iv_image) ImageView iv_image;

    /**
     * In MYNUMBER mode this is a system contact id, otherwise a ContactsDao row id; it is 0 when
     * the extra is missing.
     */
    private Long contactId;
    /**
     * Launch number with every dash removed; in this class it is passed only to
     * findRawContactIdByNumber.
     */
    private String phoneNumber;
    private NumberType mode;

    /**
     * Built once from R.array.spinnerArray_type and shared by all four spinners; its positions 0
     * to 3 must line up with spinnerToType and typeToSpinner.
     */
    private ArrayAdapter spinnerAdapter;

    /**
     * Contact being edited. In MYNUMBER mode it comes from the provider with id, rawId and phones;
     * otherwise it is built here holding only displayName. onClickAgree compares the typed name
     * against displayName.
     */
    private static ContactBean contactInfo;
    /**
     * Operations for one MYNUMBER save; index 0 is the raw-contact insert that every later
     * operation back-references.
     */
    private ArrayList<ContentProviderOperation> batchOperations;

    /**
     * Every phone of the loaded contact in display order; entries 0 to 3 fill the rows and entries
     * from index 4 on are written back unchanged on save.
     */
    private List<PhoneEntry> phoneEntries = new ArrayList<>();
    /**
     * Created only in MYNUMBER mode, by setupPhotoLoader.
     */
    private ImageLoader photoLoader;
    /**
     * Picked photo after rotation and scaling, or null when none was picked; a MYNUMBER save falls
     * back to the stored contact photo when this is null.
     */
    private Bitmap photoBitmap;

    private ContactsDao contactDb;

    /**
     * Builds the launch intent with the extras onCreate reads. phoneNumber must not be null,
     * because onCreate calls replaceAll on it. The INTEGER_APPEAR_ANIM extra is not read in this
     * class.
     */
    public static Intent newIntent(Context ctx, NumberType mode, Long id, String phoneNumber) {
        Intent intent = new Intent(ctx, ActivityContactUpdate.class);
        intent.putExtra("com.sk.vas.np.extra.INTEGER_APPEAR_ANIM", 3);
        intent.putExtra("com.sk.vas.np.extra.SWITCHMODE_MODE", mode);
        intent.putExtra("com.sk.vas.np.extra.LONG_ID", id);
        intent.putExtra("com.sk.vas.np.extra.STRING_NUMBER", phoneNumber);
        return intent;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected List<String> getRequiredPermissions() {
        List<String> permissions = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return permissions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before loadContactData, which queries it in non-MYNUMBER mode.
        contactDb = new ContactsDao(getApplicationContext());

        mode = (NumberType)getIntent().getSerializableExtra("com.sk.vas.np.extra.SWITCHMODE_MODE");
        contactId = getIntent().getLongExtra("com.sk.vas.np.extra.LONG_ID", 0);
        // A missing number extra makes this throw; otherwise dashes are removed, so "12-34"
        // becomes "1234".
        phoneNumber = getIntent().getStringExtra("com.sk.vas.np.extra.STRING_NUMBER").replaceAll("-", "");

        // The theme is set before setContentView so the layout inflates with the style for the
        // mode.
        if(mode == NumberType.MYNUMBER) {
            this.setTheme(R.style.AppTheme_NoActionBar_Translucent_MyNumber);
        } else {
            this.setTheme(R.style.AppTheme_NoActionBar_Translucent_PlusNumber);
        }

        /* customizing layout */
        setContentView(R.layout.activity_contact_add_and_update);
        // Runs after setContentView because it writes into the views of that layout.
        loadContactData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fills the form from the store selected by mode, and first hides the add, remove and email
     * controls.
     */
    private void loadContactData() {
        contact_update_title.setText(getString(R.string.contact_update_title));

        imgbtn_add.setVisibility(View.GONE);
        imgbtn_remove.setVisibility(View.GONE);

        v_email.setVisibility(View.GONE);
        v_email_input.setVisibility(View.GONE);

        spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.spinnerArray_type, android.R.layout.simple_spinner_dropdown_item);

        if(this.mode == NumberType.MYNUMBER) {
            // The loader must exist before the photo is requested at the end of this branch.
            setupPhotoLoader();

            contactInfo = ContactSmsQuery.getContactById(getApplicationContext(), this.contactId);
            // When no contact matches, the form stays empty.
            if (contactInfo != null) {
                et_name.setText(contactInfo.displayName);

                // Phones are regrouped by type, in the order mobile, home, work, then any other
                // type, each group keeping provider order. For example, phones [work A, mobile B,
                // other C, home D] become B, D, A, C, so row one shows B.
                phoneEntries = new ArrayList<>();
                ArrayList<PhoneEntry> list;

                list = new ArrayList<>();
                for (PhoneEntry entry : contactInfo.phones) {
                    if (entry.type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                        list.add(entry);
                    }
                }
                for (PhoneEntry entry : list) {
                    phoneEntries.add(entry);
                }

                list = new ArrayList<>();
                for (PhoneEntry entry : contactInfo.phones) {
                    if (entry.type == ContactsContract.CommonDataKinds.Phone.TYPE_HOME) {
                        list.add(entry);
                    }
                }
                for (PhoneEntry entry : list) {
                    phoneEntries.add(entry);
                }

                list = new ArrayList<>();
                for (PhoneEntry entry : contactInfo.phones) {
                    if (entry.type == ContactsContract.CommonDataKinds.Phone.TYPE_WORK) {
                        list.add(entry);
                    }
                }
                for (PhoneEntry entry : list) {
                    phoneEntries.add(entry);
                }

                list = new ArrayList<>();
                for (PhoneEntry entry : contactInfo.phones) {
                    if (entry.type != ContactsContract.CommonDataKinds.Phone.TYPE_HOME && entry.type != ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE && entry.type != ContactsContract.CommonDataKinds.Phone.TYPE_WORK) {
                        list.add(entry);
                    }
                }
                for (PhoneEntry entry : list) {
                    phoneEntries.add(entry);
                }

                // Only four rows exist and fillPhoneRow ignores index 4 and above. Further numbers
                // are not shown; saving writes them back unchanged after the four rows.
                for (int i = 0; i < phoneEntries.size(); i++) {
                    fillPhoneRow(i);
                }
            /* contact image settings */
                photoLoader.loadImage(Long.valueOf(contactInfo.id), iv_image);
            }
        } else {
            // The app's own table: the reads below take column 2 as the name and column 3 as the
            // Base64 photo string.
            Cursor cursor = contactDb.queryContact(this.contactId);
            // An empty result leaves the form blank.
            if(cursor.getCount() > 0) {
                et_name.setText(cursor.getString(2));

            /*multiple phone number adding */
                contactInfo = new ContactBean();
                contactInfo.displayName = cursor.getString(2);

                // Column 0 is the phone type and column 1 the number. The do-while reads the
                // current row before moving, so the cursor has to sit on its first row whenever
                // getCount is above zero.
                Cursor phoneCursor = contactDb.queryPhones(this.contactId);
                if(phoneCursor.getCount() > 0) {
                    int i = 0;
                    do {
                        // Every number is kept here too, so saving writes back the ones past the
                        // four rows.
                        phoneEntries.add(new PhoneEntry(phoneCursor.getInt(0), phoneCursor.getString(1), null));
                        // Both sides of each ternary give the same value here, since the entry at
                        // i was just built from this same cursor row.
                        if (i == 0) {
                            et_first_number.setText(this.mode == NumberType.MYNUMBER ? phoneEntries.get(i).number : phoneCursor.getString(1));
                            first_spinner.setAdapter(spinnerAdapter);
                            first_spinner.setSelection(typeToSpinner(this.mode == NumberType.MYNUMBER ? phoneEntries.get(i).type : phoneCursor.getInt(0)));
                        } else if (i == 1) {
                            v_second_number.setVisibility(View.VISIBLE);
                            imgbtn_second_remove.setVisibility(View.GONE);
                            et_second_number.setText(this.mode == NumberType.MYNUMBER ? phoneEntries.get(i).number : phoneCursor.getString(1));
                            second_spinner.setAdapter(spinnerAdapter);
                            second_spinner.setSelection(typeToSpinner(this.mode == NumberType.MYNUMBER ? phoneEntries.get(i).type : phoneCursor.getInt(0)));
                        } else if (i == 2) {
                            v_third_number.setVisibility(View.VISIBLE);
                            imgbtn_third_remove.setVisibility(View.GONE);
                            et_third_number.setText(this.mode == NumberType.MYNUMBER ? phoneEntries.get(i).number : phoneCursor.getString(1));
                            third_spinner.setAdapter(spinnerAdapter);
                            third_spinner.setSelection(typeToSpinner(this.mode == NumberType.MYNUMBER ? phoneEntries.get(i).type : phoneCursor.getInt(0)));
                        } else if (i == 3) {
                            v_fourth_number.setVisibility(View.VISIBLE);
                            imgbtn_fourth_remove.setVisibility(View.GONE);
                            et_fourth_number.setText(this.mode == NumberType.MYNUMBER ? phoneEntries.get(i).number : phoneCursor.getString(1));
                            fourth_spinner.setAdapter(spinnerAdapter);
                            fourth_spinner.setSelection(typeToSpinner(this.mode == NumberType.MYNUMBER ? phoneEntries.get(i).type : phoneCursor.getInt(0)));
                        }
                        i++;
                    } while (phoneCursor.moveToNext());
                }
                phoneCursor.close();

            /* contact image settings */
                String photoData = cursor.getString(3);
                // An empty string means no stored photo, and the placeholder in the layout stays.
                // A non-empty value is Base64-decoded with NO_WRAP and drawn as a circle.
                if(!"".equals(photoData)) {
                    Glide.with(getApplicationContext())
                            .load(Base64.decode(photoData, Base64.NO_WRAP))
                            .placeholder(R.drawable.ic_profile_normal)
                            .bitmapTransform(new CropCircleTransformation(Glide.get(getApplicationContext()).getBitmapPool()))
                            .into(iv_image);
                }

            }
            cursor.close();
        }
    }

    /**
     * Shows phoneEntries[i] in row i. Rows 1 to 3 are also made visible with their remove buttons
     * hidden. The adapter is set before setSelection so the spinner has items to select from.
     */
    private void fillPhoneRow(int i) {
        switch(i) {
            case 0:
                et_first_number.setText(phoneEntries.get(i).number);
                first_spinner.setAdapter(spinnerAdapter);
                first_spinner.setSelection(typeToSpinner(phoneEntries.get(i).type));
                break;
            case 1:
                v_second_number.setVisibility(View.VISIBLE);
                imgbtn_second_remove.setVisibility(View.GONE);
                et_second_number.setText(phoneEntries.get(i).number);
                second_spinner.setAdapter(spinnerAdapter);
                second_spinner.setSelection(typeToSpinner(phoneEntries.get(i).type));
                break;
            case 2:
                v_third_number.setVisibility(View.VISIBLE);
                imgbtn_third_remove.setVisibility(View.GONE);
                et_third_number.setText(phoneEntries.get(i).number);
                third_spinner.setAdapter(spinnerAdapter);
                third_spinner.setSelection(typeToSpinner(phoneEntries.get(i).type));
                break;
            case 3:
                v_fourth_number.setVisibility(View.VISIBLE);
                imgbtn_fourth_remove.setVisibility(View.GONE);
                et_fourth_number.setText(phoneEntries.get(i).number);
                fourth_spinner.setAdapter(spinnerAdapter);
                fourth_spinner.setSelection(typeToSpinner(phoneEntries.get(i).type));
                break;
            default:
                break;
        }
    }

    /**
     * Opens the gallery picker; the chosen image returns through onActivityResult under
     * REQUEST_CODE_PICK_IMAGE.
     */
    @OnClick(R.id.iv_image)
    void onClickGetImage() {
        Intent gallery = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(gallery, REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes leave photoBitmap unchanged.
        if(requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
            if (data != null) {
                try {
                    // The file path is needed for the EXIF orientation read, while the Glide call
                    // below displays straight from the Uri.
                    String path = DeviceUtil.getRealPathFromUri(this, data.getData());

                    photoBitmap = BitmapUtils.loadBitmap(getApplicationContext(), path);
                    // Only an orientation of exactly 90 triggers a rotation; other values such as
                    // 180 or 270 pass through as loaded.
                    if(BitmapUtils.getExifOrientation(path) == 90) { // process for camera image rotation
                        photoBitmap = BitmapUtils.rotateBitmap(photoBitmap);
                    }
                    // This scaled bitmap is what a save writes, not the image shown in iv_image.
                    photoBitmap = BitmapUtils.scaleBitmap(photoBitmap, 700);

                    Glide.with(this)
                            .load(data.getData())
                            .bitmapTransform(new CropCircleTransformation(Glide.get(getApplicationContext()).getBitmapPool()))
                            .into(iv_image);
                } catch (Exception e) {
                    // A failure is only printed; photoBitmap keeps whatever the last completed
                    // step assigned to it.
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Shared exit for back, close and deny. It reports RESULT_CANCELED and slides out to the
     * right; the transition is set right after finish so it applies to this closing activity.
     */
    private void finishWithAnimation() {
        setResult(Activity.RESULT_CANCELED);
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        finishWithAnimation();
    }

    @OnClick(R.id.contact_update_back)
    void onClickBack() {
        finishWithAnimation();
    }

    @OnClick(R.id.contact_update_deny)
    void onClickDeny() {
        finishWithAnimation();
    }

    @OnClick(R.id.contact_update_agree)
    void onClickAgree() {
        byte[] contactBlob = new byte[0]; // empty image
        String name = et_name.getText().toString();

        if(this.mode == NumberType.MYNUMBER) {
            // Runs only when the name changed, so saving under the original name passes. A
            // duplicate clears the name field.
            if(!name.equals(contactInfo.displayName)) {
                if (ContactSmsQuery.hasContactNamed(getApplicationContext(), name)) {                //이미등록된 이름
                    DeviceUtil.showLongToast(getApplicationContext(), "동일한 이름이 등록되어 있습니다.\n다른 이름을 입력해 주세요.");
                    et_name.setText("");
                    return;
                }
            }
        } else {
            if(!name.equals(contactInfo.displayName)) {
                if (contactDb.containsDisplayName(name)) {                //이미등록된 이름
                    DeviceUtil.showLongToast(getApplicationContext(), "동일한 이름이 등록되어 있습니다.\n다른 이름을 입력해 주세요.");
                    et_name.setText("");
                    return;
                }
            }
        }

        String firstNumber = et_first_number.getText().toString();
        String secondNumber = et_second_number.getText().toString();
        String thirdNumber = et_third_number.getText().toString();
        String fourthNumber = et_fourth_number.getText().toString();
        String email = et_email.getText().toString();
        String emailExtra = et_email_extra.getText().toString();

        // Hidden rows still yield a type from their spinner, but their empty text keeps them from
        // being written below.
        int firstType = spinnerToType(first_spinner.getSelectedItemPosition());
        int secondType = spinnerToType(second_spinner.getSelectedItemPosition());
        int thridType = spinnerToType(third_spinner.getSelectedItemPosition());
        int fourthType = spinnerToType(fourth_spinner.getSelectedItemPosition());

        /*
         * get contact Id by phone number
         */
        ContactSmsQuery.findRawContactIdByNumber(getApplicationContext(), this.phoneNumber);
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // An empty name stops here, with focus and the keyboard placed on the name field.
        if(name == null || TextUtils.isEmpty(name)) {
            /*
             * this is no registered name information
             */
            DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.contact_add_input_name));
            et_name.requestFocus();
            imm.showSoftInput(et_name, InputMethodManager.SHOW_FORCED);
            return;
        }

        // Only all four fields empty is refused; for example, a save with just the third row
        // filled passes.
        if(TextUtils.isEmpty(firstNumber) && TextUtils.isEmpty(secondNumber)
                && TextUtils.isEmpty(thirdNumber)
                && TextUtils.isEmpty(fourthNumber)) {

            DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.contact_update_input_number));
            et_first_number.requestFocus();
            imm.showSoftInput(et_first_number, InputMethodManager.SHOW_FORCED);
            return;
        }

        if(this.mode == NumberType.MYNUMBER) {
            ContactSmsQuery.contacts = true;
            // Saving a system contact inserts a new raw contact and then deletes raw contact rawId,
            // so the contact ends up with a new id. The delete runs only once applyBatch has
            // returned, so if it throws, the old entry stays.
            int cont_raw_id = contactInfo.rawId;

            // With no new pick, the current photo is loaded at size 500 so the new raw contact
            // keeps it. If that is null too, the empty array from the top of this method is
            // stored.
            if(photoBitmap == null) {
                photoBitmap = ContactSmsQuery.loadContactPhoto(getApplicationContext(), contactInfo.id, 500);
            }

            batchOperations = new ArrayList<ContentProviderOperation>();
            // Operation 0 inserts the raw contact with null account fields. Every later insert
            // uses back reference 0 to take the new RAW_CONTACT_ID from its result.
            batchOperations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .withValue(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DEFAULT).build());

            contactBlob = this.photoBitmap == null ? contactBlob : BitmapUtils.toByteArray(this.photoBitmap);
            // A photo row is always added, holding an empty blob when there is no bitmap.
            batchOperations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.Data.DATA15, contactBlob).build());

            // inputted name
            if (name != null) {
                batchOperations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
            }

            // inputted first_number
            if(!TextUtils.isEmpty(firstNumber)) {
                // Non-empty rows are added in row order, so the new contact gets its numbers in
                // the order shown.
                addDataOperation(true, firstType, firstNumber);
            }

            // inputted second_number
            if(!TextUtils.isEmpty(secondNumber)) {
                addDataOperation(true, secondType, secondNumber);
            }

            // inputted third_number
            if(!TextUtils.isEmpty(thirdNumber)) {
                addDataOperation(true, thridType, thirdNumber);
            }

            // inputted fourth_number
            if(!TextUtils.isEmpty(fourthNumber)) {
                addDataOperation(true, fourthType, fourthNumber);
            }

            // numbers past the four rows, as they were
            for (int i = 4; i < phoneEntries.size(); i++) {
                addDataOperation(true, phoneEntries.get(i).type, phoneEntries.get(i).number);
            }

            // inputted email
            if(!TextUtils.isEmpty(email)) {
                addDataOperation(false, ContactsContract.CommonDataKinds.Email.TYPE_HOME, email);
            }

            // inputted email extra
            if(!TextUtils.isEmpty(emailExtra)) {
                addDataOperation(false, ContactsContract.CommonDataKinds.Email.TYPE_OTHER, emailExtra);
            }

            // 일련의 작업을 순차 실행한다.
            try {
                ContentResolver resolver = getContentResolver();
                // applyBatch returns one result per operation; if it throws, control jumps to the
                // catch before the delete.
                ContentProviderResult[] results = resolver.applyBatch(ContactsContract.AUTHORITY, batchOperations);

                /* contact delete */
                int result = ContactSmsQuery.deleteContact(getApplicationContext(), cont_raw_id);
                // The delete result is only logged.
                LogUtil.verbose(this.TAG, "### cont delete result1 : " + result);
                LogUtil.debug(TAG, "results : " + (batchOperations.size() == results.length));

                // The success toast and RESULT_OK follow only when the result count equals the
                // operation count; otherwise the screen stays open.
                if (batchOperations.size() == results.length) {
                    DeviceUtil.showLongToast(this, getString(R.string.contact_update_alert_suc));

                    setResult(RESULT_OK);
                    finish();
                }

                // Refreshes ContactSmsQuery's contact data on a background thread so the provider
                // query stays off the main thread. It starts whether or not the counts matched.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ContactSmsQuery.queryContacts(getApplicationContext());
                    }
                });
                t.start();
            }
            catch(Exception e) {
                // Any failure shows the exception message in a short toast and keeps the screen
                // open.
                e.printStackTrace();
                DeviceUtil.showShortToast(this, "Exception: " + e.getMessage());
            }
        } else {
            // onClickAgree runs from a click on the main thread, where runOnUiThread runs the
            // Runnable at once. So the database writes finish before the toast, setResult and
            // finish below.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Starts from the stored photo string so an unchanged photo is written back as
                    // it was. A picked bitmap replaces it as Base64 with NO_WRAP, the same format
                    // loadContactData decodes.
                    String photoData = contactDb.getImage(contactId);
                    if(photoBitmap != null) {
                        byte[] blobData = BitmapUtils.toByteArray(photoBitmap);
                        photoData = Base64.encodeToString(blobData, Base64.NO_WRAP);
                    }

                    contactDb.updateContact(contactId, name, photoData);
                    // Phones are replaced wholesale: all are deleted, then the non-empty rows are
                    // inserted in row order, then the numbers past the four rows.
                    contactDb.deletePhones(contactId);

                    if(!TextUtils.isEmpty(firstNumber)) {
                        contactDb.insertPhone(contactId, firstType, firstNumber);
                    }

                    if(!TextUtils.isEmpty(secondNumber)) {
                        contactDb.insertPhone(contactId, secondType, secondNumber);
                    }

                    if(!TextUtils.isEmpty(thirdNumber)) {
                        contactDb.insertPhone(contactId, thridType, thirdNumber);
                    }

                    if(!TextUtils.isEmpty(fourthNumber)) {
                        contactDb.insertPhone(contactId, fourthType, fourthNumber);
                    }

                    // numbers past the four rows, as they were
                    for (int i = 4; i < phoneEntries.size(); i++) {
                        contactDb.insertPhone(contactId, phoneEntries.get(i).type, phoneEntries.get(i).number);
                    }
                }
            });

            DeviceUtil.showLongToast(this, getString(R.string.contact_update_alert_suc));

            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Appends one Data insert tied to the raw contact of operation 0 by back reference. isPhone
     * picks the phone or email MIME type and the matching value and type columns; for example,
     * (true, TYPE_WORK, n) adds a Phone row with NUMBER n and TYPE TYPE_WORK. batchOperations must
     * already be created for the current save.
     */
    private void addDataOperation(boolean isPhone, int type, String dataString) {
        batchOperations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, isPhone ? ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE : ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                .withValue(isPhone ? ContactsContract.CommonDataKinds.Phone.NUMBER : ContactsContract.CommonDataKinds.Email.ADDRESS, dataString)
                .withValue(isPhone ? ContactsContract.CommonDataKinds.Phone.TYPE : ContactsContract.CommonDataKinds.Email.TYPE, type).build());
    }

    /**
     * Builds the loader used by loadContactData for the contact photo, sized to the large
     * list-item photo diameter. A placeholder and a cache registered through the fragment manager
     * with 0.1f are set once it exists.
     */
    private void setupPhotoLoader() {
        photoLoader = new ImageLoader(getApplicationContext(),
                (int)getResources().getDimension(R.dimen.default_list_item_contact_photo_diameter_large)) {
            @Override
            protected Bitmap processBitmap(Object data) {
                // Returns no bitmap when the activity is finishing or changing configuration, so
                // no photo is decoded for a screen that is going away.
                if(ActivityContactUpdate.this.isFinishing() || ActivityContactUpdate.this.isChangingConfigurations()) {
                    return null;
                }

                // The data passed to loadImage is the contact id as a Long; the photo is fetched
                // at the loader's image size and cropped to a circle when one exists.
                Bitmap bitmap = ContactSmsQuery.loadContactPhoto(ActivityContactUpdate.this.getApplicationContext(), (Long)data, getImageSize());
                if(bitmap != null) {
                    return BitmapUtils.toCircle(bitmap);
                }

                return bitmap;
            }
        };

        // Set a placeholder loading image for the image loader
        photoLoader.setPlaceholder(R.drawable.ic_profile_small);
        // Add a cache to the image loader
        photoLoader.setImageCache(getSupportFragmentManager(), 0.1f);
    }

    /**
     * Maps a spinner position to a Phone type: 0 is mobile, 1 home and 2 work. Any other position,
     * including 3 or -1 for no selection, gives TYPE_OTHER.
     */
    private int spinnerToType(int value) {
        int type = ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;   // 7: Phone.TYPE_OTHER

        switch(value) {
            case 0:
                type = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
                break;
            case 1:
                type = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
                break;
            case 2:
                type = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
                break;
        }
        return type;
    }

    /**
     * Inverse of spinnerToType for the three named types. Every other type, such as TYPE_FAX_WORK,
     * maps to position 3, so after a round trip it is saved as TYPE_OTHER.
     */
    private int typeToSpinner(int type) {
        int value = 3;
        switch(type) {
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                value = 0;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                value = 1;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                value = 2;
                break;
        }
        return value;
    }

    /**
     * Left empty; this screen fills its content in loadContactData instead.
     */
    @Override
    protected void onSetupContent() {

    }
}
