/*
 * Holds a process-wide observable list of ImageEntity records, reached through getInstance.
 */
package com.alberio.sdwanvpn.livedata;

import androidx.lifecycle.MutableLiveData;

import com.alberio.sdwanvpn.model.ImageEntity;

import java.util.ArrayList;
import java.util.List;

public class DeviceListLiveData extends MutableLiveData<List<ImageEntity>> {

    private static class SingletonHolder {
        public static final DeviceListLiveData INSTANCE = new DeviceListLiveData();
    }

    public static DeviceListLiveData getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public DeviceListLiveData() {
        // Starting with an empty list means getValue returns a list rather than null until
        // something else is set.
        super(new ArrayList<>());
    }
}
