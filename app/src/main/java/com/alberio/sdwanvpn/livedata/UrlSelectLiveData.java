/*
 * Keeps the user's list of URL entries, each with a collect mark, and mirrors collect changes into
 * CollectSourceDao under the user's subtitle and title. reload empties the list and reloads the
 * stored sources on a worker thread. mergeItems then swaps in a fresh map of entries, carrying
 * collect marks over and deleting or rewriting stored sources that vanished or changed. toggleItem
 * flips one mark and writes it through. DAO writes run later through ThreadUtils.executeCacheTask,
 * so the posted list can lead the stored state.
 */
package com.alberio.sdwanvpn.livedata;

import androidx.lifecycle.MutableLiveData;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.collectsource.CollectSourceDao;
import com.alberio.sdwanvpn.model.BlUrlResponse;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.utils.StringUtils;
import com.alberio.sdwanvpn.utils.ThreadUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class UrlSelectLiveData extends MutableLiveData<List<BlUrlResponse.BlUrlGroup.BlUrlMessage>> {

    private static final String TAG = UrlSelectLiveData.class.getSimpleName();

    /**
     * Copy-on-write lets worker-thread loads and main-thread toggles share one list. Each loop
     * below walks a snapshot, so concurrent adds do not disturb it.
     */
    private final List<BlUrlResponse.BlUrlGroup.BlUrlMessage> items = new CopyOnWriteArrayList<>();
    /**
     * Set by mergeItems and reset by reload, so isLoaded reports whether a merge has happened
     * since the last reload.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);

    private void updateRemote(BlUrlResponse.BlUrlGroup.BlUrlMessage item, final DisplayText user) {
        item.toString();
        ThreadUtils.executeCacheTask(() -> {
            // Runs on a cache-pool thread, so the stored source changes after the method returns.
            CollectSourceDao.updateSource(SDWanVPNApplication.getAppContext(), user.getSubtitle(),
                    user.getTitle(), item);
        });
    }

    private void deleteRemote(BlUrlResponse.BlUrlGroup.BlUrlMessage item, final DisplayText user) {
        item.toString();
        ThreadUtils.executeCacheTask(() -> {
            // Adds the item to the stored sources, asynchronously like the other DAO calls here.
            CollectSourceDao.insertSource(SDWanVPNApplication.getAppContext(), user.getSubtitle(),
                    user.getTitle(), item);
        });
    }

    private static class SingletonHolder {
        public static final UrlSelectLiveData INSTANCE = new UrlSelectLiveData();
    }

    public static UrlSelectLiveData getInstance() {
        return UrlSelectLiveData.SingletonHolder.INSTANCE;
    }

    /**
     * Runs on a worker thread, hence postValue. It appends without clearing, so reload must empty
     * items first or entries would appear twice.
     */
    private void loadItems(DisplayText user, boolean keepMenu) {
        // load local collect sources, call in working thread
        List<BlUrlResponse.BlUrlGroup.BlUrlMessage> sources = CollectSourceDao.getSources(SDWanVPNApplication.getAppContext(),
                user.getSubtitle(), user.getTitle());
        if (!keepMenu) {
            // Unless keepMenu is set, the counter becomes 1 when any stored source exists and 0
            // otherwise. For example, three sources give 1, not 3.
            CounterLiveData.getInstance().setCount(!sources.isEmpty() ? 1 : 0);
        }
        items.addAll(sources);
        // The same list object is posted every time, not a copy.
        postValue(items);
    }

    private void queryRemote(long id, long authId, DisplayText user) {
        ThreadUtils.executeCacheTask(() -> {
            // Removes the stored source matching both id and authId.
            CollectSourceDao.deleteSource(SDWanVPNApplication.getAppContext(), user.getSubtitle(),
                    user.getTitle(), id, authId);
        });
    }

    /**
     * Old entries are matched to the new map by an authId-id key. An old entry missing from the
     * map is dropped, and its stored copy is deleted if it was collected. A matched entry passes
     * its collect mark to the fresh object, and a collected one that changed is rewritten in
     * storage. Keys that are new keep whatever mark they arrived with.
     */
    public void mergeItems(Map<String, BlUrlResponse.BlUrlGroup.BlUrlMessage> items, final DisplayText user) {
        loaded.set(true);
        for (BlUrlResponse.BlUrlGroup.BlUrlMessage old : this.items) {
            old.toString();
            // For example, authId 7 and id 42 give "7-42". The incoming map must use this format,
            // or every old entry counts as missing.
            String key = StringUtils.format("%d-%d", old.getAuthId(), old.getId());
            if (!items.containsKey(key)) {
                // record is missing from the new items
                if (old.isCollect()) {
                    this.queryRemote(old.getId(), old.getAuthId(), user);
                }
                continue;
            }

            BlUrlResponse.BlUrlGroup.BlUrlMessage fresh = items.get(key);
            fresh.toString();
            // The comparison runs before the mark is copied onto fresh, so it uses fresh's own
            // incoming flag.
            boolean differ = old.differsFrom(fresh);
            fresh.setCollect(old.isCollect());
            if (old.isCollect() && differ) {
                this.updateRemote(fresh, user);
            }
        }
        // Cleared only after the loop because the loop walks this list. The new list then follows
        // the map's iteration order.
        this.items.clear();

        // replace the held records with the new items

        for (Map.Entry<String, BlUrlResponse.BlUrlGroup.BlUrlMessage> entry : items.entrySet()) {
            this.items.add(entry.getValue());
        }
        postValue(this.items);
    }

    /**
     * Sets every held entry that matches item's authId and id to the inverse of item's own flag,
     * not the held copy's flag. The passed item is then inserted into or deleted from storage. If
     * nothing matches, nothing is stored and the list is just re-emitted.
     */
    public void toggleItem(BlUrlResponse.BlUrlGroup.BlUrlMessage item, final DisplayText user) {
        final boolean collectFlag = !item.isCollect();
        for (BlUrlResponse.BlUrlGroup.BlUrlMessage exists : this.items) {
            if (item.getAuthId() != exists.getAuthId()
                    || item.getId() != exists.getId()) {
                continue;
            }
            exists.setCollect(collectFlag);
            if (collectFlag) {
                this.deleteRemote(item, user);
            } else {
                this.queryRemote(item.getId(), item.getAuthId(), user);
            }
        }
        // setValue needs the main thread, so toggleItem must be called there.
        setValue(this.items);
    }

    public boolean isLoaded() {
        return this.loaded.get();
    }

    /**
     * loaded stays false until the next mergeItems, even after the stored sources finish loading.
     */
    public void reload(DisplayText user, boolean keepMenu) {
        this.loaded.set(false);
        this.items.clear();
        if (this.getValue() != null) {
            // Empties the observed list in place; observers are not told until loadItems posts.
            this.getValue().clear();
        }

        ThreadUtils.executeCacheTask(() -> {
            loadItems(user, keepMenu);
        });
    }
}
