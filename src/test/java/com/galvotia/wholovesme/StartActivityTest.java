package com.galvotia.wholovesme;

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

    @Test
    public void nothingGrantedLeadsToPermissions() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals("Proceed to allow Permissions and Notifications",
                ((TextView) activity.findViewById(R.id.ptext)).getText().toString());
        activity.findViewById(R.id.button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("p", true));
        assertFalse(next.getBooleanExtra("dp", true));
        assertTrue(next.hasExtra("p") && next.hasExtra("dp"));
    }
}
