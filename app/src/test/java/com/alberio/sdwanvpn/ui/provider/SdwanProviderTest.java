/*
 * Writes flow data through FlowDataDao and checks what SdwanProvider keeps under the flowdata URI.
 * Inserts for the same user, company and hour add up into one row, and other users stay apart. An
 * update through the resolver takes effect even though it returns 0, and a delete drops the user's
 * earlier hours. A row inserted without an hour is not stored.
 */
package com.alberio.sdwanvpn.ui.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.alberio.sdwanvpn.collectsource.FlowDataDao;
import com.alberio.sdwanvpn.model.FlowData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** SdwanProvider under the manifest's authority, used as the VPN service and MainViewModel use it (FlowDataDao). */
@RunWith(RobolectricTestRunner.class)
public class SdwanProviderTest {

    /**
     * Must match the provider's authority in the manifest, since the resolver calls below go
     * through it.
     */
    private static final Uri FLOW_URI = Uri.parse("content://com.alberio.sdwanvpn.flowprovider/flowdata");

    @Test
    public void flowdataAddsUpPerUserCompanyAndHourAndUpdatesAndDeletes() {
        FlowDataDao.insert("alice", "acme", 100, 20, 10);
        // Same user, company and hour 100: down 20+5=25 and up 10+1=11, as asserted below.
        FlowDataDao.insert("alice", "acme", 100, 5, 1);
        FlowDataDao.insert("alice", "acme", 101, 7, 3);
        FlowDataDao.insert("bob", "acme", 100, 9, 9);

        // With 99, alice's hours 100 and 101 both come back and bob's row does not.
        List<FlowData> rows = FlowDataDao.query("alice", "acme", 99);
        assertEquals(2, rows.size());
        // The order of the returned rows is not relied on.
        FlowData hour100 = rows.get(0).hours == 100 ? rows.get(0) : rows.get(1);
        assertEquals(25, hour100.downFlow);
        assertEquals(11, hour100.upFlow);

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("up_flow", 0);
        // update changes flowdata rows but always answers 0
        assertEquals(0, resolver.update(FLOW_URI, values, "user_name=?", new String[]{"bob"}));
        // Bob's upFlow was 9, so 0 here proves the update was applied.
        assertEquals(0, FlowDataDao.query("bob", "acme", 99).get(0).upFlow);

        // Removes alice's hour 100 but keeps 101, so hours before the given one are dropped.
        FlowDataDao.delete("alice", "acme", 101);
        rows = FlowDataDao.query("alice", "acme", 99);
        assertEquals(1, rows.size());
        assertEquals(101, rows.get(0).hours);
        assertEquals(7, rows.get(0).downFlow);
    }

    @Test
    public void flowdataWithoutHourIsDropped() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("user_name", "alice");
        values.put("company_name", "acme");
        values.put("up_flow", 1L);
        values.put("down_flow", 2L);

        // With no hour the insert yields null, and a query with no selection finds no rows at all.
        assertNull(resolver.insert(FLOW_URI, values));
        try (Cursor cursor = resolver.query(FLOW_URI, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }
}
