/*
 * Drives the two main screens, the MYNUMBER and PLUSNUMBER kinds of ActivityMain, under
 * Robolectric and checks their messages and contacts tabs. It covers the rows built from the fake
 * SMS and contacts providers or from the plus ContactsDao store, day and letter headers, taps,
 * long presses, search, the floating button, and results handed back from started screens. Each
 * test seeds its data first, then calls main() to build the screen and select a tab, then reads
 * rows straight from the list's adapter. setUp clears static loader caches so one test's threads
 * and contacts never reach the next. The controller field holds the current screen, so result()
 * and teardown act on it.
 */
package com.sk.vas.np.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.vas.np.R;
import com.sk.vas.np.ScreenTestBase;
import com.sk.vas.np.TestPhone;
import com.sk.vas.np.contacts.ContactLoader;
import com.sk.vas.np.database.ContactsDao;
import com.sk.vas.np.logs.ConversationLogsLoader;
import com.sk.vas.np.net.*;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.prefs.PrefStore;
import com.sk.vas.np.query.ContactSmsQuery;
import com.sk.vas.np.storage.model.CommLogBase;
import com.sk.vas.np.ui.my.ActivityMainMy;
import com.sk.vas.np.ui.plus.ActivityMainPlus;
import com.sk.vas.np.widget.HeadersListView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The messages and contacts tabs of both main screens, their floating button and the results that come back to them. */
@RunWith(RobolectricTestRunner.class)
public class MessagesContactsTest extends ScreenTestBase {

    /**
     * MDN is the phone's own number from TestPhone; A, B and C are three distinct mobile numbers
     * reused as senders, contacts and group members.
     */
    static final String MDN = TestPhone.MDN, A = "01011112222", B = "01033334444", C = "01055556666";
    /**
     * One hour in milliseconds, used to space message dates so their order is fixed: time - 3 *
     * HOUR sorts below time - 2 * HOUR.
     */
    static final long HOUR = 3600000L;
    /**
     * Tab positions in the main screen's pager, as the floating-button test's tables index them: 0
     * and 1 hide the button, 2 is messages and 3 is contacts.
     */
    static final int SMS = 2, CONTACTS = 3;
    /**
     * Taken once per test instance, so every date a test seeds is relative to the same instant.
     */
    final long time = System.currentTimeMillis();

    /**
     * Runs before each test so every screen is built from the same preferences, empty caches and a
     * signed-in state.
     */
    @Before
    public void setUp() throws Exception {
        PrefStore.setTutorial(app, true);
        PrefStore.setStartFirst(app, false);
        // a fresh start of the app: its static caches of the phone's threads and contacts empty
        ((Map<?, ?>) cache("threadNumbers")).clear();
        ((Set<?>) cache("knownNumbers")).clear();
        // Together with the two clears above, these must run before main() so the screen's first
        // load sees only this test's seeded data.
        ConversationLogsLoader.resetCache();
        ContactLoader.invalidate();
        // A static flag keeps its value across tests in the same JVM, so it is set again on every
        // run.
        ContactSmsQuery.contacts = true;
        signIn();
    }

