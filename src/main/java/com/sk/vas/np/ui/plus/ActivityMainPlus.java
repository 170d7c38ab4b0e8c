/*
 * Configures the shared main screen for the PLUSNUMBER service type, mirroring the MyNumber
 * screen. It gives the base activity the type and builds the dialer, call-log, SMS and contacts
 * tabs tagged with it. When the user leaves the service it opens the MyNumber screen. When paused
 * it clears the finished-from-MyNumber preference by writing false.
 */
package com.sk.vas.np.ui.plus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.prefs.PrefStore;
import com.sk.vas.np.ui.ActivityMain;
import com.sk.vas.np.ui.FragmentCallLogs;
import com.sk.vas.np.ui.FragmentContacts;
import com.sk.vas.np.ui.FragmentDialer;
import com.sk.vas.np.ui.FragmentSMS;
import com.sk.vas.np.ui.my.ActivityMainMy;

import java.util.ArrayList;
import java.util.List;

public class ActivityMainPlus extends ActivityMain {

    public static Intent newIntent(Context context) {
        return new Intent(context, ActivityMainPlus.class);
    }

    @Override
    protected NumberType getServiceType() {
        return NumberType.PLUSNUMBER;
    }

    @Override
    protected void onLeaveService() {
        Intent intent = ActivityMainMy.newIntent(getApplicationContext());
        // Uses the same appear-animation extra as the MyNumber screen, so switching in either
        // direction passes an identical value.
        intent.putExtra("com.sk.vas.np.extra.INTEGER_APPEAR_ANIM", 5);
        startNextActivity(intent);
    }

    @Override
    protected void onPauseCleanup() {
        PrefStore.setAppFinishedFromMyNumber(getApplicationContext(), false);
    }

    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected List<Fragment> getFragments() {
        // Rebuilt on each call but only attached while the list is empty; afterwards the cached
        // fragments keep their first arguments.
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.sk.vas.np.extra.SWITCHMODE_MODE", NumberType.PLUSNUMBER);
        // Filling only when empty keeps one set of fragment instances for the activity's life.
        // Each fragment reads PLUSNUMBER from the shared Bundle.
        if (fragments.size() == 0) {
            FragmentDialer dialer = new FragmentDialer();
            dialer.setArguments(bundle);
            fragments.add(dialer);
            FragmentCallLogs logs = new FragmentCallLogs();
            logs.setArguments(bundle);
            fragments.add(logs);
            FragmentSMS sms = new FragmentSMS();
            sms.setArguments(bundle);
            fragments.add(sms);
            FragmentContacts contacts = new FragmentContacts();
            contacts.setArguments(bundle);
            fragments.add(contacts);
        }
        return fragments;
    }
}
