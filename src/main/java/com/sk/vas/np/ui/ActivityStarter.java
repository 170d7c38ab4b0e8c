/*
 * Entry screen with no layout. It records whether the SMS retriever can be used, starts the next
 * screen and finishes itself, so back never returns to it.
 */
package com.sk.vas.np.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.sk.vas.np.prefs.PrefStore;
import com.sk.vas.np.ui.contract.ActivityContract;
import com.sk.vas.np.ui.my.ActivityMainMy;
import com.sk.vas.np.ui.plus.ActivityMainPlus;

/**
 * The app's start: the terms screen until the terms were agreed (a contract time is stored), else
 * the main screen of the number the app was left in.
 */
public class ActivityStarter extends Activity {

    /**
     * Returns the main screen to open; the my-number main screen is chosen only when the app was
     * last left there, and any other state gets the plus main screen.
     */
    public static Intent resolveStartIntent(Context context) {
        if (PrefStore.isAppFinishedFromMyNumber(context)) {
            return ActivityMainMy.newIntent(context);
        }
        return ActivityMainPlus.newIntent(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SMS retriever needs Play services 10.2 or later; without it the certification code is sent without it.
        PrefStore.setRetrieverUse(getApplicationContext(), GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(getApplicationContext(), 10200000) == ConnectionResult.SUCCESS);
        // A stored contract time of 0 means the terms were never agreed, so the terms screen comes
        // first.
        if (PrefStore.getContractTime(getApplicationContext()) == 0) {
            startActivity(ActivityContract.createIntent(getApplicationContext()));
        } else {
            startActivity(resolveStartIntent(getApplicationContext()));
        }
        // Finishing here keeps this screen out of the back stack.
        finish();
    }
}
