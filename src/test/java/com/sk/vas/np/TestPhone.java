package com.sk.vas.np;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sk.vas.np.device.PhoneProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The stand-in phone that the start command and the screen tests share. */
public final class TestPhone {

    public static final String MDN = "01012345678", REGNUM = "800101";

    private TestPhone() {
    }

    /** Line number, SIM operator, every permission the manifest asks for, and the phone's providers. */
    public static Application setUp() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setLine1Number(MDN);
        shadowOf(phone).setSimOperator("45005");
        shadowOf(phone).setNetworkOperator("45005");
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Robolectric.setupContentProvider(PhoneProvider.class, PhoneProvider.AUTHORITIES);
        return app;
    }

    /** Starts the screen the last one asked for, as the system would; null when none was asked for. */
    public static Activity next() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
