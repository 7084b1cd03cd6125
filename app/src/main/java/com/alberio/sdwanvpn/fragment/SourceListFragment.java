/*
 * Shows web sources on two sliding tabs: every source grouped by category, and only the collected
 * ones grouped the same way. Source lists arrive through the shared UrlSelectLiveData, are split
 * into per-category groups and pushed into two ExpandableItemAdapters whose groups are kept
 * expanded. Tapping an entry records the visit and opens its index URL in the browser. The
 * selected tab lives in the shared CounterLiveData, so tab clicks only write an index and its
 * observer animates the switch. Animation distances come from view widths that exist only after
 * the first global layout, so tab changes are ignored until then.
 */
package com.alberio.sdwanvpn.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.binding.FragmentSourceBinding;
import com.alberio.sdwanvpn.adapter.ExpandableItemAdapter;
import com.alberio.sdwanvpn.model.BlUrlResponse;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.ui.activities.BaseActivity;
import com.alberio.sdwanvpn.ui.activities.SearchSourceActivity;
import com.alberio.sdwanvpn.utils.DensityUtils;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.ViewUtils;
import com.alberio.sdwanvpn.viewmodel.MainViewModel;
import com.alberio.sdwanvpn.livedata.CounterLiveData;
import com.alberio.sdwanvpn.livedata.UrlSelectLiveData;
import com.alberio.sdwanvpn.livedata.VisitSourceLiveData;

import java.util.ArrayList;
import java.util.List;

import j.a.j.a.d_2;

/**
 * BaseBindingFragment supplies the binding through createBinding. The fragment itself is the click
 * listener for search, both tab titles and the all-sources area.
 */
public class SourceListFragment extends BaseBindingFragment<FragmentSourceBinding> implements View.OnClickListener {

    private static final String TAG = SourceListFragment.class.getSimpleName();

    public static final String EXTRA_ALL_SOURCES = "extraAllSources";

    /**
     * Tab indices written to and read from CounterLiveData. TAB_FIRST shows the all-sources page
     * and TAB_SECOND shows the collected page.
     */
    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;

    private MainViewModel viewModel;

    /**
     * Cached pixel sizes for the tab animation. 0 means not yet measured, and the getters measure
     * again while the value is still 0.
     */
    private float slideOffset = 0;
    private float screenWidth = 0;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * False until the first global layout has run. onTabChanged does nothing while it is false,
     * because widths would still read 0 and the animation would not move.
     */
    private boolean tabsMeasured = false;

    /**
     * Backing lists handed to the adapters below. groupSources clears and refills them in place,
     * so each adapter keeps pointing at the same list instance.
     */
    private List<BlUrlResponse.BlUrlGroup> filteredGroups;
    private List<BlUrlResponse.BlUrlGroup> allGroups;

    private ExpandableItemAdapter filteredAdapter;
    private ExpandableItemAdapter allAdapter;

    /**
     * Set once a fully loaded source list has been shown. From then on, progress changes and
     * request errors no longer change the UI.
     */
    private boolean isFiltering = false;
    /**
     * Tab currently on screen. onTabChanged compares against it so a repeated index does not
     * replay the animation.
     */
    private int currentTab = TAB_FIRST;

