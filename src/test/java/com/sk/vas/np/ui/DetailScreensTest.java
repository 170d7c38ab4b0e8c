/*
 * Drives the app's detail screens under Robolectric the way a user reaches them. Each test fills
 * the device's call log, SMS and MMS providers and its contacts. It then opens the main screen in
 * one of the two NumberType modes, taps a tab row, and starts whatever screen the tap asked for.
 * The helpers build on each other: tab() selects a tab and waits for its row count, open() taps a
 * row and starts the requested activity, and rows(), texts() and bubbles() flatten a list into
 * comparable strings. Several loaders keep static caches, so setUp() empties them before every
 * test and each test sees only the data it inserts.
 */
package com.sk.vas.np.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.vas.np.R;
import com.sk.vas.np.ScreenTestBase;
import com.sk.vas.np.TestPhone;
import com.sk.vas.np.calllog2.CallLogLoader;
import com.sk.vas.np.database.ContactsDao;
import com.sk.vas.np.logs.MessageLogsLoader;
import com.sk.vas.np.logs.ConversationLogsLoader;
import com.sk.vas.np.net.*;
import com.sk.vas.np.prefs.PrefStore;
import com.sk.vas.np.ui.my.ActivityMainMy;
import com.sk.vas.np.ui.plus.ActivityMainPlus;

import java.util.Arrays;

