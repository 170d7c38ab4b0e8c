/*
 * Drives the add, update and bring screens through the app's own screens on top of the
 * ScreenTestBase helpers, and checks what each one saves. In my-number mode, contacts go to the
 * phone's contacts provider and are read back through ContactSmsQuery and raw Data rows. In plus
 * mode, they go to ContactsDao, whose cursors are read by column: 1 is the id, 2 the name, 3 the
 * image. Screens are opened with next() from the intent the previous screen sent, and results flow
 * back through result(), detail first and then main. ContactSmsQuery.contacts and ContactLoader
 * hold static state, so setUp resets them, and tests set the flag again before re-querying.
 */
package com.sk.vas.np.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.sk.vas.np.R;
import com.sk.vas.np.ScreenTestBase;
import com.sk.vas.np.contacts.ContactLoader;
import com.sk.vas.np.database.ContactsDao;
import com.sk.vas.np.device.RingtoneProvider;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.prefs.PrefStore;
import com.sk.vas.np.query.ContactSmsQuery;
import com.sk.vas.np.storage.model.ContactBean;
import com.sk.vas.np.storage.model.ContactInfo;
import com.sk.vas.np.storage.model.PhoneEntry;
import com.sk.vas.np.ui.my.ActivityMainMy;
import com.sk.vas.np.ui.plus.ActivityMainPlus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Add, update and bring a contact (issue 7, items 1-3), each from where the app opens it, in both modes. */
@RunWith(RobolectricTestRunner.class)
public class ContactEditTest extends ScreenTestBase {

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(RingtoneProvider.class, RingtoneProvider.AUTHORITIES);
        // The tutorial is marked done and the first start cleared, so the main screens open as on
        // a phone already in use.
        PrefStore.setTutorial(app, true);
        PrefStore.setStartFirst(app, false);
        // as a fresh start has them
        ContactLoader.invalidate();
        // With the flag set, the next contact load reads the phone again; the my-mode add test
        // waits for the flag to fall back to false.
        ContactSmsQuery.contacts = true;
    }

    /** The screen that from started for a result, started as the system would. */
    <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the latest startActivityForResult of from, asserts its class, and starts the
        // screen with the same intent, so extras pass through unchanged.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return start(type, started.intent);
    }

    /** What from set is handed back to to, which resumes, as the system does. */
    @Override
    protected void result(Activity from, Activity to) {
        // Pauses, delivers the result with from's own intent and result code, then resumes, the
        // lifecycle order of a returning screen, so work done on resume sees the result; the 500
        // ms idle lets any reload it starts finish.
        screens.get(to).pause();
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        screens.get(to).resume();
        idle(500);
    }

    /**
     * setText fires the field's TextWatchers as typing does, so searches and validation react.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The main screen of the mode on its tab (3: contacts). */
    ActivityMain main(Class<? extends ActivityMain> type, Intent intent, int tab) {
        ActivityMain main = start(type, intent);
        idle(1000);
        // Drains the activities the main screen started by itself on the application, so later
        // checks see only what a test triggers.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen started on its own
        }
        // Tab 3 is the contacts tab and tab 0 the dialer, as the tests use them.
        main.tabLayout.getTabAt(tab).select();
        idle(500);
        return main;
    }

    /** The contacts the contacts tab lists, name and numbers. */
    static List<String> shown(ActivityMain main) {
        // Fragment 3 is the contacts tab; rows that are not ContactBean are skipped.
        ListAdapter rows = ((FragmentContacts) main.getFragments().get(3)).hlv.getWrapper().getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof ContactBean) {
                ContactBean contact = (ContactBean) rows.getItem(i);
                StringBuilder row = new StringBuilder(contact.displayName);
                for (PhoneEntry phone : contact.phones) {
                    // Each contact becomes its name followed by type:number pairs, where type is
                    // the Phone type constant (1 home, 2 mobile, 3 work, 7 other), for example
                    // "Park 2:01022223333 1:0311234567".
                    row.append(' ').append(phone.type).append(':').append(phone.number);
                }
                names.add(row.toString());
            }
        }
        return names;
    }

    /** A contact the phone has: its name and numbers (type, number, ...) in one batch. */
    void phoneContact(String name, Object... numbers) throws Exception {
        // Passes the name and the type/number pairs to ScreenTestBase.contact.
        contact(name, numbers);
    }

    /** The detail screen of a contact, opened from the contacts tab's row. */
    ActivityDetail open(ActivityMain main, String name) {
        ListView list = ((FragmentContacts) main.getFragments().get(3)).hlv.getWrapper();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Clicks the first row with exactly this display name and expects ActivityDetail to be
            // started for a result; a missing name fails the test.
            if (row instanceof ContactBean && ((ContactBean) row).displayName.equals(name)) {
                list.performItemClick(null, i, 0);
                ActivityDetail detail = next(main, ActivityDetail.class);
                idle(500);
                return detail;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** A picture in the phone's gallery, as the gallery hands it back. */
    Intent galleryPick() throws Exception {
        File file = new File(app.getCacheDir(), "picked.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // A real 40x30 JPEG is written so the screen can decode and save it; its path is
            // registered in MediaStore, and the new Uri is returned as result data, the way a
            // gallery returns it.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, file.getPath());
        return new Intent().setData(app.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, v));
    }

    // ---- 1. add ----

    /** The rows the phone keeps of a kind (mimetype) for a raw contact: data1 in order. */
    List<String> data(long rawId, String mimetype) {
        List<String> rows = new ArrayList<>();
        // Ordered by _ID, so rows come in insertion order; DATA1 holds the number for phones and
        // the address for emails.
        try (Cursor c = app.getContentResolver().query(Data.CONTENT_URI, new String[] {Data.DATA1},
                Data.RAW_CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?", new String[] {String.valueOf(rawId), mimetype}, Data._ID)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0));
            }
        }
        return rows;
    }

    @Test
    public void addInMyModeWritesTheDeviceContactFromTheContactsTab() throws Exception {
        ActivityMain main = main(ActivityMainMy.class, ActivityMainMy.newIntent(app), 3);
        // The contacts flag falls once the tab has read the phone, so the add below starts from a
        // loaded list.
        await(() -> !ContactSmsQuery.contacts); // the tab has loaded the phone's contacts
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab).getVisibility());
        click(main, R.id.fab);
        ActivityContactAdd add = next(main, ActivityContactAdd.class);
        type(add, R.id.contact_add_et_name, "Park");
        type(add, R.id.contact_add_et_first_number, "010-2222-3333");
        // Each click on the add button reveals the next number row before it is typed into.
        int[] more = {R.id.contact_add_et_second_number, R.id.contact_add_et_third_number, R.id.contact_add_et_fourth_number};
        String[] numbers = {"0311234567", "0212345678", "0505551234"};
        for (int i = 0; i < more.length; i++) {
            click(add, R.id.contact_add_imgbtn_number_add);
            type(add, more[i], numbers[i]);
        }
        click(add, R.id.contact_add_imgbtn_email_add);
        type(add, R.id.contact_add_et_email, "park@example.com");
        type(add, R.id.contact_add_et_email_extra, "p@example.org");
        // The picture view starts ACTION_PICK for a result, and receiveResult then hands it the
        // gallery-style intent.
        click(add, R.id.contact_add_iv_image);
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, galleryPick());
        click(add, R.id.contact_add_btn_agree);
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Saving finishes the add screen with RESULT_OK and shows the success toast.
        assertEquals(app.getString(R.string.contact_add_alert_suc), ShadowToast.getTextOfLatestToast());
        result(add, main);

        await(() -> !shown(main).isEmpty());
        // The dashes are dropped, and the four rows save as mobile, home, work and other in order;
        // this one contact is the whole list.
        assertEquals(Arrays.asList("Park 2:01022223333 1:0311234567 3:0212345678 7:0505551234"), shown(main));
        // The progress view is hidden once the reload ends.
        assertEquals(View.GONE, main.findViewById(R.id.v_progress).getVisibility());
        ContactInfo park = ContactSmsQuery.getContactByNumber(app, "01022223333");
        assertEquals("Park", park.displayName);
        // Both email fields are saved, in field order, on the contact's raw contact.
        assertEquals(Arrays.asList("park@example.com", "p@example.org"), data(park.rawId, Email.CONTENT_ITEM_TYPE));
        // The picked picture is saved as the contact's photo and loads at 96 pixels.
        assertNotNull(ContactSmsQuery.loadContactPhoto(app, park.id, 96));
    }

    @Test
    public void addInPlusModeWritesThePlusContactFromTheDialer() throws Exception {
        ActivityMain main = main(ActivityMainPlus.class, ActivityMainPlus.newIntent(app), 0);
        // Each digit is pressed on the plus dialer through the button found by its resource name.
        for (char digit : "01077778888".toCharArray()) {
            click(main, main.getResources().getIdentifier("dialer_btn_" + digit, "id", app.getPackageName()));
        }
        // The plus dialer shows the number with *281 and dashes.
        assertEquals("*281-010-7777-8888", text(main, R.id.tv_input));
        click(main, R.id.btn_add);
        ActivityContactAdd add = next(main, ActivityContactAdd.class);
        // The add screen receives the number without *281 or dashes, and it hides the email row in
        // plus mode.
        assertEquals("01077778888", text(add, R.id.contact_add_et_first_number));
        assertEquals(View.GONE, add.findViewById(R.id.contact_add_imgbtn_email_add).getVisibility());
        type(add, R.id.contact_add_et_name, "Choi");
        click(add, R.id.contact_add_imgbtn_number_add);
        // The *281 prefix of a typed number is dropped on save: the number shows as 0212345678
        // below.
        type(add, R.id.contact_add_et_second_number, "*2810212345678");
        click(add, R.id.contact_add_iv_image);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, galleryPick());
        click(add, R.id.contact_add_btn_agree);
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        result(add, main);

        // The tab is reselected after the result, so the list reflects the new plus contact.
        main.tabLayout.getTabAt(3).select();
        idle(500);
        // The second row is saved as type 1 (home), the preset of the first added row.
        assertEquals(Arrays.asList("Choi 2:01077778888 1:0212345678"), shown(main));
        ContactsDao plus = new ContactsDao(app);
        try (Cursor c = plus.searchByPhoneNumber("0212345678")) {
            // The ContactsDao cursor is read without moving, so it arrives on its first row; the
            // first plus contact gets id 900001 and, since a picture was picked, a non-empty
            // image.
            assertEquals(900001, c.getLong(1));
            assertEquals("Choi", c.getString(2));
            assertFalse(c.getString(3).isEmpty());
        }
    }

    /**
     * The toast shown when the name is already used in the mode's own contacts.
     */
    static final String TAKEN = "동일한 이름이 등록되어 있습니다.\n다른 이름을 입력해 주세요.";

    /** Saves the form; true when the screen stayed open with toast as its last word. */
    static boolean refused(Activity screen, int agree, String toast) {
        click(screen, agree);
        return !screen.isFinishing() && toast.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addNeedsANameAndAFirstNumberAndRefusesATakenNameInBothModes() throws Exception {
        // Kim exists only on the phone and Choi only in the plus contacts, so each name is taken
        // in one mode and free in the other.
        phoneContact("Kim", Phone.TYPE_MOBILE, "01011112222");
        ContactsDao plus = new ContactsDao(app);
        plus.insertContact(900001, "Choi", "");
        plus.insertPhone(900001, Phone.TYPE_MOBILE, "01077778888");
        String noName = app.getString(R.string.contact_add_input_name), noNumber = app.getString(R.string.contact_add_input_number);

        ActivityContactAdd add = start(ActivityContactAdd.class, ActivityContactAdd.createIntent(app, NumberType.MYNUMBER, "*281-010-5555-6666"));
        // In my mode, the given number keeps *281 and loses only its dashes.
        assertEquals("*28101055556666", text(add, R.id.contact_add_et_first_number));
        // Checks run in order: missing name, then taken name, then missing number.
        assertTrue(refused(add, R.id.contact_add_btn_agree, noName));
        type(add, R.id.contact_add_et_name, "Kim");
        assertTrue(refused(add, R.id.contact_add_btn_agree, TAKEN));
        // A refused taken name is cleared from the field.
        assertEquals("", text(add, R.id.contact_add_et_name));
        // Choi passes the name check here because my mode looks only at phone contacts, so the
        // empty number is what gets refused next.
        type(add, R.id.contact_add_et_name, "Choi");
        type(add, R.id.contact_add_et_first_number, "");
        assertTrue(refused(add, R.id.contact_add_btn_agree, noNumber));
        // the added rows come as home, work, other; a removed row is emptied
        int[] rows = {R.id.contact_add_second_spinner, R.id.contact_add_third_spinner, R.id.contact_add_fourth_spinner};
        for (int i = 0; i < rows.length; i++) {
            click(add, R.id.contact_add_imgbtn_number_add);
            assertEquals(i + 1, ((Spinner) add.findViewById(rows[i])).getSelectedItemPosition());
        }
        type(add, R.id.contact_add_et_third_number, "0311234567");
        // Removing the third row hides it and empties its field, so a removed number is not saved.
        click(add, R.id.contact_add_imgbtn_third_number_remove);
        assertEquals(View.GONE, add.findViewById(R.id.contact_add_v_third_number_field).getVisibility());
        assertEquals("", text(add, R.id.contact_add_et_third_number));
        click(add, R.id.contact_add_btn_deny);
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
        // Deny finishes with RESULT_CANCELED and writes nothing to the phone.
        assertFalse(ContactSmsQuery.hasContactNamed(app, "Choi"));

        add = start(ActivityContactAdd.class, ActivityContactAdd.createIntent(app, NumberType.PLUSNUMBER, "*281-010-5555-6666"));
        // In plus mode, the same number loses *281 as well as its dashes.
        assertEquals("01055556666", text(add, R.id.contact_add_et_first_number));
        type(add, R.id.contact_add_et_name, "Choi");
        // Choi is taken in plus mode, while Kim, a phone contact, is free here.
        assertTrue(refused(add, R.id.contact_add_btn_agree, TAKEN));
        type(add, R.id.contact_add_et_name, "Kim");
        type(add, R.id.contact_add_et_first_number, "");
        assertTrue(refused(add, R.id.contact_add_btn_agree, noNumber));
        type(add, R.id.contact_add_et_first_number, "01055556666");
        click(add, R.id.contact_add_btn_agree);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // the next plus id after the last one
        try (Cursor c = plus.searchByPhoneNumber("01055556666")) {
            // The next plus id after 900001 is 900002; no picture was picked, so the image column
            // is empty.
            assertEquals(900002, c.getLong(1));
            assertEquals("Kim", c.getString(2));
            assertEquals("", c.getString(3));
        }
    }

    // ---- 2. update ----

    @Test
    public void updateInMyModeReplacesTheDeviceContactFromTheDetailScreen() throws Exception {
        // Home is given before mobile, yet the update form puts mobile first.
        phoneContact("Kim", Phone.TYPE_HOME, "0212345678", Phone.TYPE_MOBILE, "01011112222");
        ActivityMain main = main(ActivityMainMy.class, ActivityMainMy.newIntent(app), 3);
        await(() -> !shown(main).isEmpty());
        ActivityDetail detail = open(main, "Kim");
        click(detail, R.id.detail_tv_contact_update);
        ActivityContactUpdate update = next(detail, ActivityContactUpdate.class);
        assertEquals("Kim", text(update, R.id.contact_add_et_name));
        assertEquals("01011112222", text(update, R.id.contact_add_et_first_number));
        assertEquals("0212345678", text(update, R.id.contact_add_et_second_number));
        type(update, R.id.contact_add_et_name, "Kim Minsu");
        type(update, R.id.contact_add_et_second_number, "0311112222");
        // After saving, update finishes, detail finishes on its result, and main gets detail's
        // result and reloads.
        click(update, R.id.contact_add_btn_agree);
        assertTrue(update.isFinishing());
        assertEquals(app.getString(R.string.contact_update_alert_suc), ShadowToast.getTextOfLatestToast());
        result(update, detail);
        assertTrue(detail.isFinishing());
        result(detail, main);

        await(() -> shown(main).toString().contains("Minsu"));
        // The edited second number keeps type home, and the old name is gone, so the contact was
        // replaced rather than joined by a second one.
        assertEquals(Arrays.asList("Kim Minsu 2:01011112222 1:0311112222"), shown(main));
        assertTrue(ContactSmsQuery.hasContactNamed(app, "Kim Minsu"));
        assertFalse(ContactSmsQuery.hasContactNamed(app, "Kim"));
    }

    @Test
    public void updateInPlusModeSavesThePlusContactFromTheDetailScreen() throws Exception {
        ContactsDao plus = new ContactsDao(app);
        plus.insertContact(900001, "Choi", "");
        plus.insertPhone(900001, Phone.TYPE_MOBILE, "01077778888");
        plus.insertPhone(900001, Phone.TYPE_WORK, "0212345678");
        ActivityMain main = main(ActivityMainPlus.class, ActivityMainPlus.newIntent(app), 3);
        ActivityDetail detail = open(main, "Choi");
        click(detail, R.id.detail_tv_contact_update);
        ActivityContactUpdate update = next(detail, ActivityContactUpdate.class);
        assertEquals("Choi", text(update, R.id.contact_add_et_name));
        assertEquals("0212345678", text(update, R.id.contact_add_et_second_number));
        // The work number keeps its type: spinner position 2 is work.
        assertEquals(2, ((Spinner) update.findViewById(R.id.contact_add_second_spinner)).getSelectedItemPosition());
        type(update, R.id.contact_add_et_name, "Choi Jiwoo");
        type(update, R.id.contact_add_et_first_number, "01077779999");
        click(update, R.id.contact_add_iv_image);
        shadowOf(update).receiveResult(shadowOf(update).getNextStartedActivityForResult().intent, Activity.RESULT_OK, galleryPick());
        click(update, R.id.contact_add_btn_agree);
        assertTrue(update.isFinishing());
        result(update, detail);
        assertTrue(detail.isFinishing());
        result(detail, main);

        // The name and first number change and the work number stays; the picked picture is saved
        // for id 900001.
        assertEquals(Arrays.asList("Choi Jiwoo 2:01077779999 3:0212345678"), shown(main));
        assertFalse(plus.getImage(900001).isEmpty());
    }

    @Test
    public void updateRefusesATakenNameOrNoNumberButKeepsItsOwnNameInBothModes() throws Exception {
        // Mobile is given last and a work fax number sits in the middle, which tests the form's
        // ordering.
        phoneContact("Kim", Phone.TYPE_HOME, "0212345678", Phone.TYPE_FAX_WORK, "0222223333", Phone.TYPE_MOBILE, "01011112222");
        phoneContact("Lee", Phone.TYPE_MOBILE, "01033334444");
        ContactSmsQuery.queryContacts(app);
        ContactInfo kim = ContactSmsQuery.getContactByNumber(app, "01011112222");
        String noNumber = app.getString(R.string.contact_update_input_number);

        ActivityContactUpdate update = start(ActivityContactUpdate.class, ActivityContactUpdate.newIntent(app, NumberType.MYNUMBER, kim.id, "010-1111-2222"));
        // mobile first, then home, work and the rest (shown as other)
        assertEquals("01011112222 0212345678 0222223333", text(update, R.id.contact_add_et_first_number) + " "
                + text(update, R.id.contact_add_et_second_number) + " " + text(update, R.id.contact_add_et_third_number));
        // The fax number sits in the third row with position 3 selected.
        assertEquals(3, ((Spinner) update.findViewById(R.id.contact_add_third_spinner)).getSelectedItemPosition());
        type(update, R.id.contact_add_et_name, "Lee");
        assertTrue(refused(update, R.id.contact_add_btn_agree, TAKEN));
        // Lee is another contact's name, so it is refused and cleared; Kim's own name is then
        // accepted, and the next refusal comes only from the empty numbers.
        assertEquals("", text(update, R.id.contact_add_et_name));
        type(update, R.id.contact_add_et_name, "Kim");
        for (int row : new int[] {R.id.contact_add_et_first_number, R.id.contact_add_et_second_number, R.id.contact_add_et_third_number}) {
            type(update, row, "");
        }
        assertTrue(refused(update, R.id.contact_add_btn_agree, noNumber));
        // Only the third row gets a number, so the contact is saved with that single number.
        type(update, R.id.contact_add_et_third_number, "0222224444");
        click(update, R.id.contact_add_btn_agree);
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        ContactSmsQuery.contacts = true;
        ContactSmsQuery.queryContacts(app);
        ContactInfo replaced = ContactSmsQuery.getContactByNumber(app, "0222224444");
        assertEquals("Kim", replaced.displayName);
        // The saved number keeps the type its row showed, TYPE_OTHER, and the old mobile number is
        // gone.
        assertEquals(Phone.TYPE_OTHER, replaced.type);
        assertNull(ContactSmsQuery.getContactByNumber(app, "01011112222"));

        ContactsDao plus = new ContactsDao(app);
        plus.insertContact(900001, "Choi", "");
        plus.insertPhone(900001, Phone.TYPE_MOBILE, "01077778888");
        // Han has no numbers; its name alone makes it taken.
        plus.insertContact(900002, "Han", "");
        // Id 900001 with the *281 number opens Choi in plus mode.
        update = start(ActivityContactUpdate.class, ActivityContactUpdate.newIntent(app, NumberType.PLUSNUMBER, 900001L, "*28101077778888"));
        type(update, R.id.contact_add_et_name, "Han");
        assertTrue(refused(update, R.id.contact_add_btn_agree, TAKEN));
        type(update, R.id.contact_add_et_name, "Choi");
        type(update, R.id.contact_add_et_first_number, "");
        assertTrue(refused(update, R.id.contact_add_btn_agree, noNumber));
        type(update, R.id.contact_add_et_first_number, "01077779999");
        click(update, R.id.contact_add_btn_agree);
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        try (Cursor c = plus.searchByPhoneNumber("01077779999")) {
            // The contact is saved under the new number and keeps its own name.
            assertEquals("Choi", c.getString(2));
        }
    }

    @Test
    public void aRemovedEmailIsNotSavedThePickerShowsTheUsersPicturesAndNumbersPastTheFourRowsStay() throws Exception {
        ActivityContactAdd add = start(ActivityContactAdd.class, ActivityContactAdd.createIntent(app, NumberType.MYNUMBER, ""));
        type(add, R.id.contact_add_et_name, "Park");
        type(add, R.id.contact_add_et_first_number, "01022223333");
        click(add, R.id.contact_add_imgbtn_email_add);
        type(add, R.id.contact_add_et_email_extra, "p@example.org");
        // Removing the extra email row drops what was typed in it; with the main email empty, no
        // email row is saved at all.
        click(add, R.id.contact_add_imgbtn_email_remove);
        click(add, R.id.contact_add_iv_image);
        // Both the add and update screens open the picker on the external image collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(add).getNextStartedActivityForResult().intent.getData());
        click(add, R.id.contact_add_btn_agree);
        ContactSmsQuery.contacts = true;
        ContactSmsQuery.queryContacts(app);
        assertEquals(Arrays.asList(), data(ContactSmsQuery.getContactByNumber(app, "01022223333").rawId, Email.CONTENT_ITEM_TYPE));

        // Five numbers, one more than the form's four rows.
        phoneContact("Kim", Phone.TYPE_MOBILE, "01011112222", Phone.TYPE_HOME, "0211112222", Phone.TYPE_WORK, "0311112222",
                Phone.TYPE_OTHER, "0411112222", Phone.TYPE_OTHER, "0511112222");
        ContactSmsQuery.contacts = true;
        ContactSmsQuery.queryContacts(app);
        ActivityContactUpdate update = start(ActivityContactUpdate.class, ActivityContactUpdate.newIntent(app, NumberType.MYNUMBER,
                ContactSmsQuery.getContactByNumber(app, "01011112222").id, "010-1111-2222"));
        click(update, R.id.contact_add_iv_image);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(update).getNextStartedActivityForResult().intent.getData());
        click(update, R.id.contact_add_btn_agree);
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        ContactSmsQuery.contacts = true;
        ContactSmsQuery.queryContacts(app);
        // Saving without edits keeps all five numbers in order, including the one no row showed.
        assertEquals(Arrays.asList("01011112222", "0211112222", "0311112222", "0411112222", "0511112222"),
                data(ContactSmsQuery.getContactByNumber(app, "01011112222").rawId, Phone.CONTENT_ITEM_TYPE));
    }

    // ---- 3. bring ----

    @Test
    public void aSearchThatFindsNothingKeepsTheSearchBoxAfterTheKeyboardIsGone() throws Exception {
        phoneContact("Kim", Phone.TYPE_MOBILE, "01011112222");
        ActivityContactBring bring = start(ActivityContactBring.class, ActivityContactBring.createIntent(app));
        // The search can only come up empty after the single contact has loaded.
        await(() -> bring.lv.getCount() == 1);
        type(bring, R.id.contacts_bring_et_search, "Lee");
        // Either empty view may show, and the search box must stay visible either way.
        await(() -> bring.v_empty.getVisibility() == View.VISIBLE || bring.v_empty_search.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, bring.v_search.getVisibility());
    }

    @Test
    public void bringCopiesTheCheckedDeviceContactsIntoThePlusContacts() throws Exception {
        phoneContact("Kim", Phone.TYPE_WORK, "0212345678", Phone.TYPE_MOBILE, "*28101011112222");
        phoneContact("Lee", Phone.TYPE_MOBILE, "01033334444");
        phoneContact("Park", Phone.TYPE_MOBILE, "01022223333");
        ActivityMain main = main(ActivityMainPlus.class, ActivityMainPlus.newIntent(app), 3);
        click(main, R.id.contacts_imgbtn_bring_list);
        ActivityContactBring bring = next(main, ActivityContactBring.class);
        // All three phone contacts are listed before any search.
        await(() -> bring.lv.getCount() == 3);
        type(bring, R.id.contacts_bring_et_search, "Kim");
        await(() -> bring.lv.getCount() == 1);
        // Check-all checks the one row the search left.
        bring.check_all.setChecked(true);
        click(bring, R.id.contact_bring_btn_agree);
        // Agree asks for confirmation in the alert_contact_bring dialog; its positive button
        // copies the contacts and finishes the screen.
        dialog(bring, "alert_contact_bring").findViewById(R.id.btn_positive).performClick();
        await(bring::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bring).getResultCode());
        result(bring, main);

        // the mobile number first, without *281
        assertEquals(Arrays.asList("Kim 2:01011112222 3:0212345678"), shown(main));
        // The progress view is hidden once the plus list has reloaded.
        assertEquals(View.GONE, main.findViewById(R.id.v_progress).getVisibility());
    }

    @Test
    public void bringRefusesNothingCheckedKeepsTheOtherChecksAndAddsOnlyNewNumbers() throws Exception {
        phoneContact("Kim", Phone.TYPE_WORK, "0212345678", Phone.TYPE_MOBILE, "01011112222");
        phoneContact("Lee", Phone.TYPE_MOBILE, "01033334444");
        phoneContact("Park", Phone.TYPE_MOBILE, "01022223333");
        ContactSmsQuery.queryContacts(app);
        ContactsDao plus = new ContactsDao(app);
        long kim = ContactSmsQuery.getContactByNumber(app, "01011112222").id;
        plus.insertContact(kim, "Kim", "");
        plus.insertPhone(kim, Phone.TYPE_MOBILE, "01011112222");

        ActivityContactBring bring = start(ActivityContactBring.class, ActivityContactBring.createIntent(app));
        await(() -> bring.lv.getCount() == 3);
        // With nothing checked, agree shows the toast and opens no dialog.
        assertTrue(refused(bring, R.id.contact_bring_btn_agree, app.getString(R.string.contact_bring_alert_plusnumber)));
        assertNull(dialog(bring, "alert_contact_bring"));
        // fewer than three digits do not search
        type(bring, R.id.contacts_bring_et_search, "01");
        idle(500);
        // Still three rows, because the short search did not filter.
        assertEquals(3, bring.lv.getCount());
        bring.check_all.setChecked(true);
        // Unchecking one row, Park at position 2, clears check-all while the other rows stay
        // checked.
        bring.lv.performItemClick(null, 2, 0);
        assertFalse(bring.check_all.isChecked());
        click(bring, R.id.contact_bring_btn_agree);
        // The negative button dismisses the dialog, and the screen stays open with its checks.
        dialog(bring, "alert_contact_bring").findViewById(R.id.btn_negative).performClick();
        idle(0);
        assertFalse(bring.isFinishing());
        click(bring, R.id.contact_bring_btn_agree);
        dialog(bring, "alert_contact_bring").findViewById(R.id.btn_positive).performClick();
        await(bring::isFinishing);

        List<String> kept = new ArrayList<>();
        try (Cursor c = plus.queryAllContacts()) {
            // The cursor arrives on its first row, hence the do-while.
            do {
                kept.add(c.getString(2));
            } while (c.moveToNext());
        }
        // Only Kim and Lee were brought, and Kim, already a plus contact under the same id, is not
        // added a second time.
        assertEquals(Arrays.asList("Kim", "Lee"), kept);
        assertEquals(1, plus.countPhoneNumber(kim, "01011112222"));
        // Kim's existing mobile number is not copied again, while its work number is added once.
        assertEquals(1, plus.countPhoneNumber(kim, "0212345678"));

        // a closed screen leaves no checks behind
        ActivityContactBring closed = start(ActivityContactBring.class, ActivityContactBring.createIntent(app));
        await(() -> closed.lv.getCount() == 3);
        closed.check_all.setChecked(true);
        click(closed, R.id.contact_bring_imgbtn_close);
        // Closing with rows checked returns RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
        ActivityContactBring again = start(ActivityContactBring.class, ActivityContactBring.createIntent(app));
        await(() -> again.lv.getCount() == 3);
        // A screen opened after the close starts with nothing checked, so agree is refused again.
        assertTrue(refused(again, R.id.contact_bring_btn_agree, app.getString(R.string.contact_bring_alert_plusnumber)));
    }
}
