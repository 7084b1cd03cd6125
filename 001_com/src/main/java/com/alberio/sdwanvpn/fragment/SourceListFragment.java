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
 * Two-tab source list. The first tab shows every source, the second only the marked ones, each
 * grouped by category with all groups expanded. The selected tab comes from CounterLiveData, and
 * switching tabs slides both pages and the tab indicator horizontally.
 */
public class SourceListFragment extends BaseBindingFragment<FragmentSourceBinding> implements View.OnClickListener {

    private static final String TAG10 = SourceListFragment.class.getSimpleName();

    public static final String EXTRA_ALL_SOURCES = "extraAllSources";

    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;

    private MainViewModel viewModel;

    private float slideOffset = 0;
    private float screenWidth = 0;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private boolean tabsMeasured = false;

    private List<BlUrlResponse.BlUrlGroup> filteredGroups;
    private List<BlUrlResponse.BlUrlGroup> allGroups;

    private ExpandableItemAdapter filteredAdapter;
    private ExpandableItemAdapter allAdapter;

    private boolean isFiltering = false;
    private int currentTab = TAB_FIRST;

    @Override
    protected FragmentSourceBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentSourceBinding.inflate(inflater, container, false);
    }

    @Override
    public void onClick(View v) {
        if (v == binding.searchBar) {
            final Intent i = new Intent(context, SearchSourceActivity.class);
            i.putExtra("com.alberio.sdwanvpn.userInfo", viewModel.getUserInfo());
            startActivity(i);

        } else if (v == binding.tabAll) {
            CounterLiveData.getInstance().setCount(TAB_FIRST);

        } else if (v == binding.tabFiltered) {
            CounterLiveData.getInstance().setCount(TAB_SECOND);

        } else if (v == binding.allPage) {
            viewModel.refreshUrlSource();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Measure the views after layout
        layoutListener = this::onGlobalLayout;
        // Tab widths are zero until the first layout pass, so the indicator offset can only be
        // measured from this listener.
        binding.a().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // Subscribe the view model
        viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        observeViewModels();

        // Setup filtered list
        setupFilteredList();

        setupAllList();

        // Bind listeners
        bindClickListeners();
    }

    private void onGlobalLayout() {
        binding.a().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        // This must be set before onTabChanged is called below, or that call returns without doing
        // anything.
        tabsMeasured = true;

        measureSlideOffset();
        measureScreenWidth();

        if (viewModel != null) {
            // Applies a tab selected before layout. If the value equals currentTab (TAB_FIRST at
            // start), nothing is animated.
            onTabChanged(CounterLiveData.getInstance().getCount());
        }

        binding.a().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    private void measureSlideOffset() {
        // Horizontal distance the indicator travels from the first tab to the second. For example,
        // with tabAll 100 px, indicator 40 px, tabFiltered 80 px and 24 dp = 48 px: (100 + 40) / 2
        // + 48 + (80 - 40) / 2 = 138.
        slideOffset = (binding.tabAll.getWidth() + binding.tabIndicator.getWidth()) / 2f
                + DensityUtils.dpToPx(context, 24f)
                + (binding.tabFiltered.getWidth() - binding.tabIndicator.getWidth()) / 2f;
    }

    private void measureScreenWidth() {
        screenWidth = ViewUtils.getScreenWidth(context);
    }

    private void bindClickListeners() {
        binding.searchBar.setOnClickListener(this);
        binding.tabAll.setOnClickListener(this);
        binding.tabFiltered.setOnClickListener(this);
        binding.loading.loadingLayout.setOnClickListener(this);
        binding.allPage.setOnClickListener(this);
    }

    private void setupFilteredList() {
        filteredGroups = new ArrayList<>();
        filteredAdapter = new ExpandableItemAdapter(filteredGroups, context, this::onFilteredSourceClicked);
        binding.filteredList.setAdapter(filteredAdapter);
        // Group clicks are consumed, so groups cannot be collapsed; expandAll keeps every group
        // open.
        binding.filteredList.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            return true;
        });
        binding.filteredList.setOnChildClickListener(this::onFilteredChildClick);
    }

    private void setupAllList() {
        allGroups = new ArrayList<>();
        allAdapter = new ExpandableItemAdapter(allGroups, context, this::onAllSourceClicked);
        binding.allList.setAdapter(allAdapter);
        binding.allList.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
        binding.allList.setOnChildClickListener(this::onAllChildClick);
    }

    private void onFilteredSourceClicked(BlUrlResponse.BlUrlGroup.BlUrlMessage source) {
        viewModel.handleSourceAction(source);
    }

    private void onAllSourceClicked(BlUrlResponse.BlUrlGroup.BlUrlMessage source) {
        viewModel.handleSourceAction(source);
    }

    private void observeViewModels() {
        final LifecycleOwner lifecycleOwner = getViewLifecycleOwner();

        UrlSelectLiveData.getInstance().i(lifecycleOwner, this::onSourcesChanged);
        CounterLiveData.getInstance().i(lifecycleOwner, this::onTabChanged);

        viewModel.getShowProgress().i(lifecycleOwner, this::updateProgress);
        viewModel.getRequestError().i(lifecycleOwner, this::onRequestError);
    }

    /**
     * notifyDataSetChanged must run before expandAll so the list view knows the new group count.
     */
    private void refreshFilteredList() {
        filteredAdapter.notifyDataSetChanged();
        expandAll(filteredGroups.size(), binding.filteredList);
        updateFilteredEmptyState();
    }

    private void refreshAllList() {
        allAdapter.notifyDataSetChanged();
        expandAll(allGroups.size(), binding.allList);
        updateAllEmptyState();
    }

    /**
     * Rebuilds the marked-only groups on every update. The all-sources groups are rebuilt only
     * once the sources report loaded.
     */
    private void onSourcesChanged(List<BlUrlResponse.BlUrlGroup.BlUrlMessage> sources) {
        // Refresh the filtered list
        final List<BlUrlResponse.BlUrlGroup.BlUrlMessage> filteredSources = new ArrayList<>();
        for (BlUrlResponse.BlUrlGroup.BlUrlMessage source : sources) {
            if (source.isMarked()) {
                filteredSources.add(source);
            }
        }
        groupSources(filteredSources, filteredGroups);
        refreshFilteredList();

        // Refresh the all list once the sources have been loaded
        if (UrlSelectLiveData.getInstance().isLoaded()) {
            // From here on, updateProgress and onRequestError no longer touch the UI, and nothing
            // here sets this back to false.
            isFiltering = true;

            binding.allPage.setEnabled(false);
            binding.retryHint.setVisibility(View.INVISIBLE);

            groupSources(sources, allGroups);
            refreshAllList();
        }
    }

    private void updateFilteredEmptyState() {
        if (filteredGroups.isEmpty()) {
            binding.filteredList.setVisibility(View.INVISIBLE);
            binding.filteredEmptyImage.setVisibility(View.VISIBLE);
            binding.filteredEmptyText.setVisibility(View.VISIBLE);
        } else {
            binding.filteredList.setVisibility(View.VISIBLE);
            binding.filteredEmptyImage.setVisibility(View.INVISIBLE);
            binding.filteredEmptyText.setVisibility(View.INVISIBLE);
        }
    }

    private void updateAllEmptyState() {
        if (allGroups.isEmpty()) {
            binding.allEmptyText.setText(R.string.not_add_resources);
            binding.allList.setVisibility(View.INVISIBLE);
            binding.allEmptyImage.setVisibility(View.VISIBLE);
            binding.allEmptyText.setVisibility(View.VISIBLE);
            binding.allEmptyImage.setBackgroundResource(R.mipmap.ic_empty_source);
        } else {
            binding.allList.setVisibility(View.VISIBLE);
            binding.allEmptyImage.setVisibility(View.INVISIBLE);
            binding.allEmptyText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the target list, then groups messages by category id, keeping groups in order of
     * first appearance. Messages with ids 1, 2, 1 become [1: a, c] and [2: b]. Each label comes
     * from the first message in its category. An empty input leaves an empty list.
     */
    private void groupSources(List<BlUrlResponse.BlUrlGroup.BlUrlMessage> all, List<BlUrlResponse.BlUrlGroup> group) {
        group.clear();

        for (BlUrlResponse.BlUrlGroup.BlUrlMessage u : all) {
            BlUrlResponse.BlUrlGroup exists = null;
            for (BlUrlResponse.BlUrlGroup g : group) {
                if (g.getCategoryId() == u.getCategoryId()) {
                    exists = g;
                    break;
                }
            }

            if (exists == null) {
                final List<BlUrlResponse.BlUrlGroup.BlUrlMessage> urls = new ArrayList<>();
                urls.add(u);
                final BlUrlResponse.BlUrlGroup newGroup = new BlUrlResponse.BlUrlGroup();
                newGroup.setCategoryId(u.getCategoryId()); // Set the category id
                newGroup.setCategoryLabel(u.getCategoryLabel()); // Set the category label
                newGroup.setUrls(urls);
                group.add(newGroup);
            } else {
                exists.getUrls().add(u);
            }
        }
    }

    private void updateProgress(Boolean show) {
        if (isFiltering) return;
        binding.loading.loadingLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Only text and image change here; whether they are visible is decided by updateAllEmptyState.
     */
    private void onRequestError(ErrorMsg error) {
        final String errorMsg = error.getMessage(context);
        if (isFiltering) {
            LogUtil.infoFormat(TAG10, "getUrl request has succeed, do not display error messages: %s", errorMsg);
        } else {
            binding.allEmptyText.setText(R.string.mobile_code_6309);
            binding.allEmptyImage.setBackgroundResource(R.mipmap.ic_network_error);
        }
    }

    /**
     * Before layout this returns early; the value stays in CounterLiveData and is applied from
     * onGlobalLayout. A repeated value does not replay the animation. Any value other than
     * TAB_FIRST shows the second tab.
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
        binding.tabAll.setEnabled(false);
        binding.tabFiltered.setEnabled(true);
        binding.tabAll.setTextColor(d_2.c(context, R.color.navitab_1_title_selected));
        binding.tabFiltered.setTextColor(d_2.c(context, R.color.navitab_1_title_unselected));

        // Moves the indicator back to 0, brings the all page in from -screenWidth and pushes the
        // filtered page off to +screenWidth, all over 300 ms.
        final AnimatorSet as = new AnimatorSet();
        as.playTogether(
                ObjectAnimator.ofFloat(binding.tabIndicator, "translationX", getSlideOffset(), 0),
                ObjectAnimator.ofFloat(binding.allPage, "translationX",
                        -getScreenWidth(), 0),
                ObjectAnimator.ofFloat(binding.filteredPage, "translationX", 0,
                        getScreenWidth()));
        as.setDuration(300);
        as.start();
    }

    private void showSecondTab() {
        binding.tabAll.setEnabled(true);
        binding.tabFiltered.setEnabled(false);
        binding.tabAll.setTextColor(d_2.c(context, R.color.navitab_1_title_unselected));
        binding.tabFiltered.setTextColor(d_2.c(context, R.color.navitab_1_title_selected));

        final AnimatorSet as = new AnimatorSet();
        as.playTogether(
                ObjectAnimator.ofFloat(binding.tabIndicator, "translationX", 0, getSlideOffset()),
                ObjectAnimator.ofFloat(binding.allPage, "translationX",
                        0, -getScreenWidth()),
                ObjectAnimator.ofFloat(binding.filteredPage, "translationX", getScreenWidth(), 0));
        as.setDuration(300);
        as.start();
    }

    private void expandAll(final int size, ExpandableListView listView) {
        for (int i = 0; i < size; i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * Measures again if the value is still 0, for example when the tabs had no width yet at layout
     * time.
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
        // Positions index into allGroups, the list backing allAdapter.
        final BlUrlResponse.BlUrlGroup.BlUrlMessage url = allGroups.get(groupPosition).getUrls().get(childPosition);
        openSource(url);
        // Returning false reports the child click as not handled.
        return false;
    }

    private boolean onFilteredChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        final BlUrlResponse.BlUrlGroup.BlUrlMessage url = filteredGroups.get(groupPosition).getUrls().get(childPosition);
        openSource(url);
        return false;
    }

    private void openSource(BlUrlResponse.BlUrlGroup.BlUrlMessage url) {
        // The visit is recorded before the browser is opened.
        VisitSourceLiveData.getInstance().recordVisit(url, viewModel.getUserInfo());
        BaseActivity.openUrlInBrowser(context, url.getIndexUrl());
    }

}
