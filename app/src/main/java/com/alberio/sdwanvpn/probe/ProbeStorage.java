package com.alberio.sdwanvpn.probe;

import com.alberio.sdwanvpn.model.ProbeRecord;

import java.util.List;

/**
 * Store of probe JSON strings keyed by integer record id; PingProbe saves to it, and ProbeReporter
 * loads and deletes from it.
 */
public interface ProbeStorage {

    List<ProbeRecord> loadProbes();

    void deleteProbe(int id);

    void saveProbe(String json);
}
