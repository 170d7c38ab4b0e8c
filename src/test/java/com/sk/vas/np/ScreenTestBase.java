/*
 * Base for the Robolectric screen tests: it points NetClient at a fresh operator server for each
 * test, runs the sign-in and join requests synchronously, starts and resumes activities through
 * kept controllers, and adds rows and contacts to the phone's providers. Request helpers read
 * their answer from the shared field last, which a fresh subscriber from rec() fills, so each call
 * finishes before the next helper reads it. Screen helpers idle the main looper after each action,
 * so what the action posted has run before the test looks.
 */
package com.sk.vas.np;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.sk.vas.np.net.*;
import com.sk.vas.np.server.OperatorServer;

import java.security.KeyPair;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The helpers the screen tests share: the stand-in phone and server (set up before each test's own
 * setUp, stopped after its tearDown), the session, the main looper, the screens started as the system
 * would, their views and dialogs, and the phone's providers. Not a test itself.
 */
public abstract class ScreenTestBase {

    /**
     * Runs each request on the calling thread, so a call's answer is already in last when the call
     * returns.
     */
    protected final Scheduler now = Schedulers.immediate();
    protected Application app;
    protected OperatorServer server;
    /** The last answer a rec() subscriber got. */
    protected NetResponse last;

    /** The stand-in phone, and the server with the phone's line as a subscriber and no session yet. */
    @Before
    public void setUpPhoneAndServer() throws Exception {
        app = TestPhone.setUp();
        server = OperatorServer.start();
        server.addSubscriber(TestPhone.MDN, TestPhone.REGNUM);
        NetClient.setServerUrl(server.url());
        // Clears any session a previous test left in NetClient, so every test starts signed out.
        NetClient.clearSession();
    }

    @After
    public void stopServer() {
        server.stop();
        // Puts back the URL that setUpPhoneAndServer replaced, since NetClient keeps it across
        // tests.
        NetClient.setServerUrl(NetClient.SERVER_URL);
    }

    /**
     * A fresh subscriber per request; answers and errors both land in last, while exceptions and
     * session expiry leave it holding the previous answer.
     */
    protected NetSubscriber<NetResponse> rec() {
        return new NetSubscriber<NetResponse>() {
            @Override public void onResponse(NetResponse r) { last = r; }
            @Override public void onError(NetResponse r) { last = r; }
            @Override public void onException(Throwable e) { }
            @Override public void onSSLException(Throwable e) { }
            @Override public void onSessionExpired() { }
        };
    }

    /** What ActivitySMSCert gets from the server: the SMS code, then the DH agreement for the symkey; returns {token, symkey}. */
    protected String[] smsCert() throws Exception {
        IFS_NP_COMMON_C_CERT_SMS_REQ.call(null, app, now, now, rec(), TestPhone.MDN);
        // The idx from the SMS request ties the verification to it; the code is the second line of
        // the SMS the server sent to the line.
        String idx = ((IFS_NP_COMMON_C_CERT_SMS_RES) last).idx;
        KeyPair pair = TestPhone.dhPair();
        IFS_NP_COMMON_C_CERT_SMS_VERIFY_REQ.call(null, app, now, now, rec(), idx, server.lastSms(TestPhone.MDN).split("\n")[1], pair.getPublic().getEncoded(), TestPhone.MDN);
        IFS_NP_COMMON_C_CERT_SMS_VERIFY_RES res = (IFS_NP_COMMON_C_CERT_SMS_VERIFY_RES) last;
        // Index 0 is the token and index 1 the symkey, the order signIn reads them in.
        return new String[]{res.token, TestPhone.symkey(pair, res)};
    }

    /** The session, as the sign-in screens get it: the SMS code, DH agreement for the symkey, then resauthdh. */
    protected void signIn() throws Exception {
        String[] keys = smsCert();
        IFS_NP_COMMON_R_AUTH_REQ.call(null, app, now, now, rec(), TestPhone.MDN, keys[1], keys[0], TestPhone.REGNUM);
        assertTrue(NetClient.isSessioned());
    }

    /** The line joined beforehand (billing marked paid by the test). */
    protected void joined() {
        // Without the paid mark the server refuses the join with 402, as NetJobsTest shows.
        server.markPaid(TestPhone.MDN);
        IFS_NP_COMMON_C_JOIN_REQ.call(null, app, now, now, rec(), TestPhone.PLUS);
        assertEquals("0", last.resultcode);
    }