    @Override
    protected FragmentSourceBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment framework adds the returned root view to the
        // container itself.
        return FragmentSourceBinding.inflate(inflater, container, false);
    }

    @Override
    public void onClick(View v) {
        // Search opens SearchSourceActivity and passes the view model's user info as an extra.
        if (v == binding.llSearch) {
            final Intent i = new Intent(context, SearchSourceActivity.class);
            i.putExtra("com.alberio.sdwanvpn.userInfo", viewModel.getUserInfo());
            startActivity(i);

        } else if (v == binding.tvAllSources) {
            // Tab clicks only publish the index. onTabChanged observes CounterLiveData and
            // performs the visual switch.
            CounterLiveData.getInstance().setCount(TAB_FIRST);

        } else if (v == binding.tvCollect) {
            CounterLiveData.getInstance().setCount(TAB_SECOND);

        } else if (v == binding.constraintSource) {
            // Tapping the all-sources area asks the view model to reload. The area is disabled
            // once a loaded list has been shown.
            viewModel.refreshUrlSource();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset for every new view: a recreated view has new widgets that are not yet measured, so
        // the old flag and tab must not carry over.
        tabsMeasured = false;
        currentTab = TAB_FIRST;

        // Measure the views after layout
        layoutListener = this::onGlobalLayout;
        binding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // Subscribe the view model
        viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        // The view model is scoped to the activity, so other fragments of that activity share the
        // same instance. It must be assigned before observeViewModels, which reads it.
        observeViewModels();

        // Setup filtered list
        setupFilteredList();

        // Both adapters exist before any data can arrive. LiveData only dispatches to an observer
        // once its owner is started, which happens after onViewCreated returns.
        setupAllList();

        // Bind listeners
        bindClickListeners();
    }

    /**
     * Runs once, after the first layout pass. It unregisters itself, marks the tabs as measured,
     * caches the widths, then applies the tab held in CounterLiveData. For example, a count of 1
     * animates to the collected tab while currentTab still holds 0.
     */
    private void onGlobalLayout() {
        binding.getRoot().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        tabsMeasured = true;

        measureSlideOffset();
        measureScreenWidth();

        if (viewModel != null) {
            onTabChanged(CounterLiveData.getInstance().getCount());
        }

        binding.getRoot().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    private void measureSlideOffset() {
        // Horizontal distance the indicator travels from the first tab to the second. For example,
        // with tvAllSources 100 px, indicator 40 px, tvCollect 80 px and 24 dp = 48 px: (100 + 40) / 2
        // + 48 + (80 - 40) / 2 = 138.
        slideOffset = (binding.tvAllSources.getWidth() + binding.viewIndicator.getWidth()) / 2f
                + DensityUtils.dpToPx(context, 24f)
                + (binding.tvCollect.getWidth() - binding.viewIndicator.getWidth()) / 2f;
    }

    private void measureScreenWidth() {
        screenWidth = ViewUtils.getScreenWidth(context);
    }

    private void bindClickListeners() {
        binding.llSearch.setOnClickListener(this);
        binding.tvAllSources.setOnClickListener(this);
        binding.tvCollect.setOnClickListener(this);
        binding.connecting.rootLayout.setOnClickListener(this);
        binding.constraintSource.setOnClickListener(this);
    }

    private void setupFilteredList() {
        filteredGroups = new ArrayList<>();
        // The adapter callback passes a source to saveServerSelection, separately from the
        // child-click handler that opens it.
        filteredAdapter = new ExpandableItemAdapter(filteredGroups, context, this::onFilteredSourceClicked);
        binding.lvUrlSourceCollect.setAdapter(filteredAdapter);
        // Returning true consumes group clicks, so category headers cannot be collapsed by
        // tapping.
        binding.lvUrlSourceCollect.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            return true;
        });
        binding.lvUrlSourceCollect.setOnChildClickListener(this::onFilteredChildClick);
    }

    private void setupAllList() {
        allGroups = new ArrayList<>();
        allAdapter = new ExpandableItemAdapter(allGroups, context, this::onAllSourceClicked);
        binding.lvUrlSource.setAdapter(allAdapter);
        binding.lvUrlSource.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
        binding.lvUrlSource.setOnChildClickListener(this::onAllChildClick);
    }

    private void onFilteredSourceClicked(BlUrlResponse.BlUrlGroup.BlUrlMessage source) {
        viewModel.saveServerSelection(source);
    }

    private void onAllSourceClicked(BlUrlResponse.BlUrlGroup.BlUrlMessage source) {
        viewModel.saveServerSelection(source);
    }

    private void observeViewModels() {
        final LifecycleOwner lifecycleOwner = getViewLifecycleOwner();

        // Observers are bound to the view lifecycle. They are removed when the view is destroyed
        // and registered again on the next onViewCreated.
        UrlSelectLiveData.getInstance().observe(lifecycleOwner, this::onSourcesChanged);
        CounterLiveData.getInstance().observe(lifecycleOwner, this::onTabChanged);

        viewModel.getFetchingUrlSource().observe(lifecycleOwner, this::updateProgress);
        viewModel.getUrlError().observe(lifecycleOwner, this::onRequestError);
    }

    private void refreshFilteredList() {
        filteredAdapter.notifyDataSetChanged();
        // notifyDataSetChanged runs first so the list knows the new group count before expandGroup
        // is called for each position.
        expandAll(filteredGroups.size(), binding.lvUrlSourceCollect);
        updateFilteredEmptyState();
    }

    private void refreshAllList() {
        allAdapter.notifyDataSetChanged();
        expandAll(allGroups.size(), binding.lvUrlSource);
        updateAllEmptyState();
    }

    /**
     * Rebuilds the lists from the full source list. The collected subset is regrouped on every
     * update, but the all-sources list is regrouped only once UrlSelectLiveData reports loaded.
     */
    private void onSourcesChanged(List<BlUrlResponse.BlUrlGroup.BlUrlMessage> sources) {
        // Refresh the filtered list
        final List<BlUrlResponse.BlUrlGroup.BlUrlMessage> filteredSources = new ArrayList<>();
        for (BlUrlResponse.BlUrlGroup.BlUrlMessage source : sources) {
            if (source.isCollect()) {
                filteredSources.add(source);
            }
        }
        groupSources(filteredSources, filteredGroups);
        refreshFilteredList();

        // Refresh the all list once the sources have been loaded
        if (UrlSelectLiveData.getInstance().isLoaded()) {
            // From here on, later progress and error updates are ignored, and the refresh area
            // stays disabled with its hint hidden.
            isFiltering = true;

            binding.constraintSource.setEnabled(false);
            binding.tvRefresh.setVisibility(View.INVISIBLE);

            groupSources(sources, allGroups);
            refreshAllList();
        }
    }

    private void updateFilteredEmptyState() {
        if (filteredGroups.isEmpty()) {
            binding.lvUrlSourceCollect.setVisibility(View.INVISIBLE);
            binding.ivEmptyCollectSource.setVisibility(View.VISIBLE);
            binding.tvEmptyCollectSource.setVisibility(View.VISIBLE);
        } else {
            binding.lvUrlSourceCollect.setVisibility(View.VISIBLE);
            binding.ivEmptyCollectSource.setVisibility(View.INVISIBLE);
            binding.tvEmptyCollectSource.setVisibility(View.INVISIBLE);
        }
    }

    private void updateAllEmptyState() {
        if (allGroups.isEmpty()) {
            // Restores the no-resources text and image, which onRequestError may have replaced
            // with the network-error ones.
            binding.tvEmptySource.setText(R.string.not_add_resources);
            binding.lvUrlSource.setVisibility(View.INVISIBLE);
            binding.ivEmptySource.setVisibility(View.VISIBLE);
            binding.tvEmptySource.setVisibility(View.VISIBLE);
            binding.ivEmptySource.setBackgroundResource(R.mipmap.ic_empty_source);
        } else {
            binding.lvUrlSource.setVisibility(View.VISIBLE);
            binding.ivEmptySource.setVisibility(View.INVISIBLE);
            binding.tvEmptySource.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Groups sources by authId, keeping categories and their sources in first-seen order. For
     * example, sources with authIds 3, 5, 3 give two groups: id 3 holding the first and third
     * source, and id 5 holding the second. The group search is linear, so the cost grows with
     * sources times groups.
     */
    private void groupSources(List<BlUrlResponse.BlUrlGroup.BlUrlMessage> all, List<BlUrlResponse.BlUrlGroup> group) {
        // Clearing in place keeps the list the adapter holds. Assigning a new list would leave the
        // adapter showing the old one.
        group.clear();

        for (BlUrlResponse.BlUrlGroup.BlUrlMessage u : all) {
            BlUrlResponse.BlUrlGroup exists = null;
            for (BlUrlResponse.BlUrlGroup g : group) {
                if (g.getId() == u.getAuthId()) {
                    exists = g;
                    break;
                }
            }

            if (exists == null) {
                final List<BlUrlResponse.BlUrlGroup.BlUrlMessage> urls = new ArrayList<>();
                urls.add(u);
                final BlUrlResponse.BlUrlGroup newGroup = new BlUrlResponse.BlUrlGroup();
                newGroup.setId(u.getAuthId()); // Set the category id
                newGroup.setName(u.getAuthName()); // Set the category label
                newGroup.setUrls(urls);
                group.add(newGroup);
            } else {
                exists.getUrls().add(u);
            }
        }
    }

    private void updateProgress(Boolean show) {
        if (isFiltering) return;
        binding.connecting.rootLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void onRequestError(ErrorMsg error) {
        final String errorMsg = error.getMessage(context);
        if (isFiltering) {
            LogUtil.infoFormat(TAG, "getUrl request has succeed, do not display error messages: %s", errorMsg);
        } else {
            // Before loading finishes, an error swaps the empty-state text and image for the
            // network-error variants. updateAllEmptyState sets them back if a loaded list turns
            // out empty.
            binding.tvEmptySource.setText(R.string.mobile_code_6309);
            binding.ivEmptySource.setBackgroundResource(R.mipmap.ic_network_error);
        }
    }

    /**
     * count is the tab index from CounterLiveData, and any value other than TAB_FIRST shows the
     * second tab. Comparing the Integer with the int field unboxes it, so the check is by value.
     */
    private void onTabChanged(Integer count) {
        if (!tabsMeasured) return;
        if (currentTab == count) return;
        currentTab = count;
        if (count == TAB_FIRST) {
            showFirstTab();
        } else {
            showSecondTab();
        }
    }

    private void showFirstTab() {
        binding.tvAllSources.setEnabled(false);
        binding.tvCollect.setEnabled(true);
        binding.tvAllSources.setTextColor(d_2.c(context, R.color.navitab_1_title_selected));
        binding.tvCollect.setTextColor(d_2.c(context, R.color.navitab_1_title_unselected));

        // The three animations run together for 300 ms. The indicator slides from slideOffset back
        // to 0, the all-sources page enters from one screen width to the left, and the collected
        // page leaves one screen width to the right.
        final AnimatorSet as = new AnimatorSet();
        as.playTogether(
                ObjectAnimator.ofFloat(binding.viewIndicator, "translationX", getSlideOffset(), 0),
                ObjectAnimator.ofFloat(binding.constraintSource, "translationX",
                        -getScreenWidth(), 0),
                ObjectAnimator.ofFloat(binding.constraintCollectSource, "translationX", 0,
                        getScreenWidth()));
        as.setDuration(300);
        as.start();
    }

    private void showSecondTab() {
        binding.tvAllSources.setEnabled(true);
        binding.tvCollect.setEnabled(false);
        binding.tvAllSources.setTextColor(d_2.c(context, R.color.navitab_1_title_unselected));
        binding.tvCollect.setTextColor(d_2.c(context, R.color.navitab_1_title_selected));

        final AnimatorSet as = new AnimatorSet();
        // Mirror of showFirstTab. The indicator moves out to slideOffset, the all-sources page
        // leaves to the left, and the collected page enters from the right.
        as.playTogether(
                ObjectAnimator.ofFloat(binding.viewIndicator, "translationX", 0, getSlideOffset()),
                ObjectAnimator.ofFloat(binding.constraintSource, "translationX",
                        0, -getScreenWidth()),
                ObjectAnimator.ofFloat(binding.constraintCollectSource, "translationX", getScreenWidth(), 0));
        as.setDuration(300);
        as.start();
    }

    /**
     * Expands positions 0 to size - 1. It runs after every refresh because groups in an
     * ExpandableListView start collapsed.
     */
    private void expandAll(final int size, ExpandableListView listView) {
        for (int i = 0; i < size; i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * Fallback in case an animation runs before a non-zero width was measured: measure now. A
     * result of 0 is tried again on the next call.
     */
    private float getSlideOffset() {
        if (slideOffset == 0f) {
            measureSlideOffset();
        }
        return slideOffset;
    }

    private float getScreenWidth() {
        if (screenWidth == 0f) {
            measureScreenWidth();
        }
        return screenWidth;
    }

    private boolean onAllChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The click positions index allGroups directly, which matches because the adapter was
        // built over this same list.
        final BlUrlResponse.BlUrlGroup.BlUrlMessage url = allGroups.get(groupPosition).getUrls().get(childPosition);
        openSource(url);
        return false;
    }

    private boolean onFilteredChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        final BlUrlResponse.BlUrlGroup.BlUrlMessage url = filteredGroups.get(groupPosition).getUrls().get(childPosition);
        openSource(url);
        return false;
    }

    private void openSource(BlUrlResponse.BlUrlGroup.BlUrlMessage url) {
        // The visit is recorded, with the view model's user info, before the browser is opened.
        VisitSourceLiveData.getInstance().recordVisit(url, viewModel.getUserInfo());
        BaseActivity.openUrlInBrowser(context, url.getIndexUrl());
    }

}
