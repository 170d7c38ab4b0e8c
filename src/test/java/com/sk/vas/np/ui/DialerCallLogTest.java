/*
 * Robolectric tests drive the dialer and call log tabs of both main screens, the own-number mode
 * and the plus mode, by clicking views, then check the intents the screens start and the rows they
 * show. Each test seeds contacts and call log rows, opens a main screen through tab() or logs(),
 * and acts on the fragment that comes back. Dialog activities are taken with next(), and their
 * results are fed back to the main screen through result(). The fields main and list are set by
 * tab() and logs() and read by the later helpers, so a test must open a tab before it uses them.
 */
package com.sk.vas.np.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.vas.np.R;
import com.sk.vas.np.ScreenTestBase;
import com.sk.vas.np.TestPhone;
import com.sk.vas.np.calllog.CallLogLoader;
import com.sk.vas.np.contacts.ContactLoader;
import com.sk.vas.np.contacts.ContactsLoader;
import com.sk.vas.np.database.ContactsDao;
import com.sk.vas.np.net.*;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.prefs.PrefStore;
import com.sk.vas.np.query.ContactSmsQuery;
import com.sk.vas.np.ui.my.ActivityMainMy;
import com.sk.vas.np.ui.plus.ActivityMainPlus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The dialer and call log tabs of both main screens, on the stand-in phone's contacts and call log. */
@RunWith(RobolectricTestRunner.class)
public class DialerCallLogTest extends ScreenTestBase {

    static final String MDN = TestPhone.MDN;

    @Before
    public void setUp() throws Exception {
        // Both preferences are written before the loader caches are reset and signIn() runs, so
        // every test starts from the same stored state.
        PrefStore.setTutorial(app, true);
        PrefStore.setStartFirst(app, false);
        // the app's caches of the phone's lists, as a fresh start has them
        ContactsLoader.notifyContentChanged();
        ContactLoader.invalidate();
        CallLogLoader.resetQueryState();
        // This field is static and outlives a single test, so it is set again before each one.
        ContactSmsQuery.contacts = true;
        signIn();
    }

    /** What from (started for a result) set is handed back to to, as the system does. */
    @Override
    protected void result(Activity from, Activity to) {
        // The target is paused before the result arrives and resumed after it, the order a real
        // return follows; idle(0) then runs the work that the result posted, such as a restarted
        // loader.
        screens.get(to).pause();
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        screens.get(to).resume();
        idle(0);
    }

