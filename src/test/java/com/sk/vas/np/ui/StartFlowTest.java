/*
 * Drives the app's launch path under Robolectric: the terms screen, the main screen with the
 * tutorial, the server notice, the operator check, the version check and SMS certification. Tests
 * share the ScreenTestBase fields (app, server, screens) and the PrefStore values the screens
 * write, and they read those back to check each step. agreedEarlier() seeds the terms and tutorial
 * flags so a launch skips both but still counts as a first start. certification() builds on it by
 * confirming the SMS prompt, and signedInBefore() must run before a launch so secrets are already
 * stored under the key the server last handed out.
 */
package com.sk.vas.np.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.sk.vas.np.R;
import com.sk.vas.np.ScreenTestBase;
import com.sk.vas.np.TestPhone;
import com.sk.vas.np.net.IFS_NP_COMMON_R_AUTH_REQ;
import com.sk.vas.np.net.IFS_NP_COMMON_R_SKT_REQ;
import com.sk.vas.np.net.IFS_NP_COMMON_R_VERSION_REQ;
import com.sk.vas.np.net.NetResponse;
import com.sk.vas.np.net.NetSubscriber;
import com.sk.vas.np.prefs.PrefStore;
import com.sk.vas.np.ui.cert.ActivityAuth;
import com.sk.vas.np.ui.cert.ActivitySMSCert;
import com.sk.vas.np.ui.contract.ActivityContract;
import com.sk.vas.np.ui.contract.ActivityContractAd;
import com.sk.vas.np.ui.contract.ActivityContractBenefit;
import com.sk.vas.np.ui.contract.ActivityContractDetail;
import com.sk.vas.np.ui.contract.ActivityContractPolicy;
import com.sk.vas.np.ui.my.ActivityMainMy;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** The start of the app from the launcher: terms, tutorial, server notice, operator check, version check, SMS certification. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest extends ScreenTestBase {

    /**
     * Same number the server fake logs SMS under and the auth request signs in with, so
     * lastSms(MDN) and assertSignsIn match what the screens send.
     */
    static final String MDN = TestPhone.MDN;

    @Before
    public void setUp() throws Exception {
        // Runs before any launch in every test, so each test's operator check starts after this
        // call rather than from whatever an earlier test left.
        IFS_NP_COMMON_R_SKT_REQ.notifyDirty();
    }

    @After
    public void tearDown() {
        // Only SMS certification screens are destroyed here, and the isDestroyed check skips any a
        // test already closed, so each controller is destroyed at most once.
        for (Map.Entry<Activity, ActivityController<?>> screen : screens.entrySet()) {
            if (screen.getKey() instanceof ActivitySMSCert && !screen.getKey().isDestroyed()) {
                screen.getValue().destroy();
            }
        }
    }

    /** The launcher as a user taps it. */
    Activity launch() {
        // An explicit intent for ActivityStarter, the entry the launcher uses, so every launch
        // passes through the same start logic as a real tap.
        return start(ActivityStarter.class, new Intent(app, ActivityStarter.class));
    }

    static void tapLink(Activity screen, int id) {
        // Takes the first ClickableSpan over the whole text and calls onClick with the TextView.
        // It throws if the text is not Spanned or holds no span.
        TextView text = screen.findViewById(id);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
    }

    static String startedScreen() {
        // Each call consumes one entry of the application's started-activity queue, so null means
        // nothing further was started since the last poll.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    // ---- 1. terms, then the main screen; the tutorial on a first start ----

    @Test
    public void termsAgreedOpenTheMainScreenWithTheTutorialOnTheFirstStartOnly() throws Exception {
        // With empty prefs the launcher opens the terms screen first.
        launch();
        ActivityContract terms = next(ActivityContract.class);
        // Parallel arrays: links[i] must open pages[i]. asSubclass only narrows the type for
        // next().
        int[] links = {R.id.tv_contract, R.id.tv_contract_private, R.id.tv_contract_ad, R.id.tv_contract_opt};
        Class<?>[] pages = {ActivityContractDetail.class, ActivityContractPolicy.class, ActivityContractAd.class, ActivityContractBenefit.class};
        for (int i = 0; i < links.length; i++) {
            tapLink(terms, links[i]);
            assertFalse(next(pages[i].asSubclass(Activity.class)).isFinishing());
        }
        // The required box's initial state is not assumed: it is ticked only if unticked, so the
        // click always leaves it ticked.
        if (!((CheckBox) terms.findViewById(R.id.check_agree)).isChecked()) {
            click(terms, R.id.check_agree);
        }
        // Only the optional benefit box is ticked and the ad box is left alone, which the checks
        // below confirm as opt 1 and ad 0.
        click(terms, R.id.opt_agree);
        click(terms, R.id.btn_agree);
        // Agreement completes only through the positive button of the permission dialog; the terms
        // screen finishes after it.
        press(terms, "alert_request_permission", R.id.btn_positive);
        assertTrue(terms.isFinishing());
        assertEquals(1, PrefStore.getOptAgree(app));
        assertEquals(0, PrefStore.getAdAgree(app));

        ActivityMainMy main = next(ActivityMainMy.class);
        // Main and tutorial are both started; main is paused while the tutorial covers it and
        // resumed once it closes, as the real lifecycle would.
        ActivityTutorial tutorial = next(ActivityTutorial.class);
        screens.get(main).pause();
        ViewPager pager = tutorial.findViewById(R.id.viewPager);
        // Walks the tutorial until it finishes. For page n it checks the pager is on item n, finds
        // the child whose text equals tutorial_pages[n] and clicks it. If no child matches,
        // nothing is clicked and the next round's page assertion fails.
        for (int page = 0; !tutorial.isFinishing(); page++) {
            assertEquals(page, pager.getCurrentItem());
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (((TextView) pager.getChildAt(i)).getText().equals(tutorial.getResources().getStringArray(R.array.tutorial_pages)[page])) {
                    pager.getChildAt(i).performClick();
                    break;
                }
            }
            // Lets the page change settle before the next round reads getCurrentItem.
            idle(500);
        }
        screens.get(main).resume();
        // With no certification yet, a first start ends at the prompt asking for SMS
        // certification.
        await(() -> dialog(main, "alert_need_sms_cert") != null);

        // the next start: the main screen at once, without the terms or the tutorial
        launch();
        // Second launch goes straight to main; a null startedScreen shows neither the terms nor
        // the tutorial followed.
        next(ActivityMainMy.class);
        assertNull(startedScreen());
    }

    @Test
    public void termsNeedTheRequiredTickAndTheConfirmationAndDenyQuits() throws Exception {
        // Opens the terms screen directly through its own createIntent, bypassing the launcher.
        ActivityContract terms = start(ActivityContract.class, ActivityContract.createIntent(app));
        // Unticks the required box if it starts ticked, so the test begins from the unticked
        // state.
        if (((CheckBox) terms.findViewById(R.id.check_agree)).isChecked()) {
            click(terms, R.id.check_agree);
        }
        // Unticked, the agree button is disabled, yet a click still yields the alert_contract
        // toast and no permission dialog.
        assertFalse(terms.findViewById(R.id.btn_agree).isEnabled());
        click(terms, R.id.btn_agree);
        assertEquals(app.getString(R.string.alert_contract), ShadowToast.getTextOfLatestToast());
        assertNull(dialog(terms, "alert_request_permission"));

        click(terms, R.id.check_agree);
        // This time only the ad box is ticked, the reverse of the first test.
        click(terms, R.id.ad_agree);
        click(terms, R.id.btn_agree);
        // Declining the permission dialog must store nothing: contract time stays 0 and no screen
        // starts.
        press(terms, "alert_request_permission", R.id.btn_negative);
        assertEquals(0, PrefStore.getContractTime(app));
        assertNull(startedScreen());
        // A second tap and the positive button complete it, giving ad 1 and opt 0.
        click(terms, R.id.btn_agree);
        press(terms, "alert_request_permission", R.id.btn_positive);
        assertEquals(1, PrefStore.getAdAgree(app));
        assertEquals(0, PrefStore.getOptAgree(app));

        terms = start(ActivityContract.class, ActivityContract.createIntent(app));
        // Deny on a fresh terms screen closes it.
        click(terms, R.id.btn_deny);
        assertTrue(terms.isFinishing());
    }

    // ---- 2. the server notice on a first start, the operator check ----

    /** A user who agreed to the terms and saw the tutorial earlier; the start is still a first one. */
    ActivityMainMy agreedEarlier() {
        // A nonzero contract time and the tutorial flag skip both screens; the start-first flag is
        // left as is, so the start still counts as first.
        PrefStore.setContractTime(app, 1);
        PrefStore.setTutorial(app, true);
        launch();
        return next(ActivityMainMy.class);
    }

    /** A SIM of another operator, on its network. */
    TelephonyManager otherOperator() {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // SIM and network operator get the same value. The manager is returned so a caller can add
        // more shadow state, as the refusal case does with the line number.
        shadowOf(phone).setSimOperator("45008");
        shadowOf(phone).setNetworkOperator("45008");
        return phone;
    }

    static String message(View dialog) {
        // Reads the message view of the app's own dialog layout, not of a platform AlertDialog.
        return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void firstStartShowsTheServerNoticeAndAnotherOperatorIsCheckedByTheServer() throws Exception {
        // setNotice takes a mode, title, description, start and end time. Across these tests mode
        // 1 offers continue or quit, mode 2 quit only, and mode 0 still shows the dialog and
        // continues on positive.
        server.setNotice(1, "점검 안내", "서버 점검 중입니다.", "01:00", "03:00");
        otherOperator();
        ActivityMainMy main = agreedEarlier();
        await(() -> dialog(main, "dialog_by_showable") != null);
        View notice = dialog(main, "dialog_by_showable");
        assertEquals("점검 안내", ((TextView) notice.findViewById(R.id.tv_title)).getText().toString());
        // The message joins description, the work_time label and "start ~ end": "서버 점검 중입니다." +
        // work_time + "01:00 ~ 03:00".
        assertEquals("서버 점검 중입니다." + app.getString(R.string.work_time) + "01:00 ~ 03:00", message(notice));
        // In mode 1 the negative button is labelled as terminate.
        assertEquals(app.getString(R.string.dialog_btn_terminate), ((TextView) notice.findViewById(R.id.btn_negative)).getText().toString());
        press(main, "dialog_by_showable", R.id.btn_positive);
        // Continuing clears the first-start flag, which is why the next start below shows no
        // notice.
        assertFalse(PrefStore.isStartFirst(app));
        // No line number is set on the other operator here, and the flow reaches the SMS prompt;
        // the refusal test sets an unknown line number and gets the operator alert instead.
        await(() -> dialog(main, "alert_need_sms_cert") != null);

        // the next start asks for no notice
        ActivityMainMy again = agreedEarlier();
        await(() -> dialog(again, "alert_need_sms_cert") != null);
        // Awaiting the SMS prompt first ensures the notice had its chance to appear before
        // checking it did not.
        assertNull(dialog(again, "dialog_by_showable"));
    }

    @Test
    public void noticeStatesAndTheOperatorRefusal() throws Exception {
        // no notice: straight on
        ActivityMainMy main = agreedEarlier();
        await(() -> dialog(main, "alert_need_sms_cert") != null);
        assertNull(dialog(main, "dialog_by_showable"));

        // continue or quit: quit
        server.setNotice(1, "t", "d", "1", "2");
        ActivityMainMy quit = agreedEarlier();
        await(() -> dialog(quit, "dialog_by_showable") != null);
        press(quit, "dialog_by_showable", R.id.btn_negative);
        assertTrue(quit.isFinishing());

        // quit only
        server.setNotice(2, "t", "d", "1", "2");
        ActivityMainMy closed = agreedEarlier();
        await(() -> dialog(closed, "dialog_by_showable") != null);
        // Quit-only mode hides the negative button, leaving positive as the only choice.
        assertEquals(View.GONE, dialog(closed, "dialog_by_showable").findViewById(R.id.btn_negative).getVisibility());
        press(closed, "dialog_by_showable", R.id.btn_positive);
        assertTrue(closed.isFinishing());
        // Quitting from the notice keeps the first-start flag set, so the next start shows the
        // notice again.
        assertTrue(PrefStore.isStartFirst(app));

        // another operator's network and a line the server does not know: the alert, and no sign-in
        server.setNotice(0, "t", "d", "1", "2");
        // An unknown line number on another operator's network is what makes the server refuse.
        shadowOf(otherOperator()).setLine1Number("01099990000");
        ActivityMainMy refused = agreedEarlier();
        await(() -> dialog(refused, "dialog_by_showable") != null);
        press(refused, "dialog_by_showable", R.id.btn_positive);
        // The refusal is a platform AlertDialog, not a tagged fragment, so it is found through
        // ShadowDialog and read by android.R.id.message.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.alert_msg_operator),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Gives the flow a second to go further; no SMS prompt must appear behind the refusal.
        idle(1000);
        assertNull(dialog(refused, "alert_need_sms_cert"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the button's click run before checking that the main screen finished.
        idle(0);
        assertTrue(refused.isFinishing());
    }

    // ---- 3. the version check ----

    static final String TOKEN = "token-of-the-last-sign-in", SYMKEY = "0123456789abcdef",
            LAST_KEY = "keyofthelaststartxyzabcd";

    /** What the last start left: the server holds its key, the secrets are stored under it. */
    void signedInBefore() {
        // Runs the version request synchronously on immediate schedulers with a subscriber that
        // ignores every outcome; only its effect on the server fake matters.
        IFS_NP_COMMON_R_VERSION_REQ.call(null, app, Schedulers.immediate(), Schedulers.immediate(), new NetSubscriber<NetResponse>() {
            @Override public void onResponse(NetResponse r) { }
            @Override public void onError(NetResponse r) { }
            @Override public void onException(Throwable e) { }
            @Override public void onSSLException(Throwable e) { }
            @Override public void onSessionExpired() { }
        }, LAST_KEY);
        // Stores all secrets under LAST_KEY, so the next start's version check has to move them to
        // the new key.
        PrefStore.saveAllSecrets(app, TestPhone.REGNUM, TOKEN, SYMKEY, MDN, LAST_KEY);
    }

    /** Waits for the screen a running screen starts. */
    Intent awaitStarted() throws InterruptedException {
        // A one-element array lets the lambda keep what it found; the || short-circuit stops
        // polling once set, so no later poll consumes another intent.
        Intent[] started = new Intent[1];
        await(() -> started[0] != null || (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void versionCheckResavesTheSecretsUnderTheNewKeyAndANewerVersionPrompts() throws Exception {
        signedInBefore();
        agreedEarlier();
        // After a version check with stored secrets, the start opens ActivityAuth directly.
        Intent auth = awaitStarted();
        assertEquals(ActivityAuth.class.getName(), auth.getComponent().getClassName());
        String key = auth.getStringExtra("com.sk.vas.np.extra.STRING_RKEY");
        // The new key must differ from LAST_KEY, and each of the four secrets must read back under
        // it, proving they were saved again rather than left under the old key.
        assertFalse(LAST_KEY.equals(key));
        assertEquals(TOKEN, PrefStore.getToken(app, key));
        assertEquals(SYMKEY, PrefStore.getSymKey(app, key));
        assertEquals(TestPhone.REGNUM, PrefStore.getRegNum(app, key));
        assertEquals(MDN, PrefStore.getPhoneNumber(app, key));
        assertEquals(TOKEN, auth.getStringExtra("com.sk.vas.np.extra.STRING_TOKEN"));

        // a newer version: yes or no, and no goes on to the sign-in
        server.setNewVersion(2.3f, "", "", false);
        ActivityMainMy main = agreedEarlier();
        await(() -> dialog(main, "alert_update") != null);
        assertEquals(app.getString(R.string.dialog_msg_version_onestore), message(dialog(main, "alert_update")));
        // Declining the update continues the normal start to ActivityAuth.
        press(main, "alert_update", R.id.btn_negative);
        assertEquals(ActivityAuth.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void aMandatoryVersionBlocksTheStart() throws Exception {
        signedInBefore();
        // Same newer version, now mandatory.
        server.setNewVersion(2.3f, "", "", true);
        ActivityMainMy main = agreedEarlier();
        await(() -> dialog(main, "alert_update") != null);
        View update = dialog(main, "alert_update");
        assertEquals(app.getString(R.string.dialog_msg_version_force_onestore), message(update));
        // Mandatory: no negative button and not cancelable, so there is no way past the dialog.
        assertEquals(View.GONE, update.findViewById(R.id.btn_negative).getVisibility());
        assertFalse(((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("alert_update")).isCancelable());
        press(main, "alert_update", R.id.btn_positive);
        // Positive opens the store page as a VIEW intent carrying the page address as data.
        assertEquals("http://m.onestore.co.kr", shadowOf(app).getNextStartedActivity().getDataString());
        // After a second nothing else is started: the flow stops at the update.
        idle(1000);
        assertNull(shadowOf(app).getNextStartedActivity());
        // ActivityMain.finalVersion keeps the server's version; the tolerance covers float
        // comparison.
        assertEquals(2.3f, ActivityMain.finalVersion, 0.001);
    }

    // ---- 4. SMS certification ----

    /** A first start (terms agreed earlier) up to the SMS certification screen. */
    ActivitySMSCert certification() throws InterruptedException {
        ActivityMainMy main = agreedEarlier();
        // A first start with the terms agreed but no certification stops at this prompt; its
        // positive button opens the certification screen.
        await(() -> dialog(main, "alert_need_sms_cert") != null);
        press(main, "alert_need_sms_cert", R.id.btn_positive);
        return next(ActivitySMSCert.class);
    }

    /** Its clock runs in real time: lets it jump to seconds before the end of the current wait or countdown. */
    static void leave(ActivitySMSCert cert, int seconds) throws Exception {
        // Reaches the private remainingSeconds by reflection; renaming the field or changing its
        // AtomicInteger type breaks every test that calls leave().
        Field left = ActivitySMSCert.class.getDeclaredField("remainingSeconds");
        left.setAccessible(true);
        ((AtomicInteger) left.get(cert)).set(seconds);
    }

    static boolean shows(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    String code() {
        // The code is taken as the second line of the last SMS sent to MDN; a message with fewer
        // lines throws.
        return server.lastSms(MDN).split("\n")[1];
    }

    /** The identity screen got a working key pair from the exchange: resauthdh accepts it. */
    void assertSignsIn(Intent auth) {
        assertEquals(ActivityAuth.class.getName(), auth.getComponent().getClassName());
        assertEquals(MDN, auth.getStringExtra("com.sk.vas.np.extra.STRING_SMS_CERTED_MDN"));
        NetResponse[] last = new NetResponse[1];
        // Signs in with the SYMKEY and TOKEN extras the certification passed on. Both onResponse
        // and onError record the response, so a rejection fails on resultcode rather than being
        // lost.
        IFS_NP_COMMON_R_AUTH_REQ.call(null, app, Schedulers.immediate(), Schedulers.immediate(), new NetSubscriber<NetResponse>() {
            @Override public void onResponse(NetResponse r) { last[0] = r; }
            @Override public void onError(NetResponse r) { last[0] = r; }
            @Override public void onException(Throwable e) { }
            @Override public void onSSLException(Throwable e) { }
            @Override public void onSessionExpired() { }
        }, MDN, auth.getStringExtra("com.sk.vas.np.extra.STRING_SYMKEY"), auth.getStringExtra("com.sk.vas.np.extra.STRING_TOKEN"), TestPhone.REGNUM);
        // Result code "0" marks acceptance. If the call ended in an exception, last[0] stays null
        // and this line throws.
        assertEquals("0", last[0].resultcode);
    }

    @Test
    public void smsCodeTypedByHandAfterAWrongOneOpensTheIdentityScreen() throws Exception {
        ActivitySMSCert cert = certification();
        await(() -> server.lastSms(MDN) != null);
        // The code is sent first and the wait page shows; leave(cert, 1) jumps to the end of the
        // wait, which switches to the input page.
        assertTrue(shows(cert, R.id.v_wait));
        leave(cert, 1);
        await(() -> shows(cert, R.id.v_input));
        EditText input = cert.findViewById(R.id.et_input);
        // The wrong code is built to differ from the real one: "000000" unless that is the code,
        // then "111111".
        String wrong = code().equals("000000") ? "111111" : "000000";
        // Typing six digits is enough to trigger the check; no confirm click is needed.
        input.setText(wrong);
        await(() -> dialog(cert, "alert_msg_input_sms_invalid") != null);
        // Remembers the SMS so the wait below can see that acknowledging the error sent a new one.
        String sms = server.lastSms(MDN);
        press(cert, "alert_msg_input_sms_invalid", R.id.btn_positive);
        await(() -> server.lastSms(MDN) != sms);
        assertTrue(shows(cert, R.id.v_wait));
        leave(cert, 1);
        await(() -> shows(cert, R.id.v_input));
        // Five digits plus confirm only shows the hint toast, with no server check.
        input.setText(code().substring(0, 5));
        click(cert, R.id.btn_confirm);
        assertEquals(app.getString(R.string.hint_input_cert_sms), ShadowToast.getTextOfLatestToast());
        // The full code, typed, completes certification and opens the identity screen.
        input.setText(code());
        assertSignsIn(awaitStarted());
    }

    @Test
    public void smsCodeArrivingThroughTheRetrieverIsCheckedByItself() throws Exception {
        ActivitySMSCert cert = certification();
        await(() -> server.lastSms(MDN) != null);
        // Builds the retriever broadcast the platform would send: success status and the whole SMS
        // body, delivered while still on the wait page.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        sms.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, server.lastSms(MDN));
        app.sendBroadcast(sms);
        idle(0);
        // The retriever's message switches to the input page, fills in the code and checks it
        // without any typing.
        assertTrue(shows(cert, R.id.v_input));
        assertEquals(code(), ((EditText) cert.findViewById(R.id.et_input)).getText().toString());
        assertSignsIn(awaitStarted());
    }

    @Test
    public void smsCodeArrivingOnTheInputPageIsCheckedOnce() throws Exception {
        ActivitySMSCert cert = certification();
        await(() -> server.lastSms(MDN) != null);
        leave(cert, 1);
        await(() -> shows(cert, R.id.v_input));
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        sms.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, server.lastSms(MDN));
        // IO work runs on the calling thread, so the requests reach the server in the order sent.
        // The finally block restores the hooks even if sending fails, so later tests use normal
        // schedulers.
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.immediate()); // requests reach the server in the order sent
        try {
            app.sendBroadcast(sms);
            idle(0);
        } finally {
            RxJavaHooks.reset();
        }
        assertSignsIn(awaitStarted());
    }

    @Test
    public void withoutPlayServicesTheCodeIsSentWithoutTheRetrieverAndTheCountdownExpiresIntoAResend() throws Exception {
        ActivitySMSCert cert = certification();
        // Without Play Services the retriever is not used, and the code is still sent.
        assertFalse(PrefStore.isRetrieverUse(app));
        await(() -> server.lastSms(MDN) != null);
        leave(cert, 1);
        await(() -> shows(cert, R.id.v_input));
        // Without the retriever the field is enabled for typing by hand.
        assertTrue(cert.findViewById(R.id.et_input).isEnabled());
        String sent = server.lastSms(MDN);
        TextView timer = cert.findViewById(R.id.tv_timer);
        // The countdown starts at 01:48 and ticks in real time, so the test waits for one real
        // second to see it move.
        assertEquals("01:48", timer.getText().toString());
        await(() -> "01:47".equals(timer.getText().toString()));
        // Zero seconds left expires the code: the expired dialog, then back to the wait page and a
        // new SMS.
        leave(cert, 0);
        await(() -> dialog(cert, "alert_msg_sms_cert_expired") != null);
        press(cert, "alert_msg_sms_cert_expired", R.id.btn_positive);
        assertTrue(shows(cert, R.id.v_wait) && !shows(cert, R.id.v_input));
        await(() -> server.lastSms(MDN) != sent);
    }
}
