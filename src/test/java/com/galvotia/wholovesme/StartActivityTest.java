/*
 * Robolectric tests of where StartActivity's button leads, depending on which runtime permissions
 * and notification access TestData fakes. ptext reads the label, and tap clicks the button and
 * takes the started intent. With nothing given, or with only the permissions, the intent goes to
 * PermissionActivity and carries the "p" and "dp" extras. With all given, it goes to MainActivity
 * or SecuritySettings depending on the stored password.
 */
package com.galvotia.wholovesme;

import static com.galvotia.wholovesme.TestData.granted;
import static com.galvotia.wholovesme.TestData.listening;
import static com.galvotia.wholovesme.TestData.wlm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    static String ptext(StartActivity activity) {
        return ((TextView) activity.findViewById(R.id.ptext)).getText().toString();
    }

    static Intent tap(StartActivity activity) {
        activity.findViewById(R.id.button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void nothingGrantedLeadsToPermissions() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals("Proceed to allow Permissions and Notifications", ptext(activity));
        Intent next = tap(activity);
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        // The default here is true, so false proves the value was sent as false; the hasExtra
        // check below rules out a missing extra.
        assertFalse(next.getBooleanExtra("p", true));
        assertFalse(next.getBooleanExtra("dp", true));
        assertTrue(next.hasExtra("p") && next.hasExtra("dp"));
        activity.onBackPressed();
        // Back from this screen is expected to start the home screen, not another app activity.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void permissionsWithoutNotificationAccessStillLeadToPermissions() {
        granted();
        Intent next = tap(Robolectric.buildActivity(StartActivity.class).setup().get());
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        // With a default of false, a true result proves "p" was sent as true.
        assertTrue(next.getBooleanExtra("p", false));
        assertFalse(next.getBooleanExtra("dp", true));
    }

    @Test
    public void allGivenOpensTheAppOrItsLock() {
        granted();
        listening();
        String[][] cases = {{"", MainActivity.class.getName()}, {"none", MainActivity.class.getName()},
                {"1234", SecuritySettings.class.getName()}};
        for (String[] c : cases) {
            // Preferences persist across loop passes, so each pass overwrites the password, and
            // commit() writes it before the new activity reads it. For example, "none" and "" both
            // lead to MainActivity, while "1234" leads to the lock.
            wlm().edit().putString("password", c[0]).commit();
            StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
            assertEquals("Proceed to find who Loves you more", ptext(activity));
            Intent next = tap(activity);
            assertEquals(c[1], next.getComponent().getClassName());
            // Only the lock case carries "from" with the value "start"; the MainActivity intents
            // have no such extra, so the getter gives null.
            assertEquals(c[0].equals("1234") ? "start" : null, next.getStringExtra("from"));
            assertTrue(activity.isFinishing());
        }
    }
}
