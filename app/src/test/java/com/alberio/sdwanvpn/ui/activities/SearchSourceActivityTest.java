/*
 * Tests the resource search screen against the resources the test backend serves for a signed-in
 * account. setUp starts the main screen through VpnServiceHost and selects its second tab. It
 * waits until UrlSelectLiveData holds all five resources, clicks the search bar and builds the
 * search screen from the intent that click started. The tests type queries and read the result
 * rows through the list's adapter. The singletons UrlSelectLiveData and VisitSourceLiveData carry
 * data between the two screens. tearDown destroys the search screen before the main screen and
 * then shuts the host down.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.VpnServiceHost;
import com.alberio.sdwanvpn.livedata.UrlSelectLiveData;
import com.alberio.sdwanvpn.livedata.VisitSourceLiveData;
import com.alberio.sdwanvpn.model.BlUrlResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Searching resources by name: from the SOURCE tab's search bar of MainActivity (as a login leaves it) over the
 * resources the backend stand-in gives alice.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchSourceActivityTest {

    private VpnServiceHost host;
    private ActivityController<MainActivity> main;
    private ActivityController<SearchSourceActivity> search;

    @Before
    public void setUp() {
        host = new VpnServiceHost();
        main = host.startMain("ALBERIO", "alice", false);
        ((com.google.android.material.tabs.TabLayout) main.get().findViewById(R.id.tab_menu)).getTabAt(1).select();
        // The search works over what this singleton holds, so it must be fully loaded before the
        // search screen opens; five is the number of resources the backend serves for this
        // account.
        host.runUntil(() -> UrlSelectLiveData.getInstance().isLoaded()
                && UrlSelectLiveData.getInstance().getValue().size() == 5, 10000);
        main.get().getSupportFragmentManager().findFragmentByTag("SOURCE").requireView()
                .findViewById(R.id.ll_search).performClick();
        // Under Robolectric the click only records the start intent; building the screen from that
        // same intent gives it the extras the main screen put in.
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SearchSourceActivity.class.getName(), opened.getComponent().getClassName());
        search = Robolectric.buildActivity(SearchSourceActivity.class, opened).setup();
    }

    @After
    public void tearDown() {
        // The search screen goes first because it was opened on top of the main screen.
        search.pause().stop().destroy();
        main.pause().stop().destroy();
        host.shutdown();
    }

    @Test
    public void searchFindsByNameIgnoringCaseAndOpensAHit() {
        // One letter matches names that contain it in either case, which here is three of the five
        // resources.
        type("A");
        assertEquals(Arrays.asList("Build farm", "HR portal", "Mail"), hits());
        assertEquals(View.VISIBLE, view(R.id.tv_matches_resources).getVisibility());

        type("zzz");
        assertEquals(Collections.emptyList(), hits());
        assertEquals(View.VISIBLE, view(R.id.tv_not_found).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.constraint_no_result).getVisibility());
        // With no hits the empty-state views appear and the list becomes INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, view(R.id.lv_search_source).getVisibility());

        // Mixed case still finds the one matching name, and the no-result block is hidden again.
        type("wIKi");
        assertEquals(Collections.singletonList("Wiki"), hits());
        assertEquals(View.INVISIBLE, view(R.id.constraint_no_result).getVisibility());
        ListView list = (ListView) view(R.id.lv_search_source);
        // performItemClick needs a row view; getView with a null convertView builds one as the
        // list itself would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        // The hit opens through a chooser, so the browser's VIEW intent is nested inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(search.get()).getNextStartedActivity();
        Intent browser = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://wiki.alberio.example/", browser.getDataString());
        // This is polled rather than read once, so an update that lands after the click still
        // counts; the newest recent visit must be the resource just opened.
        host.runUntil(() -> {
            List<BlUrlResponse.BlUrlGroup.BlUrlMessage> recent = VisitSourceLiveData.getInstance().getValue();
            return recent != null && !recent.isEmpty() && "Wiki".equals(recent.get(0).getName());
        }, 5000);
    }

    @Test
    public void clearingTheQueryReturnsToTheInitialState() {
        type("git");
        // Clearing the query restores the initial prompt and hides the list and both no-result
        // views, whatever the earlier query had shown.
        type("");

        assertEquals(View.VISIBLE, view(R.id.tv_search).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.lv_search_source).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.tv_not_found).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.constraint_no_result).getVisibility());
    }

    @Test
    public void starInTheResultsMarksAFavouriteForTheSourceList() {
        type("git");
        ListView list = (ListView) view(R.id.lv_search_source);
        // The star is clicked on a row built fresh from the adapter, and its effect is checked on
        // the main screen's source tab.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_collect).performClick();
        host.runUntil(() -> true, 100);

        ExpandableListView favourites = main.get().getSupportFragmentManager().findFragmentByTag("SOURCE")
                .requireView().findViewById(R.id.lv_url_source_collect);
        ExpandableListAdapter adapter = favourites.getExpandableListAdapter();
        // One starred resource gives one group in the favourites list, whose first child is that
        // resource.
        assertEquals(1, adapter.getGroupCount());
        assertEquals("Git", ((BlUrlResponse.BlUrlGroup.BlUrlMessage) adapter.getChild(0, 0)).getName());
        // Starring leaves the query's results unchanged.
        assertEquals(Collections.singletonList("Git"), hits());
        // A row built anew shows the starred drawable, so the state comes from the data behind the
        // adapter and not from the row view that was clicked.
        assertEquals(R.drawable.ic_collect, shadowOf(((android.widget.ImageView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.iv_collect)).getDrawable()).getCreatedFromResId());
    }

    private void type(String text) {
        ((TextView) view(R.id.et_search)).setText(text);
        host.runUntil(() -> true, 50);
    }

    private View view(int id) {
        return search.get().findViewById(id);
    }

    /** The result rows' names (sorted), as the list's adapter renders them. */
    private List<String> hits() {
        ListView list = (ListView) view(R.id.lv_search_source);
        List<String> names = new ArrayList<>();
        // Rows are built through getView instead of being read from the list's children, so the
        // result does not depend on layout having run; sorting removes any dependence on the
        // adapter's order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
        }
        Collections.sort(names);
        return names;
    }
}
