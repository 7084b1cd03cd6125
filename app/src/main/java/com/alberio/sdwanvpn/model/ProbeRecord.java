/*
 * Immutable holder of one stored probe row: the constructor sets its four public final fields
 * once, and callers read them directly.
 */
package com.alberio.sdwanvpn.model;

/**
 * One stored probe result row of user_specific_data; data is the ProbeResult JSON.
 */
public class ProbeRecord {
    public final int id;
    public final String userName;
    public final String companyName;
    public final String data;

    public ProbeRecord(int id, String userName, String companyName, String data) {
        this.id = id;
        this.userName = userName;
        this.companyName = companyName;
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints every field, the full data text included, so one log line carries the whole
        // stored row.
        return "ProbeRecord{id=" + id + ", userName=" + userName + ", companyName=" + companyName
                + ", data=" + data + "}";
    }
}
