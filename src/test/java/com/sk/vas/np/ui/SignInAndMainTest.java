/*
 * Robolectric tests that drive the app from its launcher through sign-in (ActivityAuth), the lock
 * screens at start, the main screen's join and agreement gates, and the mode slider. setUp and
 * tearDown reset preferences and ActivityMain's statics around every test, because those statics
 * would otherwise carry one test's sign-in into the next. A test first stores a line's state with
 * signedInBefore and, where needed, joined. It then calls launch, which starts ActivityStarter and
 * takes the main screen it opens. It finishes by asserting on dialogs, started intents, PrefStore
 * values and NetClient's session.
 */
package com.sk.vas.np.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.vas.np.R;
import com.sk.vas.np.ScreenTestBase;
import com.sk.vas.np.TestPhone;
import com.sk.vas.np.database.ContactsDao;
import com.sk.vas.np.net.*;
import com.sk.vas.np.prefs.JoinStatus;
import com.sk.vas.np.prefs.PrefStore;
import com.sk.vas.np.storage.model.PlusContact;
import com.sk.vas.np.storage.model.PlusPhone;
import com.sk.vas.np.ui.cert.ActivityAuth;
import com.sk.vas.np.ui.cert.ActivityFingerprint;
import com.sk.vas.np.ui.cert.ActivityPasswd;
import com.sk.vas.np.ui.cert.ActivitySMSCert;
import com.sk.vas.np.ui.contract.ActivityContractAd;
import com.sk.vas.np.ui.my.ActivityMainMy;
import com.sk.vas.np.ui.plus.ActivityMainPlus;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;
import io.realm.RealmList;

