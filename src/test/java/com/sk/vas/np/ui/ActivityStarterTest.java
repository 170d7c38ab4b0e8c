/*
 * Follows the first launch through the app. ActivityStarter opens ActivityContract and finishes.
 * Agreeing there and confirming the permission dialog opens ActivityMainMy and records the
 * agreement time. Once that time is set, later launches skip the terms and open ActivityMainMy or
 * ActivityMainPlus, depending on PrefStore's app-finished-from-my-number flag.
 */
package com.sk.vas.np.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.sk.vas.np.R;
import com.sk.vas.np.prefs.PrefStore;
import com.sk.vas.np.ui.contract.ActivityContract;
import com.sk.vas.np.ui.my.ActivityMainMy;
import com.sk.vas.np.ui.plus.ActivityMainPlus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityStarterTest {

    /**
     * Class name of the next activity the given one started; Robolectric consumes each started
     * intent, so every call reads a new one.
     */
    static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstStartShowsTheTermsAndAgreeingStartsTheMainScreen() {
        Activity starter = Robolectric.buildActivity(ActivityStarter.class).setup().get();
        // setup() runs the starter through to onResume, so its redirect is already queued.
        Intent terms = shadowOf(starter).getNextStartedActivity();
        assertEquals(ActivityContract.class.getName(), terms.getComponent().getClassName());
        assertTrue(starter.isFinishing());

        // Started with the intent the starter sent, as the system would.
        ActivityContract contract = Robolectric.buildActivity(ActivityContract.class, terms).setup().get();
        contract.findViewById(R.id.check_agree).performClick();
        contract.findViewById(R.id.btn_agree).performClick();
        // Runs pending main looper work so the permission dialog's fragment is added before it is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) contract.getSupportFragmentManager().findFragmentByTag("alert_request_permission");
        dialog.getView().findViewById(R.id.btn_positive).performClick();

        assertEquals(ActivityMainMy.class.getName(), started(contract));
        assertTrue(contract.isFinishing());
        // Later launches rely on this recorded agreement time, as the next lines show.
        assertTrue(PrefStore.getContractTime(contract) > 0);

        // Once agreed, the launcher opens the main screen of the number the app was left in.
        assertEquals(ActivityMainMy.class.getName(), started(Robolectric.buildActivity(ActivityStarter.class).setup().get()));
        PrefStore.setAppFinishedFromMyNumber(contract, false);
        // With the flag false, the starter opens the plus main screen instead.
        assertEquals(ActivityMainPlus.class.getName(), started(Robolectric.buildActivity(ActivityStarter.class).setup().get()));
    }
}
