/*
 * Country and area-code picker. It loads rows from the country SQLite table, shows hot countries
 * followed by all countries in a sectioned list with a letter side bar, and offers substring
 * search in a second list. A tap in either list returns the chosen area code under "result" with
 * result code 3 and finishes. A floating TextView in the WindowManager shows the current section
 * key while scrolling or touching letters, and a handler hides it 700 ms later. The Chinese-locale
 * flag controls lowercasing, pinyin matching, sorting and which localized desc serves as the
 * section key.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.binding.CountryListActivityBinding;
import com.alberio.sdwanvpn.collectsource.CountryDatabase;
import com.alberio.sdwanvpn.model.DeviceInfo;
import com.alberio.sdwanvpn.ui.view.LetterListView;
import com.alberio.sdwanvpn.utils.LocaleHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CountryListActivity extends BaseActivity<CountryListActivityBinding> implements OnScrollListener {

    private static final String TAG = CountryListActivity.class.getSimpleName();
    /**
     * The "code" extra; its row is preselected when it is found in countryCodes.
     */
    private String selectedCode;
    private Handler handler;
    private HideOverlayTask hideOverlayTask;
    private WindowManager windowManager;
    private TextView overlayView;
    /**
     * Set by addOverlay; onScroll touches the overlay only when it is true.
     */
    private boolean overlayAdded = false;
    /**
     * True only during a touch scroll or fling, so programmatic jumps do not update the overlay
     * from onScroll.
     */
    private boolean isScrolling = false;
    /**
     * Maps a section key to the index of its first country in allCountries, not displayList.
     * Callers add hotCountries.size() to get the list row.
     */
    private HashMap<String, Integer> letterIndex = new HashMap();
    /**
     * Rows with level 1. They are shown again ahead of allCountries, so a hot country appears
     * twice in displayList.
     */
    protected List<DeviceInfo> hotCountries = new ArrayList();
    protected List<DeviceInfo> allCountries = new ArrayList();
    protected List<DeviceInfo> displayList = new ArrayList();
    /**
     * Shared with searchAdapter and refilled in place, so the adapter sees the new rows after
     * notifyDataSetChanged.
     */
    protected List<DeviceInfo> filteredList = new ArrayList();
    protected List<String> countryCodes = new ArrayList<>();
    protected CountryCodeAdapter searchAdapter;
    protected CountryCodeSectionAdapter sectionAdapter;
    /**
     * True in a Chinese locale: the keyword is lowercased, pinyin is matched and the English sort
     * is skipped.
     */
    private boolean lowerCaseSearch;

    /**
     * Column mapping: name to name, first to desc, areacode to shortName, pinyin to type, key to
     * level and wname to nameEn.
     */
    private static DeviceInfo readCountry(Cursor cursor) {
        DeviceInfo device = new DeviceInfo();
        device.setName(cursor.getString(cursor.getColumnIndex("name")));
        device.setDesc(cursor.getString(cursor.getColumnIndex("first")));
        device.setShortName(cursor.getString(cursor.getColumnIndex("areacode")));
        device.setType(cursor.getString(cursor.getColumnIndex("pinyin")));
        device.setLevel(cursor.getInt(cursor.getColumnIndex("key")));
        device.setNameEn(cursor.getString(cursor.getColumnIndex("wname")));
        return device;
    }

    private void bindListeners() {
        binding.searchCityLv.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                // Position indexes filteredList, the search adapter's data.
                DeviceInfo deviceInfo = filteredList.get(position);
                finishWithCode(deviceInfo.getShortName());
            }
        });

        binding.etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Every edit refilters with the trimmed keyword, lowercased only when
                // lowerCaseSearch is set.
                String keyword = binding.etSearch.getText().toString().trim();
                if (lowerCaseSearch) {
                    keyword = keyword.toLowerCase();
                }
                filterCountries(keyword);
            }
        });
        binding.etSearch.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
                // The search key hides the keyboard and refilters with the same keyword; returning
                // true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(binding.etSearch.getWindowToken());
                    String keyword = binding.etSearch.getText().toString().trim();
                    if (lowerCaseSearch) {
                        keyword = keyword.toLowerCase();
                    }
                    filterCountries(keyword);
                    return true;
                }
                return false;
            }
        });

        // For example, if the selected code sits at index 5 of countryCodes, row 5 of the full
        // list is selected. An index at or beyond displayList's size is ignored.
        int index = countryCodes.indexOf(selectedCode);
        if (index >= 0 && index < displayList.size()) {
            binding.totalCityLv.setSelection(index);
        }
        binding.ivBack.setOnClickListener(this::onBackClick);
    }

    /**
     * overlayAdded is set first; the overlay starts invisible and is neither touchable nor
     * focusable, so it takes no input from the list.
     */
    private void addOverlay() {
        overlayAdded = true;
        overlayView = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overlayView.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlayView, params);
    }

    private void loadCountries() {
        allCountries.clear();
        hotCountries.clear();
        letterIndex.clear();
        displayList.clear();

        CountryDatabase database = new CountryDatabase(this);
        database.open();
        database.close();
        String path = CountryDatabase.DATA_DIR + "/country.db";
        SQLiteDatabase dbReader = SQLiteDatabase.openOrCreateDatabase(path, null);
        // Rows come back ordered by the "first" column, which is stored as desc.
        String sql = "SELECT * FROM country ORDER BY first";
        Cursor cursor = dbReader.rawQuery(sql, null);

        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            DeviceInfo info = readCountry(cursor);
            allCountries.add(info);
            // Level 1 marks a hot country.
            if (info.getLevel() == 1) {
                hotCountries.add(info);
            }
        }
        cursor.close();
        dbReader.close();

        // Outside a Chinese locale, every country is kept, grouped by its English desc in
        // alphabetical order.
        if (!lowerCaseSearch) {
            allCountries.sort(Comparator.comparing(DeviceInfo::getDescEn));
        }

        //记录每个首字母在列表中的起始位置
        letterIndex = new HashMap<>();
        String cur;
        String last;
        // Example: keys A, A, B give A to 0 and B to 2. The first row is compared with " ", so
        // index 0 is recorded unless its key is " ".
        for (int i = 0; i < allCountries.size(); i++) {
            cur = allCountries.get(i).getLocalDesc(lowerCaseSearch);
            last = (i - 1) >= 0 ? allCountries.get(i - 1).getLocalDesc(lowerCaseSearch) : " ";
            if (!last.equals(cur)) {
                letterIndex.put(cur, i);
            }
        }

        // Hot countries come first, which is why letter jumps offset by hotCountries.size().
        displayList.addAll(hotCountries);
        displayList.addAll(allCountries);
        // countryCodes follows displayList, so an index in it is a row of the list.
        for (DeviceInfo d : displayList) {
            countryCodes.add(d.getShortName());
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void filterCountries(String keyword) {
        filteredList.clear();
        // An empty keyword restores the full list and letter bar and hides the search list.
        if (TextUtils.isEmpty(keyword)) {
            binding.totalCityLv.setVisibility(View.VISIBLE);
            binding.totalCityLettersLv.setVisibility(View.VISIBLE);
            binding.searchCityLv.setVisibility(View.GONE);
        } else {
            binding.totalCityLv.setVisibility(View.GONE);
            binding.totalCityLettersLv.setVisibility(View.GONE);
            for (int i = 0; i < allCountries.size(); i++) {
                DeviceInfo device = allCountries.get(i);

                // A country matches when the keyword is a case-sensitive substring of its
                // localized name, localized desc or area code. In a Chinese locale, its pinyin is
                // also checked.
                boolean isGoodMatch = device.getLocalName(lowerCaseSearch).contains(keyword)
                        || device.getLocalDesc(lowerCaseSearch).contains(keyword)
                        || device.getShortName().contains(keyword)
                        || (lowerCaseSearch && device.getType().contains(keyword));

                if (isGoodMatch) {
                    filteredList.add(device);
                }
            }
            // With no match the search list is hidden too, leaving both lists hidden.
            if (filteredList.size() != 0) {
                binding.searchCityLv.setVisibility(View.VISIBLE);
            } else {
                binding.searchCityLv.setVisibility(View.GONE);
            }
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Reacts only to user scrolling and only once the overlay exists.
        if (isScrolling) {
            if (overlayAdded) {
                // firstVisibleItem indexes displayList, so while hot rows are at the top, a hot
                // country's key is shown.
                String key = displayList.get(firstVisibleItem).getLocalDesc(lowerCaseSearch);
                overlayView.setText(key);
                overlayView.setVisibility(View.VISIBLE);
                handler.removeCallbacks(hideOverlayTask);
                // Rescheduling makes the overlay vanish 700 ms after the last update, not the
                // first.
                handler.postDelayed(hideOverlayTask, 700);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        isScrolling = (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == OnScrollListener.SCROLL_STATE_FLING);
    }

    public void finishWithCode(String shortName) {
        Intent intent = new Intent();
        intent.putExtra("result", shortName);
        // Callers read the code from the "result" extra with result code 3.
        setResult(3, intent);
        finish();
    }

    @Override
    protected CountryListActivityBinding createViewBinding() {
        return CountryListActivityBinding.inflate(getLayoutInflater());
    }

    public void hideKeyboard(IBinder windowToken) {
        // A null token does nothing.
        if (windowToken != null) {
            ((InputMethodManager) this.getSystemService("input_method")).hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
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
    protected void onCreate(Bundle unused) {
        super.onCreate(unused);
        // ADJUST_PAN keeps the layout from resizing when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void onDestroy() {
        // The pending hide task and the overlay window are removed before super.onDestroy.
        // overlayView is nulled so a late HideOverlayTask does nothing.
        if (handler != null && hideOverlayTask != null) {
            handler.removeCallbacks(hideOverlayTask);
        }
        if (windowManager != null && overlayView != null) {
            windowManager.removeViewImmediate(overlayView);
            overlayView = null;
        }

        super.onDestroy();
    }

    @Override
    protected void initViews() {
        applyStatusBarStyle(R.color.navibar_1_background);
        // Read before the adapters and loadCountries, which all depend on it.
        lowerCaseSearch = LocaleHelper.isChineseLocale();
        selectedCode = getIntent().getStringExtra("code");
        handler = new Handler();
        hideOverlayTask = new HideOverlayTask();

        // Bound to the still-empty filteredList; it shows rows only after the first non-empty
        // keyword.
        searchAdapter = new CountryCodeAdapter(this, filteredList, lowerCaseSearch);
        binding.searchCityLv.setAdapter(searchAdapter);

        // Fills displayList and hotCountries in place before the section adapter is built over
        // them.
        loadCountries();
        sectionAdapter = new CountryCodeSectionAdapter(this,
                displayList, hotCountries, lowerCaseSearch);
        binding.totalCityLv.setAdapter(sectionAdapter);
        binding.totalCityLv.setOnScrollListener(this);

        binding.totalCityLv.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position indexes displayList, where hot rows come first.
                DeviceInfo country = displayList.get(position);
                finishWithCode(country.getShortName());
            }
        });

        binding.totalCityLettersLv.setOnTouchingLetterChangedListener(new LetterTouchListener());

        // The overlay is added before bindListeners preselects a row.
        addOverlay();
        bindListeners();
    }

    private class LetterTouchListener implements LetterListView.LetterChangeListener {
        @Override
        public void onLetterChanged(String letter) {
            // Cleared so the onScroll caused by the jump below does not replace the touched
            // letter.
            isScrolling = false;
            // Letters with no country are ignored.
            Integer position = letterIndex.get(letter);
            if (position != null) {
                binding.totalCityLv.setAdapter(sectionAdapter);
                // Example: with 5 hot countries and B first at index 12 of allCountries, row 17 is
                // selected.
                binding.totalCityLv.setSelection(position + hotCountries.size());
                overlayView.setText(letter);
                overlayView.setVisibility(View.VISIBLE);
                handler.removeCallbacks(hideOverlayTask);
                handler.postDelayed(hideOverlayTask, 700);
            }
        }
    }

    private class HideOverlayTask implements Runnable {
        @Override
        public void run() {
            // The null check covers a hide that runs after onDestroy has removed the overlay.
            if (overlayView != null) {
                overlayView.setVisibility(View.GONE);
            }
        }
    }

}