/** Sign-in (ActivityAuth), the app lock, the main screen's gates and the mode slider, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SignInAndMainTest extends ScreenTestBase {

    /**
     * Aliases for TestPhone's numbers: MDN is the line stored with the secrets and known to the
     * server, and PLUS is the plus number passed to the status update.
     */
    static final String MDN = TestPhone.MDN, PLUS = TestPhone.PLUS;

    /**
     * Before each test the contract time is set to now and the tutorial and first-start flags are
     * set, so every launch starts from the same preferences; the statics are then reset as for a
     * new process.
     */
    @Before
    public void setUp() throws Exception {
        PrefStore.setContractTime(app, System.currentTimeMillis());
        PrefStore.setTutorial(app, true);
        PrefStore.setStartFirst(app, false);
        freshProcess();
    }

    /** As in a new process: ActivityMain keeps the join state, the plus number, the tab and the lock's pass in statics. */
    static void freshProcess() throws Exception {
        // Each row pairs a static field of ActivityMain with the value it holds in a new process.
        // The target is null because the fields are static, and a renamed field makes
        // getDeclaredField throw, which fails the setup instead of letting stale state pass.
        Object[][] statics = {{"joinState", JoinStatus.UNNOWN}, {"multiNo", null}, {"currentTab", 0}, {"manualAuthed", false}};
        for (Object[] value : statics) {
            Field field = ActivityMain.class.getDeclaredField((String) value[0]);
            field.setAccessible(true);
            field.set(null, value[1]);
        }
    }

    /**
     * Realm.STORED is cleared because a test adds a contact to it. The provider is removed because
     * Security.addProvider ignores a second provider under an installed name, so the next test's
     * PhoneKeyStore, with its empty key map, would not be installed otherwise.
     */
    @After
    public void tearDown() throws Exception {
        Realm.STORED.clear();
        freshProcess();
        Security.removeProvider("AndroidKeyStore");
    }

    /** The launcher, and the main screen it opens. */
    <T extends Activity> T launch(Class<T> main) {
        // ACTION_MAIN starts ActivityStarter as the home screen would; next then takes the
        // activity it started and expects it to be of type main.
        start(ActivityStarter.class, new Intent(Intent.ACTION_MAIN));
        return next(main);
    }

    /** From a first start to ActivityAuth: the main screen asks for SMS certification, which hands on its key. */
    ActivityAuth authScreen() throws Exception {
        // A first start has no stored secrets, so the main screen asks for SMS certification, and
        // its positive button starts ActivitySMSCert.
        ActivityMainMy main = launch(ActivityMainMy.class);
        await(() -> dialog(main, "alert_need_sms_cert") != null);
        press(main, "alert_need_sms_cert", R.id.btn_positive);
        // ActivitySMSCert is not run here. The test only takes the rkey extra it was given and
        // builds ActivityAuth's intent from smsCert's two keys, that rkey, MDN and 2, as the
        // certification screen would hand it on.
        Intent cert = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivitySMSCert.class.getName(), cert.getComponent().getClassName());
        String[] keys = smsCert();
        return start(ActivityAuth.class, ActivityAuth.createIntent(app, null, keys[0], keys[1],
                cert.getStringExtra("com.sk.vas.np.extra.STRING_RKEY"), MDN, 2));
    }

    /** Types regnum on the input page once its controls have come up, and confirms. */
    static void confirm(ActivityAuth auth, String regnum) {
        // The precondition is that the personal or corporate choice has already been clicked. The
        // one-second idle lets the input page come up before the button's visibility is checked.
        idle(1000);
        assertTrue(auth.findViewById(R.id.btn_confirm).isShown());
        ((EditText) auth.findViewById(R.id.et_input)).setText(regnum);
        click(auth, R.id.btn_confirm);
    }

    /**
     * The one key passed both to the version request and to saveAllSecrets, so that the stored
     * secrets sit under the key the server was last given.
     */
    static final String EARLIER_KEY = "keyofanearlierstartxyzab";

    /** A line signed in on an earlier start: its secrets kept under the key the server saw last, auto-login as chosen then. */
    String[] signedInBefore(boolean autoLogin) throws Exception {
        String[] keys = smsCert();
        // The version request hands EARLIER_KEY to the server first; saveAllSecrets then stores
        // the registration number, both keys and MDN under the same key.
        IFS_NP_COMMON_R_VERSION_REQ.call(null, app, now, now, rec(), EARLIER_KEY);
        PrefStore.saveAllSecrets(app, TestPhone.REGNUM, keys[0], keys[1], MDN, EARLIER_KEY);
        PrefStore.setEnableAutoLogin(app, autoLogin);
        PrefStore.setDbRestore(app, true);
        // The keys are returned because later steps reuse them: joined signs in with them, and
        // keys[1] is the key setPasswd stores the password with.
        return keys;
    }

    /** The line joined beforehand, in a session of its own (billing marked paid by the test). */
    void joined(String[] keys) {
        // The auth request signs in with the stored keys, joined() completes the join, and
        // clearSession drops that session, so that the app under test must sign in on its own.
        IFS_NP_COMMON_R_AUTH_REQ.call(null, app, now, now, rec(), MDN, keys[1], keys[0], TestPhone.REGNUM);
        joined();
        NetClient.clearSession();
    }

    static String message(FragmentActivity screen, String tag) {
        // Throws NullPointerException if no dialog with that tag is showing, so callers either
        // wait for it or know it is up.
        return ((TextView) dialog(screen, tag).findViewById(R.id.tv_message)).getText().toString();
    }

    // ---- 5. identity confirmation ----

    @Test
    public void signInConfirmsThePersonalNumberAndTheNextStartLogsInByItself() throws Exception {
        // Contact 7 is put in Realm.STORED before sign-in; the asserts after sign-in read it back
        // through ContactsDao, name in column 2 and the phone's type and number in columns 0 and
        // 1.
        PlusContact kept = new PlusContact();
        kept.realmSet$id(7L);
        kept.realmSet$displayName("Plus friend");
        kept.phones = new RealmList<>();
        kept.phones.add(new PlusPhone());
        kept.phones.get(0).realmSet$type(2);
        kept.phones.get(0).realmSet$number("01099998888");
        Realm.STORED.add(kept);
        ActivityAuth auth = authScreen();
        // The personal choice is clicked first, and the auto-login box is ticked before
        // confirming, so that the second start further down can sign in without the screen.
        click(auth, R.id.btn_personal);
        auth.findViewById(R.id.chk_auto).performClick();
        confirm(auth, TestPhone.REGNUM);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityMainMy main = next(ActivityMainMy.class);
        assertTrue(NetClient.isSessioned());
        assertTrue(PrefStore.isEnableAutoLogin(app) && PrefStore.isDbRestore(app));
        Cursor moved = new ContactsDao(app).queryContact(7);
        assertEquals("Plus friend", moved.getString(2));
        moved = new ContactsDao(app).queryPhones(7);
        assertEquals(2, moved.getInt(0));
        assertEquals("01099998888", moved.getString(1));
        await(() -> dialog(main, "NeedJoinDialogFragment") != null);
        // The registration number and MDN must be readable under the rkey ActivityAuth was given,
        // the same key its intent carries.
        String rkey = auth.getIntent().getStringExtra("com.sk.vas.np.extra.STRING_RKEY");
        assertEquals(TestPhone.REGNUM, PrefStore.getRegNum(app, rkey));
        assertEquals(MDN, PrefStore.getPhoneNumber(app, rkey));

        // the next start: the stored secrets sign in without the screen
        NetClient.clearSession();
        ActivityMainMy again = launch(ActivityMainMy.class);
        await(() -> dialog(again, "NeedJoinDialogFragment") != null);
        assertTrue(NetClient.isSessioned());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void authRefusesIncompleteOrUnknownNumbersAndTakesACorporateOne() throws Exception {
        ActivityAuth auth = authScreen();
        click(auth, R.id.btn_personal);
        // Five digits are refused on the device with a toast; six digits reach the server, whose
        // refusal is shown in the invalid-input dialog.
        confirm(auth, "80010");
        assertEquals(app.getString(R.string.toast_msg_input_personal_incomplete), ShadowToast.getTextOfLatestToast());
        confirm(auth, "800102");
        await(() -> dialog(auth, "alert_msg_invalid_input") != null);
        assertEquals("registration number does not match", message(auth, "alert_msg_invalid_input"));
        press(auth, "alert_msg_invalid_input", R.id.btn_positive);
        // Dismissing the refusal returns to the choice page, which is why the corporation choice
        // is clicked again below.
        assertEquals(View.VISIBLE, auth.findViewById(R.id.v_start).getVisibility());

        click(auth, R.id.btn_corporation);
        // Corporate numbers of 9, 11 and 12 digits are refused locally. Ten digits pass the local
        // check (the toast is reset and none appears) but are refused by the server; 13 digits are
        // accepted once the server knows them for MDN.
        for (String incomplete : new String[]{"123456789", "12345678901", "123456789012"}) {
            confirm(auth, incomplete);
            assertEquals(app.getString(R.string.toast_msg_input_corporation_incomplete), ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        confirm(auth, "1234567890");
        await(() -> dialog(auth, "alert_msg_invalid_input") != null);
        press(auth, "alert_msg_invalid_input", R.id.btn_positive);
        assertNull(ShadowToast.getTextOfLatestToast());

        server.addSubscriber(MDN, "1234567890123");
        click(auth, R.id.btn_corporation);
        confirm(auth, "1234567890123");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(ActivityMainMy.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1234567890123", PrefStore.getRegNum(app, auth.getIntent().getStringExtra("com.sk.vas.np.extra.STRING_RKEY")));
        // The auto-login box was never ticked in this test, so the corporate sign-in leaves
        // auto-login off.
        assertFalse(PrefStore.isEnableAutoLogin(app));
    }

    @Test
    public void withoutAutoLoginTheNextStartAsksToConfirmTheNumberAgain() throws Exception {
        // Secrets exist but auto-login is off. With the flag cleared, the launcher opens
        // ActivityMainPlus, which finishes and opens ActivityAuth straight on its input page.
        signedInBefore(false);
        PrefStore.setAppFinishedFromMyNumber(app, false);
        ActivityMainPlus main = launch(ActivityMainPlus.class);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityAuth auth = next(ActivityAuth.class);
        assertEquals(View.VISIBLE, auth.findViewById(R.id.v_input).getVisibility());
        assertTrue(main.isFinishing());
        // Ticking auto-login and confirming leads back to the plus screen, now with a session and
        // auto-login stored.
        auth.findViewById(R.id.chk_auto).performClick();
        confirm(auth, TestPhone.REGNUM);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        next(ActivityMainPlus.class);
        assertTrue(NetClient.isSessioned() && PrefStore.isEnableAutoLogin(app));
    }

    @Test
    public void aRefusedAutoLoginOrAnotherLinesSecretsAskForCertificationAgain() throws Exception {
        signedInBefore(true);
        // A second smsCert after the secrets were saved leaves the stored secrets unable to sign
        // in: the launch ends at the SMS certification prompt, with no session, and auto-login
        // turned off.
        smsCert();
        ActivityMainMy main = launch(ActivityMainMy.class);
        await(() -> dialog(main, "alert_need_sms_cert") != null);
        assertFalse(NetClient.isSessioned() || PrefStore.isEnableAutoLogin(app));

        String[] keys = smsCert();
        IFS_NP_COMMON_R_VERSION_REQ.call(null, app, now, now, rec(), EARLIER_KEY);
        // The same secrets stored with another phone number, 01099990000 instead of MDN, lead to
        // the SIM-changed alert, and its negative button closes the main screen.
        PrefStore.saveAllSecrets(app, TestPhone.REGNUM, keys[0], keys[1], "01099990000", EARLIER_KEY);
        ActivityMainMy other = launch(ActivityMainMy.class);
        await(() -> dialog(other, "alert_sim_changed") != null);
        press(other, "alert_sim_changed", R.id.btn_negative);
        assertTrue(other.isFinishing());
    }

    // ---- 6. app lock ----

    static void type(Activity lock, int... keys) {
        // Clicks each key view in order; each lock test here types four digits, after which the
        // lock checks the code without a confirm button.
        for (int key : keys) {
            click(lock, key);
        }
    }

    @Test
    public void passwordLockAtStartOpensOnTheRightPasswordOnly() throws Exception {
        // The password 1234 is stored with keys[1] and the password lock is enabled, so the launch
        // opens ActivityPasswd over the main screen.
        String[] keys = signedInBefore(true);
        PrefStore.setEnablePasswd(app, true);
        PrefStore.setPasswd(app, "1234", keys[1]);
        ActivityMainMy main = launch(ActivityMainMy.class);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityPasswd lock = next(ActivityPasswd.class);
        // 1235 is refused with the wrong-password alert, and the lock stays open after it is
        // dismissed.
        type(lock, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_5);
        assertEquals(app.getString(R.string.alert_wrong_confirm_passwd), message(lock, "alert_passwd"));
        press(lock, "alert_passwd", R.id.btn_positive);
        assertFalse(lock.isFinishing());
        // The right code finishes the lock with RESULT_OK. Once result delivers it to main, main
        // must start no further screen.
        type(lock, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4);
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        result(lock, main);
        await(() -> idle(main));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The phone's keystore (AndroidKeyStore, which Robolectric lacks): AES keys that KeyGenerator makes, kept under their alias. */
    static class PhoneKeyStore extends Provider {
        /**
         * Shared by every KeyStoreSpi and KeyGeneratorSpi this provider creates, so a key
         * generated under an alias is found by the keystore under the same alias.
         */
        final Map<String, SecretKey> keys = new HashMap<>();

        PhoneKeyStore() {
            super("AndroidKeyStore", "1.0", "the phone's keystore");
            // The class name is empty because newInstance is overridden; without the override,
            // Provider.Service would try to load the implementation by that name.
            putService(new Service(this, "KeyStore", "AndroidKeyStore", "", null, null) {
                @Override public Object newInstance(Object param) {
                    return new KeyStoreSpi() {
                        @Override public Key engineGetKey(String alias, char[] password) { return keys.get(alias); }
                        @Override public boolean engineContainsAlias(String alias) { return keys.containsKey(alias); }
                        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(keys.keySet()); }
                        @Override public int engineSize() { return keys.size(); }
                        @Override public void engineDeleteEntry(String alias) { keys.remove(alias); }
                        @Override public void engineLoad(InputStream stream, char[] password) { }
                        @Override public void engineStore(OutputStream stream, char[] password) { }
                        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
                        @Override public Certificate engineGetCertificate(String alias) { return null; }
                        @Override public Date engineGetCreationDate(String alias) { return null; }
                        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { }
                        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
                        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
                        @Override public boolean engineIsKeyEntry(String alias) { return keys.containsKey(alias); }
                        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
                        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
                    };
                }
            });
            putService(new Service(this, "KeyGenerator", "AES", "", null, null) {
                @Override public Object newInstance(Object param) {
                    return new KeyGeneratorSpi() {
                        String alias;
                        @Override protected void engineInit(SecureRandom random) { }
                        // The alias comes only from a KeyGenParameterSpec, so init with a spec
                        // must come before generateKey. Any other spec type throws
                        // ClassCastException, and without it the key is stored under a null alias,
                        // which HashMap accepts.
                        @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) { alias = ((KeyGenParameterSpec) spec).getKeystoreAlias(); }
                        @Override protected void engineInit(int size, SecureRandom random) { }
                        // Makes 16 random bytes, a 128-bit AES key, stores it under the alias
                        // recorded at init, and returns the stored object, so the keystore and the
                        // caller hold the same key.
                        @Override protected SecretKey engineGenerateKey() {
                            byte[] key = new byte[16];
                            new SecureRandom().nextBytes(key);
                            keys.put(alias, new SecretKeySpec(key, "AES"));
                            return keys.get(alias);
                        }
                    };
                }
            });
        }
    }

    /** The phone's fingerprint sensor, with a finger enrolled or none. */
    ShadowFingerprintManager sensor(boolean enrolled) {
        // Each call installs a new PhoneKeyStore; tearDown removes it so the next test's call
        // takes effect. The shadowed FingerprintManager then reports hardware and the given
        // enrolment.
        Security.addProvider(new PhoneKeyStore());
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setHasEnrolledFingerprints(enrolled);
        return sensor;
    }

    @Test
    public void fingerprintLockAtStartOpensOnARecognisedFinger() throws Exception {
        signedInBefore(true);
        PrefStore.setFingerPrint(app, true);
        ShadowFingerprintManager sensor = sensor(true);
        ActivityMainMy main = launch(ActivityMainMy.class);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityFingerprint lock = next(ActivityFingerprint.class);
        // A failed attempt shows the retry label and keeps the lock open; idle(0) runs the
        // callbacks the shadow posted before the label is read.
        sensor.authenticationFails();
        idle(0);
        assertEquals(app.getString(R.string.label_fingerprint_retry), text(lock, R.id.tv_finger_state));
        assertFalse(lock.isFinishing());
        // A recognised finger shows the unlocked label and finishes the lock with RESULT_OK, after
        // which main starts nothing.
        sensor.authenticationSucceeds();
        idle(0);
        assertEquals(app.getString(R.string.label_fingerprint_unloked), text(lock, R.id.tv_finger_state));
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        result(lock, main);
        await(() -> idle(main));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutAnEnrolledFingerTheLockFallsBackToThePasswordWhichACancelDoesNotPass() throws Exception {
        String[] keys = signedInBefore(true);
        PrefStore.setFingerPrint(app, true);
        // The fingerprint lock is enabled but no finger is enrolled, so the launch falls back to
        // ActivityPasswd, the password lock being enabled too.
        sensor(false);
        PrefStore.setEnablePasswd(app, true);
        PrefStore.setPasswd(app, "1234", keys[1]);
        ActivityMainMy main = launch(ActivityMainMy.class);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityPasswd lock = next(ActivityPasswd.class);
        // Cancel finishes the lock, but main, on receiving that result, starts ActivityPasswd
        // again, so cancelling never opens the app.
        click(lock, R.id.btn_cancel);
        assertTrue(lock.isFinishing());
        result(lock, main);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        next(ActivityPasswd.class);

        // the lock switched on without a stored password switches itself off
        PrefStore.clearSecureData(app);
        signedInBefore(true);
        NetClient.clearSession();
        ActivityMainMy again = launch(ActivityMainMy.class);
        await(() -> dialog(again, "NeedJoinDialogFragment") != null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(PrefStore.isEnablePasswd(app));
    }

    // ---- 7. the main screen's gates ----

    static int color(View view) {
        // Assumes the view's background is a ColorDrawable; any other background throws
        // ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void aJoinedLineShowsItsPlusNumberAndReceiveStateOnTheSlider() throws Exception {
        // With the my-number flag cleared, a joined line opens on the plus screen. The slider
        // shows the plus number in dashed form, on accent and primary plus colours, and no join
        // dialog.
        joined(signedInBefore(true));
        PrefStore.setAppFinishedFromMyNumber(app, false);
        ActivityMainPlus main = launch(ActivityMainPlus.class);
        await(() -> idle(main) && "010-7000-5678".equals(text(main, R.id.tv_switch_on)));
        assertNull(dialog(main, "NeedJoinDialogFragment"));
        assertEquals(app.getColor(R.color.colorAccentPlus), color(main.findViewById(R.id.v_switch_on)));
        assertEquals(app.getColor(R.color.colorPrimaryPlus), color(main.findViewById(R.id.switch_thumb)));

        // The status read gives the multinoid of the plus number, and the update with false
        // changes its status on the server. On returning to the screen, the slider turns
        // colorJoinUnknown while still showing the number.
        IFS_NP_HANDLER_R_STATUS_REQ.call(null, app, now, now, rec());
        IFS_NP_HANDLER_U_STATUS_REQ.call(null, app, now, now, rec(), PLUS, ((IFS_NP_HANDLER_R_STATUS_RES) last).data.get(0).multinoid, false);
        back(main);
        await(() -> idle(main) && color(main.findViewById(R.id.v_switch_on)) == app.getColor(R.color.colorJoinUnknown));
        assertEquals("010-7000-5678", text(main, R.id.tv_switch_on));
    }

    @Test
    public void aLineNotJoinedIsAskedToJoinOrQuitOnEveryReturn() throws Exception {
        signedInBefore(true);
        ActivityMainMy main = launch(ActivityMainMy.class);
        await(() -> dialog(main, "NeedJoinDialogFragment") != null);
        // A line that has not joined shows the not-joined label on the slider and the join dialog.
        // The positive button dismisses the dialog and opens ActivityMenuServiceJoin.
        assertEquals(app.getString(R.string.not_join), text(main, R.id.tv_switch_on));
        press(main, "NeedJoinDialogFragment", R.id.btn_positive);
        assertNull(dialog(main, "NeedJoinDialogFragment"));
        Intent join = shadowOf(app).getNextStartedActivity();
        assertEquals(com.sk.vas.np.ui.menu.ActivityMenuServiceJoin.class.getName(), join.getComponent().getClassName());

        // Coming back to main shows the dialog again. Its negative button finishes main and ends
        // the session.
        back(main);
        await(() -> dialog(main, "NeedJoinDialogFragment") != null);
        press(main, "NeedJoinDialogFragment", R.id.btn_negative);
        assertTrue(main.isFinishing());
        assertFalse(NetClient.isSessioned());
    }

    @Test
    public void theJoinDialogRestoredAfterTheProcessDiedLeavesNoButtonsThatDoNothing() throws Exception {
        signedInBefore(true);
        ActivityMainMy main = launch(ActivityMainMy.class);
        await(() -> dialog(main, "NeedJoinDialogFragment") != null);
        Bundle saved = new Bundle();
        // The screen is paused, saved and stopped. The dialog's listener fields are static, so
        // nulling them copies what a new process would hold.
        screens.get(main).pause().saveInstanceState(saved).stop();
        // a new process: the dialog's listeners are gone
        for (String name : new String[] {"positiveListener", "negativeListener"}) {
            Field listener = NeedJoinDialogFragment.class.getDeclaredField(name);
            listener.setAccessible(true);
            listener.set(null, null);
        }
        // The activity rebuilt from the saved bundle restores the dialog. The check is that its
        // negative button still has a click listener, even though the static listener was lost.
        ActivityMainMy restored = Robolectric.buildActivity(ActivityMainMy.class, main.getIntent()).setup(saved).get();
        idle(0);
        await(() -> dialog(restored, "NeedJoinDialogFragment") != null);
        for (Fragment shown : restored.getSupportFragmentManager().getFragments()) {
            if (shown instanceof NeedJoinDialogFragment) {
                assertTrue(shown.getView().findViewById(R.id.btn_negative).hasOnClickListeners());
            }
        }
    }

    @Test
    public void adAndOptAgreementsAreSentToTheServerAndAnOldAdAgreementIsAskedAgain() throws Exception {
        joined(signedInBefore(true));
        PrefStore.setAdAgree(app, 1);
        PrefStore.setOptAgree(app, 1);
        ActivityMainMy main = launch(ActivityMainMy.class);
        // Both agreements, stored as 1, must reach the server after launch. await keeps asking the
        // server until each reads 1.
        await(() -> {
            IFS_NP_COMMON_R_OPT_AGREE_REQ.call(null, app, now, now, rec());
            return ((IFS_NP_COMMON_R_OPT_AGREE_RES) last).optagree == 1;
        });
        await(() -> {
            IFS_NP_COMMON_R_AD_AGREE_REQ.call(null, app, now, now, rec());
            return ((IFS_NP_COMMON_R_AD_AGREE_RES) last).adagree == 1;
        });
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, PrefStore.getAdAgree(app));

        // An ad agreement registered 1095 days ago is asked for again on return.
        // ActivityContractAd opens with the stored agreement reset to 0, and choosing agree sets
        // it back to 1.
        server.setAdRegdate(MDN, daysAgo(3 * 365));
        back(main);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityContractAd renewal = next(ActivityContractAd.class);
        assertEquals(0, PrefStore.getAdAgree(app));
        click(renewal, R.id.ad_radio_agree);
        await(() -> PrefStore.getAdAgree(app) == 1);
    }

    static String daysAgo(int days) {
        // The millisecond count is long because an int overflows: 1095 days times 86400000 is
        // about 9.5e10, far past 2^31. The date is formatted in the default time zone.
        return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    @Test
    public void theAdAgreementIsAskedAgainAfterTwoYearsOnly() throws Exception {
        joined(signedInBefore(true));
        PrefStore.setAdAgree(app, 1);
        // A registration 40 days old starts no renewal screen, while one 732 days old (2 * 365 +
        // 2) opens ActivityContractAd on return.
        server.setAdRegdate(MDN, daysAgo(40));
        ActivityMainMy main = launch(ActivityMainMy.class);
        await(() -> {
            IFS_NP_COMMON_R_AD_AGREE_REQ.call(null, app, now, now, rec());
            return ((IFS_NP_COMMON_R_AD_AGREE_RES) last).adagree == 1;
        });
        idle(0);
        assertNull(shadowOf(app).getNextStartedActivity());
        server.setAdRegdate(MDN, daysAgo(2 * 365 + 2));
        back(main);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(ActivityContractAd.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- 8. the mode slider ----

    /** A touch on the slider's thumb: down at x (window), then moves to each further x; a tap when there are none. */
    static void slide(ActivityMain main, int... xs) {
        // Needs at least one x: with none, the DOWN event reads xs[0] and throws. The y stays 5
        // pixels below the thumb's top, so every event is inside it.
        View thumb = main.findViewById(R.id.switch_thumb);
        int[] at = new int[2];
        thumb.getLocationInWindow(at);
        long time = 0;
        // The loop sends xs.length + 1 events. The first is DOWN at xs[0], the last is UP at the
        // last x, and MOVE events go in between. The clamped index makes UP repeat the last x.
        // With {x, x+60, x+150, x+150}, this gives DOWN x, MOVE x+60, MOVE x+150, MOVE x+150, UP
        // x+150. With {x}, it gives DOWN x then UP x, a tap. Event times rise by 50 ms each.
        for (int i = 0; i <= xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            thumb.dispatchTouchEvent(MotionEvent.obtain(0, time += 50, action, xs[Math.max(0, Math.min(i, xs.length - 1))], at[1] + 5, 0));
            idle(0);
        }
        // The final half second lets the thumb's snap or the screen switch run before the caller
        // checks.
        idle(500);
    }

    static int thumbX(ActivityMain main) {
        int[] at = new int[2];
        main.findViewById(R.id.switch_thumb).getLocationInWindow(at);
        // Ten pixels right of the thumb's left edge in window coordinates, a point inside the
        // thumb at which to start a slide or tap.
        return at[0] + 10;
    }

    /** The screen main switched to; main is left first, as the system does. */
    <T extends Activity> T switched(Activity main, Class<T> type) {
        // The next started intent must name type and main must be finishing. Main is paused and
        // stopped before the new screen starts, in the order the system uses.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertTrue(main.isFinishing());
        screens.get(main).pause().stop();
        return start(type, intent);
    }

    @Test
    public void theSliderSwitchesTheModeAndTheAppReopensInIt() throws Exception {
        joined(signedInBefore(true));
        ActivityMainMy my = launch(ActivityMainMy.class);
        await(() -> idle(my));
        int x = thumbX(my);
        // A 150-pixel drag to the right switches the my-number screen to the plus screen. Once
        // that screen is paused, ActivityStarter resolves a start to ActivityMainPlus, so the app
        // reopens in the new mode.
        slide(my, x, x + 60, x + 150, x + 150);
        ActivityMainPlus plus = switched(my, ActivityMainPlus.class);
        await(() -> idle(plus));
        screens.get(plus).pause();
        assertEquals(ActivityMainPlus.class.getName(), ActivityStarter.resolveStartIntent(app).getComponent().getClassName());

        ActivityMainPlus reopened = launch(ActivityMainPlus.class);
        await(() -> idle(reopened));
        // On the reopened plus screen a tap on the thumb switches back, and the next launch opens
        // ActivityMainMy again.
        slide(reopened, thumbX(reopened));
        ActivityMainMy back = switched(reopened, ActivityMainMy.class);
        screens.get(back).pause();
        launch(ActivityMainMy.class);
    }

    @Test
    public void aShortDragSnapsBackAndALongOneSwitchesEitherWay() throws Exception {
        signedInBefore(true);
        ActivityMainMy my = launch(ActivityMainMy.class);
        await(() -> idle(my));
        View slider = my.findViewById(R.id.switch_slider);
        // The slider's x before any drag; a 30-pixel drag must leave it there, within 0.1, with no
        // screen started.
        float off = slider.getX();
        int x = thumbX(my);
        slide(my, x, x + 30);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(off, slider.getX(), 0.1);
        slide(my, x, x + 150);
        ActivityMainPlus plus = switched(my, ActivityMainPlus.class);
        await(() -> idle(plus));
        // The plus screen's slider sits further right than the my-number one. A 30-pixel drag left
        // snaps back to that position, while 150 pixels left switches to ActivityMainMy.
        float on = plus.findViewById(R.id.switch_slider).getX();
        assertTrue(on > off);
        x = thumbX(plus);
        slide(plus, x, x - 30);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(on, plus.findViewById(R.id.switch_slider).getX(), 0.1);
        slide(plus, x, x - 150);
        switched(plus, ActivityMainMy.class);
    }
}