    /**
     * pairs alternates key and value: an even index holds a column name and the next index holds
     * its value. Every non-null value is stored as its toString() text, so a DATE long such as
     * 1700000000000 becomes that digit string. A null value stays null, and an odd-length pairs
     * array throws at pairs[i + 1].
     */
    void put(Uri uri, Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2)
            v.put((String) pairs[i], pairs[i + 1] == null ? null : pairs[i + 1].toString());
        app.getContentResolver().insert(uri, v);
    }

    /**
     * Set by each tab() call and read by result(), logs() and the tests; opening a second tab in
     * the same test replaces it.
     */
    Activity main;

    /** The main screen of a mode, past its gates, with what it started on its own drained. */
    <T extends Fragment> T tab(NumberType mode, Class<T> type) throws Exception {
        // Only MYNUMBER opens the own-number screen; every other mode opens the plus screen.
        main = mode == NumberType.MYNUMBER ? start(ActivityMainMy.class, ActivityMainMy.newIntent(app))
                : start(ActivityMainPlus.class, ActivityMainPlus.newIntent(app));
        await(() -> idle(main));
        // Each call consumes one queued started intent, so after the loop a later started() sees
        // only intents caused by the test's own clicks.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen started on its own
        }
        // Returns the first attached fragment of the requested class; an AssertionError naming the
        // class means none is attached.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        throw new AssertionError(type);
    }

    /**
     * Indexed by digit value, so the character '7' selects KEYS[7].
     */
    static final int[] KEYS = { R.id.dialer_btn_0, R.id.dialer_btn_1, R.id.dialer_btn_2, R.id.dialer_btn_3, R.id.dialer_btn_4,
            R.id.dialer_btn_5, R.id.dialer_btn_6, R.id.dialer_btn_7, R.id.dialer_btn_8, R.id.dialer_btn_9 };

    /**
     * Only digits are accepted: any other character gives an index outside 0 to 9, for example '-'
     * minus '0' is -3, and the array access throws.
     */
    static void type(FragmentDialer dialer, String digits) {
        for (char digit : digits.toCharArray())
            click(dialer.getView(), KEYS[digit - '0']);
    }

    /**
     * idle(0) after the click lets posted UI work run before the caller asserts.
     */
    static void click(View screen, int id) {
        screen.findViewById(id).performClick();
        idle(0);
    }

    static String input(FragmentDialer dialer) {
        return dialer.tv_input.getText().toString();
    }

    /** A video call app on the phone, as the dialer asks for one. */
    void videoCallApp() {
        // Registering a resolver entry for the action "com.android.phone.videocall" lets the
        // dialer find a handler and enable its video button; dialerInputRules skips this step and
        // expects the button to be disabled.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.phone";
        info.activityInfo.name = "VideoCall";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("com.android.phone.videocall"), info);
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * Extra keys under which the screens pass the number and the NumberType mode to each other.
     */
    static final String NUMBER = "com.sk.vas.np.extra.STRING_NUMBER", MODE = "com.sk.vas.np.extra.SWITCHMODE_MODE";

    // ---- 1. the dialer ----

    @Test
    public void myDialerFindsContactsPicksAmongMatchesCallsTextsAddsAndPastes() throws Exception {
        // Both numbers share the prefix 0101111, so the typed digits match two contacts: the
        // dialer shows one of them and an expand button for the rest.
        addContact("Kim", "010-1111-2222");
        addContact("Kang", "010-1111-3333");
        videoCallApp();
        FragmentDialer dialer = tab(NumberType.MYNUMBER, FragmentDialer.class);
        type(dialer, "0101111");
        await(() -> dialer.v_serach_result.getVisibility() == View.VISIBLE);
        assertEquals("Kang", text(dialer.tv_serach_result_name));
        assertEquals("010-1111-3333", text(dialer.tv_serach_result_number));
        assertEquals(View.VISIBLE, dialer.btn_serach_result_expand.getVisibility());

        // The picker receives the typed digits rather than a contact. Position 1 is Kim, and
        // picking it fills the input with Kim's full digits; after that only one contact matches,
        // so the expand button goes.
        click(dialer.getView(), R.id.btn_serach_result_expand);
        DialogContactPicker picker = next(DialogContactPicker.class);
        assertEquals("0101111", picker.getIntent().getStringExtra(NUMBER));
        await(() -> picker.lv.getCount() == 2);
        picker.lv.performItemClick(null, 1, 1);
        result(picker, main);
        await(() -> text(dialer.tv_serach_result_name).equals("Kim"));
        assertEquals("01011112222", input(dialer));
        assertEquals(View.GONE, dialer.btn_serach_result_expand.getVisibility());

        // A call clears the input, which is why each later type() starts from an empty field.
        click(dialer.getView(), R.id.btn_call);
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01011112222", call.getDataString());
        assertEquals("", input(dialer));
        type(dialer, "01055556666");
        click(dialer.getView(), R.id.btn_videocall);
        Intent video = started();
        assertEquals("com.android.phone.videocall", video.getAction());
        assertEquals("tel:01055556666", video.getDataString());
        assertTrue(video.getBooleanExtra("videocall", false));
        type(dialer, "01055556666");
        click(dialer.getView(), R.id.btn_sms);
        assertEquals("sms:01055556666", started().getDataString());

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("number", "010-7777-8888"));
        // A long press on the paste area shows the paste button; the clip is then pasted with its
        // dashes kept.
        dialer.getView().findViewById(R.id.v_paste_dialer).performLongClick();
        assertEquals(View.VISIBLE, dialer.v_paste.getVisibility());
        click(dialer.getView(), R.id.v_paste);
        assertEquals("010-7777-8888", input(dialer));
        assertEquals(View.GONE, dialer.v_paste.getVisibility());
        click(dialer.getView(), R.id.btn_add);
        Intent add = started();
        assertEquals(ActivityContactAdd.class.getName(), add.getComponent().getClassName());
        assertEquals("010-7777-8888", add.getStringExtra(NUMBER));
        assertEquals(NumberType.MYNUMBER, add.getSerializableExtra(MODE));
    }

    @Test
    public void theDialerKeepsItsSearchWhenAContactAddedFromItComesBack() throws Exception {
        // Here the full number matches exactly one contact, so the search result is Kim without an
        // expand button.
        addContact("Kang", "010-1111-3333");
        addContact("Kim", "010-1111-2222");
        FragmentDialer dialer = tab(NumberType.MYNUMBER, FragmentDialer.class);
        type(dialer, "01011112222");
        await(() -> text(dialer.tv_serach_result_name).equals("Kim"));
        click(dialer.getView(), R.id.btn_add);
        Intent add = started();
        // An OK result from ActivityContactAdd makes the dialer reload. idle(500) lets delayed
        // work run, and the wait for loaders keeps the check from reading a result that is still
        // loading.
        screens.get(main).pause();
        shadowOf(main).receiveResult(add, Activity.RESULT_OK, new Intent());
        screens.get(main).resume();
        idle(500);
        await(() -> !dialer.getLoaderManager().hasRunningLoaders());
        idle(0);
        assertEquals("Kim", text(dialer.tv_serach_result_name));
    }

    /** A plus contact as ActivityContactAdd keeps one in PLUS mode. */
    void addPlusContact(long id, String name, String number) {
        // The contact is written to the app's own database through ContactsDao, not to the phone's
        // contacts, which is how plus contacts are kept apart.
        ContactsDao dao = new ContactsDao(app);
        dao.insertContact(id, name, "");
        dao.insertPhone(id, 2, number);
    }

    @Test
    public void plusDialerPrefixesInputAndIntentsAndFindsPlusContacts() throws Exception {
        // Park is a plus contact stored without the prefix, while Choi is a phone contact stored
        // with it; both numbers contain the typed digits 01077.
        addPlusContact(900001, "Park", "01077778888");
        addContact("Choi", "*28101077770000");
        FragmentDialer dialer = tab(NumberType.PLUSNUMBER, FragmentDialer.class);
        type(dialer, "01077");
        assertTrue(input(dialer), input(dialer).startsWith("*281"));
        await(() -> dialer.v_serach_result.getVisibility() == View.VISIBLE);
        assertEquals("Choi", text(dialer.tv_serach_result_name));
        // The plus contact's number is shown with the prefix split off by dashes.
        assertEquals("*281-010-7777-0000", text(dialer.tv_serach_result_number));
        assertEquals(View.VISIBLE, dialer.btn_serach_result_expand.getVisibility());

        click(dialer.getView(), R.id.btn_serach_result_expand);
        DialogContactPicker picker = next(DialogContactPicker.class);
        assertEquals("01077", picker.getIntent().getStringExtra(NUMBER));
        assertEquals(NumberType.PLUSNUMBER, picker.getIntent().getSerializableExtra(MODE));
        await(() -> picker.lv.getCount() == 2);
        // In the picker the plus contact's number is shown without the prefix.
        assertEquals("[Park][010-7777-8888]", texts(picker.lv.getAdapter().getView(1, null, picker.lv)));
        picker.lv.performItemClick(null, 1, 1);
        result(picker, main);
        await(() -> text(dialer.tv_serach_result_name).equals("Park"));
        // Tapping the result row copies its number into the input, and the *281 prefix is still
        // kept in front.
        click(dialer.getView(), R.id.v_serach_result);
        assertTrue(input(dialer), input(dialer).startsWith("*281"));

        click(dialer.getView(), R.id.btn_call);
        // Calls and messages from the plus dialer always carry the *281 prefix in their tel: or
        // sms: data.
        assertEquals("tel:*28101077778888", started().getDataString());
        type(dialer, "01012");
        click(dialer.getView(), R.id.btn_sms);
        assertEquals("sms:*28101012", started().getDataString());
        type(dialer, "0109");
        click(dialer.getView(), R.id.btn_add);
        Intent add = started();
        assertEquals(NumberType.PLUSNUMBER, add.getSerializableExtra(MODE));
        assertTrue(add.getStringExtra(NUMBER).startsWith("*281"));
    }

    @Test
    public void dialerInputRules() throws Exception {
        FragmentDialer dialer = tab(NumberType.PLUSNUMBER, FragmentDialer.class);
        View v = dialer.getView();
        assertFalse(dialer.btn_videocall.isEnabled()); // no video call app on this phone
        // nothing typed: no call, no message
        click(v, R.id.btn_call);
        click(v, R.id.btn_sms);
        assertNull(started());
        // delete takes the last digit, never the prefix, and the prefix does not stay alone
        type(dialer, "12");
        // After "12" is typed, the input reads *281-12. One delete leaves *2811; dashes are
        // stripped before comparing because the formatting may move them. A second delete removes
        // the last digit and the prefix with it.
        assertEquals("*281-12", input(dialer));
        click(v, R.id.btn_delete);
        assertEquals("*2811", input(dialer).replace("-", ""));
        click(v, R.id.btn_delete);
        assertEquals("", input(dialer));
        // a long press on delete clears all
        type(dialer, "0101234");
        v.findViewById(R.id.btn_delete).performLongClick();
        assertEquals("", input(dialer));
        // a long press on 0 gives '+', which the call's number carries encoded
        v.findViewById(R.id.dialer_btn_0).performLongClick();
        assertEquals("*281+", input(dialer));
        click(v, R.id.btn_call);
        // The '+' appears as %2B in the tel: data because it is URI-encoded.
        assertEquals("tel:*281%2B", started().getDataString());
        // only a clip that reads as a number is pasted; without a clip there is no paste button
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        v.findViewById(R.id.v_paste_dialer).performLongClick();
        assertEquals(View.GONE, dialer.v_paste.getVisibility());
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "call me"));
        v.findViewById(R.id.v_paste_dialer).performLongClick();
        click(v, R.id.v_paste);
        // "call me" does not read as a number, so tapping paste leaves the input empty.
        assertEquals("", input(dialer));
    }

    // ---- 2. the call log ----

    static final String A = "01011112222", B = "01033334444";
    /**
     * Set by calls() and reused by tests that add more calls around the same times.
     */
    long today, yesterday;

    /** Calls of today (before now) and of yesterday; A is Kim's number. */
    void calls(String plus) throws Exception {
        long now = System.currentTimeMillis();
        // The midpoint between midnight and now is earlier than now but still today; for example,
        // at 14:00 it is 07:00. yesterday is noon of the previous day.
        today = now - (now - midnight()) / 2;
        yesterday = midnight() - 12 * HOUR;
        // Five calls are added. Two calls of A today group into one Kim(2) row. B's missed call is
        // the newest, so its row comes first. A's call yesterday gets its own row under a new
        // header. The prefixed call never shows in MYNUMBER mode, so that tab has three rows.
        addContact("Kim", "010-1111-2222");
        call(A, today - 2000, Calls.INCOMING_TYPE);
        call(A, today - 1000, Calls.OUTGOING_TYPE);
        call(B, today, Calls.MISSED_TYPE);
        call(A, yesterday, Calls.INCOMING_TYPE);
        call(plus, today - 3000, Calls.INCOMING_TYPE);
    }

    /**
     * Set by logs() and read by row(), longPress() and the assertions on row counts.
     */
    ListView list;

    /** The call log tab once it shows rows rows. */
    FragmentCallLogs logs(NumberType mode, int rows) throws Exception {
        // The wait ends only when the row count matches and idle(main) returns true, so no row is
        // read while loading is unfinished.
        FragmentCallLogs logs = tab(mode, FragmentCallLogs.class);
        list = logs.hlv.getWrapper();
        await(() -> list.getCount() == rows && idle(main));
        return logs;
    }

    String row(int position) {
        // A fresh row view is built by the adapter for the position, without layout, and flattened
        // with texts().
        return texts(list.getAdapter().getView(position, null, list));
    }

    void longPress(int position) {
        // The listener is called directly with a null row view, in the way the screen's own
        // handler is reached by a real long press.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        idle(0);
    }

    @Test
    public void myCallLogGroupsByNumberAndDayWithNamesAndOpensDetailAndOptions() throws Exception {
        calls("*28101055556666");
        logs(NumberType.MYNUMBER, 3);
        String day = app.getString(R.string.list_item_default_calllogs_today), before = app.getString(R.string.list_item_default_calllogs_yesterday);
        // The first row of a day carries the day header; rows below it in the same day start with
        // an empty bracket instead. A number without a contact is shown formatted, with the
        // anonymous type label.
        assertTrue(row(0), row(0).startsWith("[" + day + "][][010-3333-4444][" + app.getString(R.string.call_type_anonymous) + "]"));
        assertTrue(row(1), row(1).startsWith("[][Kim(2)]"));
        assertTrue(row(2), row(2).startsWith("[" + before + "][][Kim]"));

        list.performItemClick(null, 1, 1);
        Intent detail = started();
        assertEquals(ActivityDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(A, detail.getStringExtra(NUMBER));
        assertEquals(1L, detail.getLongExtra("com.sk.vas.np.extra.LONG_ID", 0));
        longPress(1);
        Intent options = started();
        assertEquals(DialogCallLogOptions.class.getName(), options.getComponent().getClassName());
        assertEquals(A, options.getStringExtra(NUMBER));
        // The count is 3 because it covers every call of A, yesterday's included, while the array
        // has one entry for each of the group's 2 calls.
        assertEquals(3, options.getIntExtra("com.sk.vas.np.extra.INT_COUNT", 0));
        assertEquals(2, options.getLongArrayExtra("com.sk.vas.np.extra.NUMBERS").length);
    }

    /**
     * Long-presses the row, then takes the options dialog activity that the press started.
     */
    DialogCallLogOptions options(int position) {
        longPress(position);
        return next(DialogCallLogOptions.class);
    }

    @Test
    public void callLogOptionsDeleteDeleteAllShowDetailCallTextAndCallFromTheOtherNumber() throws Exception {
        calls("*28101055556666");
        logs(NumberType.MYNUMBER, 3);
        DialogCallLogOptions options = options(1);
        assertEquals("Kim", text(options.tv_title));
        // In MYNUMBER mode the other-number option calls through the plus number.
        assertEquals(app.getString(R.string.option_call_plus), text(options.tv_call_plusnumber));
        click(options.getWindow().getDecorView(), R.id.btn_detail);
        // The detail alert lists the name, the number and a record count of 3, all calls of A.
        assertEquals("Kim\n" + A + "\n기록 3건", text((TextView) dialog(options, "alert_calllogs_detail").findViewById(R.id.tv_message)));
        press(options, "alert_calllogs_detail", R.id.btn_positive);
        assertTrue(options.isFinishing());
        options = options(1);
        click(options.getWindow().getDecorView(), R.id.btn_call);
        assertEquals("tel:" + A, started().getDataString());
        assertTrue(options.isFinishing());
        click(options(1).getWindow().getDecorView(), R.id.btn_sms);
        assertEquals("sms:" + A, started().getDataString());
        click(options(1).getWindow().getDecorView(), R.id.btn_call_plusnumber);
        // In MYNUMBER mode the other-number call is A with the *281 prefix added.
        assertEquals("tel:*281" + A, started().getDataString());

        // delete: the group's calls go, and the tab follows the call log
        options = options(1);
        // Delete removes only the group's two calls of today. The list falls from 3 rows to 2, and
        // yesterday's Kim row moves up to position 1.
        click(options.getWindow().getDecorView(), R.id.btn_delete);
        assertTrue(options.isFinishing());
        result(options, main);
        await(() -> list.getCount() == 2);
        assertTrue(row(1), row(1).startsWith("[" + app.getString(R.string.list_item_default_calllogs_yesterday) + "][][Kim]"));
        // delete all: every call of the number, after the question
        options = options(1);
        // Delete all asks first, then removes A's last call, leaving only B's row.
        click(options.getWindow().getDecorView(), R.id.btn_delete_all);
        press(options, "alert_calllogs_delete_all", R.id.btn_positive);
        assertTrue(options.isFinishing());
        result(options, main);
        await(() -> list.getCount() == 1);
    }

    @Test
    public void plusCallLogShowsPlusCallsWithPlusAndDeviceContactsAndCallsWithThePrefix() throws Exception {
        // Lee's number matches the prefixed call *28101055556666 added by calls(). Park's two
        // prefixed calls group into one row, and the prefixed 99990000 call has no contact. The
        // unprefixed call of 01077778888 stays out of the plus tab, so the tab has three rows, Lee
        // first because its call is the newest.
        addPlusContact(900001, "Park", "01077778888");
        addContact("Lee", "010-5555-6666");
        calls("*28101055556666");
        call("*28101077778888", today - 4000, Calls.OUTGOING_TYPE);
        call("*28101077778888", today - 5000, Calls.INCOMING_TYPE);
        call("*28101099990000", yesterday, Calls.MISSED_TYPE);
        call("01077778888", today - 6000, Calls.INCOMING_TYPE);
        logs(NumberType.PLUSNUMBER, 3);
        assertTrue(row(0), row(0).startsWith("[" + app.getString(R.string.list_item_default_calllogs_today) + "][][Lee]"));
        assertTrue(row(1), row(1).startsWith("[][Park(2)][" + app.getString(R.string.call_type_phone) + "]"));
        assertTrue(row(2), row(2).startsWith("[" + app.getString(R.string.list_item_default_calllogs_yesterday) + "][][010-9999-0000]"));

        // The row's own call button dials the plus number with its prefix.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_call).performClick();
        assertEquals("tel:*28101077778888", started().getDataString());
        list.performItemClick(null, 1, 1);
        Intent detail = started();
        // The detail screen gets the plus contact's id from ContactsDao together with the PLUS
        // mode.
        assertEquals(900001L, detail.getLongExtra("com.sk.vas.np.extra.LONG_ID", 0));
        assertEquals(NumberType.PLUSNUMBER, detail.getSerializableExtra(MODE));
        DialogCallLogOptions options = options(1);
        // In PLUS mode the other-number option calls the own number instead.
        assertEquals(app.getString(R.string.option_call_my), text(options.tv_call_plusnumber));
        click(options.getWindow().getDecorView(), R.id.btn_call);
        assertEquals("tel:*28101077778888", started().getDataString());
        click(options(1).getWindow().getDecorView(), R.id.btn_call_plusnumber);
        // Dashes are stripped because the own-number call may carry a formatted number.
        assertEquals("tel:01077778888", started().getDataString().replace("-", ""));
        // delete all takes the number's plus calls, not its own-number calls
        options = options(1);
        click(options.getWindow().getDecorView(), R.id.btn_delete_all);
        press(options, "alert_calllogs_delete_all", R.id.btn_positive);
        result(options, main);
        await(() -> list.getCount() == 2);
        // Only the unprefixed call of 01077778888 is left in the call log.
        assertEquals(1, count(Calls.NUMBER + " LIKE ?", "%77778888"));
    }

    /**
     * Reads the system call log directly, so deletions are checked apart from the UI.
     */
    int count(String selection, String... args) {
        Cursor c = app.getContentResolver().query(Calls.CONTENT_URI, null, selection, args, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void editModeChecksAllOrSomeAndDeletesTheChecked() throws Exception {
        calls("*28101055556666");
        FragmentCallLogs logs = logs(NumberType.MYNUMBER, 3);
        View v = logs.getView();
        // idle(1000) lets the delayed work of entering edit mode finish before visibility is
        // checked.
        click(v, R.id.btn_edit);
        idle(1000);
        assertEquals(View.VISIBLE, logs.check_all.getVisibility());
        assertEquals(View.VISIBLE, logs.v_edit_options.getVisibility());
        // With nothing checked, delete only shows the alert toast and removes nothing.
        click(v, R.id.btn_delete);
        assertEquals(app.getString(R.string.calllogs_alert_delete), ShadowToast.getTextOfLatestToast());
        // all checked, then a tap unchecks one row and check-all, and leaves the others checked
        logs.check_all.performClick();
        // Row 0 is B's missed call, so unchecking it leaves both of Kim's rows checked for
        // deletion.
        list.performItemClick(null, 0, 0);
        assertFalse(logs.check_all.isChecked());
        idle(1000);
        click(v, R.id.btn_delete);
        assertEquals(app.getString(R.string.calllogs_alert_delete_suc), ShadowToast.getTextOfLatestToast());
        await(() -> list.getCount() == 1);
        assertTrue(row(0), row(0).contains("[010-3333-4444]"));
        idle(1000);
        assertEquals(View.GONE, logs.check_all.getVisibility());
        assertEquals(View.VISIBLE, logs.btn_edit.getVisibility());
        // Every call of A is gone: both grouped calls and yesterday's call.
        assertEquals(0, count(Calls.NUMBER + " = ?", A));
    }

    @Test
    public void callLogFollowsTheCallLog() throws Exception {
        calls("*28101055556666");
        logs(NumberType.MYNUMBER, 3);
        // The call is added after the tab is already shown; the list must update without being
        // reopened, with the newest call at the top.
        call("01088889999", System.currentTimeMillis(), Calls.INCOMING_TYPE);
        await(() -> list.getCount() == 4);
        assertTrue(row(0), row(0).contains("[010-8888-9999]"));
    }

    @Test
    public void callLogCountsTheLastMonthShowsOlderDatesAndSaysWhenEmpty() throws Exception {
        addContact("Kim", A);
        // The old call is 40 days back, outside the last month. It gets its own row under a date
        // header formatted in the Korean locale, and it is left out of the count.
        long now = System.currentTimeMillis(), old = now - 40 * 24 * HOUR;
        call(A, now - 1000, Calls.INCOMING_TYPE);
        call(A, now - 2000, Calls.INCOMING_TYPE);
        call(A, old, Calls.INCOMING_TYPE);
        FragmentCallLogs logs = logs(NumberType.MYNUMBER, 2);
        String date = new SimpleDateFormat(app.getString(R.string.list_item_default_header_date_format), Locale.KOREAN).format(old);
        assertTrue(row(1), row(1).startsWith("[" + date + "][][Kim]"));
        assertEquals(View.GONE, logs.v_list_empty.getVisibility());
        longPress(0);
        // The count is 2 because only the two recent calls of A are counted, not the old one.
        assertEquals(2, started().getIntExtra("com.sk.vas.np.extra.INT_COUNT", 0));
        // no plus calls: the PLUS tab says so
        logs = logs(NumberType.PLUSNUMBER, 0);
        assertEquals(View.VISIBLE, logs.v_list_empty.getVisibility());
    }

    static final long HOUR = 3600000L;

    /**
     * Midnight at the start of today, in the default time zone.
     */
    static long midnight() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    void call(String number, long date, int type) {
        // Every call is stored with a duration of 10, and each value passes through put() as text.
        put(Calls.CONTENT_URI, Calls.NUMBER, number, Calls.DATE, date, Calls.TYPE, type, Calls.DURATION, 10);
    }

    /** The visible texts of a view, each in brackets. */
    static String texts(View v) {
        // A hidden view contributes nothing, together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE)
            return "";
        // Buttons extend TextView, so their text counts too; an empty text still gives "[]", which
        // is where the empty brackets in the row strings come from.
        if (v instanceof TextView)
            return "[" + ((TextView) v).getText() + "]";
        StringBuilder b = new StringBuilder();
        // Other groups join their children's texts depth-first, in child order.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
