/*
 * Runs the network request classes end to end against a fresh operator server for each test, on
 * the immediate scheduler, so each answer is in outcome and last when the call returns. outcome
 * records which callback fired, as "ok", the result code, the exception text, "ssl" or "expired";
 * last holds the answer itself. Helpers chain the requests a user would make: signIn does the SMS
 * code, key agreement and authentication; join adds the paid mark and the join; status reads the
 * first status entry.
 */
package com.sk.vas.np.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.sk.vas.np.TestPhone;
import com.sk.vas.np.net.bean.NPLog;
import com.sk.vas.np.server.OperatorServer;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.security.KeyPair;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import rx.Scheduler;
import rx.schedulers.TestScheduler;
import rx.schedulers.Schedulers;

/** The network jobs through the REQ/RES classes and NetClient, against the operator's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetJobsTest {

    /**
     * MDN, REGNUM and PLUS hold the same values as TestPhone's; JOIN is the service code the test
     * expects the join to be recorded under.
     */
    static final String MDN = "01012345678", REGNUM = "800101", PLUS = "01070005678", JOIN = "NA00004073";
    final Application app = RuntimeEnvironment.getApplication();
    final Scheduler now = Schedulers.immediate();
    OperatorServer server;
    String outcome;
    NetResponse last;

    /** A screen with the lifecycle the requests bind to. */
    public static class Screen extends RxAppCompatActivity {}

    /** A fresh one per call: an rx Subscriber is spent after its first answer. */
    NetSubscriber<NetResponse> rec() {
        return new NetSubscriber<NetResponse>() {
            @Override public void onResponse(NetResponse r) { outcome = "ok"; last = r; }
            @Override public void onError(NetResponse r) { outcome = r.resultcode; last = r; }
            @Override public void onException(Throwable e) { outcome = e.toString(); }
            @Override public void onSSLException(Throwable e) { outcome = "ssl"; }
            @Override public void onSessionExpired() { outcome = "expired"; }
        };
    }

    @Before
    public void setUp() throws Exception {
        server = OperatorServer.start();
        server.addSubscriber(MDN, REGNUM);
        NetClient.setServerUrl(server.url());
        NetClient.clearSession();
        // Only the phone permissions and the line number are set here, not TestPhone.setUp; the
        // line is the MDN the server knows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(MDN);
    }

    @After
    public void tearDown() {
        server.stop();
        // NetClient keeps the URL statically, so it goes back to the default for other test
        // classes.
        NetClient.setServerUrl(NetClient.SERVER_URL);
    }

    /** SMS code (read off the phone network), DH agreement for the symkey, then resauthdh, as the sign-in screens do. */
    String signIn(String regnum, boolean rightCode) throws Exception {
        IFS_NP_COMMON_C_CERT_SMS_REQ.call(null, app, now, now, rec(), MDN);
        String idx = ((IFS_NP_COMMON_C_CERT_SMS_RES) last).idx;
        // The code is the second line of the last SMS the server sent to the line.
        String code = server.lastSms(MDN).split("\n")[1];
        // One more than the right code, kept to six digits: 123456 becomes 123457, and 999999
        // wraps to 000000.
        if (!rightCode) code = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
        KeyPair pair = TestPhone.dhPair();
        IFS_NP_COMMON_C_CERT_SMS_VERIFY_REQ.call(null, app, now, now, rec(), idx, code, pair.getPublic().getEncoded(), MDN);
        // A refused verification returns its code, such as 401, and authentication is skipped.
        if (!outcome.equals("ok")) return outcome;
        IFS_NP_COMMON_C_CERT_SMS_VERIFY_RES res = (IFS_NP_COMMON_C_CERT_SMS_VERIFY_RES) last;
        // Authentication sends the symkey recovered from the verification's answer together with
        // that answer's token.
        IFS_NP_COMMON_R_AUTH_REQ.call(null, app, now, now, rec(), MDN, TestPhone.symkey(pair, res), res.token, regnum);
        return outcome;
    }

    void join() throws Exception {
        assertEquals("ok", signIn(REGNUM, true));
        server.markPaid(MDN);
        IFS_NP_COMMON_C_JOIN_REQ.call(null, app, now, now, rec(), PLUS);
        assertEquals("ok", outcome);
    }

    IFS_NP_HANDLER_R_STATUS_RES.StatusData status() {
        IFS_NP_HANDLER_R_STATUS_REQ.call(null, app, now, now, rec());
        // Reads the first entry of the status answer left in last.
        return ((IFS_NP_HANDLER_R_STATUS_RES) last).data.get(0);
    }

    @Test
    public void statusIsReadAndSwitchedOff() throws Exception {
        join();
        IFS_NP_HANDLER_R_STATUS_RES.StatusData status = status();
        assertEquals(PLUS + " 1", status.multino + " " + status.receiveflag);
        // A fresh join reads back with its number and receiveflag 1; switching it off with false
        // gives result_code 0 and then receiveflag 0 on the next read.
        IFS_NP_HANDLER_U_STATUS_REQ.call(null, app, now, now, rec(), PLUS, status.multinoid, false);
        assertEquals(0, ((IFS_NP_HANDLER_U_STATUS_RES) last).data.get(0).result_code);
        assertEquals(0, status().receiveflag);
    }

    @Test
    public void joinIsRefusedUnpaidRecordedPaidAndLeft() throws Exception {
        assertEquals("ok", signIn(REGNUM, true));
        IFS_NP_COMMON_C_JOIN_REQ.call(null, app, now, now, rec(), PLUS);
        // Before the paid mark, the join is refused with code 402 and its text.
        assertEquals("402 payment not completed", outcome + " " + last.resulttext);
        server.markPaid(MDN);
        IFS_NP_COMMON_C_JOIN_REQ.call(null, app, now, now, rec(), PLUS);
        IFS_NP_COMMON_R_JOIN_REQ.call(null, app, now, now, rec());
        IFS_NP_COMMON_R_JOIN_RES.JoinData joined = ((IFS_NP_COMMON_R_JOIN_RES) last).data.get(0);
        assertEquals(PLUS + " " + JOIN, joined.multino + " " + joined.svccode);
        IFS_NP_COMMON_D_JOIN_REQ.call(null, app, now, now, rec(), JOIN);
        assertEquals("ok", outcome);
        IFS_NP_HANDLER_R_STATUS_REQ.call(null, app, now, now, rec());
        // After leaving, the status read finds no line and answers 404, and leaving again answers
        // 1000.
        assertEquals("404", outcome);
        IFS_NP_COMMON_D_JOIN_REQ.call(null, app, now, now, rec(), JOIN);
        assertEquals("1000", outcome);
    }

    @Test
    public void agreementsAreReadAndChanged() {
        // These calls run without a session, since the test never signs in.
        IFS_NP_COMMON_R_AD_AGREE_REQ.call(null, app, now, now, rec());
        assertEquals("false null", ((IFS_NP_COMMON_R_AD_AGREE_RES) last).isagree + " " + ((IFS_NP_COMMON_R_AD_AGREE_RES) last).regdate);
        IFS_NP_COMMON_U_AD_AGREE_REQ.call(null, app, now, now, rec(), 1);
        IFS_NP_COMMON_R_AD_AGREE_REQ.call(null, app, now, now, rec());
        // The agreement is recorded under today's date in yyyyMMdd form.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertEquals("true " + today, ((IFS_NP_COMMON_R_AD_AGREE_RES) last).isagree + " " + ((IFS_NP_COMMON_R_AD_AGREE_RES) last).regdate);
        IFS_NP_COMMON_U_OPT_AGREE_REQ.call(null, app, now, now, rec(), 1);
        IFS_NP_COMMON_R_OPT_AGREE_REQ.call(null, app, now, now, rec());
        assertTrue(((IFS_NP_COMMON_R_OPT_AGREE_RES) last).isoptagree);
    }

    @Test
    public void versionCheckHandsBackThePreviousRkey() {
        // Each version call sends an rkey and gets back the one sent before it, null on the first
        // call; with no new version set, the answer is 2.222 and OPTION.
        IFS_NP_COMMON_R_VERSION_REQ.call(null, app, now, now, rec(), "first");
        IFS_NP_COMMON_R_VERSION_RES res = (IFS_NP_COMMON_R_VERSION_RES) last;
        assertEquals("null 2.222 OPTION", res.rkey + " " + res.final_version + " " + res.update);
        // The last argument, true, makes the next answer MANDATORY.
        server.setNewVersion(2.3f, "새 버전", "market://details", true);
        IFS_NP_COMMON_R_VERSION_REQ.call(null, app, now, now, rec(), "second");
        res = (IFS_NP_COMMON_R_VERSION_RES) last;
        assertEquals("first 2.3 MANDATORY 새 버전", res.rkey + " " + res.final_version + " " + res.update + " " + res.final_desc);
    }

    @Test
    public void freeNumbersEndInTheDigitsSought() throws Exception {
        join();
        IFS_NP_COMMON_R_NUMBERS_REQ.call(null, app, now, now, rec(), "5678");
        IFS_NP_COMMON_R_NUMBERS_RES res = (IFS_NP_COMMON_R_NUMBERS_RES) last;
        // Nine free numbers, all ending in the digits sought and none of them the joined PLUS.
        assertEquals(9, res.data.size());
        for (IFS_NP_COMMON_R_NUMBERS_RES.NumberData free : res.data) {
            assertTrue(free.multino.endsWith("5678") && !free.multino.equals(PLUS));
        }
    }

    @Test
    public void serverNoticeComesAsAnError() {
        IFS_NP_COMMON_R_SERVER_NOTI_REQ.call(null, app, now, now, rec());
        // With no notice set, the request succeeds.
        assertEquals("ok", outcome);
        server.setNotice(1, "점검 안내", "서버 점검", "02:00", "04:00");
        // Once a notice is set, its state, title, text and start time come back in the answer held
        // in last.
        IFS_NP_COMMON_R_SERVER_NOTI_REQ.call(null, app, now, now, rec());
        IFS_NP_COMMON_R_SERVER_NOTI_RES res = (IFS_NP_COMMON_R_SERVER_NOTI_RES) last;
        assertEquals("1 점검 안내 서버 점검 02:00", res.notistate + " " + res.notititle + " " + res.notidesc + " " + res.starttime);
    }

    @Test
    public void historyIsSearchedAndDeleted() throws Exception {
        join();
        server.addHistory(PLUS, "01011112222", "20240101093000", 1);
        server.addHistory(PLUS, "01033334444", "20240102093000", 2);
        // Marks the cached history dirty, so this read fetches the two entries just added.
        IFS_NP_HANDLER_R_CALLLOGS_REQ.notifyDirty();
        IFS_NP_HANDLER_R_CALLLOGS_REQ.call(null, app, now, now, rec(), PLUS, NPLog.TYPE.ALL);
        NPLog first = ((IFS_NP_HANDLER_R_CALLLOGS_RES) last).data.get(0);
        assertEquals(2, ((IFS_NP_HANDLER_R_CALLLOGS_RES) last).data.size());
        // a clean cache answers only the type it was filled for
        IFS_NP_HANDLER_R_CALLLOGS_REQ.call(null, app, now, now, rec(), PLUS, NPLog.TYPE.OUTGOING);
        assertEquals(1, ((IFS_NP_HANDLER_R_CALLLOGS_RES) last).data.size());
        // Deleting the first entry leaves one entry on the next full read, and it is a different
        // one.
        IFS_NP_HANDLER_D_CALLLOG_REQ.call(null, app, now, now, rec(), PLUS, Collections.singletonList(first));
        IFS_NP_HANDLER_R_CALLLOGS_REQ.call(null, app, now, now, rec(), PLUS, NPLog.TYPE.ALL);
        assertEquals(1, ((IFS_NP_HANDLER_R_CALLLOGS_RES) last).data.size());
        assertTrue(((IFS_NP_HANDLER_R_CALLLOGS_RES) last).data.get(0).idx != first.idx);
    }

    /** A replayed history reaches no screen that closed before it arrived. */
    @Test
    public void cachedHistoryStopsWithItsScreen() throws Exception {
        join();
        IFS_NP_HANDLER_R_CALLLOGS_REQ.notifyDirty();
        IFS_NP_HANDLER_R_CALLLOGS_REQ.call(null, app, now, now, rec(), PLUS, NPLog.TYPE.ALL);
        // Answers delivered on later wait for triggerActions, which runs only after the screen is
        // destroyed.
        TestScheduler later = new TestScheduler();
        ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class).setup();
        // Cleared so the earlier call's ok cannot pass the final check.
        outcome = null;
        IFS_NP_HANDLER_R_CALLLOGS_REQ.call(screen.get(), app, now, later, rec(), PLUS, NPLog.TYPE.ALL);
        screen.pause().stop().destroy();
        later.triggerActions();
        assertNull(outcome);
    }

    /** A 4006 answer is kept in the cache and replayed. */
    @Test
    public void historyOfAnotherNumberIs4006AndCached() throws Exception {
        assertEquals("ok", signIn(REGNUM, true));
        IFS_NP_HANDLER_R_CALLLOGS_REQ.notifyDirty();
        // Signed in but not joined, so PLUS is not this line's number; this first read fills the
        // cache.
        IFS_NP_HANDLER_R_CALLLOGS_REQ.call(null, app, now, now, rec(), PLUS, NPLog.TYPE.ALL);
        NetResponse first = last;
        IFS_NP_HANDLER_R_CALLLOGS_REQ.call(null, app, now, now, rec(), PLUS, NPLog.TYPE.ALL);
        assertEquals("4006", outcome);
        // The second read replays the very response object the first one got, with its 4006 code.
        assertSame(first, last);
    }

    @Test
    public void sessionIsNeededAndExpires() throws Exception {
        IFS_NP_HANDLER_R_STATUS_REQ.call(null, app, now, now, rec());
        assertEquals("expired", outcome);
        assertEquals("ok", signIn(REGNUM, true));
        IFS_NP_HANDLER_R_STATUS_REQ.call(null, app, now, now, rec());
        // Signed in but never joined, so the status read gets 404 instead of expired.
        assertEquals("404", outcome);
        NetClient.clearSession();
        IFS_NP_HANDLER_R_STATUS_REQ.call(null, app, now, now, rec());
        assertEquals("expired", outcome);
    }

    @Test
    public void wrongCodeOrRegistrationNumberIsRefused() throws Exception {
        // A wrong code is refused at verification with 401; with the right code, a different
        // six-digit registration number gets 80 and a ten-digit one gets 81 from authentication.
        assertEquals("401", signIn(REGNUM, false));
        assertEquals("80", signIn("800102", true));
        assertEquals("81", signIn("1234567890", true));
        // None of the failed sign-ins leaves a session.
        assertFalse(NetClient.isSessioned());
    }
}