    /**
     * Reads a private static field of ConversationLogsLoader by reflection; get(null) works only
     * because the field is static, and an absent name throws NoSuchFieldException, which fails
     * setUp.
     */
    static Object cache(String name) throws ReflectiveOperationException {
        Field field = ConversationLogsLoader.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    // ---- helpers (the shared ones in com.sk.vas.np.ScreenTestBase) ----

    ActivityController<? extends ActivityMain> controller;

    /** The main screen of mode, signed in, with the tab selected as the user taps it. */
    ActivityMain main(NumberType mode, int tab) throws Exception {
        // Any mode other than MYNUMBER gets the plus screen's launch intent.
        Intent intent = mode == NumberType.MYNUMBER ? ActivityMainMy.newIntent(app) : ActivityMainPlus.newIntent(app);
        // The activity class is taken from the intent's component, so the controller builds
        // exactly the class the intent names; setup() runs create, start, post-create and resume,
        // and asSubclass throws ClassCastException for a class that is not an ActivityMain.
        controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(ActivityMain.class), intent).setup();
        ActivityMain main = controller.get();
        idle(0);
        // The tab is selected through the TabLayout, as a user's tap would do, rather than by
        // setting the pager.
        main.tabLayout.getTabAt(tab).select();
        // Waits for the progress view to go, i.e. for the first load the selected tab started to
        // finish.
        await(() -> main.v_progress.getVisibility() == View.GONE);
        // Drains every activity the screen started before the test acts, so later started() calls
        // see only what the test's own taps start; the loop condition pops each intent, which is
        // why the body is empty.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen started on its own (not the tabs' concern)
        }
        return main;
    }

    /**
     * Unchecked cast to whatever fragment type the caller expects, so a wrong type fails only
     * where it is used; the position indexes getFragments(), so the fragment list must follow tab
     * order.
     */
    static <T extends Fragment> T tab(ActivityMain main, int tab) {
        return (T) main.getFragments().get(tab);
    }

    /** The list inside a tab's HeadersListView (its last row is the tab's footer view). */
    static ListView list(ActivityMain main, int tab) {
        // The messages tab and the contacts tab give their HeadersListView different ids; every
        // tab other than SMS is looked up by the contacts id.
        return ((HeadersListView) tab(main, tab).getView().findViewById(tab == SMS ? R.id.hlv : R.id.contacts_hlv)).getWrapper();
    }

    static int rows(ListView list) {
        // Counts data rows only, subtracting the header and footer views the ListView wraps around
        // the adapter; for example, an adapter count of 4 with no header and one footer gives 3
        // rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static View row(ListView list, int position) {
        // Builds a new view for the data row with no convertView, so each call returns a fresh row
        // rather than the one on screen; position 0 is the first row after the headers.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void tap(ListView list, int position) {
        // Converts the data-row position to the adapter position the listener expects, which
        // counts the header views.
        int at = position + list.getHeaderViewsCount();
        // performItemClick calls the list's OnItemClickListener with the row, position and id, as
        // a real tap on the row would; the idle lets what the listener posted run.
        list.performItemClick(row(list, position), at, list.getAdapter().getItemId(at));
        idle(0);
    }

    static void press(ListView list, int position) {
        int at = position + list.getHeaderViewsCount();
        // Calls the long-click listener directly, since ListView offers no long-click counterpart
        // to performItemClick; a list with no such listener throws NullPointerException here.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), at, list.getAdapter().getItemId(at));
        idle(0);
    }

    /** A tap; the main looper then runs what it posted (ButterKnife's click debounce lifts there). */
    static void click(View view) {
        view.performClick();
        idle(0);
    }

    /** What the screen started for a result hands back, as the system does: the main screen pauses, gets it, resumes. */
    void result(ActivityMain main, Intent request, int code) {
        // The pause, receive, resume order mirrors the platform, where onActivityResult arrives
        // while the screen is paused; receiveResult matches request to the code it was started
        // with and hands back no data.
        controller.pause();
        shadowOf(main).receiveResult(request, code, null);
        controller.resume();
        // Runs what onActivityResult and onResume posted, so rows can be read right after.
        idle(0);
    }

    // ---- 3. messages ----

    @Test
    public void myMessagesShowConversationsOpenThemAndRefreshOnANewMessage() throws Exception {
        // Seeds two contacts, a two-message thread with A and a group thread with A and B, then
        // opens MY mode on the messages tab.
        addContact("Kim", A);
        addContact("Lee", B);
        put("content://sms/inbox", "address", A, "body", "hi", "date", time - 3 * HOUR);
        put("content://sms/sent", "address", A, "body", "yo", "date", time - 2 * HOUR);
        // The set of both numbers gives the group's thread id; the two sent messages carry it, so
        // they form one conversation instead of joining A's own thread.
        long group = Telephony.Threads.getOrCreateThreadId(app, new HashSet<>(Arrays.asList(A, B)));
        put("content://sms/sent", "address", A, "body", "all", "date", time - HOUR, "thread_id", group);
        put("content://sms/sent", "address", B, "body", "all", "date", time - HOUR, "thread_id", group);
        ActivityMain main = main(NumberType.MYNUMBER, SMS);

        ListView list = list(main, SMS);
        // Two conversations: the group first, since its newest message is at time - HOUR, then A's
        // thread, shown by its newest message "yo".
        await(() -> rows(list) == 2);
        // A group row joins its members' names and adds their count in parentheses.
        assertEquals("Lee, Kim(2)", text(row(list, 0), R.id.tv_name));
        assertEquals("Kim", text(row(list, 1), R.id.tv_name));
        assertEquals("yo", text(row(list, 1), R.id.tv_message));

        tap(list, 1);
        Intent open = started();
        assertEquals(ActivitySMSDetail.class.getName(), open.getComponent().getClassName());
        // Looking the thread up again returns the existing id for A rather than a new one.
        assertEquals(Telephony.Threads.getOrCreateThreadId(app, A), open.getLongExtra("com.sk.vas.np.extra.LONG_THREAD_ID", 0));
        assertEquals(A, open.getStringExtra("com.sk.vas.np.extra.STRING_NUMBER"));
        press(list, 1);
        Intent options = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(DialogCallLogOptions.class.getName(), options.getComponent().getClassName());
        // The long press opens options for a result, and INT_COUNT 2 matches the thread's two
        // messages.
        assertEquals(2, options.getIntExtra("com.sk.vas.np.extra.INT_COUNT", 0));

        // In MY mode the messages tab's button starts a bare SENDTO to "sms:" with no recipient.
        click(main.fab);
        Intent send = started();
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        assertEquals("sms:", send.getDataString());

        // A message from a third number arrives after the screen is up, and the list refreshes by
        // itself to three rows with the new one on top, with no tap or resume.
        put("content://sms/inbox", "address", C, "body", "new", "date", time);
        await(() -> rows(list) == 3);
        assertEquals("new", text(row(list, 0), R.id.tv_message));
    }

    @Test
    public void plusMessagesShowPlusConversationsWithPlusContactsAndTheSendScreen() throws Exception {
        // Park exists only in the plus store, not in the device contacts; id 7 ties the phone row
        // to the contact.
        new ContactsDao(app).insertContact(7, "Park", "");
        new ContactsDao(app).insertPhone(7, Phone.TYPE_MOBILE, B);
        // Only B's messages are expected to form a plus conversation: A's message does not show,
        // while B's inbox message and a sent one addressed to "*281" + B merge into one row.
        put("content://sms/inbox", "address", A, "body", "mine", "date", time - 3 * HOUR);
        put("content://sms/inbox", "address", B, "body", "plus hi[M1]", "date", time - 2 * HOUR);
        put("content://sms/sent", "address", "*281" + B, "body", "plus yo", "date", time - HOUR);
        ActivityMain main = main(NumberType.PLUSNUMBER, SMS);

        ListView list = list(main, SMS);
        // One row, named from the plus store and showing the newest body.
        await(() -> rows(list) == 1);
        assertEquals("Park", text(row(list, 0), R.id.tv_name));
        assertEquals("plus yo", text(row(list, 0), R.id.tv_message));

        tap(list, 0);
        Intent open = started();
        assertEquals(ActivitySMSDetail.class.getName(), open.getComponent().getClassName());
        assertEquals(NumberType.PLUSNUMBER, open.getSerializableExtra("com.sk.vas.np.extra.SWITCHMODE_MODE"));
        press(list, 0);
        Intent options = shadowOf(main).getNextStartedActivityForResult().intent;
        // The count of 2 covers both of B's messages, inbox and sent, and the mode is passed
        // along.
        assertEquals(2, options.getIntExtra("com.sk.vas.np.extra.INT_COUNT", 0));
        assertEquals(NumberType.PLUSNUMBER, options.getSerializableExtra("com.sk.vas.np.extra.SWITCHMODE_MODE"));
        // The call button dials the prefixed number, as the tel: URI shows.
        click(row(list, 0).findViewById(R.id.btn_call));
        assertEquals("tel:*281" + B, started().getDataString());

        // PLUS mode's button opens the app's own send screen instead of a SENDTO intent.
        click(main.fab);
        assertEquals(ActivitySendSMSPlus.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void theFooterComesLastAndARecycledRowOfAnUnknownNumberDropsTheOtherPhoto() throws Exception {
        // One plus conversation gives one data row ahead of the footer.
        put("content://sms/sent", "address", "*281" + B, "body", "plus yo", "date", time - HOUR);
        ActivityMain main = main(NumberType.PLUSNUMBER, SMS);
        ListView list = list(main, SMS);
        await(() -> rows(list) == 1);
        // Item 0 is a data item, so the footer does not come first.
        assertTrue(list.getAdapter().getItem(0) instanceof CommLogBase);
        View row = row(list, 0);
        ImageView photo = row.findViewById(R.id.iv_profile);
        // A drawable the adapter never made is set on the photo, so the row looks like a recycled
        // one that still shows someone else's photo.
        Drawable other = new ColorDrawable(0xffff0000);
        photo.setImageDrawable(other);
        // The same row is reused for the first data position; the number matches no contact, so
        // the adapter must replace the photo, and the drawable differs afterwards.
        list.getAdapter().getView(list.getHeaderViewsCount(), row, list);
        assertNotSame(other, photo.getDrawable());
    }

    @Test
    public void conversationRowsTakeDayHeadersAndNameRules() throws Exception {
        // Midnight at the start of today in the default time zone; each row's header comes from
        // its date's offset to this point.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long today = midnight.getTimeInMillis(), minute = 60000L, day = 24 * HOUR;
        // Two rows fall today, one a minute before midnight (yesterday), one a day and a minute
        // before (the day before), and a group thread four days and a minute back, which gets a
        // formatted date.
        put("content://sms/inbox", "address", "01099990000", "body", "b", "date", today + 2 * minute);
        // A body that starts with the emergency title string makes the row's name the emergency
        // label.
        put("content://sms/inbox", "address", "0212345678", "body", app.getString(R.string.emergency_title) + " flood", "date", today + minute);
        put("content://sms/inbox", "address", B, "body", "c", "date", today - minute);
        put("content://sms/inbox", "address", MDN, "body", "d", "date", today - day - minute);
        long group = Telephony.Threads.getOrCreateThreadId(app, new HashSet<>(Arrays.asList(A, B, C)));
        for (String number : new String[] { A, B, C }) {
            put("content://sms/sent", "address", number, "body", "e", "date", today - 4 * day - minute, "thread_id", group);
        }
        ActivityMain main = main(NumberType.MYNUMBER, SMS);
        ListView list = list(main, SMS);
        // Five rows: four single threads and one group.
        await(() -> rows(list) == 5);

        // days before the coming midnight: today, yesterday, the day before, else the date
        assertEquals(app.getString(R.string.list_item_default_calllogs_today), text(row(list, 0), R.id.tv_header_title));
        // The second row falls on the same day as the first, so it has no header view at all, not
        // an empty one.
        assertNull(row(list, 1).findViewById(R.id.tv_header_title));
        assertEquals(app.getString(R.string.list_item_default_calllogs_yesterday), text(row(list, 2), R.id.tv_header_title));
        assertEquals(app.getString(R.string.list_item_default_calllogs_2yesterday), text(row(list, 3), R.id.tv_header_title));
        // Locale.KOREAN is forced so the expected text is formatted exactly like the header's
        // date.
        assertEquals(new SimpleDateFormat(app.getString(R.string.list_item_default_header_date_format), Locale.KOREAN).format(new Date(today - 4 * day - minute)),
                text(row(list, 4), R.id.tv_header_title));

        // An unknown number is shown formatted with dashes.
        assertEquals("010-9999-0000", text(row(list, 0), R.id.tv_name));
        // an emergency alert is named as such, the phone's own number as me
        assertEquals(app.getString(R.string.emergency_message), text(row(list, 1), R.id.tv_name));
        assertEquals(app.getString(R.string.title_me), text(row(list, 3), R.id.tv_name));
        // a group's names are cut after 14 characters and counted
        assertTrue(text(row(list, 4), R.id.tv_name).matches("010-\\d{4}-\\d{4},\\.\\.\\.\\(3\\)"));
        // a group's row cannot be called
        click(row(list, 4).findViewById(R.id.btn_call));
        // A group's call button starts nothing and shows a toast instead.
        assertNull(started());
        assertEquals(app.getString(R.string.option_alert_invalid_number), ShadowToast.getTextOfLatestToast());
    }

    // ---- 4. contacts ----

    static void touch(View view, int action, long time, float x, float y) {
        // The down time is 0 and the event time is time, with no meta state; each event goes
        // straight through dispatchTouchEvent, so the list sees them in order.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    @Test
    public void myContactsAreListedUnderLetterHeadersWithAnIndexBarAndSearch() throws Exception {
        // Twenty contacts, ten under A and ten under Z; with Lee and the '#' contact this gives 22
        // rows.
        for (int i = 0; i < 10; i++) {
            addContact("A" + i, "0101000000" + i);
            addContact("Z" + i, "0109000000" + i);
        }
        addContact("Lee", B);
        addContact("#1 shop", "0212345678");
        ActivityMain main = main(NumberType.MYNUMBER, CONTACTS);
        ListView list = list(main, CONTACTS);
        await(() -> rows(list) == 22);
        assertEquals("A0", text(row(list, 0), R.id.multi_item_name));
        assertEquals("010-1000-0000", text(row(list, 0), R.id.contacts_item_number));
        // Only the first row of each letter carries a header.
        assertEquals("A", text(row(list, 0), R.id.tv_header_title));
        assertNull(row(list, 1).findViewById(R.id.tv_header_title));
        // Rows 0 to 9 are the A contacts, so row 10 is Lee under L.
        assertEquals("L", text(row(list, 10), R.id.tv_header_title));
        // The Z rows take 11 to 20, so row 21, the last, is the # section.
        assertEquals("#", text(row(list, 21), R.id.tv_header_title));
        assertEquals("#1 shop", text(row(list, 21), R.id.multi_item_name));

        // a drag shows the index bar; a touch on its L (the latin letters: the phone's first row is latin) jumps to the L rows
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, 0, x, y);
        touch(list, MotionEvent.ACTION_MOVE, 500, x, y - 50);
        touch(list, MotionEvent.ACTION_MOVE, 1000, x, y - 100);
        touch(list, MotionEvent.ACTION_UP, 1500, x, y - 100);
        // The bar's height, less 10 dp of padding at top and bottom, is split into 28 equal slots;
        // pad + 12.5 * letter is the middle of the thirteenth slot, and x at width - 1 puts the
        // touch on the right edge.
        float pad = 10 * app.getResources().getDisplayMetrics().density, letter = (list.getHeight() - 2 * pad) / 28;
        touch(list, MotionEvent.ACTION_DOWN, 2000, list.getWidth() - 1, pad + 12.5f * letter);
        touch(list, MotionEvent.ACTION_UP, 2100, list.getWidth() - 1, pad + 12.5f * letter);
        idle(0);
        // The jump makes Lee, data row 10 plus the header views, the first visible item.
        assertEquals(list.getHeaderViewsCount() + 10, list.getFirstVisiblePosition());

        ((TextView) tab(main, CONTACTS).getView().findViewById(R.id.contacts_et_search)).setText("Lee");
        // Search filters in the background in MY mode, so the test waits for the single row.
        await(() -> rows(list) == 1);
        assertEquals("Lee", text(row(list, 0), R.id.multi_item_name));
        tap(list, 0);
        ShadowActivity.IntentForResult detail = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivityDetail.class.getName(), detail.intent.getComponent().getClassName());
        // The detail screen is opened for a result with 3003, the same request code the add screen
        // gets below.
        assertEquals(3003, detail.requestCode);
        assertEquals(B, detail.intent.getStringExtra("com.sk.vas.np.extra.STRING_NUMBER"));

        // In MY mode the contacts tab's button opens the add screen.
        click(main.fab);
        ShadowActivity.IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivityContactAdd.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(3003, add.requestCode);
        assertEquals(NumberType.MYNUMBER, add.intent.getSerializableExtra("com.sk.vas.np.extra.SWITCHMODE_MODE"));
    }

    @Test
    public void plusContactsComeFromTheirStoreWithImportSearchReloadDeleteAndBring() throws Exception {
        // Kim has a "*281"-prefixed number and C, and Lee has only B; the plus list starts empty
        // because it reads the plus store.
        addContact("Kim", "*281" + A, C);
        addContact("Lee", B);
        ActivityMain main = main(NumberType.PLUSNUMBER, CONTACTS);
        View tab = tab(main, CONTACTS).getView();
        ListView list = list(main, CONTACTS);
        assertEquals(0, rows(list));

        // empty: the import of the device contacts' *281 numbers
        click(tab.findViewById(R.id.tv_bring_list));
        // Only Kim is imported, the device contact with the prefixed number, and the row shows
        // that number without the prefix, dashed.
        await(() -> rows(list) == 1);
        assertEquals("Kim", text(row(list, 0), R.id.multi_item_name));
        assertEquals("010-1111-2222", text(row(list, 0), R.id.contacts_item_number));

        // a plus contact stored elsewhere: the SQL_CHANGE broadcast reloads the list
        new ContactsDao(app).insertContact(50, "Park", "");
        new ContactsDao(app).insertPhone(50, Phone.TYPE_MOBILE, B);
        app.sendBroadcast(new Intent("com.sk.vas.np.SQL_CHANGE"));
        idle(0);
        assertEquals(2, rows(list));
        assertEquals("Park", text(row(list, 1), R.id.multi_item_name));

        ((TextView) tab.findViewById(R.id.contacts_et_search)).setText("3333");
        assertEquals(1, rows(list));
        assertEquals("Park", text(row(list, 0), R.id.multi_item_name));
        ((TextView) tab.findViewById(R.id.contacts_et_search)).setText("");
        assertEquals(2, rows(list));

        tap(list, 1);
        ShadowActivity.IntentForResult detail = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivityDetail.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(NumberType.PLUSNUMBER, detail.intent.getSerializableExtra("com.sk.vas.np.extra.SWITCHMODE_MODE"));
        assertEquals(B, detail.intent.getStringExtra("com.sk.vas.np.extra.STRING_NUMBER"));

        // In edit mode a row tap marks Kim, and the delete then waits on the alert's positive
        // button.
        click(tab.findViewById(R.id.contacts_btn_edit));
        idle(1000);
        tap(list, 0);
        click(tab.findViewById(R.id.contacts_btn_delete));
        press(main, "alert_contact_delete", R.id.btn_positive);
        await(() -> rows(list) == 1);
        assertEquals("Park", text(row(list, 0), R.id.multi_item_name));
        // Kim's raw contact, found through C, is gone from the store as well as from the list.
        assertFalse(new ContactsDao(app).containsContact(ContactSmsQuery.findRawContactIdByNumber(app, C)));

        idle(1000);
        click(tab.findViewById(R.id.contacts_imgbtn_bring_list));
        ShadowActivity.IntentForResult bring = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivityContactBring.class.getName(), bring.intent.getComponent().getClassName());
        // The bring screen opens for a result with 3002; the floating button in PLUS mode passes
        // the mode to the add screen.
        assertEquals(3002, bring.requestCode);
        click(main.fab);
        assertEquals(NumberType.PLUSNUMBER, shadowOf(main).getNextStartedActivityForResult().intent.getSerializableExtra("com.sk.vas.np.extra.SWITCHMODE_MODE"));
    }

    @Test
    public void theContactsReceiverListensInPlusModeOnlyAndOnlyWhileStarted() throws Exception {
        // MY mode: the plus store's broadcast reaches no receiver (its list has no plus store to reload from)
        ActivityMain main = main(NumberType.MYNUMBER, CONTACTS);
        new ContactsDao(app).insertContact(50, "Park", "");
        new ContactsDao(app).insertPhone(50, Phone.TYPE_MOBILE, B);
        app.sendBroadcast(new Intent("com.sk.vas.np.SQL_CHANGE"));
        idle(0);
        // Zero rows: in MY mode Park, who exists only in the store, never shows.
        assertEquals(0, rows(list(main, CONTACTS)));
        // Destroyed fully before the next screen is built, since main() overwrites controller.
        controller.pause().stop().destroy();

        main = main(NumberType.PLUSNUMBER, CONTACTS);
        ListView list = list(main, CONTACTS);
        // The plus screen loads Park from the store when it is created, giving one row.
        assertEquals(1, rows(list));
        // Paused and stopped but not destroyed: Choi's broadcast arrives while the screen is
        // stopped, and the count stays at one.
        controller.pause().stop();
        new ContactsDao(app).insertContact(51, "Choi", "");
        new ContactsDao(app).insertPhone(51, Phone.TYPE_MOBILE, C);
        app.sendBroadcast(new Intent("com.sk.vas.np.SQL_CHANGE"));
        idle(0);
        assertEquals(1, rows(list));
    }

    static String names(ListView list) {
        // Summarises the rows on one line, with a bracketed header before the first name of each
        // section, e.g. "[A]Anna [#]#1 3rd"; trim drops the last space, and an empty list gives
        // "".
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows(list); i++) {
            View row = row(list, i);
            TextView header = row.findViewById(R.id.tv_header_title);
            names.append(header == null ? "" : "[" + header.getText() + "]").append(text(row, R.id.multi_item_name)).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void contactRowsTakeSectionLettersAndSearchRules() throws Exception {
        // One name in escaped Hangul, one latin name, and two names that start with a digit and
        // with '#'.
        addContact("\uAE40\uCCA0\uC218", A);
        addContact("Anna", B);
        addContact("3rd", C);
        addContact("#1", "0212345678");
        ActivityMain main = main(NumberType.MYNUMBER, CONTACTS);
        ListView list = list(main, CONTACTS);
        await(() -> rows(list) == 4);
        // a Hangul name under its first consonant, names not starting with a letter under # and last
        assertEquals("[A]Anna [\u3131]\uAE40\uCCA0\uC218 [#]#1 3rd", names(list));
        TextView search = tab(main, CONTACTS).getView().findViewById(R.id.contacts_et_search);
        // Hangul initials find the name; fewer than 3 digits search nothing yet
        search.setText("\u3131\u314A");
        // The escaped initials bring back a single row, the Hangul name.
        await(() -> rows(list) == 1);
        assertEquals("\uAE40\uCCA0\uC218", text(row(list, 0), R.id.multi_item_name));
        // Two digits leave the earlier result of one row untouched; idle(0) is enough because
        // nothing is expected to change.
        search.setText("01");
        idle(0);
        assertEquals(1, rows(list));
        search.setText("5555");
        // "5555" is part of C, so 3rd is found by its number's digits.
        await(() -> rows(list) == 1 && "3rd".equals(text(row(list, 0), R.id.multi_item_name)));
        // Destroyed before the plus screen is built, as main() replaces controller.
        controller.pause().stop().destroy();

        // PLUS: the store's contacts sorted the same way, searched in place
        ContactsDao store = new ContactsDao(app);
        // Names pair by index with numbers, Zed with B, 9lives with C and Bob with A, under ids 60
        // to 62.
        String[] names = { "Zed", "9lives", "Bob" }, numbers = { B, C, A };
        for (int i = 0; i < 3; i++) {
            store.insertContact(60 + i, names[i], "");
            store.insertPhone(60 + i, Phone.TYPE_MOBILE, numbers[i]);
        }
        main = main(NumberType.PLUSNUMBER, CONTACTS);
        ListView plus = list(main, CONTACTS);
        // The same order as MY mode: letters first, then the digit-led name under # at the end.
        assertEquals("[B]Bob [Z]Zed [#]9lives", names(plus));
        search = tab(main, CONTACTS).getView().findViewById(R.id.contacts_et_search);
        // Lowercase "z" finds Zed, so the name search ignores case.
        search.setText("z");
        assertEquals("[Z]Zed", names(plus));
        // "5555" matches C, the number of 9lives.
        search.setText("5555");
        assertEquals("[#]9lives", names(plus));
        search.setText("");
        assertEquals(3, rows(plus));
    }

    // ---- 5. the floating button, tab selection and results ----

    @Test
    public void eachTabSetsTheFloatingButtonWhichReachesTheSelectedTab() throws Exception {
        ActivityMain main = main(NumberType.MYNUMBER, SMS);
        // Both tables are indexed by tab position: tabs 0 and 1 hide the button, tabs 2 and 3 show
        // it with their own icon, and an icon of 0 means there is nothing to check.
        int[] shown = { View.GONE, View.GONE, View.VISIBLE, View.VISIBLE };
        int[] icon = { 0, 0, R.drawable.ic_quickbtn_send_message, R.drawable.ic_add_white_36dp };
        // The tabs are visited out of order, so each check follows a change from a different tab.
        for (int tab : new int[] { 0, 3, 1, 2 }) {
            main.tabLayout.getTabAt(tab).select();
            idle(0);
            assertEquals(tab, main.viewPager.getCurrentItem());
            assertEquals(shown[tab], main.fab.getVisibility());
            if (icon[tab] != 0) {
                // getCreatedFromResId gives the resource the drawable was inflated from.
                assertEquals(icon[tab], shadowOf(main.fab.getDrawable()).getCreatedFromResId());
            }
        }
        // a swipe to the contacts: the button follows the page
        main.viewPager.setCurrentItem(CONTACTS);
        idle(0);
        // Setting the pager also moves the tab selection, so the two stay linked both ways.
        assertEquals(CONTACTS, main.tabLayout.getSelectedTabPosition());
        click(main.fab);
        assertEquals(ActivityContactAdd.class.getName(), started().getComponent().getClassName());

        // the other number's main screen opens on the same tab, its button set by it
        controller.pause().stop().destroy();
        // Built outside main(), so the test selects no tab and controller still holds the
        // destroyed screen.
        ActivityMain plus = Robolectric.buildActivity(ActivityMainPlus.class, ActivityMainPlus.newIntent(app)).setup().get();
        idle(0);
        assertEquals(CONTACTS, plus.tabLayout.getSelectedTabPosition());
        assertEquals(View.VISIBLE, plus.fab.getVisibility());
    }

    @Test
    public void resultsComeBackToTheTabs() throws Exception {
        // PLUS: contacts brought in (3002) show in the list
        ActivityMain main = main(NumberType.PLUSNUMBER, CONTACTS);
        ListView list = list(main, CONTACTS);
        click(tab(main, CONTACTS).getView().findViewById(R.id.contacts_imgbtn_bring_list));
        // The intent started for a result is kept so it can be handed back.
        Intent bring = started();
        // Park is stored before the result returns, and the list shows him only once RESULT_OK
        // arrives.
        new ContactsDao(app).insertContact(50, "Park", "");
        new ContactsDao(app).insertPhone(50, Phone.TYPE_MOBILE, B);
        result(main, bring, Activity.RESULT_OK);
        // No await: the row is already there once result() has idled.
        assertEquals(1, rows(list));
        assertEquals("Park", text(row(list, 0), R.id.multi_item_name));
        controller.pause().stop().destroy();

        // MY: a contact added (3003) shows in the list; a canceled add leaves it
        main = main(NumberType.MYNUMBER, CONTACTS);
        ListView mine = list(main, CONTACTS);
        click(main.fab);
        Intent add = started();
        addContact("Kim", A);
        // A canceled result leaves the list empty even though Kim is already in the device
        // contacts.
        result(main, add, Activity.RESULT_CANCELED);
        assertEquals(0, rows(mine));
        result(main, add, Activity.RESULT_OK);
        // The same request returned with RESULT_OK makes the list reload, and Kim appears once
        // that load finishes.
        await(() -> rows(mine) == 1);
        assertEquals("Kim", text(row(mine, 0), R.id.multi_item_name));
    }
}
