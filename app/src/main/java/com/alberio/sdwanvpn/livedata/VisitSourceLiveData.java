/*
 * Keeps each user's most-recent-first list of visited URL entries, capped at five by recordVisit,
 * and stores it as JSON in SdwanPrefs. The key is built from the user's subtitle and title. init
 * clears the list and loads the stored JSON on a worker thread. recordVisit moves or inserts a
 * visit at the front, and refreshColorType syncs the entries against a fresh map. Each change is
 * posted to observers and then saved asynchronously, but only when a user is given and the list is
 * not empty.
 */
package com.alberio.sdwanvpn.livedata;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.alberio.sdwanvpn.model.BlUrlResponse;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.StringUtils;
import com.alberio.sdwanvpn.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitSourceLiveData extends MutableLiveData<List<BlUrlResponse.BlUrlGroup.BlUrlMessage>> {

    private static final String TAG = VisitSourceLiveData.class.getSimpleName();

    /**
     * Enforced only in recordVisit, and there by dropping one entry per insert. A longer list
     * loaded from the cache keeps its length rather than shrinking to five.
     */
    private static final int MAX_SIZE = 5;
    /**
     * Copy-on-write lets refreshColorType remove entries while iterating. The async save also
     * iterates a snapshot taken when it runs, which may include changes made after it was
     * scheduled.
     */
    private final List<BlUrlResponse.BlUrlGroup.BlUrlMessage> recentList = new CopyOnWriteArrayList<>();

    private static class SingletonHolder {
        public static final VisitSourceLiveData INSTANCE = new VisitSourceLiveData();
    }

    public static VisitSourceLiveData getInstance() {
        return VisitSourceLiveData.SingletonHolder.INSTANCE;
    }

    /**
     * For example, subtitle "s" and title "t" give the prefs key "s-t".
     */
    private String buildKey(DisplayText user) {
        return StringUtils.format("%s-%s", user.getSubtitle(), user.getTitle());
    }


    /**
     * authId, authName, icon, urlUuid and colorType are optional, defaulting to 0, an empty string
     * or 0. id, indexUrl, name and orgId are required. Malformed JSON or a missing required field
     * stops parsing and logs the error. The entries parsed before the failure are returned, or an
     * empty list.
     */
    public static List<BlUrlResponse.BlUrlGroup.BlUrlMessage> fromJson(String jsonString) {
        List<BlUrlResponse.BlUrlGroup.BlUrlMessage> urlList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                BlUrlResponse.BlUrlGroup.BlUrlMessage message = new BlUrlResponse.BlUrlGroup.BlUrlMessage();
                message.setAuthId(jsonObject.optLong("authId"));
                message.setAuthName(jsonObject.optString("authName"));
                message.setIcon(jsonObject.optString("icon"));
                message.setId(jsonObject.getLong("id"));
                message.setIndexUrl(jsonObject.getString("indexUrl"));
                message.setName(jsonObject.getString("name"));
                message.setOrgId(jsonObject.getLong("orgId"));
                message.setUrlUuid(jsonObject.optString("urlUuid"));
                message.setColorType(jsonObject.optInt("colorType", 0));
                urlList.add(message);
            }
        } catch (JSONException e) {
            LogUtil.errorWithThrowable(TAG, "jsonToUrlList error", e);
        }
        return urlList;
    }

    /**
     * Writes exactly the nine fields fromJson reads, so other fields of a message are not kept
     * across a save and load. On JSONException the array built so far is returned.
     */
    public static String toJson(List<BlUrlResponse.BlUrlGroup.BlUrlMessage> urlList) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (BlUrlResponse.BlUrlGroup.BlUrlMessage message : urlList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", message.getId());
                jsonObject.put("orgId", message.getOrgId());
                jsonObject.put("name", message.getName());
                jsonObject.put("indexUrl", message.getIndexUrl());
                jsonObject.put("icon", message.getIcon());
                jsonObject.put("authId", message.getAuthId());
                jsonObject.put("authName", message.getAuthName());
                jsonObject.put("urlUuid", message.getUrlUuid());
                jsonObject.put("colorType", message.getColorType());
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            LogUtil.errorWithThrowable(TAG, "urlListToJson error", e);
        }
        return jsonArray.toString();
    }

    /**
     * Appends without clearing, relying on init to empty the list first. A missing or empty string
     * leaves the list empty and posts nothing.
     */
    private void loadFromCache(DisplayText user) {
        String json = SdwanPrefs.getString(buildKey(user));
        if (!TextUtils.isEmpty(json)) {
            this.recentList.addAll(fromJson(json));
            postValue(this.recentList);
        }
    }

    private void saveToCache(DisplayText user, List list) {
        SdwanPrefs.setValue(buildKey(user),  toJson(list));
    }

    /**
     * An empty list is never written. If refreshColorType drops every entry, the previously stored
     * JSON stays and comes back on the next init.
     */
    private void saveIfNotEmpty(List<BlUrlResponse.BlUrlGroup.BlUrlMessage> recentList, DisplayText user) {
        if (recentList.size() > 0) {
            ThreadUtils.executeCacheTask(() -> saveToCache(user, recentList));
        }
    }

    /**
     * Matches by id only, ignoring authId.
     */
    public void recordVisit(BlUrlResponse.BlUrlGroup.BlUrlMessage message, DisplayText user) {
        message.toString();

        BlUrlResponse.BlUrlGroup.BlUrlMessage url = new BlUrlResponse.BlUrlGroup.BlUrlMessage();
        // The history holds its own object filled by copyFrom rather than the caller's instance.
        url.copyFrom(message);

        int index = -1;
        for (int i = 0; i < this.recentList.size(); i++) {
            if (this.recentList.get(i).getId() != url.getId()) {
                continue;
            }
            index = i;
            break;
        }

        // An existing entry is moved to the front. Otherwise, when five or more are held, the last
        // one is dropped first. For example, ids [5,4,3,2,1] plus a visit to 6 give [6,5,4,3,2],
        // while a visit to 3 gives [3,5,4,2,1].
        if (index != -1) {
            this.recentList.remove(index);
        } else {
            index = this.recentList.size();
            if (index >= MAX_SIZE) {
                this.recentList.remove(index - 1);
            }
        }
        this.recentList.add(0, url);
        postValue(this.recentList);
        // Observers are updated even without a user; only the save is skipped.
        if (user == null) {
            LogUtil.errorChunked(TAG, "update visit sources error, user info is null");
            return;
        }
        saveIfNotEmpty(this.recentList, user);
    }

    /**
     * Clears on the caller's thread before the load is scheduled. The observed value is emptied in
     * place, so observers see nothing until the cache load posts. With a null user they are never
     * notified.
     */
    public void init(DisplayText user) {
        this.recentList.clear();
        if (this.getValue() != null) {
            this.getValue().clear();
        }

        // load cache
        if (user == null) {
            LogUtil.errorChunked(TAG, "init visit sources error, user info is null");
            return;
        }
        ThreadUtils.executeCacheTask(() -> {
            loadFromCache(user);
        });
    }

    /**
     * Looks each recent entry up among the map's values by id alone, ignoring the map keys. A
     * match that differs is copied into the entry in place, keeping its position, and an entry
     * with no match is removed. For example, recents [9,4] against a map holding only an unchanged
     * id 4 remove 9, then post and save [4].
     */
    public void refreshColorType(Map<String, BlUrlResponse.BlUrlGroup.BlUrlMessage> items, DisplayText user) {
        this.recentList.isEmpty();
        items.isEmpty();
        // Nothing to sync, and an empty list would not be saved anyway.
        if (this.recentList.isEmpty()) {
            return;
        }

        boolean needRefresh = false;

        for (BlUrlResponse.BlUrlGroup.BlUrlMessage recent : this.recentList) {
            recent.toString();

            boolean removed = true;
            // only the first entry with the same id is taken
            for (Map.Entry<String, BlUrlResponse.BlUrlGroup.BlUrlMessage> entry : items.entrySet()) {
                if (recent.getId() != entry.getValue().getId()) {
                    continue;
                }
                removed = false;
                boolean differ = recent.differsFrom(entry.getValue());
                if (differ) {
                    needRefresh = true;
                    recent.copyFrom(entry.getValue());
                }
                break;
            }

            if (removed) {
                needRefresh = true;
                // Removing during the loop works because the copy-on-write iterator keeps walking
                // the snapshot taken at loop start.
                this.recentList.remove(recent);
            }
        }

        // No entry changed or vanished, so observers and the cache are left alone.
        if (!needRefresh) {
            return;
        }
        postValue(this.recentList);
        if (user == null) {
            LogUtil.errorChunked(TAG, "sync visit sources color type error, user info is null");
            return;
        }
        saveIfNotEmpty(this.recentList, user);
    }
}
