/*
 * Drives the plus number's menu and its sub-screens under Robolectric against a local
 * OperatorServer, with every network call on Schedulers.immediate so each response lands in the
 * shared field last before the call returns. Most tests first call signInAndJoin so that NetClient
 * holds a session and symkey. showMenu then builds the menu, or pauses and resumes it, and waits
 * for its progress view to go. open taps a row and takes the activity TestPhone.next yields, and
 * backWithResult replays a sub-screen's result into the menu. The click and type helpers idle the
 * main looper after each tap, so dialogs and posted work settle before the asserts, and tearDown
 * resets the static state the tests touch.
 */
package com.sk.vas.np.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sk.vas.np.IndicatorService;
import com.sk.vas.np.R;
import com.sk.vas.np.TestPhone;
import com.sk.vas.np.database.ContactsDao;
import com.sk.vas.np.device.RingtoneProvider;
import com.sk.vas.np.net.IFS_NP_COMMON_C_CERT_SMS_REQ;
import com.sk.vas.np.net.IFS_NP_COMMON_C_CERT_SMS_RES;
import com.sk.vas.np.net.IFS_NP_COMMON_C_CERT_SMS_VERIFY_REQ;
import com.sk.vas.np.net.IFS_NP_COMMON_C_CERT_SMS_VERIFY_RES;
import com.sk.vas.np.net.IFS_NP_COMMON_C_JOIN_REQ;
import com.sk.vas.np.net.IFS_NP_COMMON_R_AUTH_REQ;
import com.sk.vas.np.net.IFS_NP_HANDLER_U_STATUS_REQ;
import com.sk.vas.np.net.NetClient;
import com.sk.vas.np.net.NetResponse;
import com.sk.vas.np.net.NetSubscriber;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.prefs.PrefStore;
import com.sk.vas.np.query.ContactSmsQuery;
import com.sk.vas.np.server.OperatorServer;
import com.sk.vas.np.ui.ActivityMain;
import com.sk.vas.np.ui.contract.ActivityContractAd;
import com.sk.vas.np.ui.contract.ActivityContractBenefit;
import com.sk.vas.np.ui.contract.ActivityContractDetail;
import com.sk.vas.np.ui.contract.ActivityContractPolicy;
import com.sk.vas.np.ui.contract.ActivityOSS;
import com.sk.vas.np.ui.plus.ActivityMainPlus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/** The plus number menu's settings (issue 8, items 5-9), each opened from its menu row, against the stand-in server and phone. */
@RunWith(RobolectricTestRunner.class)
public class MenuSettingsTest {

