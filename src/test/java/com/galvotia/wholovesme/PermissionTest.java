/*
 * Robolectric tests that drive PermissionActivity through its permission flow. open builds the
 * activity with the "p" and "dp" extras, answer taps the runtime icon and answers the permission
 * request, and next takes the intent the activity started. State set by TestData, such as the WLM
 * preferences and the faked running NLService, is shared with the activity.
 */
package com.galvotia.wholovesme;

import static com.galvotia.wholovesme.TestData.context;
import static com.galvotia.wholovesme.TestData.drawable;
import static com.galvotia.wholovesme.TestData.listening;
import static com.galvotia.wholovesme.TestData.wlm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    /**
     * setup() takes the activity through create, start and resume before returning it, so its
     * views exist and can be clicked.
     */
    static ActivityController<PermissionActivity> open(boolean p, boolean dp) {
        Intent intent = new Intent(context(), PermissionActivity.class).putExtra("p", p).putExtra("dp", dp);
        return Robolectric.buildActivity(PermissionActivity.class, intent).setup();
    }

    /** Taps the runtime icon and answers the permission request, all granted or the first refused. */
    static void answer(PermissionActivity activity, boolean all) {
        activity.findViewById(R.id.runtime).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The result array below has a fixed size of five, so the activity must ask for exactly
        // five permissions for the answers to line up.
        assertEquals(5, request.requestedPermissions.length);
        // A new int array holds zeros, and 0 is PERMISSION_GRANTED, so only the first entry
        // changes: with all false the answers are denied, granted, granted, granted, granted.
        int[] results = new int[5];
        results[0] = all ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    static Intent next(PermissionActivity activity) {
        // The shadow queues started intents and this call takes the oldest one off, so each call
        // after a click reads that click's intent; with none queued it gives null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void permissionsThenNotificationAccessThenGo() {
        ActivityController<PermissionActivity> controller = open(false, false);
        PermissionActivity activity = controller.get();
        answer(activity, true);
        assertTrue(wlm().getBoolean("runtime_permission", false));
        assertEquals("done", drawable(activity.getWindow().getDecorView(), R.id.runtime));

        activity.findViewById(R.id.Go).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", next(activity).getAction());
        assertEquals("Give Notification Access Permission to Who Loves Me", ShadowToast.getTextOfLatestToast());

        // Once NLService is reported as running, the pause and resume give the activity a fresh
        // resume, after which the test expects the notification-access icon to show "done".
        listening();
        controller.pause().resume();
        assertEquals("done", drawable(activity.getWindow().getDecorView(), R.id.systempermission));
        activity.findViewById(R.id.Go).performClick();
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void refusalsAndMissingAccess() {
        PermissionActivity activity = open(false, false).get();
        activity.findViewById(R.id.Go).performClick();
        assertEquals("Give Required Permission", ShadowToast.getTextOfLatestToast());
        answer(activity, false);
        assertEquals("setting", drawable(activity.getWindow().getDecorView(), R.id.runtime));

        activity.findViewById(R.id.systempermission).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", next(activity).getAction());
        assertEquals("Give Notification Access Permission to Who Loves Me", ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        assertEquals(StartActivity.class.getName(), next(activity).getComponent().getClassName());
    }
}
