/*
 * Tests the resource list on MainActivity's second tab, tagged SOURCE, for accounts the test
 * backend serves: alice's two groups of five resources, an account with none, an unknown account
 * whose load fails, and favourites kept per account. Each test starts MainActivity through
 * VpnServiceHost, selects the tab, and then polls with host.runUntil until the adapter shows what
 * it expects, because the load is asynchronous. Rows are read back by rendering the adapter's
 * group and child views, and clicks go through the list's flat positions. Browser launches are
 * read from the activity's started intents, and favourites straight from the collect_url_source
 * table.
 */
package com.alberio.sdwanvpn.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.VpnServiceHost;
import com.alberio.sdwanvpn.collectsource.SdwanDatabaseHelper;
import com.alberio.sdwanvpn.livedata.UrlSelectLiveData;
import com.alberio.sdwanvpn.ui.activities.MainActivity;
import com.alberio.sdwanvpn.viewmodel.MainViewModel;

import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing the company's resources and opening one, marking / unmarking favourites: MainActivity as a login leaves it,
 * its SOURCE tab, the resources of the backend stand-in's accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class SourceListFragmentTest {

    /**
     * A new host is built in setUp for each test, and tearDown shuts it down after the activity is
     * destroyed.
     */
    private VpnServiceHost host;
    /**
     * Null while no activity is open; closeMain destroys and clears it, so one test can open
     * several accounts in turn.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        host = new VpnServiceHost();
    }

    @After
    public void tearDown() {
        // The activity is destroyed before the host it was started from is shut down.
        closeMain();
        host.shutdown();
    }

    @Test
    public void browsingShowsTheGroupsAndOpensAResource() {
        openSources("ALBERIO", "alice");
        // Polls for up to 10 s until both of alice's groups are in the adapter, because the list
        // is filled only after the asynchronous URL load.
        host.runUntil(() -> list(R.id.lv_url_source).getExpandableListAdapter().getGroupCount() == 2, 10000);

        Map<String, List<String>> shown = new TreeMap<>();
        shown.put("Engineering", Arrays.asList("Build farm", "Git"));
        shown.put("Office", Arrays.asList("HR portal", "Mail", "Wiki"));
        // Both sides are TreeMaps, so group order does not affect the comparison, and the rows
        // inside each group are sorted by shownGroups.
        assertEquals(shown, shownGroups(R.id.lv_url_source));
        assertEquals(View.VISIBLE, view(R.id.lv_url_source).getVisibility());
        // With resources present the list is visible and the empty message is hidden; the test for
        // fred checks the reverse.
        assertEquals(View.INVISIBLE, view(R.id.tv_empty_source).getVisibility());

        // Each click must start a chooser, and openedInBrowser consumes that started intent, so
        // the check after the next click reads that click's launch.
        clickRow(R.id.lv_url_source, "Git");
        assertEquals("https://git.alberio.example/", openedInBrowser());
        clickRow(R.id.lv_url_source, "Mail");
        assertEquals("https://mail.alberio.example/", openedInBrowser());

        // the home tab's recently visited list, newest first
        host.runUntil(() -> recentNames().equals(Arrays.asList("Mail", "Git")), 5000);
    }

    @Test
    public void accountWithoutResourcesShowsTheEmptyState() {
        openSources("ALBERIO", "fred");
        // fred has no resources, so there is no group count to wait for; the test waits for the
        // loaded flag of the URL data instead.
        host.runUntil(() -> UrlSelectLiveData.getInstance().isLoaded(), 10000);

        assertEquals(0, list(R.id.lv_url_source).getExpandableListAdapter().getGroupCount());
        assertEquals(string(R.string.not_add_resources), text(R.id.tv_empty_source));
        assertEquals(View.VISIBLE, view(R.id.tv_empty_source).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.iv_empty_source).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.lv_url_source).getVisibility());
    }

    @Test
    public void failedLoadIsRetriedOnceThenShowsTheNetworkError() {
        // the stand-in no longer knows the account: getUrls answers 2005
        main = host.startMain("ALBERIO", "zoe", false);
        // ViewModelProvider on the activity returns the MainViewModel instance the activity
        // already holds, so its fetching flag is the one the screen uses.
        MainViewModel model = new ViewModelProvider(main.get()).get(MainViewModel.class);
        // Waits for the load that the start itself triggers, so that its request lines are already
        // printed before the log capture begins.
        host.runUntil(() -> Boolean.FALSE.equals(model.getFetchingUrlSource().getValue()), 10000);

        // opening the tab loads again: one request and one retry
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The backend's request lines go to System.out, so the stream is swapped for a buffer only
        // around the tab's load; finally restores it even when the wait times out.
        System.setOut(new PrintStream(log, true));
        try {
            selectSourceTab();
            // Done only when fetching is false and the connecting indicator is no longer visible,
            // so any retry has finished before lines are counted.
            host.runUntil(() -> Boolean.FALSE.equals(model.getFetchingUrlSource().getValue())
                    && view(R.id.connecting).getVisibility() != View.VISIBLE, 10000);
        } finally {
            System.setOut(out);
        }

        // countLines requires every part on the same line, so only getUrls requests that failed
        // for zoe are counted; exactly two means there was no third attempt.
        assertEquals(2, countLines(log.toString(), "POST getUrls ", "Unknown user zoe"));
        // The failure message is shown in the same text view as the empty state, and the adapter
        // stays empty.
        assertEquals(string(R.string.mobile_code_6309), text(R.id.tv_empty_source));
        assertEquals(View.VISIBLE, view(R.id.tv_empty_source).getVisibility());
        assertEquals(0, list(R.id.lv_url_source).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void starMarksAndUnmarksFavourites() {
        openSources("ALBERIO", "alice");
        host.runUntil(() -> list(R.id.lv_url_source).getExpandableListAdapter().getGroupCount() == 2, 10000);
        // Before any star is set, the favourites list shows its empty message.
        assertEquals(View.VISIBLE, view(R.id.tv_empty_collect_source).getVisibility());

        clickStar(R.id.lv_url_source, "Wiki");
        clickStar(R.id.lv_url_source, "Git");
        // Stars are stored asynchronously, so the test waits until both rows are in the table
        // before it reads the favourites list.
        host.runUntil(() -> storedFavourites().size() == 2, 5000);

        Map<String, List<String>> favourites = new TreeMap<>();
        favourites.put("Engineering", Collections.singletonList("Git"));
        favourites.put("Office", Collections.singletonList("Wiki"));
        // Favourites keep their server groups: Git under Engineering and Wiki under Office.
        assertEquals(favourites, shownGroups(R.id.lv_url_source_collect));
        assertEquals(Arrays.asList("Git", "Wiki"), storedFavourites());
        assertTrue(starred(R.id.lv_url_source, "Wiki"));
        assertEquals(View.INVISIBLE, view(R.id.tv_empty_collect_source).getVisibility());

        // unmarked from the favourites tab itself
        clickStar(R.id.lv_url_source_collect, "Wiki");
        host.runUntil(() -> storedFavourites().equals(Collections.singletonList("Git")), 5000);
        // With Wiki unmarked, Office has no rows left, so its group is expected to leave the
        // favourites list rather than stay empty.
        favourites.remove("Office");
        assertEquals(favourites, shownGroups(R.id.lv_url_source_collect));
        // Unmarking in the favourites list also clears the star in the full list, because both
        // read the same stored marks.
        assertFalse(starred(R.id.lv_url_source, "Wiki"));
    }

    @Test
    public void favouritesAreKeptPerAccount() {
        openSources("ALBERIO", "alice");
        host.runUntil(() -> list(R.id.lv_url_source).getExpandableListAdapter().getGroupCount() == 2, 10000);
        clickStar(R.id.lv_url_source, "Wiki");
        host.runUntil(() -> storedFavourites().size() == 1, 5000);
        // alice's activity is closed before bob starts, so only one MainActivity is alive at a
        // time.
        closeMain();

        // bob sees the same Wiki resource, not alice's mark
        openSources("ALBERIO", "bob");
        // bob's list has a single group, and it still contains Wiki.
        host.runUntil(() -> list(R.id.lv_url_source).getExpandableListAdapter().getGroupCount() == 1, 10000);
        assertFalse(starred(R.id.lv_url_source, "Wiki"));
        // Zero groups means bob's favourites list is empty, even though the table still holds
        // alice's Wiki row.
        assertEquals(0, list(R.id.lv_url_source_collect).getExpandableListAdapter().getGroupCount());
        closeMain();

        // alice's next start shows it again
        openSources("ALBERIO", "alice");
        host.runUntil(() -> list(R.id.lv_url_source).getExpandableListAdapter().getGroupCount() == 2, 10000);
        // On alice's next start the stored mark sets the star again.
        assertTrue(starred(R.id.lv_url_source, "Wiki"));
        assertEquals(Collections.singletonMap("Office", Collections.singletonList("Wiki")),
                shownGroups(R.id.lv_url_source_collect));
    }

    private void openSources(String org, String username) {
        main = host.startMain(org, username, false);
        selectSourceTab();
    }

    private void selectSourceTab() {
        ((com.google.android.material.tabs.TabLayout) main.get().findViewById(R.id.tab_menu)).getTabAt(1).select();
        host.runUntil(() -> main.get().getSupportFragmentManager().findFragmentByTag("SOURCE") != null
                && sources().getView() != null, 5000);
    }

    private void closeMain() {
        if (main != null) {
            // Pause, stop and destroy follow the lifecycle order; main is cleared so that tearDown
            // does not destroy the activity a second time.
            main.pause().stop().destroy();
            main = null;
        }
    }

    private SourceListFragment sources() {
        // The fragment is looked up by its tag on every call, so a recreated fragment is still
        // found.
        return (SourceListFragment) main.get().getSupportFragmentManager().findFragmentByTag("SOURCE");
    }

    private View view(int id) {
        // requireView throws when the fragment has no view, which fails the test with a clear
        // error instead of returning a null lookup.
        return sources().requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private ExpandableListView list(int id) {
        return (ExpandableListView) view(id);
    }

    private String string(int id) {
        return main.get().getString(id);
    }

    /** Group title -> the rows' names (sorted), as the list's adapter renders them. */
    private Map<String, List<String>> shownGroups(int listId) {
        ExpandableListView list = list(listId);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        Map<String, List<String>> shown = new TreeMap<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // With a null convertView the adapter inflates a new view, which is only read for its
            // text and is never attached.
            View group = adapter.getGroupView(g, true, null, list);
            List<String> names = new ArrayList<>();
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                names.add(rowName(adapter.getChildView(g, c, false, null, list)));
            }
            // rows come in the order of MainViewModel.buildServerMap's HashMap, not the server's
            Collections.sort(names);
            // The group's title is read from its rendered tv_auth_name text.
            shown.put(((TextView) group.findViewById(R.id.tv_auth_name)).getText().toString(), names);
        }
        return shown;
    }

    private static String rowName(View row) {
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    /** The row showing the name: {group, child, its view}. */
    private Object[] row(int listId, String name) {
        // Returns the group index, the child index and the rendered row view, and callers cast
        // each element. The first row with a matching name is used, and a missing name fails the
        // test.
        ExpandableListView list = list(listId);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View row = adapter.getChildView(g, c, false, null, list);
                if (rowName(row).equals(name)) {
                    return new Object[]{g, c, row};
                }
            }
        }
        throw new AssertionError(name + " not shown");
    }

    private void clickRow(int listId, String name) {
        Object[] row = row(listId, name);
        ExpandableListView list = list(listId);
        // performItemClick takes a flat position that counts group headers and expanded children,
        // so the packed group/child position is converted first. For example, child 1 of group 0
        // is flat position 2 when group 0 is expanded.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild((int) row[0], (int) row[1]));
        // The flat position is passed as both the position and the id of the click.
        list.performItemClick((View) row[2], flat, flat);
        host.runUntil(() -> true, 100);
    }

    private void clickStar(int listId, String name) {
        ((View) row(listId, name)[2]).findViewById(R.id.iv_collect).performClick();
        host.runUntil(() -> true, 100);
    }

    private boolean starred(int listId, String name) {
        View star = ((View) row(listId, name)[2]).findViewById(R.id.iv_collect);
        // A row counts as starred only when its star drawable was created from
        // R.drawable.ic_collect; any other drawable reads as unstarred.
        return shadowOf(((android.widget.ImageView) star).getDrawable()).getCreatedFromResId() == R.drawable.ic_collect;
    }

    /** The URL of the last browser chooser the app started. */
    private String openedInBrowser() {
        // getNextStartedActivity consumes a started intent, so each call matches one click. A
        // click that started nothing leaves null here, and the test fails on getAction.
        Intent chooser = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The VIEW intent is wrapped inside the chooser, so the URL is read from the inner intent.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    private List<String> recentNames() {
        // The HOME fragment is looked up while the SOURCE tab is shown; requireView fails the test
        // if its view is gone.
        View home = main.get().getSupportFragmentManager().findFragmentByTag("HOME").requireView();
        android.widget.ListView recent = home.findViewById(R.id.lv_last_visit_source);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recent.getAdapter().getCount(); i++) {
            names.add(rowName(recent.getAdapter().getView(i, null, recent)));
        }
        return names;
    }

    /** Names in the favourites table, sorted. */
    private static List<String> storedFavourites() {
        List<String> names = new ArrayList<>();
        // A new helper on the application context opens the database the app writes to, and it is
        // closed once the names are read.
        SQLiteDatabase db = new SdwanDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // ORDER BY makes the result comparable with sorted lists, and try-with-resources closes
        // the cursor.
        try (Cursor cursor = db.rawQuery("SELECT source_name FROM collect_url_source ORDER BY source_name", null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        db.close();
        return names;
    }

    /** The stand-in's log lines holding every part. */
    private static int countLines(String text, String... parts) {
        int n = 0;
        // Lines are split on \n only. A line that holds every part counts once, however often a
        // part repeats in it; for example, a getUrls line for alice does not match the parts "POST
        // getUrls " and "Unknown user zoe".
        for (String line : text.split("\n")) {
            boolean all = true;
            for (String part : parts) {
                // After a miss the remaining parts are still checked, but the result is the same
                // as stopping early.
                all &= line.contains(part);
            }
            n += all ? 1 : 0;
        }
        return n;
    }
}
