/*
 * Screen for creating a contact from a number passed in the Intent, with up to four numbered
 * fields, optional emails and a photo picked from the gallery. The NumberType mode read in
 * onCreate chooses the theme and which fields setupFields shows. It also decides where
 * onClickAgree saves the contact: MYNUMBER builds a ContentProviderOperation batch for the system
 * contacts provider, and any other mode writes to the local ContactsDao under a generated id. The
 * photo field is filled by onActivityResult and read only when saving.
 */
package com.sk.vas.np.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.database.ContactsDao;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.query.ContactSmsQuery;
import com.sk.vas.np.util.BitmapUtils;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.LogUtil;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ActivityContactAdd extends BaseActivity {

    /**
     * Read once in onCreate; null if the extra is missing, which falls into every non-MYNUMBER
     * branch.
     */
    private NumberType switchMode;
    /**
     * Null until a gallery pick succeeds; onClickAgree turns it into bytes or Base64 only when it
     * is non-null.
     */
    private Bitmap photo;
    /**
     * Recreated on each MYNUMBER save, then filled by onClickAgree and addDataOperation; index 0
     * is always the raw-contact insert that every later back reference points at.
     */
    private ArrayList<ContentProviderOperation> operations;

    /**
     * Local store used outside MYNUMBER mode, both for the duplicate-name check and for the insert
     * itself.
     */
    private ContactsDao contactCache;
    /**
     * The incoming number with every hyphen removed, e.g. "12-34" becomes "1234".
     */
    private String number;

    @BindView(R.id.contact_add_iv_image)
    ImageView iv_image;
    @BindView(R.id.contact_add_imgbtn_number_add)
    ImageButton imgbtn_number_add;
    @BindView(R.id.contact_add_imgbtn_first_number_remove)
    ImageButton imgbtn_number_remove;
    @BindView(R.id.contact_add_imgbtn_email_add)
    ImageButton imgbtn_email_add;

    @BindView(R.id.contact_add_et_name)
    EditText et_name;
    @BindView(R.id.contact_add_et_first_number)
    EditText et_first_number;
    @BindView(R.id.contact_add_first_spinner)
    Spinner first_spinner;
    @BindView(R.id.contact_add_v_second_number_field)
    RelativeLayout v_second_number;
    @BindView(R.id.contact_add_et_second_number)
    EditText et_second_number;
    @BindView(R.id.contact_add_second_spinner)
    Spinner second_spinner;
    @BindView(R.id.contact_add_v_third_number_field)
    RelativeLayout v_third_number;
    @BindView(R.id.contact_add_et_third_number)
    EditText et_third_number;
    @BindView(R.id.contact_add_third_spinner)
    Spinner third_spinner;
    @BindView(R.id.contact_add_v_fourth_number_field)
    RelativeLayout v_fourth_number;
    @BindView(R.id.contact_add_et_fourth_number)
    EditText et_fourth_number;
    @BindView(R.id.contact_add_fourth_spinner)
    Spinner fourth_spinner;

    @BindView(R.id.contact_add_v_email_extra)
    RelativeLayout v_email_extra;
    @BindView(R.id.contact_add_v_first_number_field)
    RelativeLayout v_first_number;
    @BindView(R.id.contact_add_et_email)
    EditText et_email;
    @BindView(R.id.contact_add_et_email_extra)
    EditText et_email_extra;
    @BindView(R.id.contact_add_v_email_input)
    FrameLayout v_email;
    @BindView(R.id.contact_add_v_email)
    RelativeLayout v_tv_email;

    private final int appearAnim = 1;

    /**
     * Packs the extras that onCreate reads back. number must not be null, because onCreate calls
     * replaceAll on it directly.
     */
    public static Intent createIntent(Context context, NumberType aSwitchmode, String number) {
        Intent i = new Intent(context, ActivityContactAdd.class);
        i.putExtra("com.sk.vas.np.extra.INTEGER_APPEAR_ANIM", 3);
        i.putExtra("com.sk.vas.np.extra.SWITCHMODE_MODE", aSwitchmode);
        i.putExtra("com.sk.vas.np.extra.STRING_NUMBER", number);
        return i;
    }

    public ActivityContactAdd() {
    }

    @Override
    protected void onSetupContent() {
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected List<String> getRequiredPermissions() {
        // Asks only for external storage write access, and only when it is not yet granted;
        // returns an empty list otherwise. checkSelfPermission on an Activity needs API 23, hence
        // the TargetApi mark.
        List<String> permissions = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return permissions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contactCache = new ContactsDao(getApplicationContext());
        switchMode = (NumberType) getIntent().getSerializableExtra("com.sk.vas.np.extra.SWITCHMODE_MODE");
        number = getIntent().getStringExtra("com.sk.vas.np.extra.STRING_NUMBER").replaceAll("-", "");
        // setTheme runs before setContentView so the inflated layout picks up the mode's theme.
        if (switchMode == NumberType.MYNUMBER) {
            setTheme(R.style.AppTheme_NoActionBar_Translucent_MyNumber);
        } else {
            setTheme(R.style.AppTheme_NoActionBar_Translucent_PlusNumber);
        }

        setContentView(R.layout.activity_contact_add_and_update);

        // Fills the views only after the layout has been set.
        setupFields();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setupFields() {
        if (switchMode == NumberType.MYNUMBER) {
            et_first_number.setText(number);
        } else {
            // Outside MYNUMBER the email inputs are hidden, and the local save path ignores emails
            // anyway.
            v_email.setVisibility(View.GONE);
            v_tv_email.setVisibility(View.GONE);
            imgbtn_email_add.setVisibility(View.GONE);
            // replaceAll drops every "*281" in the number, not just the leading one, e.g.
            // "*2811234" becomes "1234".
            if (number.startsWith("*281")) {
                et_first_number.setText(number.replaceAll("\\*281", ""));
            } else {
                et_first_number.setText(number);
            }
        }

        // One adapter is shared by all four spinners, so positions are the same everywhere and are
        // converted by mapSpinnerToType.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.spinnerArray_type, android.R.layout.simple_spinner_dropdown_item);
        first_spinner.setAdapter(adapter);
        second_spinner.setAdapter(adapter);
        third_spinner.setAdapter(adapter);
        fourth_spinner.setAdapter(adapter);
        // The first field starts at position 0, which maps to a mobile number.
        first_spinner.setSelection(0);
    }

    @OnClick(R.id.contact_add_iv_image)
    void onClickGetImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Cancelled picks and other request codes leave photo unchanged.
            if ((requestCode == 1) && (resultCode == RESULT_OK)) {
                if (data != null) {
                    String path = DeviceUtil.getRealPathFromUri(this, data.getData());

                    photo = BitmapUtils.loadBitmap(getApplicationContext(), path);
                    // Only an EXIF orientation of 90 triggers rotation; other orientations are
                    // kept as loaded.
                    if (BitmapUtils.getExifOrientation(path) == 90)
                        photo = BitmapUtils.rotateBitmap(photo);
                    photo = BitmapUtils.scaleBitmap(photo, 500);
                    // In PLUSNUMBER mode, a bitmap still taller than 2000 after scaling is cropped
                    // to a width-by-width square.
                    if (switchMode == NumberType.PLUSNUMBER && photo.getHeight() > 2000)
                        photo = BitmapUtils.cropBitmap(photo, photo.getWidth(), photo.getWidth());

                    // The preview loads the picked URI separately and circle-crops it; it does not
                    // show the processed photo bitmap.
                    Glide.with(this)
                            .load(data.getData())
                            .placeholder(R.drawable.ic_profile_normal)
                            .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(getApplicationContext()).getBitmapPool())})
                            .into(iv_image);
                }
            }
        } catch (IOException e) {
            // On failure photo may hold a partly processed bitmap or an earlier pick, and that is
            // what a later save uses.
            LogUtil.error(TAG, e.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Closes the screen without a result
    private void finishWithCancel() {
        // Sets RESULT_CANCELED before finish so the caller sees a cancel; the transition override
        // after finish replaces the exit animation with a slide to the right.
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        finishWithCancel();
    }

    // OnClickListener
    @OnClick(R.id.contact_add_imgbtn_back)
    void onClickBack(){
        finishWithCancel();
    }

    @OnClick(R.id.contact_add_btn_deny)
    void onClickDeny() {
        finishWithCancel();
    }

    @OnClick(R.id.contact_add_btn_agree)
    void onClickAgree() {
        // The static flag is set before any validation, so it stays true even when the save is
        // aborted below.
        ContactSmsQuery.contacts = true;
        // Stays empty when no photo was picked, so the MYNUMBER batch still inserts a photo row,
        // just with zero bytes.
        byte[] photoBytes = new byte[0];

        // name, numbers and email(option)
        final String name = et_name.getText().toString();
        final String firstNumber = et_first_number.getText().toString();
        final String secondNumber = et_second_number.getText().toString();
        final String thirdNumber = et_third_number.getText().toString();
        final String fourthNumber = et_fourth_number.getText().toString();
        String email = et_email.getText().toString();
        String email_extra = et_email_extra.getText().toString();
        final int firstType = mapSpinnerToType(first_spinner.getSelectedItemPosition());
        final int secondType = mapSpinnerToType(second_spinner.getSelectedItemPosition());
        final int thirdType = mapSpinnerToType(third_spinner.getSelectedItemPosition());
        final int fourthType = mapSpinnerToType(fourth_spinner.getSelectedItemPosition());

        final InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        // getText().toString() never returns null, so only the empty check matters; the keyboard
        // is forced open on the name field.
        if (name == null || TextUtils.isEmpty(name)) {
            DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.contact_add_input_name));
            et_name.requestFocus();
            inputManager.showSoftInput(et_name, InputMethodManager.SHOW_FORCED);
            return;
        } else if (switchMode == NumberType.MYNUMBER) {
            if (ContactSmsQuery.hasContactNamed(getApplicationContext(), name)) {
                DeviceUtil.showLongToast(getApplicationContext(), "동일한 이름이 등록되어 있습니다.\n다른 이름을 입력해 주세요.");
                et_name.setText("");
                return;
            }
        } else {
            if (contactCache.containsDisplayName(name)) {
                DeviceUtil.showLongToast(getApplicationContext(), "동일한 이름이 등록되어 있습니다.\n다른 이름을 입력해 주세요.");
                et_name.setText("");
                return;
            }
        }

        // Only the first number is required; the other three are saved only when non-empty.
        if (TextUtils.isEmpty(firstNumber)) {
            DeviceUtil.showLongToast(this, getString(R.string.contact_add_input_number));
            et_first_number.requestFocus();
            inputManager.showSoftInput(et_first_number, InputMethodManager.SHOW_FORCED);
            return;
        }

        if (switchMode == NumberType.MYNUMBER) {
            // Create a list of operations
            operations = new ArrayList<>();

            // Create a new contact
            operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .withValue(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DEFAULT)
                    .build());
            if (photo != null) photoBytes = BitmapUtils.toByteArray(photo);

            // Add photo information
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, photoBytes)
                    .build());
            if (name != null) {
                // Then add the display name
                operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(
                                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                                name).build());
            }

            if (!TextUtils.isEmpty(firstNumber)) {
                // Each non-empty number becomes a phone row tagged with the type chosen in its
                // spinner.
                addDataOperation(true, firstType, firstNumber);
            }
            if (!TextUtils.isEmpty(secondNumber)) {
                addDataOperation(true, secondType, secondNumber);
            }
            if (!TextUtils.isEmpty(thirdNumber)) {
                addDataOperation(true, thirdType, thirdNumber);
            }
            if (!TextUtils.isEmpty(fourthNumber)) {
                addDataOperation(true, fourthType, fourthNumber);
            }

            if (!TextUtils.isEmpty(email)) {
                // The main email is saved as home type and the extra one as other type.
                addDataOperation(false, ContactsContract.CommonDataKinds.Email.TYPE_HOME, email);
            }
            if (!TextUtils.isEmpty(email_extra)) {
                addDataOperation(false, ContactsContract.CommonDataKinds.Email.TYPE_OTHER, email_extra);
            }

            // Ask the Contact provider to create a new contact
            try {
                ContentResolver contentResolver = getContentResolver();
                // Success is judged by one result per operation; with a different count the screen
                // simply stays open. Any exception is shown as a short toast and the screen also
                // stays open.
                ContentProviderResult[] results = contentResolver.applyBatch(ContactsContract.AUTHORITY, operations);
                LogUtil.debug(TAG, "results : " + (operations.size() == results.length));
                if (operations.size() == results.length) {
                    DeviceUtil.showLongToast(this, getString(R.string.contact_add_alert_suc));
                    setResult(RESULT_OK, getIntent());
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                DeviceUtil.showShortToast(this, "Exception: " + e.getMessage());
            }
        } else {
            // Offsets the next local id by 900000, e.g. a next id of 5 gives 900005.
            final long plusId = contactCache.getNextPlusId() + 900000;

            // onClickAgree already runs on the UI thread, so runOnUiThread executes this Runnable
            // immediately. The inserts therefore finish before containsContact checks for them
            // below.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String imageBase64 = "";
                    if (photo != null) {
                        byte[] bytes = BitmapUtils.toByteArray(photo);
                        // NO_WRAP keeps the Base64 text on one line; without a photo an empty
                        // string is stored.
                        imageBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
                    }

                    contactCache.insertContact(plusId, name, imageBase64);

                    if (!TextUtils.isEmpty(firstNumber)) {
                        // Every "*281" is stripped from each number before it is stored locally.
                        contactCache.insertPhone(plusId, firstType, firstNumber.replaceAll("\\*281", ""));
                    }
                    if (!TextUtils.isEmpty(secondNumber)) {
                        contactCache.insertPhone(plusId, secondType, secondNumber.replaceAll("\\*281", ""));
                    }
                    if (!TextUtils.isEmpty(thirdNumber)) {
                        contactCache.insertPhone(plusId, thirdType, thirdNumber.replaceAll("\\*281", ""));
                    }
                    if (!TextUtils.isEmpty(fourthNumber)) {
                        contactCache.insertPhone(plusId, fourthType, fourthNumber.replaceAll("\\*281", ""));
                    }
                }
            });

            // Success is confirmed by reading the new id back from the cache; if it is absent, the
            // screen shows a failure toast and closes as cancelled.
            if (contactCache.containsContact(plusId)) {
                DeviceUtil.showLongToast(this, getString(R.string.contact_add_alert_suc));
                setResult(RESULT_OK, getIntent());
                finish();
            } else {
                DeviceUtil.showLongToast(this, getString(R.string.contact_add_alert_fail));
                finishWithCancel();
            }
        }
    }

    private void addDataOperation(boolean phone, int type, String data) {
        // Appends one Data row linked by back reference to the raw contact at index 0. With phone
        // true it writes NUMBER and a Phone type; otherwise it writes DATA and an Email type.
        // operations must already be created.
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, phone ?
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE : ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                .withValue(phone ? ContactsContract.CommonDataKinds.Phone.NUMBER : ContactsContract.CommonDataKinds.Email.DATA, data)
                .withValue(phone ? ContactsContract.CommonDataKinds.Phone.TYPE : ContactsContract.CommonDataKinds.Email.TYPE, type);
        operations.add(builder.build());
    }

    // num field add
    @OnClick(R.id.contact_add_imgbtn_number_add)
    void onClickNumberFieldAdd() {
        // Reveals the first hidden field in order and gives the second, third and fourth fields
        // spinner positions 1, 2 and 3 (home, work, other). Once all are visible, each tap falls
        // to the last branch again and resets the fourth spinner to position 3.
        if (v_first_number.getVisibility() == View.GONE) {
            v_first_number.setVisibility(View.VISIBLE);
        } else if (v_second_number.getVisibility() == View.GONE) {
            v_second_number.setVisibility(View.VISIBLE);
            second_spinner.setSelection(1);
        } else if (v_third_number.getVisibility() == View.GONE) {
            v_third_number.setVisibility(View.VISIBLE);
            third_spinner.setSelection(2);
        } else {
            v_fourth_number.setVisibility(View.VISIBLE);
            fourth_spinner.setSelection(3);
        }
    }

    // num field remove
    @OnClick(R.id.contact_add_imgbtn_second_number_remove)
    void onClickSecondNumberRemove() {
        // Clearing the text as well as hiding the field makes onClickAgree skip this number as
        // empty.
        v_second_number.setVisibility(View.GONE);
        et_second_number.setText("");
    }

    @OnClick(R.id.contact_add_imgbtn_third_number_remove)
    void onClickThirdNumberRemove() {
        v_third_number.setVisibility(View.GONE);
        et_third_number.setText("");
    }

    // num field remove
    @OnClick(R.id.contact_add_imgbtn_fourth_number_remove)
    void onClickFourthNumberRemove() {
        v_fourth_number.setVisibility(View.GONE);
        et_fourth_number.setText("");
    }

    // email field add
    @OnClick(R.id.contact_add_imgbtn_email_add)
    void onClickEmailFieldAdd() {
        // Shows the extra email field; its text is saved only in MYNUMBER mode.
        v_email_extra.setVisibility(View.VISIBLE);
    }

    // email field remove
    @OnClick(R.id.contact_add_imgbtn_email_remove)
    void onClickEmailFieldRemove() {
        v_email_extra.setVisibility(View.GONE);
        // Clears the text so a hidden extra email is not saved.
        et_email_extra.setText("");
    }

    /**
     * Position 0 maps to mobile, 1 to home and 2 to work; any other value, including -1 when
     * nothing is selected, maps to other.
     */
    private int mapSpinnerToType(int typeInt) {
        int type;
        switch (typeInt) {
            case 0:
                type = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
                break;
            case 1:
                type = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
                break;
            case 2:
                type = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
                break;
            default:
                type = ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
                break;
        }
        return type;
    }
}
