package com.sk.vas.np;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sk.vas.np.net.NetClient;
import com.sk.vas.np.server.OperatorServer;
import com.sk.vas.np.ui.ActivityStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start command (README), not a test: the host's part of a start. It brings up the
 * operator's stand-in and a stand-in phone (line, SIM operator, the permissions the app asks for),
 * launches ui.ActivityStarter, follows the screens it starts and prints the last one's activity and
 * visible texts. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static final String MDN = "01012345678", REGNUM = "800101";

    @Test
    public void start() throws Exception {
        OperatorServer server = OperatorServer.start();
        try {
            server.addSubscriber(MDN, REGNUM);
            NetClient.setServerUrl(server.url());

            Application app = RuntimeEnvironment.getApplication();
            TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(phone).setLine1Number(MDN);
            shadowOf(phone).setSimOperator("45005");
            shadowOf(phone).setNetworkOperator("45005");
            shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);

            Activity screen = Robolectric.buildActivity(ActivityStarter.class).setup().get();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("screen: " + screen.getClass().getName());
            print(screen.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