    /** Lets ms of the main looper's time pass, in steps, so that what a step posts runs in the next. */
    protected static void idle(long ms) {
        // Step 0 idles for no time, running only what is due now, and each later step moves the
        // clock 100 ms: idle(250) idles 0, 100 and 100 ms, and idle(0) only drains due tasks.
        for (long step = 0; step <= ms; step += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step == 0 ? 0 : 100));
        }
    }

    /** Waits for what other threads (server answers, loaders, observers) hand to the main looper. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        await(10000, done);
    }

    /** The same, for up to ms. */
    protected static void await(long ms, BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms until done or ms run out, idling the main looper each round so tasks
        // posted from other threads run; the final assert fails the test on a timeout.
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Controllers of the started screens, kept by activity so back and result can drive their
     * lifecycle later.
     */
    protected final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the whole launch up to a resumed, visible screen; idle(0) then runs what that
        // posted.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.put(screen.get(), screen);
        idle(0);
        return screen.get();
    }

    /** The screen the last one started, started as the system would. */
    protected <T extends Activity> T next(Class<T> type) {
        // Takes the intent off Robolectric's queue of started activities, so next, started and
        // TestPhone.next never see it again.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The user comes back to screen (its resume runs the environment sequence again). */
    protected void back(Activity screen) {
        // Works only for a screen that start created, since screens has no controller for any
        // other.
        screens.get(screen).pause().resume();
        idle(0);
    }

    /** What from (started for a result) set is handed back to to, as the system does. */
    protected void result(Activity from, Activity to) {
        // to is paused before the result is delivered and resumed after, the order the system
        // uses; receiveResult finds the request by from's intent, so from must have been started
        // with the intent that to sent.
        screens.get(to).pause();
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        back(to);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle(0);
    }

    protected static String text(Activity screen, int id) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static View dialog(FragmentActivity screen, String tag) {
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        // Null when no fragment has that tag.
        return dialog == null ? null : dialog.getView();
    }

    protected static void press(FragmentActivity screen, String tag, int button) {
        // The dialog must be showing, since a null from dialog makes this throw.
        dialog(screen, tag).findViewById(button).performClick();
        idle(0);
    }

    /** The screen's progress is gone. */
    /** The intent of the screen started last, or null. */
    protected Intent started() {
        // Consumes the intent, as next does, so a second call sees the one after it.
        return shadowOf(app).getNextStartedActivity();
    }

    protected static boolean idle(Activity screen) {
        // True once the screen's R.id.v_progress view is GONE; the screen must have that view.
        return screen.findViewById(R.id.v_progress).getVisibility() == View.GONE;
    }

    /** A row of uri's provider, from column, value pairs. */
    protected Uri put(String uri, Object... pairs) {
        ContentValues v = new ContentValues();
        // pairs alternate column and value, and each value is stored as its toString while null
        // stays null: put(uri, "n", 1, "m", null) stores n as "1" and m as null.
        for (int i = 0; i < pairs.length; i += 2) {
            v.put((String) pairs[i], pairs[i + 1] == null ? null : pairs[i + 1].toString());
        }
        return app.getContentResolver().insert(Uri.parse(uri), v);
    }

    /** A device contact, as the phone's contacts app adds one: a raw contact, its name and mobile numbers in one batch. */
    protected void addContact(String name, String... numbers) throws Exception {
        // Puts the mobile type before each number: ("A", "010", "011") becomes [MOBILE, "010",
        // MOBILE, "011"].
        Object[] typesAndNumbers = new Object[2 * numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            typesAndNumbers[2 * i] = Phone.TYPE_MOBILE;
            typesAndNumbers[2 * i + 1] = numbers[i];
        }
        contact(name, typesAndNumbers);
    }

    /** A device contact in one batch (raw contact, name, numbers as type, number pairs); its id. */
    protected long contact(String name, Object... typesAndNumbers) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Operation 0 inserts the raw contact with no account, and every later row back-references
        // its id.
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, name).build());
        for (int i = 0; i < typesAndNumbers.length; i += 2) {
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.TYPE, typesAndNumbers[i])
                    .withValue(Phone.NUMBER, typesAndNumbers[i + 1]).build());
        }
        // The id is parsed from operation 0's result, so it is the raw contact's id.
        return ContentUris.parseId(app.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops)[0].uri);
    }
}
