/*
 * Drives the menu screen and the screens its rows open: drawer gestures, header and row state by
 * session and join, join with number search and payment, the legacy plan dialogs, leaving and
 * receive on/off. setUp marks the tutorial seen and the start as not first, turns legacyJoin off
 * and signs in, so each test begins signed in without a join; tests call joined() when they need
 * one. status() asks the server fake for the current join, which is how tests check what a screen
 * changed. Results between screens travel through result() and back(), so the order of those calls
 * follows the real screen stack.
 */
package com.sk.vas.np.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.vas.np.IndicatorService;
import com.sk.vas.np.R;
import com.sk.vas.np.ScreenTestBase;
import com.sk.vas.np.TestPhone;
import com.sk.vas.np.net.*;
import com.sk.vas.np.prefs.JoinStatus;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.prefs.PrefStore;
import com.sk.vas.np.ui.contract.*;
import com.sk.vas.np.ui.my.ActivityMainMy;
import com.sk.vas.np.ui.plus.ActivityMainPlus;
import com.sk.vas.np.util.KoreanTextUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The menu's jobs from the main screen's menu button: the drawer and its rows, join and payment, leave, receive on/off. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest extends ScreenTestBase {

    /**
     * PLUS is the number joined by joined() and shown as "010-7000-5678"; MDN is the own number,
     * shown as "010-1234-5678".
     */
    static final String MDN = TestPhone.MDN, PLUS = TestPhone.PLUS;

    @Before
    public void setUp() throws Exception {
        // Tutorial seen and not a first start, so opening the main screen leads to no start-flow
        // screens.
        PrefStore.setTutorial(app, true);
        PrefStore.setStartFirst(app, false);
        // legacyJoin is static and would otherwise carry over between tests.
        ActivityMenuServiceJoin.legacyJoin = false;
        signIn();
    }

    IFS_NP_HANDLER_R_STATUS_RES status() {
        // Runs the status request on the now schedulers with the rec() subscriber; the cast relies
        // on last holding this call's response.
        IFS_NP_HANDLER_R_STATUS_REQ.call(null, app, now, now, rec());
        return (IFS_NP_HANDLER_R_STATUS_RES) last;
    }

    ActivityMenu menu(NumberType mode) throws Exception {
        // Opens the menu directly in the given mode for PLUS, without the main screen, then waits
        // for it to go idle.
        ActivityMenu menu = start(ActivityMenu.class, ActivityMenu.createIntent(app, mode, PLUS, 0));
        await(() -> idle(menu));
        return menu;
    }

    /**
     * Kept so the leave test can pass the menu's result back to it and check it finished.
     */
    Activity main;

    ActivityMenu menuFromMain() throws Exception {
        main = start(ActivityMainPlus.class, ActivityMainPlus.newIntent(app));
        await(() -> idle(main));
        // Drains everything the main screen started by itself, so next() below finds the menu.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen started on its own (none of the menu's concern)
        }
        click(main, R.id.btn_menu);
        ActivityMenu menu = next(ActivityMenu.class);
        await(() -> idle(menu));
        return menu;
    }

    // ---- 1. the menu ----

    @Test
    public void menuShowsTheJoinedNumberAndClosesOnBack() throws Exception {
        joined();
        ActivityMenu menu = menuFromMain();
        assertEquals("010-7000-5678", text(menu, R.id.tv_service_number));
        assertEquals(View.VISIBLE, menu.tv_profile_badge_on.getVisibility());
        // A joined number with receiving on: badge on, switch checked and the row enabled.
        assertTrue(menu.check_onoff_state.isChecked() && menu.v_onoff.isEnabled());
        assertEquals(app.getString(R.string.label_service_state), text(menu, R.id.tv_service_state));
        // Back finishes the menu only after a second of idling, so the check waits for it.
        menu.onBackPressed();
        idle(1000);
        assertTrue(menu.isFinishing());
    }

    static void touch(View thumb, int action, long time, float y) {
        // MotionEvent.obtain(downTime 0, eventTime, action, x 10, y, meta 0): x is fixed, so only
        // y and timing drive the drawer.
        thumb.dispatchTouchEvent(MotionEvent.obtain(0, time, action, 10, y, 0));
    }

    @Test
    public void drawerClosesOnTapFlingAndUpperReleaseAndStaysOnLowerRelease() throws Exception {
        ActivityMenu menu = menu(NumberType.PLUSNUMBER);
        idle(500);
        // Once opened, the dim layer is fully opaque.
        assertEquals(1f, menu.v_bg_dim.getAlpha(), 0.01);
        // The open drawer's y and the thumb's resting y serve as references for the drags below.
        float open = menu.v_menu_drawer.getY(), rest = menu.v_menu_drawer_thumb.getY();
        // A slow drag of 100 up over a second, then release at y 400, counts as a lower release:
        // the drawer springs back to exactly where it was open.
        touch(menu.v_menu_drawer_thumb, MotionEvent.ACTION_DOWN, 0, rest);
        touch(menu.v_menu_drawer_thumb, MotionEvent.ACTION_MOVE, 1000, rest - 100);
        touch(menu.v_menu_drawer_thumb, MotionEvent.ACTION_UP, 2000, 400);
        idle(1000);
        assertFalse(menu.isFinishing());
        assertEquals(open, menu.v_menu_drawer.getY(), 0.1);
        // Dragged up to y 50 and released there, slowly: an upper release, which closes the menu.
        touch(menu.v_menu_drawer_thumb, MotionEvent.ACTION_DOWN, 3000, rest);
        touch(menu.v_menu_drawer_thumb, MotionEvent.ACTION_MOVE, 4000, 50);
        touch(menu.v_menu_drawer_thumb, MotionEvent.ACTION_UP, 5000, 50);
        idle(1000);
        assertTrue(menu.isFinishing());

        menu = menu(NumberType.PLUSNUMBER);
        // Down and up at the same spot within 50 ms is a tap and closes the menu.
        touch(menu.v_menu_drawer_thumb, MotionEvent.ACTION_DOWN, 0, rest);
        touch(menu.v_menu_drawer_thumb, MotionEvent.ACTION_UP, 50, rest);
        idle(1000);
        assertTrue(menu.isFinishing());

        menu = menu(NumberType.PLUSNUMBER);
        // Four events 10 ms apart at y 450, 410, 370, 330 move 40 per 10 ms, a fling that closes
        // even without reaching the top.
        for (int i = 0; i < 4; i++) {
            touch(menu.v_menu_drawer_thumb, i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, i * 10, 450 - i * 40);
        }
        idle(1000);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void headerAndRowsFollowTheSessionAndTheJoinState() throws Exception {
        ActivityMenu menu = menu(NumberType.PLUSNUMBER);
        // Not joined: the header says not joined, receive and indicator rows are disabled, and the
        // state row offers a join.
        assertEquals(app.getString(R.string.not_join), text(menu, R.id.tv_service_number));
        assertFalse(menu.v_onoff.isEnabled() || menu.v_indicator_onoff.isEnabled());
        assertTrue(menu.v_service_state.isEnabled());
        assertEquals(app.getString(R.string.label_service_state_join), text(menu, R.id.tv_service_state));
        click(menu, R.id.tv_service_number);
        // Both the number and the state row open the join screen.
        assertEquals(ActivityMenuServiceJoin.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        idle(600);
        click(menu, R.id.v_service_state);
        assertEquals(ActivityMenuServiceJoin.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // Opening the join screen sets no result on the menu.
        assertNull(shadowOf(menu).getResultIntent());

        joined();
        // Changes the joined number's state on the server before the menu opens; the checks below
        // show receiving off.
        IFS_NP_HANDLER_U_STATUS_REQ.call(null, app, now, now, rec(), PLUS, 1, false);
        menu = menu(NumberType.PLUSNUMBER);
        assertEquals(View.VISIBLE, menu.tv_profile_badge_off.getVisibility());
        assertEquals(View.GONE, menu.tv_profile_badge_on.getVisibility());
        assertTrue(menu.v_onoff.isEnabled() && !menu.check_onoff_state.isChecked());

        menu = menu(NumberType.MYNUMBER);
        // In my-number mode the header shows the label_my type and the own number.
        assertEquals(app.getString(R.string.label_my) + " 010-1234-5678", text(menu, R.id.tv_service_type) + " " + text(menu, R.id.tv_service_number));

        // Without a session the number is still being searched and the rows that need the server
        // are disabled.
        NetClient.clearSession();
        menu = menu(NumberType.PLUSNUMBER);
        assertEquals(app.getString(R.string.searching), text(menu, R.id.tv_service_number));
        assertFalse(menu.v_onoff.isEnabled() || menu.v_service_state.isEnabled() || menu.v_autoauth_onoff.isEnabled());
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        joined();
        ActivityMenu menu = menu(NumberType.PLUSNUMBER);
        // Parallel arrays: rows[i] must open screens[i]; the badge and the receive row both open
        // ActivityMenuOnOff.
        int[] rows = {R.id.v_profile, R.id.tv_profile_badge_on, R.id.v_onoff, R.id.v_autoauth_onoff, R.id.v_passwd_onoff,
                R.id.v_indicator_onoff, R.id.v_ringtone, R.id.v_service_state, R.id.btn_menu_help, R.id.btn_menu_notice,
                R.id.btn_menu_version, R.id.v_contract, R.id.v_policy, R.id.v_oss, R.id.v_benefit, R.id.v_ad};
        Class<?>[] screens = {ActivityMenuProfile.class, ActivityMenuOnOff.class, ActivityMenuOnOff.class, ActivityMenuOnOffAutoAuth.class,
                ActivityMenuOnOffPasswd.class, ActivityMenuOnOffIndicator.class, ActivityMenuRingtone.class, ActivityMenuServiceState.class,
                ActivityMenuHelp_n.class, ActivityMenuNotice.class, ActivityMenuVersionInfo.class, ActivityContractDetail.class,
                ActivityContractPolicy.class, ActivityOSS.class, ActivityContractBenefit.class, ActivityContractAd.class};
        for (int i = 0; i < rows.length; i++) {
            // Each row must be visible and enabled before it is clicked, so a hidden or disabled
            // row fails here.
            assertTrue(menu.findViewById(rows[i]).isShown() && menu.findViewById(rows[i]).isEnabled());
            click(menu, rows[i]);
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // ---- 2. join and payment ----

    /** Types digits (the fourth searches by itself), takes the first free number and asks for it: the payment dialog. */
    DialogPayment request(ActivityMenuServiceJoin join, String digits) throws Exception {
        ((EditText) join.findViewById(R.id.et_input)).setText(digits);
        // Waits until the search has filled the list; every number offered must end with the typed
        // digits.
        await(() -> idle(join) && join.lv.getCount() > 0);
        for (int i = 0; i < join.lv.getCount(); i++) {
            assertTrue(join.numberAdapter.getNumber(i).endsWith(digits));
        }
        // Picks position 0 (no view, id 0), then asks for it; a second of idling lets the payment
        // dialog start.
        join.lv.performItemClick(null, 0, 0);
        click(join, R.id.btn_request);
        idle(1000);
        return next(DialogPayment.class);
    }

    static void agree(DialogPayment payment, boolean agreed) {
        ((CheckBox) payment.findViewById(R.id.check_agree)).setChecked(agreed);
    }

    @Test
    public void joinTakesAFreeNumberByItsLastDigitsAndAPaidJoinCountsDown() throws Exception {
        ActivityMenu menu = menuFromMain();
        click(menu, R.id.v_service_state);
        ActivityMenuServiceJoin join = next(ActivityMenuServiceJoin.class);
        await(() -> idle(join));
        // With legacyJoin off and no legacy plan, no legacy dialog appears.
        assertNull(dialog(join, "alert_legacy"));
        DialogPayment payment = request(join, "5678");
        // Searching by "5678" offers ten numbers, and the first is PLUS, as the final status check
        // shows.
        assertEquals(10, join.lv.getCount());
        // Marks the own number paid before OK, so the server accepts the paid join.
        server.markPaid(MDN);
        agree(payment, true);
        click(payment, R.id.btn_ok);
        // A successful payment starts a countdown; at 6 it has begun.
        await(() -> "6".equals(text(payment, R.id.tv_count)));
        assertEquals(app.getString(R.string.dialog_payment_toast_success), ShadowToast.getTextOfLatestToast());
        // Still open after five seconds, finished after six: the countdown closes the dialog.
        idle(5000);
        assertFalse(payment.isFinishing());
        idle(1000);
        assertTrue(payment.isFinishing());
        // Hands the dialog's result to the join screen, which then finishes.
        result(payment, join);
        assertTrue(join.isFinishing());
        assertEquals(PLUS, status().data.get(0).multino);
    }

    @Test
    public void paymentNeedsTheAgreementAndAnUnpaidJoinBringsTheServerTextBack() throws Exception {
        ActivityMenuServiceJoin join = start(ActivityMenuServiceJoin.class, ActivityMenuServiceJoin.createIntent(app, NumberType.PLUSNUMBER));
        await(() -> idle(join));
        // Searching with an empty field fills in "5678", the last four digits of the own number.
        click(join, R.id.btn_search);
        await(() -> idle(join));
        assertEquals("5678", text(join, R.id.et_input));
        ((EditText) join.findViewById(R.id.et_input)).setText("12");
        click(join, R.id.btn_search);
        DialogPayment payment = request(join, "1200");
        // OK follows the agreement box both ways: disabled, enabled when ticked, disabled again
        // when unticked.
        assertFalse(payment.findViewById(R.id.btn_ok).isEnabled());
        agree(payment, true);
        agree(payment, false);
        assertFalse(payment.findViewById(R.id.btn_ok).isEnabled());
        agree(payment, true);
        click(payment, R.id.btn_ok);
        // Not marked paid: the dialog closes without a countdown.
        await(payment::isFinishing);
        result(payment, join);
        // The join screen shows the server's own failure text, and the status afterwards returns
        // 404 because no join exists.
        assertEquals("payment not completed", ((TextView) dialog(join, "dialog_join_failed").findViewById(R.id.tv_message)).getText().toString());
        press(join, "dialog_join_failed", R.id.btn_positive);
        assertTrue(join.isFinishing());
        assertEquals("404", status().resultcode);
        NetClient.clearSession();
        // Without a session the payment dialog finishes at once.
        assertTrue(start(DialogPayment.class, DialogPayment.createIntent(app, false, PLUS)).isFinishing());
    }

    @Test
    public void legacyPlanCheckShowsItsThreeDialogs() throws Exception {
        // Three legacy cases, each paired with its message: no number, then two different numbers,
        // each formatted into the message.
        String[] numbers = {null, "01055556666", "01301112222"};
        int[] messages = {R.string.alert_msg_join_info_legacy_1, R.string.alert_msg_join_info_legacy_2, R.string.alert_msg_join_info_legacy_3};
        ActivityMenuServiceJoin[] joins = new ActivityMenuServiceJoin[3];
        for (int i = 0; i < 3; i++) {
            IFS_NP_COMMON_D_JOIN_REQ.call(null, app, now, now, rec(), "NA00000295");
            server.addLegacyPlan(MDN, numbers[i]);
            ActivityMenuServiceJoin join = joins[i] = start(ActivityMenuServiceJoin.class, ActivityMenuServiceJoin.createIntent(app, NumberType.PLUSNUMBER));
            await(() -> dialog(join, "alert_legacy") != null);
            // The expected text is message i formatted with the number, or with null in the first
            // case.
            assertEquals(app.getString(messages[i], numbers[i] == null ? null : KoreanTextUtil.formatPhoneNumber(numbers[i])),
                    ((TextView) dialog(join, "alert_legacy").findViewById(R.id.tv_message)).getText().toString());
        }
        // Positive on the first case only dismisses the dialog and keeps the join screen.
        press(joins[0], "alert_legacy", R.id.btn_positive);
        assertNull(dialog(joins[0], "alert_legacy"));
        assertFalse(joins[0].isFinishing());
        press(joins[1], "alert_legacy", R.id.btn_negative);
        Intent remain = shadowOf(app).getNextStartedActivity();
        // Negative on the second case opens a screen carrying leave-legacy false and the plan's
        // number as its plus number.
        assertEquals("false 01055556666", remain.getBooleanExtra("com.sk.vas.np.extra.BOOLEAN_LEAVE_LEGACY", true) + " " + remain.getStringExtra(DialogPayment.EXTRA_STRING_PLUSNUMBER));
        press(joins[2], "alert_legacy", R.id.btn_negative);
        // Negative on the third case closes the join screen.
        assertTrue(joins[2].isFinishing());
    }

    @Test
    public void aNewJoinBesideALegacyPlanLeavesThePlanFirst() throws Exception {
        server.addLegacyPlan(MDN, "01055556666");
        ActivityMenuServiceJoin join = start(ActivityMenuServiceJoin.class, ActivityMenuServiceJoin.createIntent(app, NumberType.PLUSNUMBER));
        await(() -> dialog(join, "alert_legacy") != null);
        // Positive continues into a normal join beside the plan.
        press(join, "alert_legacy", R.id.btn_positive);
        DialogPayment payment = request(join, "5678");
        // The payment dialog is told to leave the legacy plan as part of the join.
        assertTrue(payment.getIntent().getBooleanExtra("com.sk.vas.np.extra.BOOLEAN_LEAVE_LEGACY", false));
        server.markPaid(MDN);
        agree(payment, true);
        click(payment, R.id.btn_ok);
        await(() -> "6".equals(text(payment, R.id.tv_count)));
        // After the paid join the legacy query returns 404: the plan is gone, and only PLUS
        // remains joined.
        IFS_NP_COMMON_R_JOIN_LEGACY_REQ.call(null, app, now, now, rec());
        assertEquals("404", last.resultcode);
        assertEquals(1, status().data.size());
        assertEquals(PLUS, status().data.get(0).multino);
    }

    // ---- 3. leave ----

    @Test
    public void leavingStopsTheIndicatorAndTheMainScreenTurnsToTheOwnNumber() throws Exception {
        joined();
        // The indicator is enabled so the leave can be seen stopping it.
        PrefStore.setEnableIndicator(app, true);
        ActivityMenu menu = menuFromMain();
        click(menu, R.id.v_service_state);
        ActivityMenuServiceState state = next(ActivityMenuServiceState.class);
        // The state screen shows the plus label followed by the formatted number.
        assertEquals(app.getString(R.string.label_plus) + " 010-7000-5678", text(state, R.id.tv_plusnumber));
        click(state, R.id.btn_leave);
        // Drains stops that happened before confirming, so the check below sees only the stop
        // caused by the leave.
        while (shadowOf(app).getNextStoppedService() != null) {
            // stops asked before the leave
        }
        press(state, "alert_service_leave", R.id.btn_positive);
        // A successful leave starts a countdown; at 6 the indicator service has been stopped and
        // its preference cleared.
        await(() -> "6".equals(text(state, R.id.tv_count)));
        assertEquals(IndicatorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(PrefStore.isEnableIndicator(app));
        // The countdown closes the state screen after six seconds.
        idle(6000);
        assertTrue(state.isFinishing());

        // Returning to the menu reloads it, now showing not joined with the indicator row
        // disabled.
        back(menu);
        await(() -> idle(menu));
        assertEquals(app.getString(R.string.not_join), text(menu, R.id.tv_service_number));
        assertFalse(menu.v_indicator_onoff.isEnabled());
        menu.onBackPressed();
        idle(1000);
        // The menu's result makes the plus main screen switch to the my-number main screen and
        // finish.
        result(menu, main);
        assertEquals(ActivityMainMy.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void noKeepsTheServiceAndARefusedLeaveClosesWithoutCountdown() throws Exception {
        joined();
        PrefStore.setEnableIndicator(app, true);
        ActivityMenuServiceState state = start(ActivityMenuServiceState.class, ActivityMenuServiceState.createIntent(app, NumberType.PLUSNUMBER, PLUS));
        click(state, R.id.btn_leave);
        // Negative dismisses the dialog, and the status still shows PLUS joined.
        press(state, "alert_service_leave", R.id.btn_negative);
        assertNull(dialog(state, "alert_service_leave"));
        assertEquals(PLUS, status().data.get(0).multino);

        // Sent with this argument before the second leave attempt; the server then refuses the
        // leave.
        IFS_NP_COMMON_D_JOIN_REQ.call(null, app, now, now, rec(), "NA00004073");
        click(state, R.id.btn_leave);
        press(state, "alert_service_leave", R.id.btn_positive);
        await(state::isFinishing);
        // A refused leave shows the alert_default toast, keeps the indicator on and closes without
        // a countdown: the count text holds no digits.
        assertEquals(app.getString(R.string.alert_default), ShadowToast.getTextOfLatestToast());
        assertTrue(PrefStore.isEnableIndicator(app));
        assertEquals("", text(state, R.id.tv_count).replaceAll("\\D", ""));
    }

    // ---- 4. receive on/off ----

    @Test
    public void receivingIsSwitchedOffWithItsNoticeAndTheMenuShowsItOnReturn() throws Exception {
        joined();
        ActivityMenu menu = menuFromMain();
        click(menu, R.id.v_onoff);
        ActivityMenuOnOff onoff = next(ActivityMenuOnOff.class);
        // The receive screen opens from the on state, so it offers to turn receiving off.
        assertTrue(onoff.check_onoff_state.isChecked());
        assertEquals(app.getString(R.string.label_do_off), text(onoff, R.id.tv_onoff));
        click(onoff, R.id.v_onoff);
        await(() -> dialog(onoff, "onoff_alert_default") != null);
        // Ticking "do not show again" clears the notice preference once positive is pressed.
        dialog(onoff, "onoff_alert_default").findViewById(R.id.cb_not_show).performClick();
        press(onoff, "onoff_alert_default", R.id.btn_positive);
        assertTrue(onoff.isFinishing());
        assertFalse(PrefStore.isOnoffDialog(app));
        // Receiving off on the server shows as receiveflag 0.
        assertEquals(0, status().data.get(0).receiveflag);

        back(menu);
        await(() -> idle(menu));
        // Back in the menu, the reloaded state shows the off badge and an unchecked switch.
        assertEquals(View.VISIBLE, menu.tv_profile_badge_off.getVisibility());
        assertFalse(menu.check_onoff_state.isChecked());
    }

    @Test
    public void theOffNoticeStaysThroughARotation() throws Exception {
        joined();
        ActivityMenuOnOff off = onOff(JoinStatus.JOIN_ON, PLUS);
        click(off, R.id.v_onoff);
        await(() -> dialog(off, "onoff_alert_default") != null);
        // recreate() rebuilds the screen as a configuration change would; the notice must come
        // back as the same tagged fragment and be showing.
        ActivityMenuOnOff turned = (ActivityMenuOnOff) screens.get(off).recreate().get();
        idle(500);
        DialogFragment notice = (DialogFragment) turned.getSupportFragmentManager().findFragmentByTag("onoff_alert_default");
        assertTrue(notice != null && notice.getDialog().isShowing());
    }

    ActivityMenuOnOff onOff(JoinStatus state, String number) {
        // Opens the receive screen for a plus number in the given state.
        return start(ActivityMenuOnOff.class, ActivityMenuOnOff.createIntent(app, NumberType.PLUSNUMBER, state, number, 1));
    }

    @Test
    public void onOffSwitchesBothWaysAndRefusesAnUnknownStateOrNoNumber() throws Exception {
        joined();
        // With the notice preference off, switching runs at once without the dialog.
        PrefStore.setOnoffDialog(app, false);
        ActivityMenuOnOff off = onOff(JoinStatus.JOIN_ON, PLUS);
        click(off, R.id.v_onoff);
        await(off::isFinishing);
        // The off toast is the formatted number followed by the fixed Korean text.
        assertEquals("010-7000-5678\n플러스 넘버가 비활성 되었습니다.", ShadowToast.getTextOfLatestToast());
        ActivityMenuOnOff on = onOff(JoinStatus.JOIN_OFF, PLUS);
        assertEquals(app.getString(R.string.label_do_on), text(on, R.id.tv_onoff));
        click(on, R.id.v_onoff);
        await(on::isFinishing);
        // Switching back on sets receiveflag to 1.
        assertEquals(1, status().data.get(0).receiveflag);

        ActivityMenuOnOff unknown = onOff(JoinStatus.UNNOWN, PLUS);
        // An unknown state shows an alert whose positive button closes the screen.
        press(unknown, "alert_msg_service_status_unknown", R.id.btn_positive);
        assertTrue(unknown.isFinishing());
        ActivityMenuOnOff none = onOff(JoinStatus.JOIN_ON, "");
        click(none, R.id.v_onoff);
        // An empty number shows alert_null_multino; confirming it finishes with RESULT_OK.
        assertEquals(app.getString(R.string.alert_null_multino), ((TextView) dialog(none, "alert_default").findViewById(R.id.tv_message)).getText().toString());
        press(none, "alert_default", R.id.btn_positive);
        assertEquals(Activity.RESULT_OK, shadowOf(none).getResultCode());
        assertTrue(none.isFinishing());
        ActivityMenuOnOff other = onOff(JoinStatus.JOIN_ON, "01099998888");
        click(other, R.id.v_onoff);
        // A number the server does not know gets the generic alert_default message.
        await(() -> dialog(other, "alert_default") != null);
        assertEquals(app.getString(R.string.alert_default), ((TextView) dialog(other, "alert_default").findViewById(R.id.tv_message)).getText().toString());
        NetClient.clearSession();
        // Without a session the receive screen finishes at once.
        assertTrue(onOff(JoinStatus.JOIN_ON, PLUS).isFinishing());
    }
}
