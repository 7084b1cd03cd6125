/*
 * Backs ProbeStorage with the static ProbeDataDao, passing the same directory and store name on
 * every call so that loads, inserts and deletes all target one store.
 */
package com.alberio.sdwanvpn.probe;

import com.alberio.sdwanvpn.collectsource.ProbeDataDao;
import com.alberio.sdwanvpn.model.ProbeRecord;

import java.util.List;

public class ProbeRecordStore implements ProbeStorage {
    private final String storeDir;
    private final String storeName;

    public ProbeRecordStore(String storeDir, String storeName) {
        this.storeDir = storeDir;
        this.storeName = storeName;
    }

    @Override
    public List<ProbeRecord> loadProbes() {
        return ProbeDataDao.query(storeDir, storeName);
    }

    @Override
    public void deleteProbe(int id) {
        ProbeDataDao.delete(storeDir, storeName, id);
    }

    /**
     * Stores the JSON text as given; the ids that deleteProbe later takes come from the
     * ProbeRecord rows returned by loadProbes.
     */
    @Override
    public void saveProbe(String res) {
        ProbeDataDao.insert(storeDir, storeName, res);
    }
}
