/*
 * Robolectric tests of the lock screens, driving them through their views and checking what they
 * store in the app's preferences and which screen they open next. Helpers type into fields, tap
 * buttons, draw patterns with touch events and report the next started activity as its short class
 * name plus any "type" extra. Native graphics mode renders real pixels, which lets the pattern
 * test read a dot's colour. The tests cover the menu's routing by stored lock, unlocking by PIN,
 * password and pattern, choosing a lock, and creating or changing each kind.
 */
package com.galvotia.wholovesme;

import static com.galvotia.wholovesme.TestData.context;
import static com.galvotia.wholovesme.TestData.main;
import static com.galvotia.wholovesme.TestData.wlm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.amnix.materiallockview.MaterialLockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockTest {

    /**
     * The single string extra picks a screen's branch, such as "from" on SecuritySettings or
     * "type" on PrivacySettingActivity.
     */
    static <T extends Activity> T open(Class<T> screen, String key, String value) {
        return Robolectric.buildActivity(screen, new Intent(context(), screen).putExtra(key, value)).setup().get();
    }

    /** Types into the two fields, taps the button and returns the screen that opens, or null. */
    static String enter(Activity activity, int field1, String text1, int field2, String text2, int button) {
        ((EditText) activity.findViewById(field1)).setText(text1);
        // A field2 of 0 marks a screen with one entry field, as the unlock screens have.
        if (field2 != 0) {
            ((EditText) activity.findViewById(field2)).setText(text2);
        }
        activity.findViewById(button).performClick();
        // The next started intent is read right after the tap, so it is the one this tap caused.
        return started(activity);
    }

    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // getShortClassName gives ".CreatePinActivity" for a class in the app's package, and
        // removing dots leaves "CreatePinActivity"; a "type" extra of "none" makes it
        // "PrivacySettingActivity none".
        return next == null ? null : next.getComponent().getShortClassName().replace(".", "")
                + (next.hasExtra("type") ? " " + next.getStringExtra("type") : "");
    }

    static void stored(String password, String type) {
        // Joining both preferences into one string makes a failure show the stored password and
        // type together.
        assertEquals(password + " " + type, wlm().getString("password", "") + " " + wlm().getString("type", ""));
    }

    /** Draws the cells (1-9, row by row) on the lock view with touch events. */
    static void draw(MaterialLockView view, int... cells) {
        // Idling first finishes layout, so the width and height that size the grid are known.
        ShadowLooper.idleMainLooper();
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f, x = 0, y = 0;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Cell n is touched at the centre of column (n - 1) % 3 and row (n - 1) / 3: cell 6
            // gives x = 2.5 w and y = 1.5 h.
            x = ((cells[i] - 1) % 3 + 0.5f) * w;
            y = ((cells[i] - 1) / 3 + 0.5f) * h;
            // The first cell is pressed and the rest reached by moves, all at one timestamp, and
            // the release at the last point ends the pattern.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The colour of cell 1's dot: red once a pattern is Wrong, grey when cleared. */
    static int firstDot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Cell 1's centre lies half a cell, a sixth of the view, from the top left corner.
        return bitmap.getPixel(view.getWidth() / 6, view.getHeight() / 6);
    }

    @Test
    public void lockMenuDependsOnTheStoredLock() {
        // Each case pairs a stored password and type with the screen the lock menu opens;
        // MainActivity chooses it from the password alone.
        String[][] cases = {{"", "", "CreatePinActivity"}, {"none", "NONE", "PrivacySettingActivity none"},
                {"1234", "PIN", "SecuritySettings"}};
        for (String[] c : cases) {
            wlm().edit().putString("password", c[0]).putString("type", c[1]).commit();
            MainActivity activity = main();
            assertTrue(shadowOf(activity).clickMenuItem(R.id.lock));
            // Peeking leaves the intent queued for started() below, while its "from" extra is
            // checked here: only the unlock route carries "menu".
            Intent next = shadowOf(activity).peekNextStartedActivity();
            assertEquals(c[2], started(activity));
            assertEquals(c[1].equals("PIN") ? "menu" : null, next.getStringExtra("from"));
        }
    }

    @Test
    public void unlockWithPinOrPassword() {
        wlm().edit().putString("password", "1234").putString("type", "PIN").commit();
        // From "start" a correct PIN opens MainActivity; from "menu" it opens the lock choice with
        // the type in lower case.
        SecuritySettings pin = open(SecuritySettings.class, "from", "start");
        // A wrong PIN starts nothing and shows a toast, and the same screen then accepts the right
        // one.
        assertNull(enter(pin, R.id.editText2, "9999", 0, null, R.id.login1));
        assertEquals("Enter the correct PIN", ShadowToast.getTextOfLatestToast());
        assertEquals("MainActivity", enter(pin, R.id.editText2, "1234", 0, null, R.id.login1));
        assertEquals("PrivacySettingActivity pin", enter(open(SecuritySettings.class, "from", "menu"), R.id.editText2, "1234", 0, null, R.id.login1));

        // A password lock uses a different field and button from a PIN lock, and "secret", a
        // prefix of the stored password, must still fail.
        wlm().edit().putString("password", "secret123").putString("type", "PWD").commit();
        SecuritySettings pwd = open(SecuritySettings.class, "from", "menu");
        assertNull(enter(pwd, R.id.editText1, "secret", 0, null, R.id.login));
        assertEquals("Enter the correct Password", ShadowToast.getTextOfLatestToast());
        assertEquals("PrivacySettingActivity pwd", enter(pwd, R.id.editText1, "secret123", 0, null, R.id.login));
        // Backing out of the unlock screen opens StartActivity.
        pwd.onBackPressed();
        assertEquals("StartActivity", started(pwd));
    }

    @Test
    public void chooseTheLock() {
        PrivacySettingActivity activity = open(PrivacySettingActivity.class, "type", "pin");
        // Opened with type "pin", only the second of the four switches is checked.
        int[] switches = {R.id.toggleButton1, R.id.toggleButton5, R.id.toggleButton, R.id.toggleButton4};
        for (int i = 0; i < switches.length; i++) {
            assertEquals(i == 1, ((Switch) activity.findViewById(switches[i])).isChecked());
        }
        // Choosing no lock stores "none" with type "NONE", the password that MainActivity's menu
        // routes to the lock choice.
        activity.findViewById(R.id.none).performClick();
        stored("none", "NONE");
        assertEquals("MainActivity", started(activity));
        int[] rows = {R.id.pin, R.id.pwd, R.id.ptn};
        String[] screens = {"ResetPinActivity", "ResetPasswordActivity", "PatternActivity"};
        for (int i = 0; i < rows.length; i++) {
            // A fresh screen per row makes the started intent read next come from that row's tap
            // alone.
            activity = open(PrivacySettingActivity.class, "type", "none");
            activity.findViewById(rows[i]).performClick();
            assertEquals(screens[i], started(activity));
        }
    }

    /** Each try types two entries and taps the button; it shows a toast or opens a screen. */
    static void tries(Activity activity, int field1, int field2, int button, String[]... tries) {
        for (String[] t : tries) {
            String opened = enter(activity, field1, t[0], field2, t[1], button);
            // A try that opens no screen is judged by the latest toast, so its third entry is
            // either a message or a screen name.
            assertEquals(t[2], opened != null ? opened : ShadowToast.getTextOfLatestToast());
        }
    }

    static void cancel(Class<? extends Activity> screen, int button) {
        Activity activity = open(screen, "", "");
        activity.findViewById(button).performClick();
        assertEquals("MainActivity", started(activity));
    }

    @Test
    public void createPin() {
        // Three digits get the length message, a differing pair the mismatch message, and only a
        // matching 4-digit pair proceeds.
        tries(open(CreatePinActivity.class, "", ""), R.id.editText1, R.id.editText2, R.id.button,
                new String[]{"123", "123", "Maximum Pin length must be 4"},
                new String[]{"1234", "4321", "Pin miss match"},
                new String[]{"1234", "1234", "MainActivity"});
        stored("1234", "PIN");
        // The default of -1 tells an absent "adcount" from the 0 that creating a PIN writes.
        assertEquals(0, wlm().getInt("adcount", -1));
    }

    @Test
    public void changePin() {
        // Here five digits are rejected, as three are when creating a PIN.
        tries(open(ResetPinActivity.class, "", ""), R.id.enter_pwd, R.id.enter_pwd1, R.id.changepin,
                new String[]{"12345", "12345", "Maximum pin length must be 4"},
                new String[]{"1234", "4321", "Pin miss match"},
                new String[]{"5678", "5678", "MainActivity"});
        stored("5678", "PIN");
        cancel(ResetPinActivity.class, R.id.cancel);
    }

    @Test
    public void changePassword() {
        // "short" has 5 characters and gets the minimum-length message; a pair that differs only
        // in its last character still mismatches.
        tries(open(ResetPasswordActivity.class, "", ""), R.id.editText2, R.id.editText3, R.id.button,
                new String[]{"short", "short", "Minimum Password length must be greater than 8"},
                new String[]{"secret123", "secret124", "Password miss match"},
                new String[]{"secret123", "secret123", "MainActivity"});
        stored("secret123", "PWD");
        cancel(ResetPasswordActivity.class, R.id.button1);
    }

    @Test
    public void setAPatternThenUnlockWithIt() {
        PatternActivity setup = open(PatternActivity.class, "", "");
        draw((MaterialLockView) setup.findViewById(R.id.pattern), 1, 2, 3, 6);
        assertEquals(View.VISIBLE, setup.findViewById(R.id.sPat).getVisibility());
        MaterialLockView again = (MaterialLockView) setup.findViewById(R.id.pattern1);
        // A shorter confirmation, 1-2-3 against 1-2-3-6, mismatches: a toast, a red dot, and after
        // three idle seconds a grey dot again, with no screen opened.
        draw(again, 1, 2, 3);
        assertEquals("Pattern miss match", ShadowToast.getTextOfLatestToast());
        assertEquals(0xFFD32F2F, firstDot(again));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0xFF888888, firstDot(again));
        assertNull(started(setup));
        draw(again, 1, 2, 3, 6);
        // The matched pattern is stored as its cells in drawing order, "1236", with type "PAT".
        stored("1236", "PAT");
        assertEquals("MainActivity", started(setup));

        SecuritySettings unlock = open(SecuritySettings.class, "from", "menu");
        MaterialLockView lock = (MaterialLockView) unlock.findViewById(R.id.pattern);
        // On the unlock screen a wrong pattern shows a toast and leaves the screen open for
        // another try.
        draw(lock, 1, 5, 9);
        assertEquals("Draw the correct Pattern", ShadowToast.getTextOfLatestToast());
        assertFalse(unlock.isFinishing());
        draw(lock, 1, 2, 3, 6);
        assertEquals("PrivacySettingActivity pat", started(unlock));
    }
}
