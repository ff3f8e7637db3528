/*
 * Robolectric tests that seed message counts through TestData, open MainActivity and read back
 * what its four pages show. Helpers find a page's view by the tag FragmentPagerAdapter gives each
 * page and flatten list rows into "name, percent, smiley" strings, so a test can compare a whole
 * list at once. The tests cover the home cards and their links, the per-range lists and smiley
 * bands, scrolling, rebuilt views, a device with no network, ties and empty ranges, and the share
 * button's screenshot intent.
 */
package com.galvotia.wholovesme;

import static com.galvotia.wholovesme.TestData.context;
import static com.galvotia.wholovesme.TestData.day;
import static com.galvotia.wholovesme.TestData.drawable;
import static com.galvotia.wholovesme.TestData.insert;
import static com.galvotia.wholovesme.TestData.main;
import static com.galvotia.wholovesme.TestData.otherDayThisMonth;
import static com.galvotia.wholovesme.TestData.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The tag is "android:switcher:" plus the pager id and the position; it resolves for positions
     * 0 to 3 because MainActivity keeps all four pages created.
     */
    static View page(MainActivity activity, int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Each row of a list page as "name, percent, smiley". */
    static List<String> rows(View page) {
        ListView list = (ListView) page.findViewById(R.id.display);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null recycled view makes the adapter inflate and bind a new row, so the strings
            // come from binding alone.
            View row = adapter.getView(i, null, list);
            rows.add(text(row, R.id.name) + ", " + text(row, R.id.percent) + ", " + drawable(row, R.id.imagecontainer));
        }
        return rows;
    }

    /**
     * Anna and Bob fall today, Carl on another day this month, Dora last month, and Zed outside
     * all three ranges, as no page lists him. The third argument acts as a count: Anna's 2 against
     * Bob's 1 reads as 100% and 50%.
     */
    static void sampleRows() {
        insert("Anna", today(), 2);
        insert("Bob", today(), 1);
        insert("Carl", otherDayThisMonth(), 3);
        insert("Dora", day(1, 1), 4);
        insert("Zed", day(2, 1), 9);
    }

    @Test
    public void homeCardsNameTheTopSenderOfEachRangeAndOpenItsPage() {
        sampleRows();
        MainActivity activity = main();
        View home = page(activity, 0);
        // Today's card names Anna, whose 2 beats Bob's 1, while this month's names Carl, whose 3
        // beats Anna's 2 because today's rows also fall within this month.
        assertEquals("Today\nAnna\nloves you more", text(home, R.id.todayText).trim());
        assertEquals("This month\nCarl\nloves you more", text(home, R.id.thismonthText).trim());
        assertEquals("Last month\nDora\nloves you more", text(home, R.id.lastmonthText).trim());
        assertEquals(View.GONE, home.findViewById(R.id.note).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ver_update).getVisibility());
        int[] cards = {R.id.today, R.id.thismonth, R.id.lastmonth};
        // Card i moves the pager to page i + 1.
        for (int i = 0; i < cards.length; i++) {
            home.findViewById(cards[i]).performClick();
            assertEquals(i + 1, activity.viewPager.getCurrentItem());
        }
        home.findViewById(R.id.Up_link).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.galvotia.wholovesme", store.getData().getQueryParameter("id"));
    }

    @Test
    public void listPagesHoldTheirRangeOnlyWithPercentAndSmiley() {
        sampleRows();
        MainActivity activity = main();
        // Each percentage is a count against the list's top count with the fraction dropped:
        // Anna's 2/3 shows 66% and Bob's 1/3 shows 33%.
        assertEquals(Arrays.asList("Anna, Loves you 100%, smiley_1", "Bob, Loves you 50%, smiley_3"), rows(page(activity, 1)));
        assertEquals(Arrays.asList("Carl, Loves you 100%, smiley_1", "Anna, Loves you 66%, smiley_2", "Bob, Loves you 33%, smiley_3"), rows(page(activity, 2)));
        assertEquals(Arrays.asList("Dora, Loves you 100%, smiley_1"), rows(page(activity, 3)));
    }

    @Test
    public void smileyBandsAtTheirEdges() {
        // The counts sit on both sides of each band edge, and the top is 100, so each count is its
        // own percentage: 90 and above draws smiley_1, 66 to 89 smiley_2, 65 smiley_3.
        List<String> counts = Arrays.asList("100", "90", "89", "66", "65");
        MyPageAdapter adapter = new MyPageAdapter(context(), new ArrayList<>(counts), new ArrayList<>(counts));
        List<String> smileys = new ArrayList<>();
        for (int i = 0; i < counts.size(); i++) {
            View row = adapter.getView(i, null, new ListView(context()));
            smileys.add(drawable(row, R.id.imagecontainer));
        }
        assertEquals(Arrays.asList("smiley_1", "smiley_1", "smiley_2", "smiley_2", "smiley_3"), smileys);
        // Another list whose second row is bound first still measures against its own top.
        View row = new MyPageAdapter(context(), new ArrayList<>(Arrays.asList("A", "B")), new ArrayList<>(Arrays.asList("4", "3")))
                .getView(1, null, new ListView(context()));
        assertEquals("Loves you 75%", text(row, R.id.percent));
    }

    @Test
    public void rowsStayBuiltWhileTheListScrolls() {
        for (int i = 0; i < 8; i++) {
            insert("Sender " + i, today(), 1);
        }
        MainActivity activity = main();
        // Showing page 1 and idling the looper lays the list out, so it has children before the
        // drag.
        activity.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) page(activity, 1).findViewById(R.id.display);
        View row = list.getChildAt(3);
        long time = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() - 10;
        // A press near the bottom, then six moves of 25 pixels each, drags the content up by 150
        // pixels in all.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, MotionEvent.ACTION_MOVE, x, y - 25 * i, 0));
        }
        // Position 3's child index shifts by the first visible position; the assertion needs the
        // very same View object, so a row that stays on screen must not be replaced.
        assertEquals(row, list.getChildAt(3 - list.getFirstVisiblePosition()));
    }

    @Test
    public void pagesWhoseViewThePagerRebuildsCountOnce() {
        insert("Anna", today(), 2);
        insert("Bob", today(), 1);
        MainActivity activity = main();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Detaching and reattaching pages 0 and 2 destroys and rebuilds their views while the
        // fragments survive, so each view's setup runs a second time.
        for (int position : new int[]{0, 2}) {
            Fragment fragment = fragments.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
            fragments.beginTransaction().detach(fragment).commitNow();
            fragments.beginTransaction().attach(fragment).commitNow();
        }
        // Unchanged text and exactly two rows show that the second build did not add the database
        // rows again.
        assertEquals("Today\nAnna\nloves you more", text(page(activity, 0), R.id.todayText).trim());
        assertEquals(Arrays.asList("Anna, Loves you 100%, smiley_1", "Bob, Loves you 50%, smiley_3"), rows(page(activity, 2)));
    }

    @Test
    public void pagesOpenOnADeviceWithNeitherWifiNorMobileNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // With both network infos cleared, the pages must still start, keep the update banner
        // hidden and, with no rows, show the note.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, page(activity, 0).findViewById(R.id.ver_update).getVisibility());
        assertEquals(View.VISIBLE, page(activity, 2).findViewById(R.id.note).getVisibility());
    }

    @Test
    public void tiesNameTheOthersAndEmptyRangesShowTheNote() {
        MainActivity empty = main();
        View home = page(empty, 0);
        // With an empty database the home note shows and the header is hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.note).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.header).getVisibility());
        assertTrue(text(page(empty, 2), R.id.note).startsWith("Note: The app will start to analyze"));

        // Equal counts of 2 make a tie, so each card names one sender and adds "and 1 other"; with
        // no rows last month, that card is hidden.
        insert("Anna", today(), 2);
        insert("Bob", today(), 2);
        home = page(main(), 0);
        assertTrue(text(home, R.id.todayText).endsWith(" and 1\nother loves you more"));
        assertTrue(text(home, R.id.thismonthText).endsWith(" and 1\nother loves you more"));
        assertEquals(View.GONE, home.findViewById(R.id.lastmonth).getVisibility());
    }

    @Test
    public void shareSendsAScreenshotOfTheVisiblePage() {
        insert("Anna", today(), 1);
        MainActivity activity = main();
        String[] texts = {"Are you curious", "Today Anna Loves Me More", "This Month Anna Loves Me More"};
        for (int position = 0; position < texts.length; position++) {
            activity.setCurrentItem(position, false);
            shadowOf(Looper.getMainLooper()).idle();
            File screenshot = new File(Environment.getExternalStorageDirectory(), "Screenshots/mantis_image.png");
            // Deleting the screenshot first means the length check below passes only if this click
            // wrote the file.
            screenshot.delete();
            activity.fab.performClick();
            // The share goes through a chooser wrapping an ACTION_SEND intent, whose text ends
            // with the store link's id parameter and whose stream is the screenshot file's URI.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            String text = send.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text, text.startsWith(texts[position]) && text.endsWith("?id=com.galvotia.wholovesme"));
            assertEquals(Uri.fromFile(screenshot), send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertTrue(screenshot.length() > 0);
        }
    }
}