    /** A line whose tail (1357) is neither repeated nor sequential, so the own-number rule can be seen. */
    static final String MDN = "01024681357", PLUS = "01070005678";
    /**
     * Indexed by digit value, so type can look up KEYS[digit - '0']; for example '7' - '0' = 7
     * gives R.id.btn_7.
     */
    static final int[] KEYS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};
    /**
     * Used as both subscribe and observe scheduler in every call, which keeps each request
     * synchronous with the test thread.
     */
    final Scheduler now = Schedulers.immediate();
    OperatorServer server;
    Application app;
    /**
     * Overwritten by every rec() subscriber, so it must be read right after the call whose reply
     * is wanted.
     */
    NetResponse last;
    /**
     * Null until the first showMenu of a test; kept so later visits resume the same menu rather
     * than building a new one.
     */
    ActivityController<ActivityMenu> menuScreen;
    ActivityMenu menu;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the roots of the first test's files dir in a static cache.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection needs access opened before the map can be cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Started first because its url is only known once it runs, and NetClient is pointed at it
        // next.
        server = OperatorServer.start();
        // Registers MDN with the same TestPhone.REGNUM that the auth call in signInAndJoin later
        // sends.
        server.addSubscriber(MDN, TestPhone.REGNUM);
        NetClient.setServerUrl(server.url());
        // Drops any session a previous test left in NetClient's static state.
        NetClient.clearSession();
        app = TestPhone.setUp();
        // Makes the app read MDN as its own line number, which the MDN-tail password rule compares
        // against.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(MDN);
    }

    @After
    public void tearDown() {
        server.stop();
        NetClient.setServerUrl(NetClient.SERVER_URL);
        // finalVersion is static and set by the version test's main screen, so it would otherwise
        // leak into later tests.
        ActivityMain.finalVersion = null;
        ContactSmsQuery.contacts = true; // bringing plus numbers spends the contacts cache's first run
    }

    /**
     * Records both normal and error replies in last, so a server error does not fail by itself;
     * exceptions, SSL failures and session expiry fail the test at once.
     */
    NetSubscriber<NetResponse> rec() {
        return new NetSubscriber<NetResponse>() {
            @Override public void onResponse(NetResponse r) { last = r; }
            @Override public void onError(NetResponse r) { last = r; }
            @Override public void onException(Throwable e) { throw new AssertionError(e); }
            @Override public void onSSLException(Throwable e) { throw new AssertionError(e); }
            @Override public void onSessionExpired() { throw new AssertionError("expired"); }
        };
    }

    /** Signs the line in as the sign-in screens do (SMS code, DH for the symkey, resauthdh) and joins the plus number, paid. */
    void signInAndJoin() throws Exception {
        // Asks for the SMS code; the reply's idx ties the verify request to this request.
        IFS_NP_COMMON_C_CERT_SMS_REQ.call(null, app, now, now, rec(), MDN);
        String idx = ((IFS_NP_COMMON_C_CERT_SMS_RES) last).idx;
        KeyPair pair = TestPhone.dhPair();
        // The code is taken from the second line of the last SMS the server sent to MDN, and the
        // DH public key goes along for the key agreement.
        IFS_NP_COMMON_C_CERT_SMS_VERIFY_REQ.call(null, app, now, now, rec(), idx, server.lastSms(MDN).split("\n")[1], pair.getPublic().getEncoded(), MDN);
        IFS_NP_COMMON_C_CERT_SMS_VERIFY_RES res = (IFS_NP_COMMON_C_CERT_SMS_VERIFY_RES) last;
        // TestPhone.symkey derives the key from the local pair and the verify reply, and the
        // reply's token authorises the sign-in.
        IFS_NP_COMMON_R_AUTH_REQ.call(null, app, now, now, rec(), MDN, TestPhone.symkey(pair, res), res.token, TestPhone.REGNUM);
        // Marked paid before joining so the plus number is joined as a paid line.
        server.markPaid(MDN);
        IFS_NP_COMMON_C_JOIN_REQ.call(null, app, now, now, rec(), PLUS);
        assertTrue(NetClient.isSessioned());
    }

    static void await(Callable<Boolean> done) throws Exception {
        // Polls every 20 ms for at most 10 s and idles the main looper between polls so posted
        // work can progress; a condition already true returns without any idling.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the plus number's menu, or brings it back to the front, and waits until its rows follow getstatus. */
    void showMenu() throws Exception {
        if (menuScreen == null) {
            // setup drives create, start and resume; the intent opens the plus number's menu for
            // PLUS.
            menuScreen = Robolectric.buildActivity(ActivityMenu.class, ActivityMenu.createIntent(app, NumberType.PLUSNUMBER, PLUS, 0)).setup();
        } else {
            // A pause and resume makes the existing menu reload its rows, which the wait below
            // depends on.
            menuScreen.pause().resume();
        }
        menu = menuScreen.get();
        // The progress view goes GONE only once the status reply has been applied to the rows.
        await(() -> menu.findViewById(R.id.v_progress).getVisibility() == View.GONE);
    }

    /** Taps a menu row and starts the screen it asks for. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T open(int row) {
        menu.findViewById(row).performClick();
        // The cast is unchecked, so a mismatched screen type surfaces as a ClassCastException
        // where the caller assigns it.
        return (T) TestPhone.next();
    }

    /** Hands a closed screen's result back to the menu, which started it for one, and shows the menu again. */
    void backWithResult(Activity screen) throws Exception {
        // receiveResult matches the result to the menu's request by the screen's starting intent,
        // which is why that intent is passed.
        shadowOf(menu).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        showMenu();
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity screen, String digits) {
        for (char digit : digits.toCharArray()) {
            // Only digits 0 to 9 are allowed; any other character indexes outside KEYS and throws.
            click(screen, KEYS[digit - '0']);
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Confirms the password screen's alert and returns its message. */
    static String alert(ActivityMenuOnOffPasswd screen) {
        // The fragment is looked up by tag, so calling this when no alert is showing fails on a
        // null.
        View dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("alert_initial_passwd")).getView();
        String message = ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
        dialog.findViewById(R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    String stored() {
        // The password is read back with the session's symkey, so it needs the session
        // signInAndJoin set up.
        return PrefStore.getPasswd(app, NetClient.getSymkey());
    }

    @Test
    public void togglesSwitchAutoLoginFingerprintAndTheIndicatorService() throws Exception {
        signInAndJoin();
        showMenu();
        Activity toggle = open(R.id.v_autoauth_onoff);
        click(toggle, R.id.v_onoff);
        // The toggle screen finishes itself as soon as the switch is tapped.
        assertTrue(toggle.isFinishing() && PrefStore.isEnableAutoLogin(app));
        showMenu();
        assertEquals("ON", text(menu, R.id.check_autoauth_onoff_state));

        // Without an enrolled fingerprint and the Android keystore (which Robolectric lacks) the password row shows
        // instead of the fingerprint row; the hidden row's click still opens its screen with the menu's intent.
        assertEquals(View.GONE, menu.findViewById(R.id.v_fingerprint_onoff).getVisibility());
        // performClick works on a GONE view, so the fingerprint screen opens anyway.
        toggle = open(R.id.v_fingerprint_onoff);
        click(toggle, R.id.v_onoff);
        assertTrue(toggle.isFinishing() && PrefStore.isFingerPrint(app));

        // Indicator on while receiving is on: the menu starts the service, which shows its ongoing notification.
        shadowOf(app).clearStartedServices();
        // Turns the indicator on while receiving is still on.
        click(open(R.id.v_indicator_onoff), R.id.v_onoff);
        showMenu();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(IndicatorService.class.getName(), started.getComponent().getClassName());
        // The service is created from the very intent the menu sent, to check that it goes to the
        // foreground.
        IndicatorService service = Robolectric.buildService(IndicatorService.class, started).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // Drains the queue so the next getNextStoppedService reads only the stop caused by
        // switching receiving off.
        while (shadowOf(app).getNextStoppedService() != null) {
            // the stops of the earlier visits, while the indicator was off
        }

        // Receiving switched off: the menu stops it, though the indicator stays on.
        IFS_NP_HANDLER_U_STATUS_REQ.call(null, app, now, now, rec(), PLUS, 0, false);
        showMenu();
        assertEquals("OFF", text(menu, R.id.check_onoff_state));
        assertEquals(IndicatorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(PrefStore.isEnableIndicator(app));
    }

    @Test
    public void passwordIsSetWithConfirmationChangedAfterVerifyingAndSwitched() throws Exception {
        signInAndJoin();
        showMenu();
        ActivityMenuOnOffPasswd screen = open(R.id.v_passwd_onoff);
        click(screen, R.id.v_onoff);
        // Eight digits are the new password 2580 followed by its confirmation 2580.
        type(screen, "25802580");
        assertEquals("2580", stored());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.v_set_passwd).getVisibility());

        click(screen, R.id.v_set_passwd);
        // The current 2580, then the new 1470 and its confirmation 1470.
        type(screen, "258014701470");
        assertEquals("1470", stored());

        screen.onBackPressed();
        showMenu();
        assertEquals("ON", text(menu, R.id.check_passwd_onoff_state));
        screen = open(R.id.v_passwd_onoff);
        click(screen, R.id.v_onoff);
        // Switching off leaves the stored password in place, as the next line shows.
        assertFalse(PrefStore.isEnablePasswd(app));
        assertEquals("1470", stored());
    }

    @Test
    public void passwordRulesRefuseWeakEntriesAndMismatches() throws Exception {
        signInAndJoin();
        showMenu();
        ActivityMenuOnOffPasswd screen = open(R.id.v_passwd_onoff);
        click(screen, R.id.v_onoff);
        // 3333 repeats one digit.
        type(screen, "3333");
        assertEquals(screen.getString(R.string.alert_equally_passwd), alert(screen));
        // 8765 is a descending run.
        type(screen, "8765");
        assertEquals(screen.getString(R.string.alert_serial_passwd), alert(screen));
        // 1357 equals MDN's last four digits.
        type(screen, "1357");
        assertEquals(screen.getString(R.string.alert_mdn_tail_passwd), alert(screen));
        // A wrong confirmation goes back to the first entry.
        type(screen, "25802581");
        assertEquals(screen.getString(R.string.alert_wrong_confirm_passwd), alert(screen));
        // The title shows the screen returned to the first-entry mode.
        assertEquals(screen.getString(R.string.title_init_passwd), text(screen, R.id.tv_input_mode_0));
        type(screen, "25802580");

        // A change needs the current password; a wrong new confirmation goes back to verifying it.
        click(screen, R.id.v_set_passwd);
        // 1470 is not the stored 2580, so the current-password check fails.
        type(screen, "1470");
        assertEquals(screen.getString(R.string.alert_wrong_confirm_passwd), alert(screen));
        // The correct 2580 passes, then the new 1111 is refused as repeated.
        type(screen, "2580" + "1111");
        assertEquals(screen.getString(R.string.alert_equally_passwd), alert(screen));
        // New 1470 with confirmation 1471 mismatches, which sends the screen back to verifying the
        // current password.
        type(screen, "14701471");
        assertEquals(screen.getString(R.string.alert_wrong_confirm_passwd), alert(screen));
        assertEquals(screen.getString(R.string.title_passwd), text(screen, R.id.tv_input_mode_0));
        // None of the refused attempts changed the stored password.
        assertEquals("2580", stored());

        // Without a session the screen closes at once.
        NetClient.clearSession();
        // A fresh screen with the same intent but no session finishes during setup.
        assertTrue(Robolectric.buildActivity(ActivityMenuOnOffPasswd.class, screen.getIntent()).setup().get().isFinishing());
    }

    @Test
    public void profilePictureIsSavedAsCircleAndBlurAndDefaultRestores() throws Exception {
        signInAndJoin();
        showMenu();
        File dir = new File(app.getFilesDir(), "images/profile");
        File circle = new File(dir, "plus_profile_circle.jpg"), blurred = new File(dir, "plus_profile_bg.jpg");
        ActivityMenuProfile screen = open(R.id.v_profile);
        click(screen, R.id.v_gallery);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery hands back its image row, whose file is in _data.
        Robolectric.setupContentProvider(RingtoneProvider.class, RingtoneProvider.AUTHORITIES);
        // The file is not written yet, so the first pick below points at nothing readable.
        File photo = new File(app.getCacheDir(), "photo.jpg");
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, photo.getPath());
        Intent picked = new Intent().setData(app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row));
        // An unreadable pick leaves the profile as it was and the screen open.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, picked);
        assertFalse(screen.isFinishing() || new File(dir, "plus_profile.jpg").exists());
        try (OutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 image, so a square circle file on decoding shows it was cropped to 30 by
            // 30 or similar.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, picked);
        assertTrue(screen.isFinishing() && new File(dir, "plus_profile.jpg").exists());
        backWithResult(screen);
        // The circle and blurred files appear only after the menu gets the result, off the main
        // flow, hence the wait.
        await(() -> circle.exists() && blurred.exists());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Reads only the dimensions without decoding pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(circle.getPath(), size);
        assertEquals(size.outWidth, size.outHeight);

        screen = open(R.id.v_profile);
        click(screen, R.id.v_default);
        backWithResult(screen);
        // Restoring the default removes every file in the profile folder.
        assertEquals(0, dir.list().length);
        assertEquals(R.drawable.bg_profile, shadowOf(menu.findViewById(R.id.v_bg_profile).getBackground()).getCreatedFromResId());
    }

    @Test
    public void ringtoneOfThePlusNumberIsPickedSavedAndShown() throws Exception {
        Robolectric.setupContentProvider(RingtoneProvider.class, RingtoneProvider.AUTHORITIES);
        // Gives every media source a 1000 ms duration and no preparation delay so the preview
        // player can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        for (String title : new String[] {"Bell", "Chime"}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.TITLE, title);
            app.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, values);
        }
        signInAndJoin();
        showMenu();
        ActivityMenuRingtone screen = open(R.id.v_ringtone);
        ListView list = screen.findViewById(R.id.lv);
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        // Row 1 is Chime, the second tone inserted above.
        shadowOf(list).performItemClick(1);
        assertTrue(screen.isFinishing());
        showMenu();
        assertEquals("Chime", text(menu, R.id.tv_ringtone_sub));

        screen = open(R.id.v_ringtone);
        list = screen.findViewById(R.id.lv);
        shadowOf(list).populateItems();
        // On reopening, the saved tone's row is the checked one.
        assertTrue(((RadioButton) list.getChildAt(1).findViewById(R.id.radio)).isChecked());
        try (Cursor number = app.getContentResolver().query(Uri.parse("content://com.android.phone.CallSettingsProvider/callsettings"),
                new String[] {"value_str"}, "name = ?", new String[] {"another_dual_number"}, null)) {
            assertTrue(number.moveToFirst());
            assertEquals(PLUS, number.getString(0));
        }
    }

    @Test
    public void versionInfoShowsTheVersionAndOffersTheServersNewerOne() throws Exception {
        // No sign-in is done: the version screen works without a session.
        showMenu();
        ActivityMenuVersionInfo screen = open(R.id.btn_menu_version);
        assertEquals(screen.getString(R.string.tv_version, "2.222"), text(screen, R.id.tv_version));
        // Kept so the text shown with a newer version can be told apart from it.
        String plain = text(screen, R.id.btn_update);
        click(screen, R.id.btn_update);
        // Without a newer version the button just closes the screen.
        assertTrue(screen.isFinishing());

        // The main screen's version check learns of a newer one.
        server.setNewVersion(2.3f, "new", "market://details", false);
        // The main plus screen's version check stores the server's version in
        // ActivityMain.finalVersion, which tearDown resets.
        Robolectric.buildActivity(ActivityMainPlus.class).setup();
        await(() -> ActivityMain.finalVersion != null);
        screen = open(R.id.btn_menu_version);
        // The button now names the server's 2.3 and, on a click, starts a VIEW intent.
        assertEquals(screen.getString(R.string.btn_version_enable, 2.3f), text(screen, R.id.btn_update));
        assertFalse(plain.equals(text(screen, R.id.btn_update)));
        click(screen, R.id.btn_update);
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void plusNumbersAreBroughtIntoTheAppAndDeletedFromTheContacts() throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Raw contact with no account; the phone row below refers back to it through
        // back-reference index 0.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, "*281" + PLUS).withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        app.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        showMenu();
        ActivityMenuVersionInfo screen = open(R.id.btn_menu_version);
        click(screen, R.id.btn_bring_plus_number);
        await(() -> screen.getString(R.string.toast_bring_plus_number).equals(ShadowToast.getTextOfLatestToast()));
        // Bringing finds exactly one stored entry for PLUS, without the prefix.
        try (Cursor brought = new ContactsDao(app).searchByPhoneNumber(PLUS)) {
            assertEquals(1, brought.getCount());
        }

        click(screen, R.id.btn_delete_plus_number);
        await(() -> screen.getString(R.string.toast_delete_plus_number, 1).equals(ShadowToast.getTextOfLatestToast()));
        // Deleting strips the prefix rather than the row, so the contact still holds PLUS on its
        // own.
        try (Cursor number = app.getContentResolver().query(Phone.CONTENT_URI, new String[] {Phone.NUMBER}, null, null, null)) {
            assertTrue(number.moveToFirst());
            assertEquals(PLUS, number.getString(0));
        }
    }

    @Test
    public void helpNoticeAndTermsPagesOpenFromTheMenu() throws Exception {
        showMenu();
        Activity help = open(R.id.btn_menu_help);
        assertTrue(shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/app/mnp/help/list.jsp"));
        Activity notice = open(R.id.btn_menu_notice);
        assertTrue(shadowOf((WebView) notice.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/app/mnp/list.jsp"));
        // rows[i] is expected to open pages[i], so both arrays must keep the same order.
        int[] rows = {R.id.v_contract, R.id.v_policy, R.id.v_oss, R.id.v_benefit, R.id.v_ad};
        Class<?>[] pages = {ActivityContractDetail.class, ActivityContractPolicy.class, ActivityOSS.class, ActivityContractBenefit.class, ActivityContractAd.class};
        for (int i = 0; i < rows.length; i++) {
            Activity page = open(rows[i]);
            assertEquals(pages[i], page.getClass());
            assertNotNull(page.findViewById(R.id.webView));
        }
    }

    @Test
    public void helpListKeepsOneAnswerOpen() {
        // Built directly with the switch-mode extra, so no sign-in or menu is needed.
        ActivityMenuHelp help = Robolectric.buildActivity(ActivityMenuHelp.class, new Intent(app, ActivityMenuHelp.class)
                .putExtra("com.sk.vas.np.extra.SWITCHMODE_MODE", NumberType.PLUSNUMBER)).setup().get();
        ExpandableListView list = help.findViewById(R.id.elv);
        String[] answers = help.getResources().getStringArray(R.array.help_content);
        assertEquals(help.getResources().getStringArray(R.array.help_title).length, list.getExpandableListAdapter().getGroupCount());
        shadowOf(list).populateItems();
        // Position 0 is group 0's header, which expands it; group 1's header then moves to
        // position 2.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(list).populateItems();
        // Expanding group 1 collapses group 0, so the list reads group 0, group 1, then group 1's
        // answer at position 2.
        list.performItemClick(list.getChildAt(2), 2, 1);
        shadowOf(list).populateItems();
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(1));
        assertEquals(answers[1], ((TextView) list.getChildAt(2).findViewById(R.id.info)).getText().toString());
    }
}
