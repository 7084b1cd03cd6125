/*
 * Lets the user type a filter and shows the sources whose names contain it, ignoring case. The
 * full list arrives through UrlSelectLiveData, which initViews observes, and each emission
 * replaces sources and reruns the current query. Each text change calls onQueryChanged, which
 * either returns to the INIT screen or rebuilds matches (the list shared with the adapter), then
 * picks MATCH or NO_MATCH and updates which views are visible. Tapping a row opens its index URL
 * in the browser and records a visit, while the adapter's own callback toggles the source's
 * selection; both pass userInfo read from the launching intent.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.binding.SearchSourceActivityBinding;
import com.alberio.sdwanvpn.model.BlUrlResponse;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.livedata.UrlSelectLiveData;
import com.alberio.sdwanvpn.livedata.VisitSourceLiveData;
import com.alberio.sdwanvpn.adapter.CollectableGroupAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchSourceActivity extends BaseActivity<SearchSourceActivityBinding> {

    private static final String TAG = SearchSourceActivity.class.getSimpleName();
    /**
     * Holds the filtered rows; the adapter is built on this same list, so it is cleared and
     * refilled in place and never reassigned.
     */
    private final List<BlUrlResponse.BlUrlGroup.BlUrlMessage> matches = new ArrayList<>();
    /**
     * Copy of the latest list from UrlSelectLiveData, kept so a new query can be filtered without
     * waiting for another emission.
     */
    private final List<BlUrlResponse.BlUrlGroup.BlUrlMessage> sources = new ArrayList<>();
    private SearchState searchState = SearchState.INIT;
    private CollectableGroupAdapter adapter;
    private InputMethodManager inputMethodManager;
    private DisplayText userInfo;

    private void setupSearchInput() {
        binding.etSearch.setOnEditorActionListener(
                (v, actionId, event) -> onEditorAction(v, actionId, event)
        );
        binding.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString();
                onQueryChanged(query);
            }
        });
        showKeyboardFor(binding.etSearch);
    }

    private void setupResultList() {
        // The adapter shares matches and receives this callback for its select action, which is
        // separate from the row-click listener set below.
        adapter = new CollectableGroupAdapter(SearchSourceActivity.this, matches,
                source -> onSourceSelected(source)
        );
        binding.lvSearchSource.setAdapter(adapter);
        binding.lvSearchSource.setOnItemClickListener(
                (parent, view, position, id) -> onResultItemClick(parent, view, position, id));
    }

    /**
     * Each state shows one of three things: the prompt, the empty-result group or the result list.
     * NO_MATCH returns early because it is the only state that shows constraintNoResult; INIT and
     * MATCH break out of the switch and reach the final line that hides it.
     */
    private void updateVisibility() {
        switch (searchState) {
            case INIT:
                binding.tvSearch.setVisibility(View.VISIBLE);
                binding.ivEmptySource.setVisibility(View.INVISIBLE);
                binding.tvNotFound.setVisibility(View.INVISIBLE);
                binding.tvMatchesResources.setVisibility(View.INVISIBLE);
                binding.lvSearchSource.setVisibility(View.INVISIBLE);
                break;
            case NO_MATCH:
                binding.tvSearch.setVisibility(View.INVISIBLE);
                binding.ivEmptySource.setVisibility(View.VISIBLE);
                binding.tvNotFound.setVisibility(View.VISIBLE);
                binding.tvMatchesResources.setVisibility(View.INVISIBLE);
                binding.lvSearchSource.setVisibility(View.INVISIBLE);
                binding.constraintNoResult.setVisibility(View.VISIBLE);
                return;
            case MATCH:
                binding.tvSearch.setVisibility(View.INVISIBLE);
                binding.ivEmptySource.setVisibility(View.INVISIBLE);
                binding.tvNotFound.setVisibility(View.INVISIBLE);
                binding.tvMatchesResources.setVisibility(View.VISIBLE);
                binding.lvSearchSource.setVisibility(View.VISIBLE);
                break;
            default:
                return;
        }
        binding.constraintNoResult.setVisibility(View.INVISIBLE);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Rerunning the query already in the search box keeps the shown results in step with a changed
     * list, so a source removed from the list leaves matches even though the text did not change.
     */
    private void onSourcesLoaded(List<BlUrlResponse.BlUrlGroup.BlUrlMessage> items) {
        sources.clear();
        sources.addAll(items);

        String query = binding.etSearch.getText().toString();
        onQueryChanged(query);
    }

    /**
     * Filtering already runs on every text change, so the search key only hides the keyboard.
     * Returning true consumes that action; false leaves other actions to default handling.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard();
            return true;
        }
        return false;
    }


    private void onSourceSelected(BlUrlResponse.BlUrlGroup.BlUrlMessage source) {
        UrlSelectLiveData.getInstance().toggleItem(source, userInfo);
    }

    private void onResultItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes matches, the list the adapter displays, so the tapped row and the
        // chosen source agree.
        BlUrlResponse.BlUrlGroup.BlUrlMessage source = matches.get(position);
        BaseActivity.openUrlInBrowser(this, source.getIndexUrl());
        openSource(source);
    }

    /**
     * Both sides are lowercased (the query by onQueryChanged), so this is a case-insensitive
     * substring test: the query "Mail" becomes "mail" and matches a source named "WebMail".
     * notifyDataSetChanged needs the adapter, so setupResultList must have run before any query
     * reaches here.
     */
    private void filterMatches(String query) {
        matches.clear();

        if (sources != null && !TextUtils.isEmpty(query)) {
            for (BlUrlResponse.BlUrlGroup.BlUrlMessage source : sources) {
                if (source.getName().toLowerCase().contains(query)) {
                    matches.add(source);
                }
            }
        }
        adapter.notifyDataSetChanged();

        searchState = (matches.size() > 0) ? SearchState.MATCH : SearchState.NO_MATCH;
        updateVisibility();
    }

    /**
     * An empty box goes back to INIT and leaves matches untouched, since the list is hidden in
     * that state.
     */
    private void onQueryChanged(String query) {
        if (TextUtils.isEmpty(query)) {
            searchState = SearchState.INIT;
            updateVisibility();
        } else {
            filterMatches(query.toLowerCase());
        }
    }

    private void openSource(BlUrlResponse.BlUrlGroup.BlUrlMessage source) {
        VisitSourceLiveData.getInstance().recordVisit(source, userInfo);
    }

    @Override
    public void j(j.a.n.a_2 observable, Object arg) {
        applyStatusBarStyle(R.color.navibar_1_background);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void initViews() {
        applyStatusBarStyle(R.color.navibar_1_background);

        if (getIntent() != null) {
            userInfo = getIntent().getParcelableExtra("com.alberio.sdwanvpn.userInfo");
        }

        // Cached for hideKeyboard, which checks it for null before use.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The first call shows the INIT prompt. setupResultList must run before the text listener
        // and the LiveData observer are attached, because both of those paths reach filterMatches,
        // which calls the adapter.
        updateVisibility();
        setupResultList();
        setupSearchInput();
        registerHideKeyboard(binding.rootLayout);

        binding.tvCancel.setOnClickListener(view -> onBackClick(view));

        UrlSelectLiveData.getInstance().observe(this, items -> onSourcesLoaded(items));
    }

    @Override
    protected SearchSourceActivityBinding createViewBinding() {
        return SearchSourceActivityBinding.inflate(getLayoutInflater());
    }

    public void hideKeyboard() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(binding.etSearch.getWindowToken(), 0);
        }
    }


    /**
     * INIT is an empty query, NO_MATCH a non-empty query with no hits, and MATCH a query with at
     * least one hit.
     */
    enum SearchState {
        INIT,
        NO_MATCH,
        MATCH
    }

}