import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.query.ContactSmsQuery;
import com.sk.vas.np.widget.HeadersListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The detail screens as the tabs open them: contact/number detail, a conversation, and the plus-number message screen. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest extends ScreenTestBase {

    /**
     * Phone numbers shared by the tests; the screens show them dash-formatted, e.g. KIM as
     * 010-1111-2222 and KIM_HOME as 02-1234-5678.
     */
    static final String KIM = "01011112222", KIM_HOME = "0212345678", LEE = "01033334444", STRANGER = "01077778888", PARK = "01055556666";
    /**
     * One hour in milliseconds; entries are placed at today + n * HOUR, so n alone fixes their
     * newest-first order.
     */
    static final long HOUR = 3600000L;

    /**
     * Runs before every test; static fields outlive a single test, so the cached lists and flags
     * are reset here.
     */
    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the roots of the first test's files dir in a static cache.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        PrefStore.setTutorial(app, true);
        PrefStore.setStartFirst(app, false);
        // the app's caches of the phone's lists, as a fresh start has them
        for (String name : new String[] { "threadNumbers", "knownNumbers" }) {
            // Each named static field is read by reflection. threadNumbers is a Map whose values
            // view is cleared, which removes every mapping, while knownNumbers is cleared directly
            // as a Collection.
            java.lang.reflect.Field cache = ConversationLogsLoader.class.getDeclaredField(name);
            cache.setAccessible(true);
            ((java.util.Collection<?>) (name.equals("threadNumbers") ? ((Map<?, ?>) cache.get(null)).values() : cache.get(null))).clear();
        }
        // After the raw fields are emptied, each loader's own reset runs as well; both
        // CallLogLoader classes, the one in calllog and the one in calllog2, are reset.
        ConversationLogsLoader.resetCache();
        com.sk.vas.np.contacts.ContactsLoader.notifyContentChanged();
        com.sk.vas.np.contacts.ContactLoader.invalidate();
        com.sk.vas.np.calllog.CallLogLoader.resetQueryState();
        CallLogLoader.resetCache();
        MessageLogsLoader.resetCache();
        // The static flag starts every test true, the same value contactsLoaded() sets.
        ContactSmsQuery.contacts = true;
    }

    @After
    public void tearDown() {
        // Put back after each test too, so a value changed during a test cannot carry into the
        // next.
        ContactSmsQuery.contacts = true;
    }

    // ---- the main screen (as in ui/menu/MenuJobsTest) ----

    static final int CALL_LOG = 1, MESSAGES = 2, CONTACTS = 3;
    /**
     * The main activity started by the last tab() call; plusMessageToATypedNumber clicks its
     * floating button after tab() returns.
     */
    ActivityMain main;

    /** The main screen of mode, signed in, with the tab selected as the user taps it; the tab's list once it shows rows rows. */
    ListView tab(NumberType mode, int tab, int rows) throws Exception {
        // signIn() runs before the screen starts; MYNUMBER opens ActivityMainMy and any other mode
        // opens ActivityMainPlus.
        signIn();
        main = mode == NumberType.MYNUMBER ? start(ActivityMainMy.class, ActivityMainMy.newIntent(app))
                : start(ActivityMainPlus.class, ActivityMainPlus.newIntent(app));
        // The tab constants double as tab positions, so CONTACTS selects position 3; selecting
        // through the tab layout makes the screen react as it would to a tap.
        main.tabLayout.getTabAt(tab).select();
        await(() -> idle(main));
        // Drains every intent the main screen queued while starting, so a later started() returns
        // only what a click asked for.
        while (started() != null) {
            // what the main screen started on its own
        }
        // The class array is indexed by the same constants (1 call log, 2 messages, 3 contacts),
        // so tab must be 1 to 3. get() throws if no attached fragment is of the selected tab's
        // class.
        Object fragment = main.getSupportFragmentManager().getFragments().stream()
                .filter(new Class<?>[] {null, FragmentCallLogs.class, FragmentSMS.class, FragmentContacts.class}[tab]::isInstance).findFirst().get();
        // Each fragment's hlv is a HeadersListView; its wrapped ListView is the one whose rows are
        // counted and tapped.
        ListView list = (tab == CALL_LOG ? ((FragmentCallLogs) fragment).hlv : tab == MESSAGES ? ((FragmentSMS) fragment).hlv : ((FragmentContacts) fragment).hlv).getWrapper();
        // Headers and footers are subtracted so only data rows count; e.g. with one header and a
        // count of 3, rows must be 2. Waits until the loader has delivered exactly that many.
        await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
        return list;
    }

    /** Taps a row of a tab's list and starts the screen it asks for, as the system would. */
    <T extends Activity> T open(ListView list, int row, Class<T> type) throws Exception {
        // Rows are counted from the first data row, so the header count is added to get the
        // adapter position the click must carry.
        int at = row + list.getHeaderViewsCount();
        // A fresh row view and the adapter's item id are passed, so the click listener sees the
        // same position and id a real tap supplies.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
        idle(0);
        // The tap must have asked for a screen of the given type; a different class fails here
        // before anything is started.
        Intent intent = started();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is started from the exact intent the tap produced, so it gets the extras the
        // app put there.
        T screen = start(type, intent);
        await(() -> idle(screen));
        return screen;
    }

    // ---- the phone, filled as it would be ----

    /** The contacts tab's load, which fills the cache the screens look numbers up in. */
    void contactsLoaded() {
        // Sets the flag the query reads and runs the same contact query as the contacts tab, so
        // name lookups in the detail screens find the inserted contacts.
        ContactSmsQuery.contacts = true;
        ContactSmsQuery.queryContacts(app);
    }

    /** A call a second past date: the call log leaves out calls at the time of any message the app has read (they are the vendor's message entries). */
    long call(String number, int type, long date, long duration) {
        // The new row's id is parsed from the uri the insert returns.
        return ContentUris.parseId(put(Calls.CONTENT_URI.toString(), Calls.NUMBER, number, Calls.TYPE, type, Calls.DATE, date + 1000, Calls.DURATION, duration));
    }

    void sms(boolean inbox, String address, String body, long date) {
        // The uri's folder picks inbox or sent; the date stays in milliseconds here, unlike the
        // MMS rows below.
        put("content://sms/" + (inbox ? "inbox" : "sent"), "address", address, "body", body, "date", date);
    }

    /** An MMS of the thread of address (';' between the members of a group): text and, when image is set, a picture part read from that file. */
    long mms(boolean inbox, String address, String text, String image, long date) {
        List<String> addresses = java.util.Arrays.asList(address.split(";"));
        // The thread is found or created from the set of member numbers, so the same members in
        // any order share one thread.
        long thread = Telephony.Threads.getOrCreateThreadId(app, new java.util.HashSet<>(addresses));
        // The MMS date column holds seconds, so the millisecond date is divided by 1000; e.g.
        // today + HOUR is stored as (today + 3600000) / 1000.
        long id = ContentUris.parseId(put("content://mms/" + (inbox ? "inbox" : "sent"), "thread_id", thread, "date", date / 1000));
        // The first address row is the sender: the given address for an inbox message, the phone's
        // own number (TestPhone.MDN) for a sent one, always with type 137.
        put("content://mms/" + id + "/addr", "address", inbox ? address : TestPhone.MDN, "type", 137);
        // Only a sent message lists recipients, one row of type 151 per group member; an inbox
        // message gets no recipient rows.
        for (int i = 0; !inbox && i < addresses.size(); i++) {
            put("content://mms/" + id + "/addr", "address", addresses.get(i), "type", 151);
        }
        // Every message gets a text part; a picture part points at a file path through _data
        // rather than carrying bytes.
        put("content://mms/" + id + "/part", "ct", "text/plain", "text", text);
        if (image != null) {
            put("content://mms/" + id + "/part", "ct", "image/png", "_data", image);
        }
        return id;
    }

    // ---- screens ----

    /** The visible texts of each row of a list (its day header first, when the row starts a day). */
    static List<String> rows(ListView list) {
        // One string per adapter position, header rows the wrapper adds included, each trimmed of
        // the space after its last " | ".
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            StringBuilder row = new StringBuilder();
            // E.g. a number row with a type label and 010-1111-2222 yields "label | 010-1111-2222
            // | ", which trim turns into "label | 010-1111-2222 |".
            texts(adapter.getView(i, null, list), row);
            rows.add(row.toString().trim());
        }
        return rows;
    }

    static void texts(View view, StringBuilder into) {
        // A hidden or gone view is skipped together with all its children, so only what the user
        // would see is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views add nothing, so empty labels leave no stray separators; other views are
        // searched recursively in child order, so texts come out in layout order.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            into.append(((TextView) view).getText()).append(" | ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    // ---- 4. ActivityDetail ----

    /** Start of today (local time); the fixtures sit in today's first hours or yesterday, whatever the time of day. */
    final long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();

    /**
     * Opens ActivityDetail straight from its own intent builder, skipping the tabs; fromCallLog is
     * handed to the screen unchanged.
     */
    ActivityDetail detail(NumberType mode, long id, String number, boolean fromCallLog) throws Exception {
        ActivityDetail detail = start(ActivityDetail.class, ActivityDetail.createIntent(app, mode, id, number, fromCallLog));
        await(() -> idle(detail));
        return detail;
    }

    /**
     * Kim has a home and a mobile number. The history interleaves calls, SMS and MMS of both
     * numbers newest first, and the stranger's call is left out. The 3725-second incoming call
     * shows as 01:02:05 (3600 + 2 * 60 + 5), and the missed call twelve hours before today falls
     * under the second day header.
     */
    @Test
    public void contactDetailFromTheContactsTab() throws Exception {
        long kim = contact("Kim", Phone.TYPE_HOME, KIM_HOME, Phone.TYPE_MOBILE, KIM);
        call(KIM, Calls.INCOMING_TYPE, today + 5 * HOUR, 3725);
        call(KIM_HOME, Calls.MISSED_TYPE, today - 12 * HOUR, 0);
        call(STRANGER, Calls.OUTGOING_TYPE, today + 4 * HOUR, 10);
        sms(true, KIM, "hi", today + 3 * HOUR);
        sms(false, KIM, "yo", today + 2 * HOUR);
        mms(true, KIM, "pic", null, today + HOUR);
        // The contacts tab has one row, Kim, and tapping it must open ActivityDetail with Kim's
        // contact id as its long extra.
        ActivityDetail detail = open(tab(NumberType.MYNUMBER, CONTACTS, 1), 0, ActivityDetail.class);
        assertEquals(kim, detail.getIntent().getLongExtra("com.sk.vas.np.extra.LONG_ID", 0));
        assertEquals("Kim", text(detail, R.id.detail_tv_user_name));
        assertEquals(View.VISIBLE, detail.lv.getVisibility());
        // The number list shows the mobile number before the home number, although the contact was
        // inserted with the home number first.
        assertEquals("[휴대폰 | 010-1111-2222 |, 집 | 02-1234-5678 |]", rows(detail.lv).toString());
        // The regex strips each row's clock time (a two-letter prefix, then h:mm and its
        // separator), so the expected string does not depend on the hour.
        assertEquals("[오늘 | 수신 | 휴대폰 | 01:02:05 |, 받은 메시지 | SMS |, 보낸 메시지 | SMS |, 받은 메시지 | MMS |, 어제 | 부재중 | 집 |]",
                rows(detail.hlv.getWrapper()).toString().replaceAll("오[전후] \\d+:\\d+ \\| ", ""));

        // the tab hands on the contact's first number
        click(detail, R.id.detail_imgbtn_call);
        assertEquals(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + KIM_HOME)).toUri(0), started().toUri(0));
        click(detail, R.id.detail_imgbtn_sms);
        assertEquals(new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + KIM_HOME)).toUri(0), started().toUri(0));
        // Sharing hands on the same first number, as plain text in EXTRA_TEXT.
        click(detail, R.id.detail_tv_contact_share);
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(KIM_HOME, share.getStringExtra(Intent.EXTRA_TEXT));
        // Each row of the number list has its own call and message buttons; row 0 is the mobile
        // number, so they dial and text KIM rather than the header's number.
        View mobile = detail.lv.getAdapter().getView(0, null, detail.lv);
        mobile.findViewById(R.id.multi_call).performClick();
        assertEquals(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + KIM)).toUri(0), started().toUri(0));
        mobile.findViewById(R.id.multi_sms).performClick();
        assertEquals(new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + KIM)).toUri(0), started().toUri(0));
    }

    /**
     * In plus mode the history keeps only the plus number's entries: calls and sent messages
     * addressed with the "*281" prefix, and received SMS whose body carries "[M1]". The plain LEE
     * call, "my hi" and the MMS to plain LEE are dropped. The 61-second outgoing call shows as
     * 00:01:01.
     */
    @Test
    public void plusContactDetailFromTheContactsTab() throws Exception {
        ContactsDao plus = new ContactsDao(app);
        plus.insertContact(900000, "Lee", "");
        plus.insertPhone(900000, Phone.TYPE_MOBILE, LEE);
        call("*281" + LEE, Calls.OUTGOING_TYPE, today + 5 * HOUR, 61);
        call(LEE, Calls.INCOMING_TYPE, today + 4 * HOUR, 5);
        sms(true, LEE, "plus hi[M1]", today + 3 * HOUR);
        sms(true, LEE, "my hi", today + 2 * HOUR);
        sms(false, "*281" + LEE, "plus yo", today + HOUR);
        mms(false, "*281" + LEE, "plus pic", null, today + HOUR / 2);
        mms(false, LEE, "my pic", null, today + HOUR / 4);
        ActivityDetail detail = open(tab(NumberType.PLUSNUMBER, CONTACTS, 1), 0, ActivityDetail.class);
        assertEquals(900000, detail.getIntent().getLongExtra("com.sk.vas.np.extra.LONG_ID", 0));
        assertEquals("Lee", text(detail, R.id.detail_tv_user_name));
        // A plus contact shows its single number in the header fields, and the number list stays
        // gone.
        assertEquals(View.GONE, detail.lv.getVisibility());
        assertEquals("휴대폰 010-3333-4444", text(detail, R.id.detail_tv_contact_user_type) + " " + text(detail, R.id.detail_tv_contact_user_phone));
        assertEquals("[오늘 | 발신 | 휴대폰 | 00:01:01 |, 받은 메시지 | SMS |, 보낸 메시지 | SMS |, 보낸 메시지 | MMS |]",
                rows(detail.hlv.getWrapper()).toString().replaceAll("오[전후] \\d+:\\d+ \\| ", ""));
        // Both header actions dial and text the number with "*281" put before it.
        click(detail, R.id.detail_imgbtn_contact_call);
        assertEquals(new Intent(Intent.ACTION_CALL, Uri.parse("tel:*281" + LEE)).toUri(0), started().toUri(0));
        click(detail, R.id.detail_imgbtn_contact_sms);
        assertEquals(new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:*281" + LEE)).toUri(0), started().toUri(0));
    }

    /** The header of a number opened from the call log: a device contact, the plus contacts, or nobody (then only add is offered). */
    @Test
    public void numberProfileFromTheCallLogInBothModes() throws Exception {
        long kim = contact("Kim", Phone.TYPE_WORK, KIM);
        contact("Park", Phone.TYPE_HOME, PARK);
        ContactsDao plus = new ContactsDao(app);
        plus.insertContact(900000, "Lee", "");
        plus.insertPhone(900000, Phone.TYPE_MOBILE, LEE);
        // The contact query runs before any screen opens, since the header names come from what it
        // cached.
        contactsLoaded();
        // Each case is mode, number, and the expected name, phone and type joined by spaces. An
        // unknown number shows its formatted number as both name and phone, with the same label as
        // its type, in both modes.
        String[][] cases = {
                {"MYNUMBER", KIM, "Kim 010-1111-2222 직장"},
                {"MYNUMBER", STRANGER, "010-7777-8888 010-7777-8888 발신번호 표시제한"},
                {"PLUSNUMBER", "*281" + LEE, "Lee 010-3333-4444 휴대폰"},
                {"PLUSNUMBER", "*281" + PARK, "Park 010-5555-6666 집"},
                {"PLUSNUMBER", "*281" + STRANGER, "010-7777-8888 010-7777-8888 발신번호 표시제한"}};
        for (String[] c : cases) {
            // Kim's id is passed in every case while the number changes, so the header follows the
            // number handed on from the call log, not the id; e.g. "*281" + PARK in plus mode
            // finds the device contact Park.
            ActivityDetail detail = detail(NumberType.valueOf(c[0]), kim, c[1], true);
            assertEquals(c[1], c[2], text(detail, R.id.detail_tv_user_name) + " " + text(detail, R.id.detail_tv_user_phone) + " " + text(detail, R.id.detail_tv_user_type));
            // A case counts as known unless its expected text carries the unknown-number label;
            // known numbers offer update and delete, unknown ones only add.
            boolean known = !c[2].contains("표시제한");
            assertEquals(c[1], known, detail.contact_update.getVisibility() == View.VISIBLE && detail.contact_delete.getVisibility() == View.VISIBLE);
            assertEquals(c[1], !known, detail.contact_add.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, detail.v_profile_contact_bottom.getVisibility());
        }
    }

    /**
     * Id 0 and a number with no contact stand for a stranger's call-log entry; the add entry sits
     * in the pop-up menu, so the menu checkbox is clicked first.
     */
    @Test
    public void addFromAnUnknownNumberHandsTheSavedContactBack() throws Exception {
        contactsLoaded();
        ActivityDetail detail = detail(NumberType.MYNUMBER, 0, STRANGER, true);
        detail.detail_checkbox_menu.performClick();
        click(detail, R.id.detail_tv_contact_add);
        org.robolectric.shadows.ShadowActivity.IntentForResult add = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ActivityContactAdd.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(STRANGER, add.intent.getStringExtra("com.sk.vas.np.extra.STRING_NUMBER"));
        assertEquals(NumberType.MYNUMBER, add.intent.getSerializableExtra("com.sk.vas.np.extra.SWITCHMODE_MODE"));
        // A cancelled add leaves the detail screen open; only RESULT_OK finishes it and passes
        // RESULT_OK on to its caller.
        shadowOf(detail).receiveResult(add.intent, Activity.RESULT_CANCELED, null);
        assertFalse(detail.isFinishing());
        shadowOf(detail).receiveResult(add.intent, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    /**
     * Update is started for a result with the contact id and number as extras, and an OK result
     * finishes the detail screen with RESULT_OK.
     */
    @Test
    public void updateOpensTheUpdateScreenAndHandsItsResultBack() throws Exception {
        long kim = contact("Kim", Phone.TYPE_MOBILE, KIM);
        contactsLoaded();
        ActivityDetail detail = detail(NumberType.MYNUMBER, kim, KIM, false);
        click(detail, R.id.detail_tv_contact_update);
        org.robolectric.shadows.ShadowActivity.IntentForResult update = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ActivityContactUpdate.class.getName(), update.intent.getComponent().getClassName());
        assertEquals(kim, update.intent.getLongExtra("com.sk.vas.np.extra.LONG_ID", 0));
        assertEquals(KIM, update.intent.getStringExtra("com.sk.vas.np.extra.STRING_NUMBER"));
        shadowOf(detail).receiveResult(update.intent, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // a plus number whose plus contact is gone: nothing to update
        detail = detail(NumberType.PLUSNUMBER, 900000, LEE, false);
        // No plus contact 900000 exists in this test, so no screen is started and the failure
        // toast shows instead.
        click(detail, R.id.detail_tv_contact_update);
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
        assertEquals(app.getString(R.string.detail_plus_alert_plus_update_fail), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Three deletions: a device contact by id, a device contact found only by its number (id 0,
     * from the call log), and a plus contact in ContactsDao. Each ends with RESULT_OK and the
     * contact gone from its store.
     */
    @Test
    public void deleteRemovesTheContactInEachMode() throws Exception {
        long kim = contact("Kim", Phone.TYPE_MOBILE, KIM);
        ContactsDao plus = new ContactsDao(app);
        plus.insertContact(900000, "Lee", "");
        plus.insertPhone(900000, Phone.TYPE_MOBILE, LEE);
        contactsLoaded();
        ActivityDetail detail = detail(NumberType.MYNUMBER, kim, KIM, false);
        click(detail, R.id.detail_tv_contact_delete);
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(app.getString(R.string.detail_alert_contact_delete_suc), ShadowToast.getTextOfLatestToast());
        assertFalse(ContactSmsQuery.hasContactNamed(app, "Kim"));

        // Park is added after Kim is deleted, and contactsLoaded() runs again so the number lookup
        // can see him.
        contact("Park", Phone.TYPE_MOBILE, PARK);
        contactsLoaded();
        detail = detail(NumberType.MYNUMBER, 0, PARK, true);
        click(detail, R.id.detail_tv_contact_delete);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertFalse(ContactSmsQuery.hasContactNamed(app, "Park"));

        detail = detail(NumberType.PLUSNUMBER, 900000, LEE, false);
        click(detail, R.id.detail_tv_contact_delete);
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertFalse(plus.containsContact(900000));
    }

    @Test
    public void popUpMenuOpensAndTheBackKeyClosesItBeforeTheScreen() throws Exception {
        contactsLoaded();
        ActivityDetail detail = detail(NumberType.MYNUMBER, 0, STRANGER, true);
        // The menu starts invisible rather than gone; after the click and 300 ms of idling it is
        // visible at full alpha.
        assertEquals(View.INVISIBLE, detail.detail_v_menu.getVisibility());
        detail.detail_checkbox_menu.performClick();
        idle(300);
        assertEquals(View.VISIBLE, detail.detail_v_menu.getVisibility());
        assertEquals(1f, detail.detail_v_menu.getAlpha(), 0.01);
        // The first back key closes the open menu and unchecks its checkbox without finishing;
        // only the second back finishes the screen, with RESULT_CANCELED.
        detail.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        idle(300);
        assertEquals(View.INVISIBLE, detail.detail_v_menu.getVisibility());
        assertFalse(detail.detail_checkbox_menu.isChecked() || detail.isFinishing());
        detail.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
    }

    /**
     * Counts every row in the call log provider and closes the cursor before returning.
     */
    int calls() {
        android.database.Cursor c = app.getContentResolver().query(Calls.CONTENT_URI, null, null, null, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    @Test
    public void editModeDeletesTheCheckedCalls() throws Exception {
        // Two calls and one SMS for one number; the call log tab groups them into a single row,
        // while the detail history lists all three.
        call(STRANGER, Calls.INCOMING_TYPE, today + 3 * HOUR, 5);
        call(STRANGER, Calls.OUTGOING_TYPE, today + 2 * HOUR, 6);
        sms(true, STRANGER, "hi", today + HOUR);
        ActivityDetail detail = open(tab(NumberType.MYNUMBER, CALL_LOG, 1), 0, ActivityDetail.class);
        ListView list = detail.hlv.getWrapper();
        assertEquals(3, list.getAdapter().getCount());
        // Entering edit mode drops the SMS from the list, leaving the two calls, with the newer
        // incoming call at position 0.
        click(detail, R.id.detail_tv_edit);
        await(() -> idle(detail));
        assertEquals(2, list.getAdapter().getCount());
        // Delete with nothing checked only shows the prompt toast.
        click(detail, R.id.detail_tv_delete);
        assertEquals(app.getString(R.string.detail_alert_delete), ShadowToast.getTextOfLatestToast());
        // Position 1 is the outgoing call. After it is deleted the screen leaves edit mode, so the
        // list again holds the remaining call plus the SMS: 2 rows, and 1 call left in the
        // provider.
        list.performItemClick(null, 1, 1);
        click(detail, R.id.detail_tv_delete);
        await(() -> idle(detail) && list.getAdapter().getCount() == 2);
        assertEquals(1, calls());
        assertEquals(View.VISIBLE, detail.btn_edit.getVisibility());
        assertTrue(rows(list).get(0).contains("수신"));
        assertTrue(rows(list).get(1).contains("SMS"));
    }

    @Test
    public void historyFollowsThePhone() throws Exception {
        // The detail screen stays open while rows are inserted. The list grows from 1 to 2 to 3
        // without reopening, and the newest entry, the message sent at 3 hours, comes first.
        contactsLoaded();
        sms(true, STRANGER, "hi", today + HOUR);
        ActivityDetail detail = detail(NumberType.MYNUMBER, 0, STRANGER, true);
        ListView list = detail.hlv.getWrapper();
        assertEquals(1, list.getAdapter().getCount());
        call(STRANGER, Calls.MISSED_TYPE, today + 2 * HOUR, 0);
        await(() -> list.getAdapter().getCount() == 2);
        sms(false, STRANGER, "yo", today + 3 * HOUR);
        await(() -> list.getAdapter().getCount() == 3);
        assertTrue(rows(list).get(0).contains("보낸 메시지"));
    }

    // ---- 5. ActivitySMSDetail ----

    /** Each bubble of a conversation: its side, its text and whether a picture goes with it. */
    static List<String> bubbles(ListView list) {
        List<String> bubbles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The inbox container's visibility decides the side, and that side's body and picture
            // views are read; e.g. an incoming MMS with text and a visible picture gives "in look
            // picture".
            boolean in = row.findViewById(R.id.v_item_inbox).getVisibility() == View.VISIBLE;
            TextView body = row.findViewById(in ? R.id.tv_body_inbox : R.id.tv_body_outbox);
            View picture = row.findViewById(in ? R.id.iv_attached_inbox : R.id.iv_attached_outbox);
            bubbles.add((in ? "in" : "out") + (body.getVisibility() == View.VISIBLE ? " " + body.getText() : "")
                    + (picture.getVisibility() == View.VISIBLE ? " picture" : ""));
        }
        return bubbles;
    }

    /**
     * Writes a blank 40 by 30 PNG into the files dir and returns its path for an MMS part's _data;
     * that dir changes between tests, which is why setUp clears FileProvider's cached roots.
     */
    String picture() throws Exception {
        java.io.File file = new java.io.File(app.getFilesDir(), "part.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Kim's thread has four messages and the stranger's has one. The stranger's message is newest,
     * at 5 hours, so it is row 0 and Kim is row 1, and the bubbles run oldest first.
     */
    @Test
    public void conversationFromTheMessagesTab() throws Exception {
        contact("Kim", Phone.TYPE_MOBILE, KIM);
        sms(true, KIM, "hi", today + HOUR);
        sms(false, KIM, "yo", today + 2 * HOUR);
        mms(true, KIM, "look", picture(), today + 3 * HOUR);
        mms(false, KIM, "nice", picture(), today + 4 * HOUR);
        sms(true, STRANGER, "other thread", today + 5 * HOUR);
        ActivitySMSDetail screen = open(tab(NumberType.MYNUMBER, MESSAGES, 2), 1, ActivitySMSDetail.class);
        assertEquals("Kim 010-1111-2222", text(screen, R.id.sms_detail_test_tv_name) + " " + text(screen, R.id.sms_detail_test_tv_number));
        ListView list = screen.hlv.getWrapper();
        assertEquals("[in hi, out yo, in look picture, out nice picture]", bubbles(list).toString());
        // The first row begins with the today day header.
        assertEquals(app.getString(R.string.list_item_default_calllogs_today), rows(list).get(0).split(" ")[0]);
        android.widget.ImageView picture = list.getAdapter().getView(2, null, list).findViewById(R.id.iv_attached_inbox);
        // The picture loads asynchronously; it counts as shown only once its drawable is no longer
        // the loader's AsyncDrawable.
        await(() -> picture.getDrawable() != null && !(picture.getDrawable() instanceof com.sk.vas.np.logs.ImageLoader.AsyncDrawable));

        click(screen, R.id.sms_detail_test_imgbtn_call);
        assertEquals(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + KIM)).toUri(0), started().toUri(0));
        click(screen, R.id.sms_detail_btn_send_sms);
        assertEquals(new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + KIM)).toUri(0), started().toUri(0));
    }

    @Test
    public void groupConversationNamesItsMembersAndRefusesACall() throws Exception {
        contact("Kim", Phone.TYPE_MOBILE, KIM);
        long group = Telephony.Threads.getOrCreateThreadId(app, new java.util.HashSet<>(Arrays.asList(KIM, STRANGER)));
        put("content://sms/sent", "address", KIM, "body", "all", "date", today + HOUR, "thread_id", group);
        put("content://sms/sent", "address", STRANGER, "body", "all", "date", today + HOUR, "thread_id", group);
        ActivitySMSDetail screen = open(tab(NumberType.MYNUMBER, MESSAGES, 1), 0, ActivitySMSDetail.class);
        assertEquals("010-7777-8888, Kim(2)", text(screen, R.id.sms_detail_test_tv_name));
        assertEquals("010-7777-8888, 010-1111-2222(2)", text(screen, R.id.sms_detail_test_tv_number));
        assertEquals("[out all]", bubbles(screen.hlv.getWrapper()).toString());
        // A group has no single number to dial, so the call button starts nothing and shows the
        // invalid-number toast.
        click(screen, R.id.sms_detail_test_imgbtn_call);
        assertNull(started());
        assertEquals(app.getString(R.string.option_alert_invalid_number), ShadowToast.getTextOfLatestToast());
        click(screen, R.id.sms_detail_btn_send_sms);
        assertEquals(Uri.parse("sms:" + STRANGER + "%3B" + KIM), started().getData());
    }

    @Test
    public void plusConversationShowsOnlyThePlusNumbersMessages() throws Exception {
        ContactsDao plus = new ContactsDao(app);
        plus.insertContact(900000, "Lee", "");
        plus.insertPhone(900000, Phone.TYPE_MOBILE, LEE);
        sms(true, LEE, "plus hi[M1]", today + HOUR);
        sms(true, LEE, "my hi", today + 2 * HOUR);
        sms(false, "*281" + LEE, "plus yo", today + 3 * HOUR);
        sms(false, LEE, "my yo", today + 4 * HOUR);
        ActivitySMSDetail screen = open(tab(NumberType.PLUSNUMBER, MESSAGES, 1), 0, ActivitySMSDetail.class);
        assertEquals("Lee 010-3333-4444", text(screen, R.id.sms_detail_test_tv_name) + " " + text(screen, R.id.sms_detail_test_tv_number));
        assertEquals("[in plus hi[M1], out plus yo]", bubbles(screen.hlv.getWrapper()).toString());
        click(screen, R.id.sms_detail_test_imgbtn_call);
        assertEquals(new Intent(Intent.ACTION_CALL, Uri.parse("tel:*281" + LEE)).toUri(0), started().toUri(0));
        click(screen, R.id.sms_detail_btn_send_sms);
        assertEquals(Uri.parse("sms:*281" + LEE), started().getData());
    }

    /** The conversation's title for each kind of number: plus and device names in a plus group, a long group, the phone's own number, an unknown sender. */
    @Test
    public void conversationTitleOfEachKindOfNumber() throws Exception {
        contact("Kim", Phone.TYPE_MOBILE, KIM);
        contact("Park", Phone.TYPE_MOBILE, PARK);
        ContactsDao plus = new ContactsDao(app);
        plus.insertContact(900000, "Lee", "");
        plus.insertPhone(900000, Phone.TYPE_MOBILE, LEE);
        contactsLoaded();
        // Each case is mode, address (';' between group members) and the expected title. In the
        // three-member group the third member, with no contact, is cut to "010-7777-..." before
        // the count. The phone's own number gets the me title, and both "Unknown" and null get the
        // not-a-number label.
        Object[][] cases = {
                {NumberType.PLUSNUMBER, "*281" + LEE + ";*281" + KIM, "Lee, Kim(2)"},
                {NumberType.MYNUMBER, KIM + ";" + PARK + ";" + STRANGER, "Kim, Park, 010-7777-...(3)"},
                {NumberType.MYNUMBER, TestPhone.MDN, app.getString(R.string.title_me)},
                {NumberType.MYNUMBER, "Unknown", app.getString(R.string.call_type_not_number)},
                {NumberType.MYNUMBER, null, app.getString(R.string.call_type_not_number)}};
        for (Object[] c : cases) {
            ActivitySMSDetail screen = start(ActivitySMSDetail.class, ActivitySMSDetail.newIntent(app, (NumberType) c[0], 1, 1, (String) c[1]));
            assertEquals(c[2], text(screen, R.id.sms_detail_test_tv_name));
        }
    }

    // ---- 6. ActivitySendSMSPlus ----

    @Test
    public void plusMessageToATypedNumber() throws Exception {
        // The plus messages tab opens with no rows, and its floating button asks for
        // ActivitySendSMSPlus.
        tab(NumberType.PLUSNUMBER, MESSAGES, 0);
        click(main, R.id.fab);
        Intent intent = started();
        assertEquals(ActivitySendSMSPlus.class.getName(), intent.getComponent().getClassName());
        ActivitySendSMSPlus send = start(ActivitySendSMSPlus.class, intent);
        // The field starts with the "*281" prefix. Typing the digits one at a time lets it format
        // as it goes, giving "*281-010-3333-4444", while the message uri carries the number
        // without dashes.
        assertEquals("*281", send.et_search.getText().toString());
        for (char digit : LEE.toCharArray()) {
            send.et_search.append(String.valueOf(digit));
        }
        assertEquals("*281-010-3333-4444", send.et_search.getText().toString());
        click(send, R.id.btn_agree);
        assertEquals(new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:*281" + LEE)).toUri(0), started().toUri(0));
        assertTrue(send.isFinishing());
    }

    @Test
    public void plusMessageToAPickedNumberAndNoNumberRefused() throws Exception {
        contact("Park", Phone.TYPE_MOBILE, PARK);
        ContactsDao plus = new ContactsDao(app);
        plus.insertContact(900000, "Lee", "");
        plus.insertPhone(900000, Phone.TYPE_MOBILE, LEE);
        // Agree with only the prefix, then done on an emptied field, each show a toast and start
        // nothing: two toasts in all, and the screen stays open.
        ActivitySendSMSPlus send = start(ActivitySendSMSPlus.class, ActivitySendSMSPlus.createIntent(app));
        click(send, R.id.btn_agree);
        assertEquals(app.getString(R.string.send_sms_plus_alert), ShadowToast.getTextOfLatestToast());
        send.et_search.setText("");
        send.et_search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertNull(started());
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(send.isFinishing());

        click(send, R.id.btn_bring_list);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
        DialogContactPicker picker = start(DialogContactPicker.class, pick.intent);
        // The picker lists the plus contact and the device contact, Lee first. Picking him
        // finishes the picker, and its result handed back fills the send screen's field with the
        // formatted prefixed number.
        await(() -> picker.lv.getCount() == 2);
        assertEquals("Lee", ((com.sk.vas.np.storage.model.ContactInfo) picker.lv.getItemAtPosition(0)).displayName);
        picker.lv.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        shadowOf(send).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("*281-010-3333-4444", send.et_search.getText().toString());
        send.et_search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertEquals(Uri.parse("sms:*281" + LEE), started().getData());
        assertTrue(send.isFinishing());
    }
}
