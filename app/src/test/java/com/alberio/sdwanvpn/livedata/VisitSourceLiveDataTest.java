/*
 * Tests the recently visited list on the home tab, which VisitSourceLiveData feeds. Opening
 * resources from the SOURCE tab fills the list, and clicking a row reopens its resource and moves
 * it to the front. The list keeps at most five entries, is stored per account and reloaded on the
 * next start, and drops entries the server no longer lists once the URL load finishes. Some tests
 * drive the singleton directly with values built by resource(); others go through MainActivity,
 * which VpnServiceHost starts for an account the test backend knows.
 */
package com.alberio.sdwanvpn.livedata;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.VpnServiceHost;
import com.alberio.sdwanvpn.model.BlUrlResponse;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening a recently visited resource from the home list of MainActivity (as a login leaves it), and the rules of
 * the recently visited list behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitSourceLiveDataTest {

    private VpnServiceHost host;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        host = new VpnServiceHost();
    }

    @After
    public void tearDown() {
        closeMain();
        host.shutdown();
    }

    @Test
    public void homeListReopensARecentResource() {
        start("ALBERIO", "alice");
        // A new account has visited nothing yet, so the empty placeholder is shown.
        assertEquals(View.VISIBLE, home(R.id.ll_empty).getVisibility());
        openFromSources("Git");
        openFromSources("Wiki");
        tab(0);
        // The newest visit comes first, because Wiki was opened after Git.
        host.runUntil(() -> recent().equals(Arrays.asList("Wiki", "Git")), 5000);
        assertEquals(View.GONE, home(R.id.ll_empty).getVisibility());

        ListView list = (ListView) home(R.id.lv_last_visit_source);
        // Position 1 is the second row, Git, and the rendered view is only passed along to the
        // click.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        assertEquals("https://git.alberio.example/", openedInBrowser());
        // Reopening Git moves it back to the front.
        host.runUntil(() -> recent().equals(Arrays.asList("Git", "Wiki")), 5000);
    }

    @Test
    public void keepsTheFiveNewestFirst() {
        VisitSourceLiveData visits = VisitSourceLiveData.getInstance();
        // The singleton is initialised before visits are recorded; this test records with a null
        // account.
        visits.init(null);
        // Six distinct ids go past the limit of five, so the oldest one, id 1, drops out.
        for (long id = 1; id <= 6; id++) {
            visits.recordVisit(resource(id), null);
        }
        // Revisiting 3 moves it to the front instead of adding a duplicate: after ids 1 to 6 the
        // list is 6, 5, 4, 3, 2, and visiting 3 makes it 3, 6, 5, 4, 2.
        visits.recordVisit(resource(3), null);
        // The value is set asynchronously, so the test waits until it is present.
        host.runUntil(() -> visits.getValue() != null, 1000);

        List<Long> ids = new ArrayList<>();
        for (BlUrlResponse.BlUrlGroup.BlUrlMessage m : visits.getValue()) {
            ids.add(m.getId());
        }
        assertEquals(Arrays.asList(3L, 6L, 5L, 4L, 2L), ids);
    }

    @Test
    public void recentListIsKeptPerAccount() {
        start("ALBERIO", "alice");
        openFromSources("Wiki");
        openFromSources("Git");
        // alice's list is saved on the cache thread; bob's start clears that same list
        host.runUntil(() -> names(VisitSourceLiveData.fromJson(SdwanPrefs.getString("alice-ALBERIO")))
                .equals(Arrays.asList("Git", "Wiki")), 5000);
        // alice's activity is closed only once the JSON saved under the user-org key holds both
        // visits, so her next start can reload them.
        closeMain();

        // bob has Wiki too, but not alice's visit of it
        start("ALBERIO", "bob");
        // bob's empty list can be judged only after loading has finished, and the extra 300 ms
        // gives any late update time to arrive.
        host.runUntil(() -> UrlSelectLiveData.getInstance().isLoaded(), 10000);
        host.runUntil(() -> true, 300);
        assertEquals(Collections.emptyList(), recent());
        assertEquals(View.VISIBLE, home(R.id.ll_empty).getVisibility());
        closeMain();

        start("ALBERIO", "alice");
        // alice's order comes back from the saved list.
        host.runUntil(() -> recent().equals(Arrays.asList("Git", "Wiki")), 5000);
    }

    @Test
    public void resourceTheServerNoLongerListsLeavesTheList() {
        // The title and subtitle carry the org and the user, the same pair startMain takes, so the
        // visit is recorded for alice.
        DisplayText alice = new DisplayText();
        alice.setTitle("ALBERIO");
        alice.setSubtitle("alice");
        VisitSourceLiveData.getInstance().init(null);
        // id 99 is not among the resources the server lists for alice.
        VisitSourceLiveData.getInstance().recordVisit(resource(99), alice);
        // Gives the visit time to be saved before alice starts.
        host.runUntil(() -> true, 200);

        start("ALBERIO", "alice");
        host.runUntil(() -> UrlSelectLiveData.getInstance().isLoaded(), 10000);
        // Once the URL load is done, the saved visit is expected to be dropped because the server
        // does not list it.
        host.runUntil(() -> recent().isEmpty(), 5000);
        assertEquals(View.VISIBLE, home(R.id.ll_empty).getVisibility());
    }

    private static BlUrlResponse.BlUrlGroup.BlUrlMessage resource(long id) {
        BlUrlResponse.BlUrlGroup.BlUrlMessage m = new BlUrlResponse.BlUrlGroup.BlUrlMessage();
        m.setId(id);
        // Only the id varies between resources, and the name and URL are built from it; id 3, for
        // example, gives the name "Resource 3" and a URL on host r3.
        m.setOrgId(101);
        m.setAuthId(11);
        m.setName("Resource " + id);
        m.setIndexUrl("https://r" + id + ".alberio.example/");
        return m;
    }

    private void start(String org, String username) {
        main = host.startMain(org, username, false);
        // Waits only for the HOME fragment to be added.
        host.runUntil(() -> main.get().getSupportFragmentManager().findFragmentByTag("HOME") != null, 5000);
    }

    private void closeMain() {
        if (main != null) {
            main.pause().stop().destroy();
            main = null;
        }
    }

    private void tab(int position) {
        ((com.google.android.material.tabs.TabLayout) main.get().findViewById(R.id.tab_menu)).getTabAt(position).select();
        host.runUntil(() -> true, 100);
    }

    /** Opens the resource from the SOURCE tab's list, as SourceListFragmentTest does. */
    private void openFromSources(String name) {
        // Selecting tab 1 first makes the SOURCE fragment and its list exist.
        tab(1);
        View sources = main.get().getSupportFragmentManager().findFragmentByTag("SOURCE").requireView();
        ExpandableListView list = sources.findViewById(R.id.lv_url_source);
        // Expects alice's two groups; an account with a different group count would time out here.
        host.runUntil(() -> list.getExpandableListAdapter().getGroupCount() == 2, 10000);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View row = adapter.getChildView(g, c, false, null, list);
                if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                    // The child's group and index are converted to the flat position that the
                    // list's click takes.
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(row, flat, flat);
                    // Consumes the chooser intent, so the next openedInBrowser call reads the next
                    // launch.
                    openedInBrowser();
                    return;
                }
            }
        }
        throw new AssertionError(name + " not shown");
    }

    private View home(int id) {
        return main.get().getSupportFragmentManager().findFragmentByTag("HOME").requireView().findViewById(id);
    }

    /** The home list's rows, as its adapter renders them. */
    private List<String> recent() {
        ListView list = (ListView) home(R.id.lv_last_visit_source);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are rendered with a null convertView, and only their tv_name text is read.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private static List<String> names(List<BlUrlResponse.BlUrlGroup.BlUrlMessage> resources) {
        List<String> names = new ArrayList<>();
        for (BlUrlResponse.BlUrlGroup.BlUrlMessage resource : resources) {
            names.add(resource.getName());
        }
        return names;
    }

    private String openedInBrowser() {
        Intent chooser = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Asserts that a chooser was started and returns the URL of the intent wrapped inside it.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString();
    }
}
