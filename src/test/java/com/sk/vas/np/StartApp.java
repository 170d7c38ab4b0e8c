package com.sk.vas.np;

import android.app.Activity;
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

/**
 * The app's start command (README), not a test: the host's part of a start. It brings up the
 * operator's stand-in and a stand-in phone (line, SIM operator, the permissions the app asks for),
 * launches ui.ActivityStarter, follows the screens it starts and prints the last one's activity and
 * visible texts. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        OperatorServer server = OperatorServer.start();
        try {
            server.addSubscriber(TestPhone.MDN, TestPhone.REGNUM);
            NetClient.setServerUrl(server.url());
            TestPhone.setUp();

            Activity screen = Robolectric.buildActivity(ActivityStarter.class).setup().get();
            // TestPhone.next consumes one started intent per round, so the loop ends once a screen
            // starts nothing further, leaving screen as the last one.
            for (Activity next; (next = TestPhone.next()) != null; ) {
                screen = next;
            }
            System.out.println("screen: " + screen.getClass().getName());
            print(screen.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    static void print(View view) {
        // A hidden view ends the walk for its whole subtree, and a text view prints only when its
        // text is not empty.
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
