/*
 * Exercises the country-code picker both from the password-recovery phone screen and on its own.
 * AccountSteps builds each activity and closes them after every test. The first test shows that a
 * picked code changes what the phone screen accepts and how it masks the number. The second drives
 * the side letter bar with synthetic touches, imitates a fling by calling the scroll listener
 * directly, finds the letter overlay among the window manager's views, and checks the search list.
 * The helpers find a row by English name, click rows and flush the main looper after each action.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.model.DeviceInfo;
import com.alberio.sdwanvpn.ui.view.LetterListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;

import static com.alberio.sdwanvpn.ui.activities.GetbackPassFirstActivityTest.type;
import static com.alberio.sdwanvpn.ui.activities.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a country calling code for the phone screens (NORTHWIND/grace, +1 2025550107). */
@RunWith(RobolectricTestRunner.class)
public class CountryListActivityTest {

    /**
     * Holds every activity the test builds, so tearDown can close them all.
     */
    private final AccountSteps steps = new AccountSteps();

    @After
    public void tearDown() {
        steps.close();
    }

    @Test
    public void chosenCodeReachesThePhoneScreen() {
        LoginActivity login = steps.build(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.et_corporate_code, "NORTHWIND");
        login.findViewById(R.id.tv_forget).performClick();
        GetbackPassFirstActivity first = steps.build(shadowOf(login).getNextStartedActivity());
        // Flushes work the recovery screen posted while starting, before text is typed into it.
        shadowOf(Looper.getMainLooper()).idle();
        type(first, R.id.et_phonenum, "2025550107");
        // The 10-digit number is too short for the default +86, so the SMS button is off.
        assertFalse("not a +86 number", first.findViewById(R.id.btn_getsms).isEnabled());

        first.findViewById(R.id.tv_code).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(first).getNextStartedActivityForResult();
        assertEquals("86", asked.intent.getStringExtra("code"));
        CountryListActivity countries = steps.build(asked.intent);
        ListView list = countries.findViewById(R.id.total_city_lv);
        click(list, position(list, "United States"));
        // Picking a row finishes the list with result code 3.
        assertEquals(3, shadowOf(countries).getResultCode());
        assertTrue(countries.isFinishing());

        // The result is delivered to the phone screen by hand, and the looper is flushed so the
        // new code is applied.
        shadowOf(first).receiveResult(asked.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+1", text(first, R.id.tv_code));
        first.findViewById(R.id.btn_getsms).performClick();
        InputSmsActivity sms = steps.build(steps.started(first, InputSmsActivity.class));
        System.out.println("code screen: " + text(sms, R.id.tv_code_send_to));
        // The mask keeps the first three and last three of the ten digits and hides the four in
        // between.
        assertTrue(text(sms, R.id.tv_code_send_to).endsWith("+1 202****107"));
    }

    @Test
    public void lettersAndSearch() {
        CountryListActivity countries = steps.build(new Intent(RuntimeEnvironment.getApplication(), CountryListActivity.class)
                .putExtra("code", "86"));
        ListView list = countries.findViewById(R.id.total_city_lv);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is a header labelled with the common-countries title, not a country.
        assertEquals(countries.getString(R.string.common_country), rowText(list.getAdapter().getView(0, null, list), R.id.country_key_tv));
        // opened for +86: the list starts at that code's row
        assertEquals("China", ((DeviceInfo) list.getAdapter().getItem(list.getFirstVisiblePosition())).getNameEn());

        // a letter of the side bar: the list starts at that letter's first country, below the common ones
        LetterListView letters = countries.findViewById(R.id.total_city_letters_lv);
        // indexOf returns -1 for a missing letter, which would move the touch above the bar, so
        // "G" has to be in LETTERS.
        touch(letters, Arrays.asList(LetterListView.LETTERS).indexOf("G"));
        DeviceInfo top = (DeviceInfo) list.getAdapter().getItem(list.getFirstVisiblePosition());
        System.out.println("after G: " + top.getNameEn());
        assertEquals("G", top.getDescEn());
        // Checking that the row above is not a G country shows the list starts at the first G, not
        // partway through them.
        assertTrue(list.getFirstVisiblePosition() > 0
                && !"G".equals(((DeviceInfo) list.getAdapter().getItem(list.getFirstVisiblePosition() - 1)).getDescEn()));

        // a fling that stops at the first K country: the overlay names its letter
        list.setSelection(position(list, "Kazakhstan"));
        shadowOf(Looper.getMainLooper()).idle();
        // A real fling is not simulated; the activity's scroll-listener methods are called
        // directly with the list's current positions.
        countries.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        countries.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
        assertEquals("K", overlay(countries).getText().toString());
        // an initial the side bar lacks (U): listed all the same
        assertEquals("44", ((DeviceInfo) list.getAdapter().getItem(position(list, "United Kingdom"))).getShortName());

        // search: only the matches, and a match picked gives its code
        type(countries, R.id.et_search, "Cana");
        ListView found = countries.findViewById(R.id.search_city_lv);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // "Cana" matches exactly one row, so row 0 of the search list is that country.
        assertEquals(1, found.getAdapter().getCount());
        click(found, 0);
        assertEquals(3, shadowOf(countries).getResultCode());
        // The picked code is returned in the "result" extra without a plus sign.
        assertEquals("1", shadowOf(countries).getResultIntent().getStringExtra("result"));
    }

    private static int position(ListView list, String nameEn) {
        // Scans every adapter row and returns the first whose English name matches, failing the
        // test if there is none.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (nameEn.equals(((DeviceInfo) list.getAdapter().getItem(i)).getNameEn())) {
                return i;
            }
        }
        throw new AssertionError(nameEn + " not listed");
    }

    private static void click(ListView list, int position) {
        // The row's view is built fresh from the adapter, and its position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger on the side bar at the middle of the letter's slot, then lifted. */
    private static void touch(LetterListView letters, int index) {
        // Aims at the middle of the letter's equal slot; for example, a 260 px bar with 26 letters
        // puts index 6 at (6.5 × 260) / 26 = 65, between 60 and 70.
        float y = (index + 0.5f) * letters.getHeight() / LetterListView.LETTERS.length;
        long now = SystemClock.uptimeMillis();
        // Down and up come at the same instant and the same point, 5 px from the bar's left edge,
        // so this is a tap, not a drag.
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The letter shown over the list (the window CountryListActivity adds). */
    private static TextView overlay(CountryListActivity countries) {
        // The overlay is a view added straight to the window manager, so it is found through
        // Robolectric's shadow of that manager, not in the activity's layout.
        ShadowWindowManagerImpl windows = Shadow.extract(countries.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            // The first TextView among the added views is taken to be the overlay letter.
            if (view instanceof TextView) {
                return (TextView) view;
            }
        }
        throw new AssertionError("no overlay");
    }

    private static String rowText(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
