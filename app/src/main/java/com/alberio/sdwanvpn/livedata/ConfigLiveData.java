/*
 * Holds one process-wide CreditFlag that any component can post to or observe; the holder class
 * creates it on the first getInstance call.
 */
package com.alberio.sdwanvpn.livedata;

import androidx.lifecycle.MutableLiveData;

import com.alberio.sdwanvpn.model.CreditFlag;

public class ConfigLiveData extends MutableLiveData<CreditFlag> {

    /**
     * The JVM initializes the nested class once, on first use, so every caller gets the same
     * instance without locking.
     */
    private static class SingletonHolder {
        public static final ConfigLiveData INSTANCE = new ConfigLiveData();
    }

    public static ConfigLiveData getInstance() {
        return ConfigLiveData.SingletonHolder.INSTANCE;
    }

}
