/*
 * Checks BaseActivity's environment check with a stub screen that counts content setups and
 * post-check calls and reports whatever permissions the test puts in missing. While a permission
 * is missing, the check requests it and holds back. Once none is missing, each resume completes
 * the check and content is set up only once. A denial finishes the screen, and an intent extra can
 * switch the check off.
 */
package com.sk.vas.np.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class Screen extends BaseActivity {
        /**
         * Returned as the required permissions, so the test changes them by editing this list.
         */
        final List<String> missing = new ArrayList<>();
        int setups, checks;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The AppCompat theme is set before super.onCreate builds the screen.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected List<String> getRequiredPermissions() {
            return missing;
        }

        @Override
        protected void onSetupContent() {
            setups++;
        }

        @Override
        protected void onPostCheckEnvironment() {
            checks++;
        }
    }

    @Test
    public void environmentCheckWaitsForPermissionsThenRunsOnEveryResume() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class);
        Screen screen = controller.get();
        // Added before setup so the permission is already missing when create and resume run.
        screen.missing.add(Manifest.permission.READ_CONTACTS);
        controller.setup();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        assertFalse(screen.ready);
        assertEquals(0, screen.checks);

        screen.missing.clear();
        // Two resumes after the permission is granted: content is set up once, and the check runs
        // on both.
        controller.pause().resume();
        controller.pause().resume();
        assertTrue(screen.ready);
        assertEquals(1, screen.setups);
        assertEquals(2, screen.checks);

        screen.onRequestPermissionsResult(9001, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(screen.isFinishing());
    }

    @Test
    public void switchedOffCheckSkipsThePermissions() {
        Intent intent = new Intent().putExtra("com.sk.vas.np.extra.BOOLEAN_ENVIRONMENT_CHECK", false);
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class, intent);
        controller.get().missing.add(Manifest.permission.READ_CONTACTS);
        Screen screen = controller.setup().get();
        assertNull(shadowOf(screen).getLastRequestedPermission());
        assertEquals(1, screen.checks);
    }
}
